package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Untimed bolter fire for the CP marine, paid from command points. Success leads to
 * GENESTEALER_ACTION, cancelling to GENESTEALER_TURN_CP_ACTION.
 */
public class FireBolterGenestealerTurnCP extends AbstractFireBolter {
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	protected int getPerformedGameState() {
		return GENESTEALER_ACTION;
	}

	protected int getCanceledGameState() {
		return GENESTEALER_TURN_CP_ACTION;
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

	public int getId() {
		return FIRE_BOLTER_GENESTEALER_TURN_CP;
	}
}
