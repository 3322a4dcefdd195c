package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Bolter fire for the CP marine, paid only from command points. Cancelling goes to
 * MARINE_ACTION_CP rather than MARINE_ACTION.
 */
public class FireBolterCP extends AbstractFireBolter {
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	protected int getPerformedGameState() {
		return MARINE_ACTION;
	}

	protected int getCanceledGameState() {
		return MARINE_ACTION_CP;
	}

	protected int getActionPoints(HulkGameCanvas game) {
		return game.getCommandPoints();
	}

	protected void reduceActionPoints(HulkGameCanvas game, int points) {
		game.setCommandPoints(game.getCommandPoints() - points);
	}

	protected boolean isTimed() {
		return true;
	}

	public int getId() {
		return FIRE_BOLTER_CP;
	}
}
