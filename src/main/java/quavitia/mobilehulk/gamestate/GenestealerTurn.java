package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Blip;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.Genestealer;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.Mission;
import quavitia.mobilehulk.PathNode;
import quavitia.mobilehulk.PathNodeList;
import quavitia.mobilehulk.Piece;

/**
 * Picks the next alien to act. Any blip with AP left goes first; otherwise the ready genestealer
 * nearest a marine is chosen, and END_PHASE follows when none is left.
 */
public class GenestealerTurn implements GameState {

    private long timer;
    private volatile boolean searchFinished;
    private Blip readyBlip;
    private Genestealer readyGenestealer;

    public void init(HulkGameCanvas game) {}

    /**
     * Blips are found here on the calling thread. The genestealer search runs on its own thread
     * because it can walk much of the map, and update() waits for searchFinished before reading
     * the result.
     */
    public void enter(HulkGameCanvas game) {
        // Get blips first - they shall be taken in any order
        readyBlip = getReadyBlip(game);
        if (readyBlip != null) {
            game.placeViewPort(readyBlip);

            searchFinished = true;
        } else {
            new Thread(new Runnable() {
                public void run() {
                    readyGenestealer = getReadyGenestealerClosestToMarine(game);
                    if (readyGenestealer != null) {
                        game.placeViewPort(readyGenestealer);
                    }

                    searchFinished = true;
                }
            }).start();
        }
    }

    public void update(HulkGameCanvas game, long timeMillis) {
        timer += timeMillis;
        // Holds for more than 500 ms so the moved viewport is visible before the piece acts. timer
        // adds up frame deltas and is cleared only in exit().
        if (timer > GENESTEALER_DELAY && searchFinished) {
            if (readyBlip != null) {
                game.setActivePiece(readyBlip);
                game.changeGameState(GENESTEALER_ACTION);
            } else if (readyGenestealer != null) {
                game.setActivePiece(readyGenestealer);
                game.changeGameState(GENESTEALER_ACTION);
            } else {
                game.changeGameState(END_PHASE);
            }
        }
    }

    public void render(HulkGameCanvas game, Graphics g) {}

    public void keyPress(HulkGameCanvas game, int keyCode) {}

    /**
     * The same instance is entered again for every alien, so a stale searchFinished or piece would
     * skip the wait or reuse the previous choice.
     */
    public void exit(HulkGameCanvas game) {
        timer = 0;
        searchFinished = false;
        readyBlip = null;
        readyGenestealer = null;
    }

    /**
     * Returns the first blip in array order with any AP left, or null. A blip stays ready after
     * partial use, unlike a genestealer.
     */
    private Blip getReadyBlip(HulkGameCanvas game) {
        for (int i = 0; i < game.blips.length; i++) {
            if (game.blips[i].getAP() > 0) {
                return game.blips[i];
            }
        }

        return null;
    }

