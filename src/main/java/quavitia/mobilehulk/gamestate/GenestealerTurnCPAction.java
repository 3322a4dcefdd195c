/*
 * Plugs the CP marine's reaction into the shared marine-action base by supplying its hooks. Points
 * come from and go back to the command pool alone, so a marine's own AP is never read or changed
 * here. The firing and move-and-fire states chosen are the ones reserved for this genestealer-turn
 * case.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Action;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;

/**
 * The CP marine acts during the genestealer turn, paying only from command points. It is untimed,
 * and Cancel returns to the selection state GENESTEALER_TURN_CP.
 */
public class GenestealerTurnCPAction extends AbstractMarineAction {

    private final String menuCancel = "Cancel";

    protected Marine getMarine(HulkGameCanvas game) { return game.getCPMarine();}
    protected int getActionPoints(HulkGameCanvas game) { return game.getCommandPoints(); }

    /**
     * No lower bound is applied: 3 command points less a cost of 2 leaves 1.
     */
    protected void reduceActionPoints(HulkGameCanvas game, int points) {
        game.setCommandPoints(game.getCommandPoints() - points);
    }

    /**
     * An empty list adds no actions of this state's own, which is why performGameStateAction has
     * only its throwing default.
     */
    protected Vector getGameStateActions(HulkGameCanvas game) {return new Vector();}
    protected boolean isTimed() { return false; }
    protected int getNextGameState() { return GENESTEALER_ACTION; }
    protected int getEndingGameState() { return GENESTEALER_TURN_CP; }
    protected int getMoveAndFireGameState() { return MOVE_AND_FIRE_GENESTEALER_TURN_CP; }
    protected int getFireBolterGameState() { return FIRE_BOLTER_GENESTEALER_TURN_CP; }
    protected int getFireFlamerGameState() { return FIRE_FLAMER_GENESTEALER_TURN_CP; }
    protected void renderGameState(HulkGameCanvas game, Graphics g) {}

    protected Vector getGameStateMenuItems(HulkGameCanvas game) {
        Vector v = new Vector();
        v.addElement(menuCancel);
        return v;
    }

    protected void performGameStateAction(HulkGameCanvas game, Action action) {
        switch (action.getAction()) {
            default: throw new InternalException(this, "performGameStateAction",
                    "Unhandled action: " + action.getAction());
        }
    }

    protected void gameStateMenuItemSelected(HulkGameCanvas game, String menuItem) {
        if (menuItem.equals(menuCancel)) {
            // Going back to GENESTEALER_TURN_CP runs its enter again, which re-checks the
            // remaining points before offering another choice.
            game.changeGameState(GENESTEALER_TURN_CP);
        } else {
            throw new InternalException(this, "gameStateMenuItemSelected",
                    "Unhandled menu item: " + menuItem);
        }
    }

    public int getId() {return GENESTEALER_TURN_CP_ACTION;}

}
