package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Flamer fire for the CP marine, paid only from command points. Cancelling goes to 14 rather than
 * 4.
 */
public class FireFlamerCP extends AbstractFireFlamer {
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
		return true;
	}

	protected int getPerformedGameState() {
		return 4;
	}

	protected int getCanceledGameState() {
		return 14;
	}

	public int getId() {
		return 19;
	}
}
