package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Flamer fire for the active piece. Cost is paid from the marine's AP first, then from command
 * points; both outcomes return to MARINE_ACTION.
 */
public class FireFlamer extends AbstractFireFlamer {
	public FireFlamer() {
	}

	public int getId() {
		return FIRE_FLAMER;
	}

	protected Marine getMarine(HulkGameCanvas game) {
		return (Marine) game.getActivePiece();
	}

	protected int getActionPoints(HulkGameCanvas game) {
		return game.getCommandPoints() + getMarine(game).getAP();
	}

	protected void reduceActionPoints(HulkGameCanvas game, int points) {
		// Example: AP 1, cost 2 gives -1, so AP becomes 0 and command points drop by 1.
		int neededCP = getMarine(game).getAP() - points;

		// missing action points are taken from the command points
		if (neededCP < 0) {
			getMarine(game).setAP(0);
			game.setCommandPoints(game.getCommandPoints() + neededCP);
		} else {
			getMarine(game).setAP(getMarine(game).getAP() - points);
		}
	}

	protected boolean isTimed() {
		return true;
	}

	protected int getPerformedGameState() {
		return MARINE_ACTION;
	}

	protected int getCanceledGameState() {
		return MARINE_ACTION;
	}
}
