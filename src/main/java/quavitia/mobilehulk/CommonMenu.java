/*
 * A vertical text menu built from a fixed array of strings. Up and down move a selection that
 * wraps at both ends. Fire or the first soft key hand the selected string to the CommonMenuParent.
 * Size is measured once from the font, so different items need a new menu.
 */
package quavitia.mobilehulk;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** can be shared by multiple states */
public class CommonMenu implements Menu {
	static final Font FONT = Font.getFont(Font.FACE_SYSTEM);
	static final int TEXT_HEIGHT = FONT.getHeight();
	static final int MENU_BACKGROUND = 0x333333;
	static final int MENU_FOREGROUND = 0xAAAAAA;
	static final int MENU_SELECTED = 0xFFFFFF;
	/** names of menu items */
	private final String[] items;
	
	private final int menuHeight;
	private final int menuWidth;
	
	private final CommonMenuParent menuParent;
	
	private int selectedIndex;
	
	/** a menu listing the given item names
	 * @param parent
	 * @param items
	 */
	public CommonMenu(CommonMenuParent parent, String[] items) {
		this.menuParent = parent;
		this.items = items;
		this.menuHeight = items.length*TEXT_HEIGHT;
		// items[0] is read before the loop, so an empty array throws. The width is that of the
		// widest item.
		int w = FONT.stringWidth(items[0]);
		for(int i=1;i<items.length;i++) {
			int w1 = FONT.stringWidth(items[i]);
			if(w1>w) w=w1;
		}
		this.menuWidth = w;
	}
	
	public CommonMenu(CommonMenuParent parent, Vector items) {
		this(parent, vectorToStrings(items));
	}

	public void paint(Graphics g) {
		g.setColor(MENU_BACKGROUND);
		// The box starts 20 pixels down and is sized by the constructor, one TEXT_HEIGHT row per
		// item.
		g.fillRect(0, 20, menuWidth, menuHeight);
		g.setFont(FONT);
		for(int i=0;i<items.length;i++) {
			if (i==selectedIndex) {
				g.setColor(MENU_SELECTED);
			} else {
				g.setColor(MENU_FOREGROUND);
			}
			g.drawString(items[i], 0, 20+(i*TEXT_HEIGHT), Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public void keyPress(HulkGameCanvas game, int keyPress) {
		switch(keyPress) {
		case GameState.KEY_UP:
			selectedIndex--;
			// Pressing up at index 0 wraps to the last item.
			if(selectedIndex<0) selectedIndex = items.length-1;
		break;
		case GameState.KEY_DOWN:
			selectedIndex++;
			if(selectedIndex>=items.length) selectedIndex = 0;
		break;
		case GameState.KEY_FIRE:
		case GameState.KEY_SOFT1:
			menuParent.menuItemSelected(game, items[selectedIndex]);
		break;
		}
	}

	
	
	private static String[] vectorToStrings(Vector items) {
		String[] s = new String[items.size()];
		// copyInto throws ArrayStoreException if the Vector holds anything but Strings.
		items.copyInto(s);
		return s;
	}
}
