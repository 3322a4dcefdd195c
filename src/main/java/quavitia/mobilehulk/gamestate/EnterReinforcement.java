package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Blip;
import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Mission;

/**
 * Places one blip per reinforcement location. Each step comes after more than 500 ms, alternating
 * between moving the view and placing the blip. It then goes to CONVERT_DORMANT_BLIPS.
 */
public class EnterReinforcement implements GameState {
	Coordinate[] entryLocation;
	private long timer;
	private int state;
	private int currentEntry;

	public EnterReinforcement() {
		// nothing to do
	}

	public void init(HulkGameCanvas game) {
		// nothing to do
	}

	public void enter(HulkGameCanvas game) {
		entryLocation = game.getMission().getReinforcementLocations(game);

		// An empty list goes straight to CONVERT_DORMANT_BLIPS and nothing is placed.
		if (entryLocation.length == 0) {
			game.changeGameState(CONVERT_DORMANT_BLIPS);
		}
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;

		if (timer > GENESTEALER_DELAY) {
			switch (state) {
			case 0:
				game.placeViewPort(entryLocation[currentEntry]);
				state = 1;
				break;
			case 1:
				placeBlip(game);
				currentEntry++;

				if (currentEntry == entryLocation.length) {
					state = 2;
				} else {
					state = 0;
				}
				break;
			case 2:
				game.changeGameState(CONVERT_DORMANT_BLIPS);
				return;
			default:
				throw new InternalException(this, "update",
						"Unknown state: " + state);
			}

			// Reached only after a completed step, because case 2 returns before it.
			timer = 0;
		}
	}

	public void render(HulkGameCanvas game, Graphics g) {
		// nothing to do
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
		// nothing to do
	}

	public void exit(HulkGameCanvas game) {
		timer = 0;
		state = 0;
		entryLocation = null;
		currentEntry = 0;
	}

	public int getId() {
		return ENTER_REINFORCEMENT;
	}

	private void placeBlip(HulkGameCanvas game) {
		int x = entryLocation[currentEntry].getX();
		int y = entryLocation[currentEntry].getY();
		// The entry tile is tried first, then the four straight neighbours, then the diagonals;
		// the first match wins. If none qualifies, no blip is placed but currentEntry still
		// advances.
		Blip blip = null;

		// the entry tile itself first, then its free neighbours
		if (isTileOffboardAndOpen(game, x, y)) {
			blip = game.addBlip(x, y);
		} else if (isTileOffboardAndOpen(game, x + 1, y)) {
			blip = game.addBlip(x + 1, y);
		} else if (isTileOffboardAndOpen(game, x - 1, y)) {
			blip = game.addBlip(x - 1, y);
		} else if (isTileOffboardAndOpen(game, x, y + 1)) {
			blip = game.addBlip(x, y + 1);
		} else if (isTileOffboardAndOpen(game, x, y - 1)) {
			blip = game.addBlip(x, y - 1);
		} else if (isTileOffboardAndOpen(game, x - 1, y - 1)) {
			blip = game.addBlip(x - 1, y - 1);
		} else if (isTileOffboardAndOpen(game, x + 1, y - 1)) {
			blip = game.addBlip(x + 1, y - 1);
		} else if (isTileOffboardAndOpen(game, x - 1, y + 1)) {
			blip = game.addBlip(x - 1, y + 1);
		} else if (isTileOffboardAndOpen(game, x + 1, y + 1)) {
			blip = game.addBlip(x + 1, y + 1);
		}

		if (blip != null) {
			// New blips are marked as on their first turn on board and get 6 AP.
			blip.setFirstTurnOnBoard(true);
			blip.setAP(6);
		}
	}

	/**
	 * A tile qualifies only if its section is SECTION_OFFBOARD_AREA and no piece stands on it.
	 */
	private boolean isTileOffboardAndOpen(HulkGameCanvas game, int x, int y) {
		if (game.getSection(x, y) != Mission.SECTION_OFFBOARD_AREA) {
			return false;
		} else {
			return game.getPieceAt(x, y) == null;
		}
	}
}
