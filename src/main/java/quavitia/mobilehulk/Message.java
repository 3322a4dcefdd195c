/*
 * A node in MessageList: prev links to older messages, and timer accumulates age.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.Graphics;

public abstract class Message {
	Message prev;
	int timer;
		
	public abstract void render(Graphics g, int x, int y);
	public abstract int getHeight();
	public abstract int getWidth();
}
