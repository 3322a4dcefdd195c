/*
 * A single line of white text on a black box sized to fit. The width is measured once in the
 * constructor.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageText extends Message {
	private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final int BACKGROUND = 0x000000;
	private static final int COLOR = 0xFFFFFF;
	
	private final String text;
	private final int w;
	/**
	 * Shared by all instances, since every message uses the same font.
	 */
	private static final int h = FONT.getHeight();
	
	public MessageText(String text) {
		this.text = text;
		this.w = FONT.stringWidth(text);
	}
	
	public void render(Graphics g, int x, int y) {
		g.setColor(BACKGROUND);
		g.fillRect(x,y,w,h);
		g.setColor(COLOR);
		g.setFont(FONT);
		// Anchor 0 is treated as TOP | LEFT, matching the filled box.
		g.drawString(text, x, y, 0);
	}

	public int getHeight() {
		return h;
	}
	
	public int getWidth() {
		return w;
	}
}
