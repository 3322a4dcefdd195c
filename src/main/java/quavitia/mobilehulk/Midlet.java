/*
 * Lifecycle wrapper: starting runs the canvas on a new thread and shows it, while pause and
 * destroy forward to the canvas.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	private final HulkGameCanvas gameCanvas = new HulkGameCanvas(this);

	public void startApp() {
		new Thread(gameCanvas).start();
		Display.getDisplay(this).setCurrent(gameCanvas); 
	}

	public void pauseApp() {
		gameCanvas.pause();
	}

	public void destroyApp(boolean unconditional) {
		gameCanvas.stop();		
	}
	
	public void quit() {
		// notifyDestroyed does not call destroyApp, so the canvas is stopped here.
		gameCanvas.stop();
		notifyDestroyed();
	}
}
