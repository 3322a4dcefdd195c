/*
 * Lets the marine given by getMarine pick one target and shoot it after a move, then hands control
 * to the state from getNextGameState. enter collects the marine's targets as ActionFireBolter
 * actions and moves on at once if the marine is jammed, is a flamer marine or has no target.
 * keyPress cycles the selection and moves the view port with it, and firing resolves the chosen
 * action and starts a delay. update moves on once that delay has passed, and in timed subclasses
 * it also uses up the shared marine timer. exit resets every per-visit field so the next enter
 * starts again at target 0 in state 0.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.ActionFireBolter;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.Piece;

public abstract class AbstractMoveAndFire implements GameState {
	private final static String TITLE = "Move And Fire";
	private final static String SOFT1 = "Shoot";
	private final static String SOFT2 = "Skip";
	private final static int TITLE_WIDTH = HulkGameCanvas.TITLE_FONT
			.stringWidth(TITLE);
	private final static int SOFT1_WIDTH = HulkGameCanvas.CAPTION_FONT
			.stringWidth(SOFT1);
	private final static int SOFT2_WIDTH = HulkGameCanvas.CAPTION_FONT
			.stringWidth(SOFT2);
	private final static int TARGET_COLOR = 0xff0000;
	private final static int SELECTED_TARGET_COLOR = 0xffffff;

	private Marine marine;
	private ActionFireBolter[] targets;
	/**
	 * Index into targets of the highlighted target; it stays within 0 to targets.length - 1
	 * through the wrapping in keyPress.
	 */
	private int selectedTarget;
	private int shootSound;

	/**
	 * 0 while the player is choosing a target, 1 after a shot while the delay runs.
	 */
	private int state;
	/**
	 * Milliseconds since the last reset; it is cleared on a shot, so in state 1 it measures the
	 * time since firing.
	 */
	private int timer;

	/**
	 * A null result makes enter throw.
	 */
	protected abstract Marine getMarine(HulkGameCanvas game);

	/**
	 * Used for all three exits: nothing to shoot, skip, and the end of the delay after a shot.
	 */
	protected abstract int getNextGameState(HulkGameCanvas game);

	/**
	 * True makes update count time against the marine timer and makes render draw that timer.
	 */
	protected abstract boolean isTimed();

	public AbstractMoveAndFire() {
		// nothing to do
	}

	public void init(HulkGameCanvas game) {
		shootSound = game.registerSound("gunshot.wav", "audio/x-wav");
	}

	public void enter(HulkGameCanvas game) {
		marine = getMarine(game);

		if (marine == null) {
			throw new InternalException(this, "enter",
					"Moved marine is null");
		}

		// jammed marines and flamer marines cannot shoot
		if (marine.isJammed() || marine.getType() == Piece.TYPE_FLAMERMARINE) {
			game.changeGameState(getNextGameState(game));
			// Returning here keeps enter from also collecting targets after the state change.
			return;
		}

		Vector v = marine.getTargets(game);

		if (v.size() > 0) {
			// Copying the Vector into an array lets render and keyPress index the targets
			// directly.
			targets = new ActionFireBolter[v.size()];
			v.copyInto(targets);

			// selectedTarget is 0 here, because exit resets it on each visit.
			game.placeViewPort(targets[selectedTarget]);
			game.setCursorVisible(false);
		} else {
			game.changeGameState(getNextGameState(game));
		}
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;

		if (isTimed()) {
			// In timed variants this time also counts against the shared marine timer, and running
			// out leaves via GENESTEALER_PHASE before any shot handover.
			game.marineTimerMillis += timeMillis;

			if (game.marineTimerMillis > game.marineMaxTimeMillis) {
				// the marine has run out of time
				game.changeGameState(GENESTEALER_PHASE);
				return;
			}
		}

		// In state 0 the delay passing does nothing; only state 1, set by a shot, leads on.
		if (timer > SHOOTING_DELAY) {
			switch (state) {
			case 0:
				// nothing to do
				break;
			case 1:
				game.changeGameState(getNextGameState(game));
				break;
			default:
				throw new InternalException(this, "update",
						"Unhandled state: " + state);
			}
		}
	}

	public void render(HulkGameCanvas game, Graphics g) {
		final int viewPortX = game.getViewPortX();
		final int viewPortY = game.getViewPortY();

		for (int i = 0; i < targets.length; ++i) {
			if (i == selectedTarget) {
				g.setColor(SELECTED_TARGET_COLOR);
			} else {
				g.setColor(TARGET_COLOR);
			}

			// Draws from 6 pixels into the marine's tile to 6 pixels into the target's tile; with
			// the view port at (0, 0) and the marine on tile (2, 3), the line starts at (2 *
			// TILE_SIZE + 6, 3 * TILE_SIZE + 6).
			g.drawLine(
					(marine.getX()) * HulkGameCanvas.TILE_SIZE
							+ 6 - viewPortX,
					(marine.getY()) * HulkGameCanvas.TILE_SIZE
							+ 6 - viewPortY,
					(targets[i].getX()) * HulkGameCanvas.TILE_SIZE
							+ 6 - viewPortX,
					(targets[i].getY()) * HulkGameCanvas.TILE_SIZE
							+ 6 - viewPortY);

			g.drawRoundRect(
					targets[i].getX() * HulkGameCanvas.TILE_SIZE - viewPortX,
					targets[i].getY() * HulkGameCanvas.TILE_SIZE
							- viewPortY, 10,
					10, 100, 100);
		}

		game.drawTitle(g, TITLE, TITLE_WIDTH);
		game.drawSoft1Caption(g, SOFT1, SOFT1_WIDTH);
		game.drawSoft2Caption(g, SOFT2, SOFT2_WIDTH);
		if (isTimed()) {
			game.drawTimer(g);
		}
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
		switch (state) {
		case 0:
			switch (keyCode) {
			// KEY_UP and KEY_LEFT step back and KEY_DOWN and KEY_RIGHT step forward, wrapping at
			// both ends; with 3 targets, going back from 0 gives 2.
			case KEY_UP:
				// select previous target
				if (selectedTarget == 0) {
					selectedTarget = targets.length - 1;
				} else {
					--selectedTarget;
				}
				game.placeViewPort(targets[selectedTarget]);
				break;
			case KEY_DOWN:
				// select next target
				if (selectedTarget >= targets.length - 1) {
					selectedTarget = 0;
				} else {
					++selectedTarget;
				}
				game.placeViewPort(targets[selectedTarget]);
				break;
			case KEY_LEFT:
				// select previous target
				if (selectedTarget == 0) {
					selectedTarget = targets.length - 1;
				} else {
					--selectedTarget;
				}
				game.placeViewPort(targets[selectedTarget]);
				break;
			case KEY_RIGHT:
				// select next target
				if (selectedTarget >= targets.length - 1) {
					selectedTarget = 0;
				} else {
					++selectedTarget;
				}
				game.placeViewPort(targets[selectedTarget]);
				break;
			case KEY_FIRE:
			case KEY_SOFT1:
				// shoot
				game.playSound(shootSound);
				targets[selectedTarget].resolve(game);
				// Clearing the timer counts the delay from the shot, and state 1 makes keyPress
				// ignore every later key, so each visit fires at most once.
				timer = 0;
				state = 1;
				break;
			case KEY_SOFT2:
				// skip
				game.changeGameState(getNextGameState(game));
				break;
			default:
				// nothing to do
			}
			break;
		default:
			// nothing to do
		}
	}

	public void exit(HulkGameCanvas game) {
		marine = null;
		targets = null;
		selectedTarget = 0;
		state = 0;
		timer = 0;
	}
}
