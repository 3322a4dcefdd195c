/*
 * Something that paints itself and reacts to game key codes.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.Graphics;

public interface Menu {
	public void keyPress(HulkGameCanvas game, int keyPress);
	public void paint(Graphics g);
}
