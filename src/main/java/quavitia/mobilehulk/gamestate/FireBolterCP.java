package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Bolter fire for the CP marine, paid only from command points. Cancelling goes to 14 rather than
 * 4.
 */
public class FireBolterCP extends AbstractFireBolter {
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	protected int getPerformedGameState() {
		return 4;
	}

	protected int getCanceledGameState() {
		return 14;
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
		return 18;
	}
}
