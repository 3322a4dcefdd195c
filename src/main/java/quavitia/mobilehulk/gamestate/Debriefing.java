/*
 * Reveals the debriefing text one word per tick and then waits for fire or the first soft key.
 * enter tokenizes the text, update appends each word to the last Line or starts a new one, and
 * render redraws all lines from the top margin. keyPress accepts the continue key only after the
 * last word is shown. exit clears the text and counters so a later visit starts from the first
 * word.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;

/**
 * Same word-by-word display as Briefing, using its font, colours, delay and tokenizer. The text
 * comes from getDebriefing, and continuing requests START.
 */
public class Debriefing implements GameState {
    
	private final String caption = "Continue";
	private final int widthCaption = HulkGameCanvas.CAPTION_FONT
			.stringWidth(caption);
	
	private Vector text;
    /**
     * Index of the next word to place; it stops growing once it equals text.size().
     */
    private int textIndex;
    private Vector lines;
    private int timer;
    private int state;
    
    public Debriefing() {
    	// nothing to do
    }
    
	public int getId() {
		return DEBRIEFING;
	}

	public void init(HulkGameCanvas game) {
		// nothing to do
	}

	public void enter(HulkGameCanvas game) {
		game.setCursorVisible(false);
		
	    text = Briefing.tokenize(game.getMission().getDebriefing(game));
	    lines = new Vector();
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;
		
		if (timer > Briefing.TEXT_DELAY) {
			// The timer restarts only when it fires, giving one word per delay period.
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
				
				// After the final word, state 1 enables the caption and the continue key.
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
		// Falls through, so the caption is drawn on top of the full text.
		case 1:
			game.drawSoft1Caption(g, caption, widthCaption);
		case 0:
			int x = Briefing.MARGIN;
			int y = Briefing.MARGIN;

			g.setFont(Briefing.FONT);

			for (int i = 0; i < lines.size(); ++i) {
				Line line = (Line) lines.elementAt(i);

				g.setColor(Briefing.BACKGROUND);
				// The strip is only as wide as the line, so just the area behind the text is
				// cleared.
				g.fillRect(x, y, line.width, Briefing.TEXT_HEIGHT);

				g.setColor(Briefing.COLOR);
				g.drawString(line.text, x, y, 0);

				y += Briefing.TEXT_HEIGHT;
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
				// State 2 blocks repeated presses and hides the text until exit resets the state.
				state = 2;
				game.changeGameState(START);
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