    /**
     * Ready means exactly the 6 AP set in MarinePhase, so a genestealer that has spent any AP is
     * never picked again. Returns null with no genestealers, no marines, or no ready genestealer.
     */
    private Genestealer getReadyGenestealerClosestToMarine(HulkGameCanvas game) {
        if (game.genestealers.length == 0 || game.marines.length == 0) {
            return null;
        }

        // Are there any ready genestealers?
        boolean readyStealers = false;
        for (int i = 0; i < game.genestealers.length; i++) {
            if (game.genestealers[i].getAP() == 6) {
                readyStealers = true;
                break;
            }
        }

        if (!readyStealers) {
            return null;
        }

        /*
         * Find the ready genestealer that is closest to any marine by
         * searching outwards from each marine, A* style. Open is taken
         * in order of rank. Neighbours get the rank of their parent plus
         * the movement cost, and their parent is set to current. A
         * neighbour already in open or closed is replaced if the new
         * cost is lower than its rank.
         */
        Genestealer stealer = null;
        // 1000 is also the cost of a blocking tile, so a genestealer reachable only through
        // blocked tiles never wins the search. The search from a later marine also stops once its
        // rank reaches the best found so far.
        int foundRank = 1000;
        for (int i = 0; i < game.marines.length; i++) {
            Marine marine = game.marines[i];
            PathNodeList open = new PathNodeList();
            open.add(new PathNode(marine.getX(), marine.getY()));
            PathNodeList closed = new PathNodeList();
            PathNode current;

            current = open.getLowestRank();
            while (!hasReadyGenestealer(game, current) && current.rank < foundRank) {
                open.remove(current);
                closed.add(current);

                for (int n = 0; n < current.getNeighbours(game).length; n++) {
                    PathNode neighbour = current.getNeighbours(game)[n];
                    int cost = current.rank + getMovementCost(game, neighbour);

                    if (open.contains(neighbour) && cost < neighbour.rank) {
                        open.remove(neighbour);
                    }
                    if (closed.contains(neighbour) && cost < neighbour.rank) {
                        closed.remove(neighbour);
                    }
                    if (!open.contains(neighbour) && !closed.contains(neighbour)) {
                        neighbour.rank = cost;
                        open.add(neighbour);
                        neighbour.parent = current;
                    }
                }

                current = open.getLowestRank();
            }

            // Only a strictly lower rank replaces the earlier result, so on a tie the first
            // marine's genestealer is kept.
            if (current.rank < foundRank) {
                stealer = (Genestealer)game.getPieceAt(current.x, current.y);
                foundRank = current.rank;
            }
        }

        if (stealer != null) {
            return stealer;
        } else {
            // There were no ready genestealers that were close to marines, return first ready.
            for (int i = 0; i < game.genestealers.length; i++) {
                if (game.genestealers[i].getAP() == 6) {
                    return game.genestealers[i];
                }
            }
        }

        return null;
    }

    private boolean hasReadyGenestealer(HulkGameCanvas game, PathNode node) {
        Genestealer stealer = game.getGenestealerAt(node);
        if (stealer != null && stealer.getAP() == 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the cost of moving to a given tile, used when calculating the path cost.
     * @param node Node that is moved to.
     */
    private int getMovementCost(HulkGameCanvas game, PathNode node) {
        int cost = 1;

        // If the tile is clear, the cost is one.
        if (game.isTileOpen(node)) {
            return cost;
        }

        // Otherwise the cost depends on the item on the tile; blocking items cost the maximum value.
        int item = game.getItem(node);
        // Items in the first group cost 1 and closed doors cost 2. A blip or genestealer with 0 AP
        // adds 3, so a closed door with one costs 1 + 1 + 3 = 5. Any unlisted item or piece type
        // throws rather than getting a guessed cost.
        switch (item) {
            case Mission.CLEAR:
            case Mission.ITEM_INFECTION:
            case Mission.ITEM_OPENBULKHEAD1:
            case Mission.ITEM_OPENBULKHEAD2:
            case Mission.ITEM_BLOWNDOOR1:
            case Mission.ITEM_BLOWNDOOR2:
            case Mission.ITEM_OPENDOOR1:
            case Mission.ITEM_OPENDOOR2:
            {break;}     // Add the cost below

            case Mission.ITEM_CLOSEDDOOR1:
            case Mission.ITEM_CLOSEDDOOR2:
            {cost++; break;}

            case Mission.ITEM_TERMINAL_OFF:
            case Mission.ITEM_WEAPONCRATE:
            case Mission.ITEM_DORMANT_BLIP:
            case Mission.ITEM_CLOSEDBULKHEAD1:
            case Mission.ITEM_CLOSEDBULKHEAD2:
            case Mission.ITEM_TERMINAL_ON:
            {return 1000;}

            default: throw new InternalException(this, "getMovementCost",
                    "Unhandled item: " + item);

        }

        Piece piece = game.getPieceAt(node);
        if (piece == null) {
            return cost;
        } else {
            switch (piece.getType()) {
                case Piece.TYPE_SERGEANT: // Fall through
                case Piece.TYPE_FLAMERMARINE:
                case Piece.TYPE_MARINE:
                case Piece.TYPE_TECHMARINE:
                {return 1000;}

                case Piece.TYPE_BLIP: // Fall through
                case Piece.TYPE_GENESTEALER:
                {
                    if (piece.getAP() == 0) {
                        cost += 3;
                    }

                    return cost;
                }

                default: throw new InternalException(this, "getMovementCost",
                        "Unhandled piece type: " + piece.getType());
            }
        }
    }

    public int getId() { return GENESTEALER_TURN; }

}
