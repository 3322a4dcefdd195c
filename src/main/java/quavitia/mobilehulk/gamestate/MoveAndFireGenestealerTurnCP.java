/*
 * Fills the three hooks of AbstractMoveAndFire: getCPMarine supplies the marine, and the state
 * afterwards is GENESTEALER_ACTION.
 */
package quavitia.mobilehulk.gamestate;

import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Untimed move-and-fire for the command-point marine. It returns to GENESTEALER_ACTION.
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
		return GENESTEALER_ACTION;
	}

	@Override
	protected boolean isTimed() {
		// MoveAndFireCP returns true here.
		return false;
	}

	@Override
	public int getId() {
		return MOVE_AND_FIRE_GENESTEALER_TURN_CP;
	}
}
