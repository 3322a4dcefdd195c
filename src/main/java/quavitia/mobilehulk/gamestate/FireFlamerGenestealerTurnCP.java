package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Untimed flamer fire for the CP marine, paid from command points. Success leads to 9, cancelling
 * to 15.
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
		return 9;
	}

	protected int getCanceledGameState() {
		return 15;
	}

	public int getId() {
		return 22;
	}
}
