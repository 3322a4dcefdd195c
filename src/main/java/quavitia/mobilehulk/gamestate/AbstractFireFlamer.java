/*
 * Runs the flamer shot as a game state. In state 0 the player moves the cursor. On fire, the
 * target tile must be a floor tile straight ahead along the marine's heading with a clear path.
 * The connected section around that tile is then flood-filled; if that section holds no marine,
 * the shot costs 2 points and one flamer shot. Each tile in the section is burned: infection is
 * cleared, a flame marker is laid, and tiles holding a genestealer or a dormant blip are queued.
 * In state 1, update resolves one queued tile per SHOOTING_DELAY and then switches to the
 * performed state. Subclasses supply the marine, the point accounting, both follow-up states and
 * whether the timer runs.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.FlameMarker;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.Genestealer;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Location;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.MessageText;
import quavitia.mobilehulk.Mission;
import quavitia.mobilehulk.Piece;
import quavitia.mobilehulk.PieceWithHeading;

public abstract class AbstractFireFlamer implements GameState {

    private static final String HELP = "Fire Flamer";
    private static final String SOFT2 = "Cancel";

    private final int widthHelp = HulkGameCanvas.TITLE_FONT.stringWidth(HELP);
    private final int widthSoft2 = HulkGameCanvas.CAPTION_FONT.stringWidth(SOFT2);

    private Marine marine;
    private int timer;
    /**
     * Queue of Location tiles still waiting for their dice roll; it is created on the first shot
     * that queues a tile and is reset to null in exit.
     */
    private Vector targets;
    private int state;

    protected abstract Marine getMarine(HulkGameCanvas game);
    protected abstract int getActionPoints(HulkGameCanvas game);
    protected abstract void reduceActionPoints(HulkGameCanvas game, int count);
    protected abstract boolean isTimed();
    protected abstract int getPerformedGameState();
    protected abstract int getCanceledGameState();

    public void init(HulkGameCanvas game) {

    }

    public void enter(HulkGameCanvas game) {

        // The only entry check is the marine type; points and flamer shots are not checked here.
        this.marine = getMarine(game);

        // Entry requires a flamer marine.
        if(marine.getType() != Piece.TYPE_FLAMERMARINE) {
            throw new InternalException(this, "enter", "Use flamer with non-flamer marine.");
        }
    }

    public void update(HulkGameCanvas game, long delta) {

        this.timer += delta;

        // Check timer:
        if(isTimed()) {
            // The marine timer is kept in the game, so running out here ends the phase even while
            // the queued tiles are still resolving.
            game.marineTimerMillis += delta;
            if(game.marineTimerMillis > game.marineMaxTimeMillis) {
                game.changeGameState(GENESTEALER_PHASE);
                return;
            }
        }

        // Because the timer is reset after each tile, the queued tiles resolve one per
        // SHOOTING_DELAY.
        if(this.timer > SHOOTING_DELAY) {

            switch(this.state) {
            
                case 0: // Player selects targets

                    break;

                case 1: // Resolve flame markers
                    
                    // With nothing queued (for example, a shot that only burned infection), the
                    // state leaves one delay after the shot.
                    if(this.targets != null && this.targets.size() > 0) {

                        // Check next target:
                        Location next = (Location)this.targets.elementAt(0);
                        // Taking element 0 and removing it pops the head, so tiles resolve in the
                        // order they were queued.
                        this.targets.removeElement(next);

                        // Check if target has genestealer:
                        Genestealer alien = game.getGenestealerAt(next);
                        if(alien != null) {

                            // Roll dice; succesfull hit destroys genestealer:
                            if(game.rollD6() > 1) {
                                game.removeGenestealer(alien);
                            }
                            else {
                                game.showMessage(new MessageText("Genestealer survived!"));
                            }
                        }
                        else {

                            // Check dormant blips:
                            switch(game.getItem(next)) {
                            case Mission.ITEM_DORMANT_BLIP:
                                // Roll dice:
                                if(game.rollD6() > 1) {
                                    game.setItem(next, Mission.CLEAR); // Succesfull flame remove the blips
                                }
                                else {

                                    // Blips survived; they are converted to genestealers:
                                    game.showMessage(new MessageText("Genestealers survived!"));
                                    // On a failed roll the blip tile is handed to
                                    // convertDormantBlip rather than cleared.
                                    game.convertDormantBlip(next);
                                }
                                break;
                            default:
                                // Tiles are queued only for a genestealer or a dormant blip, so a
                                // queued tile that now holds neither reaches this throw.
                                throw new InternalException(this, "update", "Unknown flame target location: " + next);
                            }
                        }

                        // Resets the delay before the next queued tile.
                        this.timer = 0;
                    }
                    else {

                        // No targets; exit now:
                        game.changeGameState(getPerformedGameState());
                    }
                    break;

                default:
                    throw new InternalException(this, "update", "Unhandled state: " + this.state);
            }
        }
    }

    public void render(HulkGameCanvas game, Graphics g) {

        game.drawCommandPointsAndTurn(g);
        if(isTimed()) game.drawTimer(g);
        game.drawTitle(g, HELP, this.widthHelp);
        game.drawSoft2Caption(g, SOFT2, this.widthSoft2);
    }

    public void keyPress(HulkGameCanvas game, int keyCode) {

        if(this.state == 0) {

            switch(keyCode) {
            case KEY_UP:
                game.moveCursor(0, -1);
                break;
            case KEY_DOWN:
                game.moveCursor(0, 1);
                break;
            case KEY_LEFT:
                game.moveCursor(-1, 0);
                break;
            case KEY_RIGHT:
                game.moveCursor(1, 0);
                break;
            case KEY_FIRE:
            case KEY_SOFT1:
                // An empty result means the shot is not allowed; nothing is spent, and the state
                // stays at 0 so the player can move the cursor and try again.
                Coordinate[] targets = getFlammableSection(game);
                if(targets.length > 0) {
                    // Reduce AP/CP:
                    this.reduceActionPoints(game, 2);
                    // Reduce flamer shots:
                    this.marine.setFlamerShots(this.marine.getFlamerShots() - 1);
                    // Set flame markers:
                    for(int i = 0; i < targets.length; i++) {
                        // Only tiles with a genestealer or a dormant blip are queued for resolving.
                        // Infection is cleared at once instead.
                        if(game.getGenestealerAt(targets[i]) != null
                            || game.getItem(targets[i]) == Mission.ITEM_DORMANT_BLIP) {
                            
                            // Genestealer or dormant blips:
                            if(this.targets == null) {
                                this.targets = new Vector();
                            }
                            // Each target is wrapped in a new Location because the queue stores
                            // Locations.
                            this.targets.addElement(new Location(targets[i]));
                        }

                        // Check and remove scenery:
                        if(game.getItem(targets[i]) == Mission.ITEM_INFECTION) {
                            game.setItem(targets[i], Mission.CLEAR);
                        }
                            
                        // Set flame markers:
                        if(flameMarkerExists(game, targets[i]) == false) {
                            FlameMarker marker = new FlameMarker(targets[i], game.getFloor(targets[i]));
                            game.setFloor(targets[i], Mission.FLOOR_FLAME);
                            game.flameMarkers.addElement(marker);
                        }
                    }
                    // Wait for resolve targets:
                    this.state = 1;
                    this.timer = 0;
                    game.setCursorVisible(false);
                }
                break;
            case KEY_SOFT2:
                game.changeGameState(getCanceledGameState());
                break;
            }
        }
    }

    public void exit(HulkGameCanvas game) {
        
        this.targets = null;
        this.marine = null;
        this.timer = 0;
        this.state = 0;
    }

    private Coordinate[] getFlammableSection(HulkGameCanvas game) {

        // The target must be a floor tile reached by stepping from the marine along its heading,
        // with every tile before it clear; the target tile itself is not tested for being clear.
        // For example, a marine at (5,5) heading up with the cursor at (5,2) needs (5,4) and (5,3)
        // clear, while a cursor at (6,2) never lies on the ray and gives an empty result.
        final int mx = this.marine.getX();
        final int my = this.marine.getY();
        final int tx = game.cursorX; // Target X
        final int ty = game.cursorY; // Target Y

        // Is cursor floor tile:
        if(isFloor(game, tx, ty) == false) {
            return new Coordinate[0];
        }
        
        int fx = mx; // Flame X
        int fy = my; // Flame Y
        int fxd = 0; // Flame X direction
        int fyd = 0; // Flame Y direction

        // Each heading sets exactly one unit step; any other heading leaves both steps at 0.
        switch(this.marine.getHeading()) {
        case PieceWithHeading.HEADING_UP:
            fyd = -1;
            break;
        case PieceWithHeading.HEADING_DOWN:
            fyd = 1;
            break;
        case PieceWithHeading.HEADING_RIGHT:
            fxd = 1;
            break;
        case PieceWithHeading.HEADING_LEFT:
            fxd = -1;
            break;
        }

        // Check flame rays:
        fx += fxd;
        fy += fyd;
        // The loop stops early when it reaches the cursor tile and fails as soon as a tile before
        // it is not clear.
        for(int range = 1; range <= 12; range++) {

            if(fx == tx && fy == ty) {
                break;
            }
            else if(game.isTileClear(fx, fy) == false) {
                return new Location[0]; // Obstacle found; no fire here
            }
            fx += fxd;
            fy += fyd;
        }

        // Is cursor along ray:
        if(fx == tx && fy == ty) {

            Vector section = getSection(game, tx, ty);
            Coordinate[] coords = new Coordinate[section.size()];
            section.copyInto(coords);

            // Check target marine(s):
            for(int i = 0; i < coords.length; i++) {
                if(game.getMarineAt(coords[i]) != null) {
                    return new Coordinate[0];
                }
            }

            return coords;
        }
        
        return new Location[0];
    }

    /**
     * Wall codes and CLEAR count as non-floor. FLOOR_FLAME counts as floor, so tiles that are
     * already burning can be targeted again. Any unknown code throws.
     */
    private boolean isFloor(HulkGameCanvas game, int x, int y) {

        switch(game.getFloor(x, y)) {

        case Mission.CLEAR:
        case Mission.FLOOR_WALL1:
        case Mission.FLOOR_WALL2:
        case Mission.FLOOR_WALL3:
        case Mission.FLOOR_WALL4:
        case Mission.FLOOR_WALL5:
        case Mission.FLOOR_WALL6:
        case Mission.FLOOR_WALL7:
        case Mission.FLOOR_WALL8:
        case Mission.FLOOR_WALL13:
        case Mission.FLOOR_WALL14:
        case Mission.FLOOR_WALL15:
        case Mission.FLOOR_WALL16:
        case Mission.FLOOR_WALL9:
        case Mission.FLOOR_WALL10:
        case Mission.FLOOR_WALL11:
        case Mission.FLOOR_WALL12:
            return false;

        case Mission.FLOOR_FLOOR:
        case Mission.FLOOR_DEPLOY:
        case Mission.FLOOR_ENTRY1:
        case Mission.FLOOR_ENTRY2:
        case Mission.FLOOR_FLAME:
        case Mission.FLOOR_ENTRY3:
        case Mission.FLOOR_ENTRY4:
            return true;

        default:
            throw new InternalException(this, "isFloor", "Unhandled floor: " + game.getFloor(x, y));
        }
    }

    /**
     * Builds the section by a recursive flood fill that starts from the target tile.
     */
    private Vector getSection(HulkGameCanvas game, int x, int y) {

        Vector section = new Vector();
        checkTile(game, section, x, y);
        return section;
    }

    /**
     * A tile is skipped if it is not floor or is already in the section, which keeps the recursion
     * from revisiting tiles. The depth of the recursion grows with the size of the section.
     */
    private void checkTile(HulkGameCanvas game, Vector section, int x, int y) {

        if(isFloor(game, x, y) == false) return;
        for(int i = 0; i < section.size(); i++) {
            if(((Location)section.elementAt(i)).isSameCoordinate(x, y)) return;
        }

        // Open doors, open bulkheads, blown doors, blips and infection let the fire in. Closed
        // doors, closed bulkheads, terminals and crates stop it, and those tiles are not added.
        // Any unknown item throws.
        switch(game.getItem(x, y)) {

        case Mission.CLEAR:
        case Mission.ITEM_DORMANT_BLIP:
        case Mission.ITEM_INFECTION:
        case Mission.ITEM_OPENBULKHEAD1:
        case Mission.ITEM_OPENBULKHEAD2:
        case Mission.ITEM_BLOWNDOOR1:
        case Mission.ITEM_BLOWNDOOR2:
        case Mission.ITEM_OPENDOOR1:
        case Mission.ITEM_OPENDOOR2:
            break;

        case Mission.ITEM_CLOSEDDOOR1:
        case Mission.ITEM_CLOSEDDOOR2:
        case Mission.ITEM_TERMINAL_OFF:
        case Mission.ITEM_WEAPONCRATE:
        case Mission.ITEM_CLOSEDBULKHEAD1:
        case Mission.ITEM_CLOSEDBULKHEAD2:
        case Mission.ITEM_TERMINAL_ON:
            return;

        default:
            throw new InternalException(this, "checkTile", "Unhandled item: " + game.getItem(x, y));
        }

        // Add tile & check sections:
        section.addElement(new Location(x, y));

        // The section code of this tile picks which neighbours the fill may enter: CLEAR all four,
        // each border three, vertical and horizontal none. Those two burn but end the spread.
        // Any other code throws.
        switch(game.getSection(x, y)) {

        case Mission.CLEAR:
            checkTile(game, section, x - 1, y);
            checkTile(game, section, x + 1, y);
            checkTile(game, section, x, y - 1);
            checkTile(game, section, x, y + 1);
            break;

        case Mission.SECTION_BORDER_RIGHT:
            checkTile(game, section, x - 1, y);
            checkTile(game, section, x, y - 1);
            checkTile(game, section, x, y + 1);
            break;

        case Mission.SECTION_BORDER_LEFT:
            checkTile(game, section, x + 1, y);
            checkTile(game, section, x, y - 1);
            checkTile(game, section, x, y + 1);
            break;

        case Mission.SECTION_BORDER_DOWN:
            checkTile(game, section, x - 1, y);
            checkTile(game, section, x + 1, y);
            checkTile(game, section, x, y - 1);
            break;

        case Mission.SECTION_BORDER_UP:
            checkTile(game, section, x - 1, y);
            checkTile(game, section, x + 1, y);
            checkTile(game, section, x, y + 1);
            break;

        case Mission.SECTION_VERTICAL:
        case Mission.SECTION_HORIZONTAL:
            break;

            default:
                throw new InternalException(this, "checkTile", "Unhandled section: " + game.getSection(x, y));
        }
    }
    
    /**
     * Linear search of all flame markers for one on the same tile, comparing x and y.
     */
    private boolean flameMarkerExists(HulkGameCanvas game, Coordinate c) {
        for(int i = 0; i < game.flameMarkers.size(); i++) {
            FlameMarker marker = (FlameMarker)game.flameMarkers.elementAt(i);
            if(marker.getX() == c.getX() && marker.getY() == c.getY()) {
                return true;
            }
        }
        return false;
    }
}
