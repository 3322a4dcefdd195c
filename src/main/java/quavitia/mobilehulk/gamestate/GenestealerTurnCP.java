/*
 * Runs the command-point interrupt of the genestealer turn. enter decides at once whether the
 * player may react: it needs an active piece, command points above zero and a marine within six
 * squares of that piece. When it may, the cursor, view port and shown marine are placed on the
 * active piece. Key presses then move the cursor and keep marineAtCursor in step with it. Choosing
 * a marine stores it as the CP marine before GENESTEALER_TURN_CP_ACTION takes over, while Skip
 * hands the piece on to GENESTEALER_ACTION.
 */
package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.Genestealer;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;

/**
 * Offers the player a chance to spend command points on a marine while a genestealer is active. It
 * goes to GENESTEALER_ACTION when there are no points, no marine within range, or the player skips.
 */
public class GenestealerTurnCP implements GameState {

    /**
     * Widths are measured once, when the class loads, so render passes ready widths instead of
     * measuring on every frame.
     */
    private static final String TITLE = "Command";
    private static final int TITLE_WIDTH = HulkGameCanvas.TITLE_FONT.stringWidth(TITLE);
    private static final String SOFT1 = "Select Marine";
    private static final int SOFT1_WIDTH = HulkGameCanvas.CAPTION_FONT.stringWidth(SOFT1);
    private static final String SOFT2 = "Skip";
    private static final int SOFT2_WIDTH = HulkGameCanvas.CAPTION_FONT.stringWidth(SOFT2);

    private Marine marineAtCursor;

    public void init(HulkGameCanvas game) {}

    public void enter(HulkGameCanvas game) {
        // With no active piece there is nothing to react to, so GENESTEALER_TURN follows to
        // choose one.
        if (game.getActivePiece() == null) {
            game.changeGameState(GENESTEALER_TURN);
        } else if (game.getCommandPoints() > 0) {
            // The active piece is cast to Genestealer, so this branch expects a genestealer to be
            // active.
            if (hasLOS(game, (Genestealer) game.getActivePiece())) {
                game.placeCursor(game.getActivePiece());
                game.setCursorVisible(true);
                game.placeViewPortAtCursor();
                marineAtCursor = game.getMarineAtCursor();
            } else {
                game.changeGameState(GENESTEALER_ACTION);
            }
        } else {
            game.changeGameState(GENESTEALER_ACTION);
        }
    }

    /**
     * True as soon as one marine is within distance 6 of the stealer as counted by
     * getShortcutDistance; with no marines it returns false.
     */
    private boolean hasLOS(HulkGameCanvas game, Genestealer stealer) {
        for (int i=0; i < game.marines.length; i++) {
            if (getShortcutDistance(stealer, game.marines[i]) <= 6) {return true;}
        }

        return false;
    }

    /**
     * Manhattan distance: the sum of the column and row gaps, so (2,3) to (5,6) gives 3 + 3 = 6,
     * which still counts as in range.
     */
    private int getShortcutDistance(Coordinate from, Coordinate to) {
        return Math.abs(from.getX()-to.getX())+Math.abs(from.getY()-to.getY());
    }

    public void update(HulkGameCanvas game, long timeMillis) {}

    public void render(HulkGameCanvas game, Graphics g) {
        game.drawMarineInfo(g, marineAtCursor);
        game.drawTitle(g, TITLE, TITLE_WIDTH);
        game.drawSoft1Caption(g, SOFT1, SOFT1_WIDTH);
        game.drawSoft2Caption(g, SOFT2, SOFT2_WIDTH);
        game.drawCommandPointsAndTurn(g);
    }

    public void keyPress(HulkGameCanvas game, int keyCode) {
        switch (keyCode) {
            case KEY_UP: game.moveCursor(0,-1); marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_DOWN: game.moveCursor(0,1); marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_LEFT: game.moveCursor(-1,0);  marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_RIGHT: game.moveCursor(1,0);  marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_FIRE: // Fall through
            case KEY_SOFT1:
            {
                // Re-read here rather than trusting the stored field, so a press on an empty
                // square does nothing and the state stays open.
                marineAtCursor = game.getMarineAtCursor();
                if (marineAtCursor == null) {
                    break;
                } else {
                    game.setCPMarine(marineAtCursor);
                    game.changeGameState(GENESTEALER_TURN_CP_ACTION);
                }

                break;
            }
            case KEY_SOFT2: game.changeGameState(GENESTEALER_ACTION); break;
            case KEY_1: // Show previous marine
            case KEY_7: {game.showPreviousMarine(); break;}
            case KEY_3: // Show next marine
            case KEY_9: {game.showNextMarine(); break;}

            default: {}
        }
    }

    public void exit(HulkGameCanvas game) {
        marineAtCursor = null;
    }

    public int getId() { return GENESTEALER_TURN_CP; }

}
