package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Timed move-and-fire for the command-point marine from getCPMarine. It returns to MARINE_ACTION.
 */
public class MoveAndFireCP extends AbstractMoveAndFire {

	public MoveAndFireCP() {
		super();
	}

	@Override
	protected Marine getMarine(HulkGameCanvas game) {
		return game.getCPMarine();
	}

	@Override
	protected int getNextGameState(HulkGameCanvas game) {
		return MARINE_ACTION;
	}

	@Override
	protected boolean isTimed() {
		return true;
	}

	@Override
	public int getId() {
		return MOVE_AND_FIRE_CP;
	}
}
