package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Untimed flamer fire for the CP marine, paid from command points. Success leads to
 * GENESTEALER_ACTION, cancelling to GENESTEALER_TURN_CP_ACTION.
 */
public class FireFlamerGenestealerTurnCP extends AbstractFireFlamer {
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	protected int getActionPoints(HulkGameCanvas game) {
		return game.getCommandPoints();
	}

	protected void reduceActionPoints(HulkGameCanvas game, int points) {
		game.setCommandPoints(game.getCommandPoints() - points);
	}

	protected boolean isTimed() {
		return false;
	}

	protected int getPerformedGameState() {
		return GENESTEALER_ACTION;
	}

	protected int getCanceledGameState() {
		return GENESTEALER_TURN_CP_ACTION;
	}

	public int getId() {
		return FIRE_FLAMER_GENESTEALER_TURN_CP;
	}
}
