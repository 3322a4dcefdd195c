package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Untimed move-and-fire for the command-point marine. It returns to state 9 instead of 4.
 */
public class MoveAndFireGenestealerTurnCP extends AbstractMoveAndFire {

	public MoveAndFireGenestealerTurnCP() {
		super();
	}

	@Override
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	@Override
	protected int getNextGameState(HulkGameCanvas game) {
		return 9;
	}

	@Override
	protected boolean isTimed() {
		return false;
	}

	@Override
	public int getId() {
		return 21;
	}
}
