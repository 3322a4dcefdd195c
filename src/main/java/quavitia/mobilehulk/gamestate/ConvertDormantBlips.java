package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;

/**
 * Gamestate, in which the dormant blips given by the mission are converted one
 * by one.
 */
public class ConvertDormantBlips implements GameState {
	private Coordinate[] blips;
	private int state;
	private int timer;
	private int blipIndex;

	public ConvertDormantBlips() {
		// nothing to do
	}

	public int getId() {
		return CONVERT_DORMANT_BLIPS;
	}

	public void init(HulkGameCanvas game) {
		// nothing to do
	}

	/**
	 * A null or empty list skips straight to GENESTEALER_TURN without converting anything.
	 */
	public void enter(HulkGameCanvas game) {
		blips = game.getMission().getDormantBlipsToBeConverted(game);
		if (blips != null && blips.length > 0) {
			game.placeViewPort(blips[blipIndex]);
		} else {
			game.changeGameState(GENESTEALER_TURN);
		}
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;

		// Each blip takes two steps over 500 ms apart: state 0 converts the blip in view, state 1
		// moves on to the next one.
		if (timer > GENESTEALER_DELAY) {
			timer = 0;

			switch (state) {
			case 0:
				game.convertDormantBlip(blips[blipIndex]);
				state = 1;
				break;
			case 1:
				++blipIndex;
				if (blipIndex >= blips.length) {
					game.changeGameState(GENESTEALER_TURN);
					// State 2 does nothing, so later updates before the switch takes effect do not
					// touch blips again.
					state = 2;
				} else {
					game.placeViewPort(blips[blipIndex]);
					state = 0;
				}
				break;
			case 2:
				// nothing to do
				break;
			default:
				throw new InternalException(this, "update", "Unhandled state: " + state);
			}
		}
	}

	public void render(HulkGameCanvas game, Graphics g) {
		// nothing to do
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
		// nothing to do
	}

	public void exit(HulkGameCanvas game) {
		blips = null;
		state = 0;
		timer = 0;
		blipIndex = 0;
	}
}
