package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.FlameMarker;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;

/**
 * Does all its work in enter and changes state at once, so update and render never do anything.
 */
public class EndPhase implements GameState {
	public EndPhase() {
		// nothing to do
	}

	public void init(HulkGameCanvas game) {
		// nothing to do
	}

	public void enter(HulkGameCanvas game) {
		game.setCursorVisible(false);

		// all flame markers are removed and their original floor restored
		FlameMarker[] flames = new FlameMarker[game.flameMarkers.size()];
		game.flameMarkers.copyInto(flames);
		game.flameMarkers.removeAllElements();

		for (int i = 0; i < flames.length; ++i) {
			game.setFloor(flames[i], flames[i].floor);
		}

		// Mission over leads to DEBRIEFING; otherwise to MARINE_PHASE.
		if (game.getMission().isMissionOver(game)) {
			game.changeGameState(DEBRIEFING);
		} else {
			game.changeGameState(MARINE_PHASE);
		}
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		// nothing to do
	}

	public void render(HulkGameCanvas game, Graphics g) {
		// nothing to do
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
		// nothing to do
	}

	public void exit(HulkGameCanvas game) {
		// nothing to do
	}

	public int getId() {
		return END_PHASE;
	}
}
