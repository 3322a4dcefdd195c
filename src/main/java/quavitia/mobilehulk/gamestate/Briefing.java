/*
 * Shows the mission briefing word by word and then waits for the player to continue to
 * MARINE_PHASE. tokenize splits the text on single spaces, and update appends one word each time
 * more than TEXT_DELAY milliseconds pass, either to the last Line or to a new one when canAdd
 * refuses it. render redraws every line from the top margin, each over a background strip as wide
 * as its text. The public font, colours, margin, delay and tokenizer are also used by Debriefing.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;

public class Briefing implements GameState {
    
	public static final Font FONT = Font.getDefaultFont();
	public static final int TEXT_HEIGHT = FONT.getHeight();
	public static final int BACKGROUND = 0;
	public static final int COLOR = 0xffffff;
	public static final int TEXT_DELAY = 50;
	public static final int MARGIN = 20;
    /**
     * Set in init from the canvas width; a 176-pixel-wide canvas gives 176 - 2 * 20 = 136.
     */
    public static int MAX_TEXT_WIDTH;
	private final String captionStart = "Continue";
	private final int widthStart = HulkGameCanvas.CAPTION_FONT
			.stringWidth(captionStart);
	
	private Vector text;
    private int textIndex;
    private Vector lines;
    private int timer;
    private int state;
    
    /**
     * Splits at each single space, so "Hold the line" gives "Hold", "the", "line"; the text after
     * the last space is always added as the final word.
     */
    public static Vector tokenize(String s) {
    	Vector retval = new Vector();
    	int wordEnd = s.indexOf(" ");

		while (wordEnd != -1) {
			retval.addElement(s.substring(0, wordEnd));
			s = s.substring(wordEnd + 1);
			wordEnd = s.indexOf(" ");
		}

		retval.addElement(s);

		return retval;
    }
    
	public int getId() {
		return BRIEFING;
	}

	public void init(HulkGameCanvas game) {
		MAX_TEXT_WIDTH = game.getWidth() - 2 * MARGIN;
	}

	public void enter(HulkGameCanvas game) {
		game.setCursorVisible(false);
		
	    text = tokenize(game.getMission().getBriefing());
	    lines = new Vector();
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;
		
		if (timer > TEXT_DELAY) {
			// Reset only after a word is placed, so words appear at a steady pace even when a
			// single frame is long.
			timer = 0;
			
			switch (state) {
			case 0:
				final String word = (String) text.elementAt(textIndex);

				if (lines.size() == 0) {
					lines.addElement(new Line(word));
				} else {
					final Line line = (Line) lines.lastElement();

					if (line.canAdd(word)) {
						line.add(word);
					} else {
						lines.addElement(new Line(word));
					}
				}

				++textIndex;
				
				// Moving to state 1 once the last word is placed stops update from reading past
				// the end of text.
				if (textIndex == text.size()) {
					state = 1;
				}
				break;
			default:
				// nothing to do
			}
		}
	}

	public void render(HulkGameCanvas game, Graphics g) {
		switch (state) {
		// Falls through, so state 1 draws the Continue caption and then the same text as state 0.
		case 1:
			game.drawSoft1Caption(g, captionStart, widthStart);
		case 0:
			int x = MARGIN;
			int y = MARGIN;

			g.setFont(FONT);

			for (int i = 0; i < lines.size(); ++i) {
				Line line = (Line) lines.elementAt(i);

				g.setColor(BACKGROUND);
				g.fillRect(x, y, line.width, TEXT_HEIGHT);

				g.setColor(COLOR);
				g.drawString(line.text, x, y, 0);

				y += TEXT_HEIGHT;
			}
			break;
		default:
			// nothing to do
		}
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
		if (state == 1) {
			switch (keyCode) {
			case KEY_FIRE:
			case KEY_SOFT1:
				// State 2 ignores any further press, and render draws nothing until exit sets
				// state back to 0.
				state = 2;
				game.changeGameState(MARINE_PHASE);
				break;
			default:
				// nothing to do
			}
		}
	}

	public void exit(HulkGameCanvas game) {
		text = null;
		lines = null;
		timer = 0;
		state = 0;
		textIndex = 0;
	}
}
