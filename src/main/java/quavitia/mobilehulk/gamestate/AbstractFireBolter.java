/*
 * Runs the bolter shot as a game state in which a marine fires at one of its current targets.
 * enter copies the targets from marine.getTargets into an array and points the viewport at the
 * first target. keyPress then cycles through the targets, wrapping at both ends, and fires at the
 * selected one, which moves the state from 0 to 1. After the shot, update waits SHOOTING_DELAY
 * before switching to the performed state. Subclasses supply the marine, the point accounting,
 * both follow-up states and whether the marine timer runs.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.ActionFireBolter;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;

public abstract class AbstractFireBolter implements GameState {

    private static final String HELP = "Select target";
    private static final String SOFT2 = "Cancel";

    /**
     * Measured once for each instance so that render can position the title and the soft key
     * caption without measuring them every frame.
     */
    private final int widthHelp = HulkGameCanvas.TITLE_FONT.stringWidth(HELP);
    private final int widthSoft2 = HulkGameCanvas.CAPTION_FONT.stringWidth(SOFT2);

    private Marine marine;
    private ActionFireBolter[] actions;
    private int selectedTarget;
    private int shootSound;
    /**
     * 0 while the player is choosing a target, 1 once the shot is resolved and the state is
     * waiting to leave.
     */
    private int state;
    /**
     * Milliseconds summed from update deltas; keyPress sets it to 0 at the moment of the shot.
     */
    private int timer;

    protected abstract Marine getMarine(HulkGameCanvas game);
    protected abstract int getPerformedGameState();
    protected abstract int getCanceledGameState();
    protected abstract int getActionPoints(HulkGameCanvas game);
    protected abstract void reduceActionPoints(HulkGameCanvas game, int points);
    protected abstract boolean isTimed();

    public void init(HulkGameCanvas game) {
        // The sound is registered only once, and keyPress reuses the handle for every shot.
        shootSound = game.registerSound("gunshot.wav", "audio/x-wav");
    }

    public void enter(HulkGameCanvas game) {

        // Get data:
        marine = getMarine(game);
        if(marine == null) throw new InternalException(this, "enter", "Null marine");

        // One point is the cost of a shot, so at least one must be left on entry.
        if(getActionPoints(game) < 1) throw new InternalException(this, "enter", "No AP/CP to fire bolter");

        Vector targets = marine.getTargets(game);
        if(targets.size() == 0) {

            // No targets; exit from state:
            game.changeGameState(getCanceledGameState());
            return;
        }
        // The array is sized to the Vector so that copyInto fits, and every element must be an
        // ActionFireBolter or copyInto throws ArrayStoreException.
        this.actions = new ActionFireBolter[targets.size()];
        targets.copyInto(actions);

        // Position camera to first target:
        game.placeViewPort(actions[selectedTarget]);

        game.setCursorVisible(false);
    }

    public void update(HulkGameCanvas game, long delta) {

        // The timer also runs in state 0, but it only matters after a shot, because the shot sets
        // it back to 0.
        this.timer += delta;

        // Check timer:
        if(isTimed()) {
            // The marine timer lives in the game and keeps running across states; running out
            // switches to GENESTEALER_PHASE even while a result is showing.
            game.marineTimerMillis += delta;
            if(game.marineTimerMillis > game.marineMaxTimeMillis) {
                game.changeGameState(GENESTEALER_PHASE);
                return;
            }
        }

        // State 1 is only reached with the timer freshly reset, so the result stays on screen for
        // at least SHOOTING_DELAY ms before the state is left.
        if(this.timer > SHOOTING_DELAY) {

            switch(this.state) {

                case 0: // Player selects target
                    break;

                case 1: // Result is delivered
                    game.changeGameState(getPerformedGameState());
                    break;

                default:
                    throw new InternalException(this, "update", "Unhandled state: " + this.state);
            }
        }
    }

    public void render(HulkGameCanvas game, Graphics g) {

        final int DRAW_OFFSET = 0;

        final int viewX = game.getViewPortX();
        final int viewY = game.getViewPortY();
        final int cs = HulkGameCanvas.TILE_SIZE; // CS = Cell size
        final int hs = cs / 2; // HS = Half size

        // Draws a line from the centre of the marine's tile to the centre of each target's tile:
        // tile*cs - view gives the tile's top-left corner on screen and +hs moves to its centre.
        // The selected target is white and the rest are pink.
        for(int i = 0; i < this.actions.length; i++) {

            if(i == selectedTarget) {
                g.setColor(0xffffff);
            }
            else {
                g.setColor(0xff7777);
            }
            g.drawLine(marine.getX() * cs - viewX + hs, marine.getY() * cs - viewY + hs,
                actions[i].getX() * cs - viewX + hs, actions[i].getY() * cs - viewY + hs);
            // With DRAW_OFFSET at 0 this draws a fixed 10x10 px rounded box anchored at the target
            // tile's top-left corner.
            g.drawRoundRect(actions[i].getX() * cs - viewX + DRAW_OFFSET, actions[i].getY() * cs - viewY + DRAW_OFFSET,
                10 - 2 * DRAW_OFFSET, 10 - 2 * DRAW_OFFSET, 100, 100);
        }

        game.drawTitle(g, HELP, this.widthHelp);
        game.drawSoft2Caption(g, SOFT2, this.widthSoft2);
        game.drawCommandPointsAndTurn(g);
        if(isTimed()) game.drawTimer(g);
    }

    public void keyPress(HulkGameCanvas game, int keyCode) {

        if(this.state == 0) {

            switch(keyCode) {

                case KEY_UP:
                    
                    // Up and left both step backwards with wrapping; with 3 targets, index 0 goes
                    // to 2.
                    if(selectedTarget == 0) {
                        selectedTarget = actions.length - 1;
                    }
                    else {
                        selectedTarget--;
                    }
                    game.placeViewPort(actions[selectedTarget]);
                    break;
                
                case KEY_DOWN:

                    // Down and right both step forwards with wrapping; with 3 targets, index 2
                    // goes to 0.
                    if(selectedTarget >= actions.length - 1) {
                        selectedTarget = 0;
                    }
                    else {
                        selectedTarget++;
                    }
                    game.placeViewPort(actions[selectedTarget]);
                    break;

                case KEY_LEFT:

                    if(selectedTarget == 0) {
                        selectedTarget = actions.length - 1;
                    }
                    else {
                        selectedTarget--;
                    }
                    game.placeViewPort(actions[selectedTarget]);
                    break;

                case KEY_RIGHT:

                    if(selectedTarget >= actions.length - 1) {
                        selectedTarget = 0;
                    }
                    else {
                        selectedTarget++;
                    }
                    game.placeViewPort(actions[selectedTarget]);
                    break;

                case KEY_FIRE:
                case KEY_SOFT1:

                    // OK:
                    game.playSound(shootSound);
                    reduceActionPoints(game, 1);
                    marine.setOverwatch(false);

                    // A new sustained-fire record replaces the old one when none exists or when
                    // the chosen target does not continue it; otherwise the existing count grows.
                    // The resulting count is passed to resolve.
                    if(marine.sustainedFire == null || actions[selectedTarget].isSustainedFire(game, marine.sustainedFire) == false) {
                        marine.sustainedFire = actions[selectedTarget].createSustainedFire(game);
                    }
                    else {
                        marine.sustainedFire.increaseCount();
                    }

                    // The timer is reset together with the state change so that update waits a
                    // full delay before leaving.
                    this.timer = 0;
                    this.state = 1;
                    actions[selectedTarget].resolve(game, marine.sustainedFire.getCount());
                    break;

                case KEY_SOFT2:

                    // Cancelling spends no points and leaves the marine's overwatch and sustained
                    // fire untouched.
                    game.changeGameState(getCanceledGameState());
                    break;
            }
        }
    }

    public void exit(HulkGameCanvas game) {

        // These resets let the next enter start at the first target in state 0.
        this.marine = null;
        this.actions = null;
        this.selectedTarget = 0;
        this.timer = 0;
        this.state = 0;
    }
}
