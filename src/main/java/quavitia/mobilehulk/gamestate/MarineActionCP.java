/*
 * Lets a second marine act inside a marine's action, paid only from the command pool and kept
 * under the turn timer. Any result leads back to MARINE_ACTION, where the active piece was left
 * unchanged, so the first marine resumes with its own AP.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Action;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;

public class MarineActionCP extends AbstractMarineAction {

    private final String menuCancel = "Cancel";

    protected Marine getMarine(HulkGameCanvas game) { return game.getCPMarine();}
    protected int getActionPoints(HulkGameCanvas game) { return game.getCommandPoints();}

    /**
     * Spends from the pool alone, so a pool of 2 less a cost of 1 leaves 1, and the CP marine's AP
     * stays as it was.
     */
    protected void reduceActionPoints(HulkGameCanvas game, int points) {
        game.setCommandPoints(game.getCommandPoints() - points);
    }

    /**
     * No state-specific actions are offered, so performGameStateAction can only reach its throwing
     * default.
     */
    protected Vector getGameStateActions(HulkGameCanvas game) {return new Vector();}
    protected boolean isTimed() { return true; }
    /**
     * Both finishing and Cancel return to MARINE_ACTION, where the active piece is again the acting
     * marine.
     */
    protected int getNextGameState() { return MARINE_ACTION; }
    protected int getEndingGameState() { return MARINE_ACTION; }
    protected int getMoveAndFireGameState() { return MOVE_AND_FIRE_CP; }
    protected int getFireBolterGameState() { return FIRE_BOLTER_CP; }
    protected int getFireFlamerGameState() { return FIRE_FLAMER_CP; }
    protected void renderGameState(HulkGameCanvas game, Graphics g) {}

    protected Vector getGameStateMenuItems(HulkGameCanvas game) {
        Vector v = new Vector();
        v.addElement(menuCancel);
        return v;
    }

    protected void performGameStateAction(HulkGameCanvas game, Action action) {
        switch (action.getAction()) {
            default: throw new InternalException(this, "performGameStateAction", "Unhandled action: " + action);
        }
    }

    protected void gameStateMenuItemSelected(HulkGameCanvas game, String menuItem) {
        if (menuCancel.equals(menuItem)) {
            // Cancel drops straight back to MARINE_ACTION, and the CP marine is not cleared here.
            game.changeGameState(MARINE_ACTION);
        } else {
            throw new InternalException(this, "gameStateMenuItemSelected", "Unhandled menu action: '" + menuItem + "'");
        }
    }

    public int getId() { return MARINE_ACTION_CP; }

}
