/*
 * A vertical menu of Action objects, each labelled by its getMenuName. Up and down move a wrapping
 * selection. Fire or the first soft key pass the selected Action itself to
 * AbstractMarineAction.marineActionMenuItemSelected, so actions with the same label stay distinct.
 */
package quavitia.mobilehulk;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.gamestate.AbstractMarineAction;

public class MarineActionMenu implements Menu {
	static final Font FONT = Font.getFont(Font.FACE_SYSTEM);
	static final int TEXT_HEIGHT = FONT.getHeight();
	static final int MENU_BACKGROUND = 0x333333;
	static final int MENU_FOREGROUND = 0xAAAAAA;
	static final int MENU_SELECTED = 0xFFFFFF;
	/** menu items */
	private final Action[] items;
	
	private final int menuHeight;
	private final int menuWidth;
	
	private final AbstractMarineAction menuParent;
	
	private int selectedIndex;
	
	/** a menu listing the given marine actions
	 * @param parent
	 * @param items
	 */
	public MarineActionMenu(AbstractMarineAction parent, Action[] items) {
		this.menuParent = parent;
		this.items = items;
		this.menuHeight = items.length*TEXT_HEIGHT;
		// An empty array throws here. Any action whose getMenuName throws also fails, so every
		// item needs a labelled code.
		int w = FONT.stringWidth(items[0].getMenuName());
		for(int i=1;i<items.length;i++) {
			int w1 = FONT.stringWidth(items[i].getMenuName());
			if(w1>w) w=w1;
		}
		this.menuWidth = w;
	}
	
	public MarineActionMenu(AbstractMarineAction parent, Vector items) {
		this(parent, vectorToActions(items));
	}

	public void paint(Graphics g) {
		g.setColor(MENU_BACKGROUND);
		// Drawn from 20 pixels down, one TEXT_HEIGHT row per action, as wide as the longest label.
		g.fillRect(0, 20, menuWidth, menuHeight);
		g.setFont(FONT);
		for(int i=0;i<items.length;i++) {
			if (i==selectedIndex) {
				g.setColor(MENU_SELECTED);
			} else {
				g.setColor(MENU_FOREGROUND);
			}
			g.drawString(items[i].getMenuName(), 0, 20+(i*TEXT_HEIGHT), Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public void keyPress(HulkGameCanvas game, int keyPress) {
		switch(keyPress) {
		case GameState.KEY_UP:
			selectedIndex--;
			// Pressing up at the first item wraps to the last, and down at the last wraps to the
			// first.
			if(selectedIndex<0) selectedIndex = items.length-1;
		break;
		case GameState.KEY_DOWN:
			selectedIndex++;
			if(selectedIndex>=items.length) selectedIndex = 0;
		break;
		case GameState.KEY_FIRE:
		case GameState.KEY_SOFT1:
			menuParent.marineActionMenuItemSelected(game, items[selectedIndex]);
		break;
		}
	}

	
	
	private static Action[] vectorToActions(Vector items) {
		Action[] s = new Action[items.size()];
		// copyInto throws ArrayStoreException if the Vector holds anything that is not an Action.
		items.copyInto(s);
		return s;
	}
}
