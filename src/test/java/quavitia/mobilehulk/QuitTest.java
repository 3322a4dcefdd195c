package quavitia.mobilehulk;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Quit in the main menu destroys the MIDlet. The host then shows its launcher and no longer
 * paints the canvas, so no other game can follow in this run.
 */
public class QuitTest {

	@Test(timeout = 60000)
	public void quitDestroysTheMidlet() {
		GameDriver d = GameDriver.start();
		d.press(GameDriver.UP);
		d.game.keyPressed(GameDriver.FIRE);
		// Once notified, the host shows its launcher in the MIDlet's place.
		while (MIDletBridge.getCurrentMIDlet() == d.midlet) {
			GameDriver.sleep(10);
		}
		assertNotSame(d.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
