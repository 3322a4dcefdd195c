package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Action;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;

/**
 * The CP marine acts during the genestealer turn, paying only from command points. It is untimed,
 * and Cancel returns to the selection state 11.
 */
public class GenestealerTurnCPAction extends AbstractMarineAction {

    private final String menuCancel = "Cancel";

    protected Marine getMarine(HulkGameCanvas game) { return game.getCPMarine();}
    protected int getActionPoints(HulkGameCanvas game) { return game.getCommandPoints(); }

    /**
     * The subtraction has no floor at zero, so the points spent must not exceed getActionPoints().
     */
    protected void reduceActionPoints(HulkGameCanvas game, int points) {
        game.setCommandPoints(game.getCommandPoints() - points);
    }

    protected Vector getGameStateActions(HulkGameCanvas game) {return new Vector();}
    protected boolean isTimed() { return false; }
    protected int getNextGameState() { return 9; }
    protected int getEndingGameState() { return 11; }
    protected int getMoveAndFireGameState() { return 21; }
    protected int getFireBolterGameState() { return 20; }
    protected int getFireFlamerGameState() { return 22; }
    protected void renderGameState(HulkGameCanvas game, Graphics g) {}

    protected Vector getGameStateMenuItems(HulkGameCanvas game) {
        Vector v = new Vector();
        v.addElement(menuCancel);
        return v;
    }

    /**
     * getGameStateActions offers no extra actions, so any action that arrives here throws.
     */
    protected void performGameStateAction(HulkGameCanvas game, Action action) {
        switch (action.getAction()) {
            default: throw new InternalException(this, "performGameStateAction",
                    "Unhandled action: " + action.getAction());
        }
    }

    protected void gameStateMenuItemSelected(HulkGameCanvas game, String menuItem) {
        if (menuItem.equals(menuCancel)) {
            game.changeGameState(11);
        } else {
            throw new InternalException(this, "gameStateMenuItemSelected",
                    "Unhandled menu item: " + menuItem);
        }
    }

    public int getId() {return 15;}

}
