package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Timed move-and-fire for the active piece, which must be a Marine for the cast. It returns to
 * MARINE_ACTION.
 */
public class MoveAndFire extends AbstractMoveAndFire {

	public MoveAndFire() {
		super();
	}

	@Override
	protected Marine getMarine(HulkGameCanvas game) {
		return (Marine) game.getActivePiece();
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
		return MOVE_AND_FIRE;
	}
}
