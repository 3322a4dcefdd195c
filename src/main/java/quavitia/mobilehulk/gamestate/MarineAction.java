/*
 * Drives the active marine's action during the marine turn through the shared marine-action base.
 * The marine spends its own AP first and then the command pool. It may hand control to another
 * marine through USE_CP_ON_MARINE, which moves to MARINE_ACTION_CP, and it leaves by End Action to
 * MARINE_TURN. It is timed, unlike the command-point state for the genestealer turn.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Action;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;

public class MarineAction extends AbstractMarineAction {

    private static final String ACTION_END = "End Action";

    protected Marine getMarine(HulkGameCanvas game) { return (Marine) game.getActivePiece();}
    /**
     * The spendable total joins both pools, so 2 command points and 3 AP allow actions up to 5.
     */
    protected int getActionPoints(HulkGameCanvas game) {
        return game.getCommandPoints()+getMarine(game).getAP();
    }

    protected Vector getGameStateActions(HulkGameCanvas game) {
        Vector v = new Vector();

        // Only other marines are offered, compared by identity, and nothing is offered once the
        // pool is empty.
        if (game.getCommandPoints() > 0) {
            Marine marine = getMarine(game);
            for (int i = 0; i < game.marines.length; i++) {
                if (game.marines[i] != marine) {
                    v.addElement(new Action(game.marines[i], Action.USE_CP_ON_MARINE));
                }
            }
        }

        return v;
    }

    protected boolean isTimed() { return true; }
    protected int getNextGameState() { return MARINE_ACTION; }
    protected int getEndingGameState() { return MARINE_TURN; }
    protected int getMoveAndFireGameState() { return MOVE_AND_FIRE; }
    protected int getFireBolterGameState() { return FIRE_BOLTER; }
    protected int getFireFlamerGameState() { return FIRE_FLAMER; }

    protected void renderGameState(HulkGameCanvas game, Graphics g) {
        game.drawMarineInfo(g, marineAtCursor);
    }

    protected Vector getGameStateMenuItems(HulkGameCanvas game) {
        Vector v = new Vector();
        v.addElement(ACTION_END);
        return v;
    }

    protected void reduceActionPoints(HulkGameCanvas game, int points) {
        Marine marine = getMarine(game);

        // AP is spent first: with 1 AP and a cost of 3, neededCP is -2, AP falls to 0 and adding
        // -2 takes 2 from the pool.
        int neededCP = marine.getAP()-points;
        if (neededCP < 0) {
            // Need to use Command Points
            marine.setAP(0);

            game.setCommandPoints(game.getCommandPoints()+neededCP);
        } else {
            marine.setAP(marine.getAP()-points);
        }
    }

    protected void performGameStateAction(HulkGameCanvas game, Action action) {
        switch (action.getAction()) {
            case Action.USE_CP_ON_MARINE:
            {
                // The target is looked up from the action's square and stored before the state
                // change, since MARINE_ACTION_CP reads the acting marine from getCPMarine.
                game.setCPMarine(game.getMarineAt(action));
                game.changeGameState(MARINE_ACTION_CP);
                break;
            }

            default: throw new InternalException(this, "performGameStateAction", "Unhandled action: " + action.getAction());
        }
    }

    protected void gameStateMenuItemSelected(HulkGameCanvas game, String menuItem) {
        if (ACTION_END.equals(menuItem)) {
            Marine marine = getMarine(game);
            if (marine != null) {
                marine.setAP(0);
                marine.sustainedFire = null;
                game.setActivePiece(null);
            }
            game.changeGameState(MARINE_TURN);
        } else {
            throw new InternalException(this, "gameStateMenuItemSelected", "Unhandled menu action: '" + menuItem + "'");
        }
    }

    public int getId() {return MARINE_ACTION;}

}
