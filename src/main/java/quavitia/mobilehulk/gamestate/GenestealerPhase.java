package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;

public class GenestealerPhase implements GameState {

    public void init(HulkGameCanvas game) {}

    /**
     * Ends the marine side of the turn by zeroing every marine's remaining AP and clearing the
     * active and CP marine, then goes straight on to ENTER_REINFORCEMENT without input.
     */
    public void enter(HulkGameCanvas game) {
        game.setMusic("drktekno.mid", 100);
        game.setActivePiece(null);
        game.setCPMarine(null);
        for (int i = 0; i < game.marines.length; i++) {
            game.marines[i].setAP(0);
        }
        game.setCursorVisible(false);
        game.changeGameState(ENTER_REINFORCEMENT);
    }

    public void update(HulkGameCanvas game, long timeMillis) {}

    public void render(HulkGameCanvas game, Graphics g) {}

    public void keyPress(HulkGameCanvas game, int keyCode) {}

    public void exit(HulkGameCanvas game) {}

    public int getId() {return GENESTEALER_PHASE;}

}
