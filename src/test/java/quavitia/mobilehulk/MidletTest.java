package quavitia.mobilehulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The MIDlet as the host starts, pauses and resumes it.
 */
public class MidletTest {

	/**
	 * The host's first MIDI player loads its sound bank for seconds, longer than the title shows.
	 */
	@BeforeClass
	public static void loadSoundBank() {
		GameDriver.start();
	}

	@Test
	public void startShowsTitleMusicAndMenu() {
		GameDriver d = GameDriver.start();
		Vector messages = new Vector();
		Object list = d.field("messages");
		for (Message m = (Message) GameDriver.field(MessageList.class, list, "last"); m != null; m = m.prev) {
			messages.insertElementAt(GameDriver.field(MessageText.class, m, "text"), 0);
		}
		assertEquals("Mobile Hulk", messages.elementAt(0));
		assertEquals(2, messages.size());
		assertEquals(Player.STARTED, ((Player) d.field("musicPlayer")).getState());
		// The sounds are WAV, which the host plays only under the type audio/x-wav.
		assertTrue(d.game.isSoundEnabled());
		assertEquals(2, ((Vector) d.field("soundFiles")).size());

		// Up from Mission 1 wraps to Quit, down from Quit wraps to Mission 1.
		d.press(GameDriver.UP, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.BRIEFING);
		assertTrue(d.game.getMission() instanceof MissionImpact);
	}

	@Test
	public void pauseStopsTheLoopAndResumeGoesOn() throws Exception {
		GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		MIDletBridge.getMIDletAccess(d.midlet).pauseApp();
		GameDriver.awaitLoopEnd();
		long timer = d.game.marineTimerMillis;
		GameDriver.sleep(300);
		assertEquals(timer, d.game.marineTimerMillis);

		MIDletBridge.getMIDletAccess(d.midlet).startApp();
		d.awaitState(GameState.MARINE_TURN);
		GameDriver.sleep(300);
		assertTrue(d.game.marineTimerMillis > timer);
	}
}
