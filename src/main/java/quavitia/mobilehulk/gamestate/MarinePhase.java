/*
 * Starts each marine turn and shows a ready screen until the player begins. enter resets the turn:
 * it bumps the turn count and gives marines 4 AP with overwatch and sustained fire cleared. It
 * also refills blips and genestealers to 6 AP, sets the turn time and rolls command points. The
 * player may then move the cursor or step through marines to inspect them, and Begin or fire moves
 * on to MARINE_TURN.
 */
package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.Piece;

public class MarinePhase implements GameState {

    private final String title = "Get Ready";
    private final int titleWidth = HulkGameCanvas.TITLE_FONT.stringWidth(title);
    private final String soft1 = "Begin";
    private final int soft1Width = HulkGameCanvas.CAPTION_FONT.stringWidth(soft1);

    private Marine marineAtCursor;

    public void init(HulkGameCanvas game) {}

    public void enter(HulkGameCanvas game) {
        // The elapsed turn time is zeroed before marineMaxTimeMillis is set below, so each turn's
        // timer starts afresh.
        game.marineTimerMillis = 0;
        game.currentTurn++;
        game.setMusic("j0074303.mid", 100);

        game.setActivePiece(null);

        for (int i=0; i < game.marines.length; i++) {
            game.marines[i].setAP(4);
            game.marines[i].setOverwatch(false);
            game.marines[i].sustainedFire = null;
        }

        for (int i=0; i < game.blips.length; i++) {
            game.blips[i].setFirstTurnOnBoard(false);
            // 6 AP matches the full-AP test in GenestealerTurn, so each blip and genestealer can
            // be picked to act again later.
            game.blips[i].setAP(6);
        }

        for (int i=0; i < game.genestealers.length; i++) {
            game.genestealers[i].setFirstTurnOnBoard(false);
            game.genestealers[i].setAP(6);
        }

        // Calculate turn time
        game.marineMaxTimeMillis = 180000;
        // Base 180000 ms plus 30000 ms per sergeant, so one sergeant gives 210000 ms.
        for (int i=0; i < game.marines.length; i++) {
            if (game.marines[i].getType() == Piece.TYPE_SERGEANT) {game.marineMaxTimeMillis += 30000;}
        }

        // Set command points
        game.setCommandPoints(game.rollD6());

        game.placeViewPortAtCursor();
        game.setCursorVisible(true);
        // Read after the view port and cursor are set so the info panel matches the marine under
        // the cursor from the first frame.
        marineAtCursor = game.getMarineAtCursor();
    }

    public void update(HulkGameCanvas game, long timeMillis) {}

    public void render(HulkGameCanvas game, Graphics g) {
        game.drawTitle(g, title, titleWidth);
        game.drawSoft1Caption(g, soft1, soft1Width);
        game.drawCommandPointsAndTurn(g);
        game.drawMarineInfo(g, marineAtCursor);
    }

    public void keyPress(HulkGameCanvas game, int keyCode) {
        switch (keyCode) {
            case KEY_UP: game.moveCursor(0,-1); marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_DOWN: game.moveCursor(0,1); marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_LEFT: game.moveCursor(-1,0);  marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_RIGHT: game.moveCursor(1,0);  marineAtCursor = game.getMarineAtCursor(); break;
            case KEY_FIRE: // Fall through
            case KEY_SOFT1: {game.changeGameState(MARINE_TURN); break;}
            case KEY_1: // Show previous marine
            case KEY_7: {game.showPreviousMarine(); marineAtCursor = game.getMarineAtCursor(); break;}
            case KEY_3: // Show next marine
            case KEY_9: {game.showNextMarine(); marineAtCursor = game.getMarineAtCursor(); break;}

            default: {}
        }
    }

    public void exit(HulkGameCanvas game) {
        marineAtCursor = null;
    }

    public int getId() { return MARINE_PHASE; }

}
