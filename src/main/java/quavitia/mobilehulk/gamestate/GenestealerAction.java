package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Blip;
import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.Genestealer;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.MessageText;
import quavitia.mobilehulk.Mission;
import quavitia.mobilehulk.PathNode;
import quavitia.mobilehulk.PathNodeList;
import quavitia.mobilehulk.Piece;
import quavitia.mobilehulk.PieceWithHeading;

/**
 * Game state for one genestealer or blip activation. enter picks a branch, a worker thread may
 * choose an action, and update applies it after a delay, charges AP and switches to another game
 * state.
 */
public class GenestealerAction implements GameState {

    /* Genestealer AI actions */
    private static final int ACTION_DISABLE_AND_DONE = 100;
    private static final int ACTION_PLACE_BLIP_ON_ENTRY_AREA = 101;
    private static final int ACTION_CLOSE_ASSAULT_MARINE = 102;
    private static final int ACTION_MOVE_FORWARD = 103;
    private static final int ACTION_SIDESTEP_LEFT = 104;
    private static final int ACTION_TURN_LEFT = 105;
    private static final int ACTION_SIDESTEP_RIGHT = 106;
    private static final int ACTION_TURN_RIGHT = 107;
    private static final int ACTION_TURN_180 = 108;
    private static final int ACTION_MOVE_FORWARD_AND_LEFT = 109;
    private static final int ACTION_MOVE_FORWARD_AND_RIGHT = 110;
    private static final int ACTION_OPEN_DOOR_FORWARD = 111;
    private static final int ACTION_OPEN_DOOR_FORWARD_AND_LEFT = 112;
    private static final int ACTION_OPEN_DOOR_FORWARD_AND_RIGHT = 113;
    private static final int ACTION_REMOVE_PIECE_BEHIND_BULKHEAD = 114;
    
    private static final int STATE_CONVERTBLIP = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_MOVEGENESTEALER = 3;

    private int state;
    private long timer;

    private Genestealer active;
    private Blip activeBlip;

    /* Variables used to check if some AI routine has finished executing before proceeding to actual execution */
    private volatile boolean actionDecided;
    private int action;

    public void init(HulkGameCanvas game) {
    }

    public void enter(final HulkGameCanvas game) {
	game.setCursorVisible(false);
	game.setCPMarine(null);
	if (game.getActivePiece() == null) {
	    // Error. Nothing/null to activate! Go to default game state
	    game.changeGameState(GENESTEALER_TURN);
	} else {
	    game.placeViewPort(game.getActivePiece());
	    if (game.getActivePiece().getType() == Piece.TYPE_BLIP) {
		Blip blip = (Blip)game.getActivePiece();		
		// Only a blip with exactly 6 AP converts. This path needs no decision thread, so
		// actionDecided is set here directly.
		if (blip.getAP() == 6) {
		    this.activeBlip = blip;
		    this.state = STATE_CONVERTBLIP;
		    this.actionDecided = true;
		} else {
		    // Set AP to 0 to prevent repeated attempts to convert blip during this turn.
		    blip.setAP(0);
		    game.setActivePiece(null);
		    game.changeGameState(GENESTEALER_TURN);		    
		}
	    } else {
		this.active = (Genestealer)game.getActivePiece();		
		if (this.active.getAP() == 0) {
		    this.state = STATE_DONE;
		    this.actionDecided = true;
		} else {
		    this.state = STATE_MOVEGENESTEALER;
		    // Let a seperate thread handle AI decisions
		    new Thread(new Runnable() {
			    public void run() {
				decideAction(game);
				actionDecided = true;
			    }
			}).start();
		}
	    }
	}
    }

    public void update(final HulkGameCanvas game, long timeMillis) {

	this.timer += timeMillis;

	// Wait 0.5 seconds and until an action has been decided before processing anything
	if (this.timer > GENESTEALER_DELAY && this.actionDecided) {	    

	    switch(this.state) {
	    case STATE_CONVERTBLIP:
		this.convertBlip(game);
		game.setActivePiece(null);
		this.timer = 0;
		this.state = STATE_DONE;
		break;
	    case STATE_DONE:
		game.setActivePiece(null);
		game.changeGameState(GENESTEALER_TURN);
		break;
	    case STATE_MOVEGENESTEALER:			
		switch(this.action) {
		case ACTION_DISABLE_AND_DONE:
		    this.active.setAP(0);
		    this.state = STATE_DONE;
		    break;
		case ACTION_PLACE_BLIP_ON_ENTRY_AREA:
		    this.active.setAP(this.active.getAP() - 1);
		    // Entering from off board costs 1 AP, like a forward step, and keeps the heading.
		    game.placePiece(this.active, getEntryAreaX(game, this.active), getEntryAreaY(game, this.active), this.active.getHeading());
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_CLOSE_ASSAULT_MARINE:
		    Marine marine = game.getMarineAt(this.active.getLocationToFront());
		    // Being attacked cancels overwatch whatever the outcome.
		    if (marine.isOverwatch()) {
			marine.setOverwatch(false);
		    }
		    this.active.setAP(this.active.getAP() - 1);
		    int attackRoll1 = game.rollD6();
		    int attackRoll2 = game.rollD6();
		    int attackRoll3 = game.rollD6();
		    /* the higher the better */
		    int attackRoll = Math.max(attackRoll1, Math.max(attackRoll2, attackRoll3));
		    game.showMessage(new MessageText("Attack:" + attackRoll1 + "," + attackRoll2 + "," + attackRoll3 + "=" + attackRoll));
		    
		    int marineRoll = 0;
	    
		    switch (marine.getType()) {
		    case Piece.TYPE_FLAMERMARINE:
		    case Piece.TYPE_MARINE:
		    case Piece.TYPE_TECHMARINE:
			/* the higher the better */
			marineRoll = game.rollD6();
			game.showMessage(new MessageText("Marine:" + marineRoll));
			break;
		    case Piece.TYPE_SERGEANT:
			/* the higher the better */
			marineRoll = game.rollD6(1);
			// The message shows the sergeant's result as a die plus one, so rollD6(1) is taken to
			// include that bonus.
			game.showMessage(new MessageText("Sergeant:" + (marineRoll-1) + "+1=" + marineRoll));
			break;
		    default:
			throw new InternalException(this, "update", "Unhandled marine type: " + marine);
		    }

		    // A tie kills neither piece; it falls to the last branch and the marine turns. The
		    // marine wins only with a higher roll while facing the attacker.
		    if (attackRoll > marineRoll) {
			/* Attacker wins */
			game.removeMarine(marine);
		    } else if (isFacingAttacker(marine) && attackRoll < marineRoll) {
			/* Defender wins but only if it is facing the attacker */
			game.removeGenestealer(this.active);		
		    } else {
			/* Otherwise the marine will turn to the attacker */
			turnToAttacker(game, marine);
		    }

		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_MOVE_FORWARD:
		    this.active.setAP(this.active.getAP() - 1);
		    game.placePiece(this.active, this.active.getLocationToFront(), this.active.getHeading());
		    game.placeViewPort(active);
		    game.changeGameState(OVERWATCH_FIRE);	    
		    break;
		case ACTION_SIDESTEP_LEFT:
		    this.active.setAP(this.active.getAP() - 2); // sidestepping costs 2
		    game.placePiece(this.active, this.active.getLocationToLeft(), this.active.getHeading());
		    game.placeViewPort(active);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_TURN_LEFT:
		    game.turnPiece(this.active, this.active.getHeadingToLeft()); // turning does not cost any AP
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_SIDESTEP_RIGHT:
		    this.active.setAP(this.active.getAP() - 2); // sidestepping costs 2
		    game.placePiece(this.active, this.active.getLocationToRight(), this.active.getHeading());
		    game.placeViewPort(active);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_TURN_RIGHT:
		    game.turnPiece(this.active, this.active.getHeadingToRight()); // turning does not cost any AP
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_TURN_180:
		    game.turnPiece(this.active, this.active.getHeadingToBack()); // turning around costs 1
		    this.active.setAP(this.active.getAP() - 1);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_MOVE_FORWARD_AND_LEFT:
		    // Diagonal steps keep the heading and cost 1 AP, the same as a straight step.
		    game.placePiece(this.active, this.active.getLocationToFrontLeft(), this.active.getHeading());
		    this.active.setAP(this.active.getAP() - 1);
		    game.placeViewPort(active);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_MOVE_FORWARD_AND_RIGHT:
		    game.placePiece(this.active, this.active.getLocationToFrontRight(), this.active.getHeading());
		    this.active.setAP(this.active.getAP() - 1);
		    game.placeViewPort(active);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_OPEN_DOOR_FORWARD:
		    Coordinate front = this.active.getLocationToFront();
		    // Opening rewrites each closed door to its open door. Any other item throws, so
		    // decideAction may only choose this action when the target holds a closed door.
		    switch (game.getItem(front)) {
		    case Mission.ITEM_CLOSEDDOOR1:
			game.setItem(front, Mission.ITEM_OPENDOOR1);
			break;
		    case Mission.ITEM_CLOSEDDOOR2:
			game.setItem(front, Mission.ITEM_OPENDOOR2);
			break;
		    default:
			throw new InternalException(this, "update", "Opening unhandled or non-existing door");		    
		    }
		    this.active.setAP(this.active.getAP() - 1);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_OPEN_DOOR_FORWARD_AND_LEFT:
		    Coordinate frontAndLeft = this.active.getLocationToFrontLeft();
		    switch (game.getItem(frontAndLeft)) {
		    case Mission.ITEM_CLOSEDDOOR1:
			game.setItem(frontAndLeft, Mission.ITEM_OPENDOOR1);
			break;
		    case Mission.ITEM_CLOSEDDOOR2:
			game.setItem(frontAndLeft, Mission.ITEM_OPENDOOR2);
		    break;
		    default:
			throw new InternalException(this, "update", "Opening unhandled or non-existing door");		    
		    }
		    this.active.setAP(this.active.getAP() - 1);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_OPEN_DOOR_FORWARD_AND_RIGHT:
		    Coordinate frontAndRight = this.active.getLocationToFrontRight();		    
		    switch (game.getItem(frontAndRight)) {
		    case Mission.ITEM_CLOSEDDOOR1:
			game.setItem(frontAndRight, Mission.ITEM_OPENDOOR1);
			break;
		    case Mission.ITEM_CLOSEDDOOR2:
			game.setItem(frontAndRight, Mission.ITEM_OPENDOOR2);
		    break;
		    default:
			throw new InternalException(this, "update", "Opening unhandled or non-existing door");		    
		    }
		    this.active.setAP(this.active.getAP() - 1);
		    game.changeGameState(OVERWATCH_FIRE);
		    break;
		case ACTION_REMOVE_PIECE_BEHIND_BULKHEAD:
		    /* Unfortunately we just remove them. They will not be allowed to act during a next turn */
		    game.removeGenestealer(this.active);
		    // The piece is gone, so this goes to GENESTEALER_TURN, as enter does when there is
		    // nothing to act.
		    game.changeGameState(GENESTEALER_TURN);
		    break;
		default:
		    throw new InternalException(this, "update", "Unhandled action: " + this.action);
		}
		break;
	    default:
		throw new InternalException(this, "update", "Unhandled state: " + this.state);
	    }
	}
    }

    public void render(HulkGameCanvas game, Graphics g) {	
    }

    public void keyPress(HulkGameCanvas game, int keyCode) {		
    }

    /**
     * Resets everything so the next enter starts with timer 0 and actionDecided false. update
     * relies on this to wait for the new decision.
     */
    public void exit(HulkGameCanvas game) {
	this.active = null;
	this.activeBlip = null;
	this.state = 0;
	this.timer = 0;

	this.actionDecided = false;
	this.action = 0;
    }

    public int getId() {
	return GENESTEALER_ACTION;
    }

    /**
     * Blip data is copied to locals before removeBlip. The first genestealer takes the blip's own
     * tile. Each further one takes the first free tile at that moment, in the order y-1, y+1, x-1,
     * x+1, then the four diagonals. If none is free, that genestealer is not placed. Every placed
     * genestealer gets 6 AP and the blip's first-turn flag.
     */
    private void convertBlip(HulkGameCanvas game) {
	int x = this.activeBlip.getX();
	int y = this.activeBlip.getY();
	boolean firstTurn = this.activeBlip.isFirstTurnOnBoard();
	int stealersInBlip = this.activeBlip.getGenestealerCount();
	int headings = game.getMission().getHeadingForBlip(this.activeBlip);

	game.removeBlip(this.activeBlip);

	Genestealer stealer = game.addGenestealer(x, y, headings);
	if (stealer != null) {
	    stealer.setAP(6);
	    stealer.setFirstTurnOnBoard(firstTurn);
	}
	stealersInBlip--;

	// Off board, a tile is free only in SECTION_OFFBOARD_AREA and with no piece on it. On board,
	// isTileOpen decides.
	if (isBlipOffboard(game)) {
	    for(int i = 0; i < stealersInBlip; ++i) { 
		stealer = null;
		if (isOffboardOpen(game, x, y - 1)) stealer = game.addGenestealer(x, y - 1, headings);
		else if (isOffboardOpen(game, x, y + 1)) stealer = game.addGenestealer(x, y + 1, headings);
		else if (isOffboardOpen(game, x - 1, y)) stealer = game.addGenestealer(x - 1, y, headings);
		else if (isOffboardOpen(game, x + 1, y)) stealer = game.addGenestealer(x + 1, y, headings);
		else if (isOffboardOpen(game, x + 1, y + 1)) stealer = game.addGenestealer(x + 1, y + 1, headings);
		else if (isOffboardOpen(game, x - 1, y + 1)) stealer = game.addGenestealer(x - 1, y + 1, headings);
		else if (isOffboardOpen(game, x + 1, y - 1)) stealer = game.addGenestealer(x + 1, y - 1, headings);
		else if (isOffboardOpen(game, x - 1, y - 1)) stealer = game.addGenestealer(x - 1, y - 1, headings);
		if (stealer != null) { 
		    stealer.setAP(6);
		    stealer.setFirstTurnOnBoard(firstTurn);
		}
	    }
	} else{
	    for(int i = 0; i < stealersInBlip; ++i) { 
		stealer = null;
		if (game.isTileOpen(x, y - 1)) stealer = game.addGenestealer(x, y - 1, headings);
		else if (game.isTileOpen(x, y + 1)) stealer = game.addGenestealer(x, y + 1, headings);
		else if (game.isTileOpen(x - 1, y)) stealer = game.addGenestealer(x - 1, y, headings);
		else if (game.isTileOpen(x + 1, y)) stealer = game.addGenestealer(x + 1, y, headings);
		else if (game.isTileOpen(x + 1, y + 1)) stealer = game.addGenestealer(x + 1, y + 1, headings);
		else if (game.isTileOpen(x - 1, y + 1)) stealer = game.addGenestealer(x - 1, y + 1, headings);
		else if (game.isTileOpen(x + 1, y - 1)) stealer = game.addGenestealer(x + 1, y - 1, headings);
		else if (game.isTileOpen(x - 1, y - 1)) stealer = game.addGenestealer(x - 1, y - 1, headings);
		if (stealer != null) { 
		    stealer.setAP(6);
		    stealer.setFirstTurnOnBoard(firstTurn);
		}
	    }
	}
    }

    private boolean isBlipOffboard(HulkGameCanvas game) {
	int floor = game.getFloor(this.activeBlip.getX(), this.activeBlip.getY());
	int section = game.getSection(this.activeBlip.getX(), this.activeBlip.getY());
	// a tile without floor must belong to the off board section
	if (floor == Mission.CLEAR) {
	    if (section == Mission.SECTION_OFFBOARD_AREA) return true;
	    else throw new InternalException(this, "isBlipOffboard", "Should be off board area");
	}
	else return false;
    }

    private boolean isGenestealerOffboard(HulkGameCanvas game) {
	int floor = game.getFloor(this.active.getX(), this.active.getY());
	int section = game.getSection(this.active.getX(), this.active.getY());
	if (floor == Mission.CLEAR) {
	    if (section == Mission.SECTION_OFFBOARD_AREA) return true;
	    else throw new InternalException(this, "isGenestealerOffboard", "Should be off board area:" + active.getX() + "," + active.getY());
	}
	else return false;
    }

    /**
     * True only if the tile straight ahead of the marine holds the active genestealer.
     * HEADING_RIGHT points to x+1, HEADING_LEFT to x-1, HEADING_DOWN to y+1 and HEADING_UP to
     * y-1. Any other heading throws.
     */
    private boolean isFacingAttacker(Marine marine) {
	int x = marine.getX();
	int y = marine.getY();
	switch(marine.getHeading()) {
	case PieceWithHeading.HEADING_RIGHT:
	    x += 1;
	    break;
	case PieceWithHeading.HEADING_LEFT:
	    x -= 1;
	    break;
	case PieceWithHeading.HEADING_DOWN:
	    y += 1;
	    break;
	case PieceWithHeading.HEADING_UP:
	    y -= 1;
	    break;
	default:
	    throw new InternalException(this, "isFacingAttacker", "Illegal heading");
	}
	return (this.active.getX() == x && this.active.getY() == y);
    }

    private boolean isMarineNearEntryArea(HulkGameCanvas game, int entryX, int entryY) {
	/* is there a marine within the range where AI considers being near entry area */
	for(int i = 0; i < game.marines.length; ++i) {
	    // Manhattan distance. For example, a marine at (3,4) and an entry at (6,8) give 3 + 4 = 7,
	    // which counts as near.
	    int range = Math.abs(entryX - game.marines[i].getX()) + Math.abs(entryY - game.marines[i].getY());
	    if (range <= 7) return true;
	}
	return false;
    }

    private int getEntryAreaX(HulkGameCanvas game, Genestealer genestealer) {
	return game.getMission().getEntryAreaX(genestealer);
	
    }

    private int getEntryAreaY(HulkGameCanvas game, Genestealer genestealer) {
	return game.getMission().getEntryAreaY(genestealer);
    }

    private boolean isOffboardOpen(HulkGameCanvas game, int x, int y) {
	// Neighbours of an edge tile can fall outside the map, so getSection is only called inside the
	// bounds.
	if (x >= 0 && x <= game.mapWidth-1 && y >= 0 && y <= game.mapHeight-1) {
	    // x and y within the bounds of the map 
	    int section = game.getSection(x, y);
	    if (section == Mission.SECTION_OFFBOARD_AREA) {
		// Off board section
		return game.getPieceAt(x, y) == null; // a free tile ?
	    } else return false;	
	} else return false;
    }

    /**
     * Runs on the worker thread started in enter and only writes this.action. update reads it once
     * actionDecided is true, which the thread sets after this method returns. Every path must
     * either return with an action chosen or throw.
     */
    private void decideAction(HulkGameCanvas game) {

	// Decides the next action of the active genestealer; runs in a separate thread

	    if (this.active != game.getActivePiece() || this.active == null) {
	    throw new InternalException(this, "decideAction", "Wrong piece.");
	}

	// With no marines there is no target. This also keeps the path search below from running with
	// nothing to find.
	if (game.marines.length == 0) {	    
	    this.action = ACTION_DISABLE_AND_DONE;
	    return;
	}
	
	if (isGenestealerOffboard(game)) {
	    int entryX = getEntryAreaX(game, this.active);
	    int entryY = getEntryAreaY(game, this.active);
	    
	    // A genestealer on its first turn waits while any marine is within 7 of the entry area.
	    // This check runs before the one on whether the entry tile is free.
	    if (this.active.isFirstTurnOnBoard() && isMarineNearEntryArea(game, entryX, entryY)) {
		this.action = ACTION_DISABLE_AND_DONE;
		return;
	    }

	    if (game.isTileOpen(entryX, entryY)) {
		this.action = ACTION_PLACE_BLIP_ON_ENTRY_AREA;
		return;
	    }

	    int item = game.getItem(entryX, entryY);	
	    switch(item) {
	    case Mission.ITEM_CLOSEDDOOR1:
	    case Mission.ITEM_CLOSEDDOOR2:
	    case Mission.ITEM_TERMINAL_OFF:
	    case Mission.ITEM_INFECTION:
	    case Mission.ITEM_TERMINAL_ON:
	    case Mission.ITEM_BLOWNDOOR1:
	    case Mission.ITEM_BLOWNDOOR2:
	    case Mission.ITEM_OPENDOOR1:
	    case Mission.ITEM_OPENDOOR2:
		throw new InternalException(this, "decideAction", "Illegal item at entry area: " + item);
	    case Mission.ITEM_CLOSEDBULKHEAD1:
	    case Mission.ITEM_CLOSEDBULKHEAD2:
		// entry area is blocked: the genestealer is removed
		this.action = ACTION_REMOVE_PIECE_BEHIND_BULKHEAD;
		return;
	    // The entry tile is neither open nor a listed item, so a piece must be on it. A marine
	    // there is attacked from the square in front of it; otherwise this genestealer waits.
	    default: {
		Piece piece = game.getPieceAt(entryX, entryY);
		if (piece == null) throw new InternalException(this, "decideAction", "Something should be blocking entry area");
		switch(piece.getType()) {
		case Piece.TYPE_SERGEANT:
		case Piece.TYPE_FLAMERMARINE:
		case Piece.TYPE_MARINE:		
		case Piece.TYPE_TECHMARINE:
		    if (game.getMarineAt(this.active.getLocationToFront()) == piece) this.action = ACTION_CLOSE_ASSAULT_MARINE;
		    else this.action = ACTION_DISABLE_AND_DONE;
		    return;
		case Piece.TYPE_BLIP:
		case Piece.TYPE_GENESTEALER:
		    // Entry area already occupied: hence we disable this stealer
		    this.action = ACTION_DISABLE_AND_DONE;
		    return;
		default:
		    throw new InternalException(this, "decideAction", "Unhandled piece at entry area");
		}
	    }
	    }
	}

	// If there is a marine in front of the Genestealer, we go straight for it
	if (game.getMarineAt(this.active.getLocationToFront()) != null) {
	    this.action = ACTION_CLOSE_ASSAULT_MARINE;
	    return;
	}

	// else if there is a marine to the front-left...
	else if (game.getMarineAt(this.active.getLocationToFrontLeft()) != null) {
	    // first try just to move forward... 
	    if (game.isTileOpen(this.active.getLocationToFront())) this.action = ACTION_MOVE_FORWARD;
	    // then try to sidestep if we have the AP left for it...
	    else if (game.isTileOpen(this.active.getLocationToLeft())) {
		// Sidestepping costs 2 AP; with less, the genestealer turns instead, which is free.
		if (this.active.getAP() >= 2) this.action = ACTION_SIDESTEP_LEFT;
		// or just turn to face the marine otherwise
		else this.action = ACTION_TURN_LEFT;
	    }
	    // if all else fails, stick with the marine
	    else this.action = ACTION_DISABLE_AND_DONE;
	    return;
	}
	else if (game.getMarineAt(this.active.getLocationToFrontRight()) != null) {
	    // first try just to move forward... 
	    if (game.isTileOpen(this.active.getLocationToFront())) this.action = ACTION_MOVE_FORWARD;
	    // then try to sidestep if we have the AP left for it...
	    else if (game.isTileOpen(this.active.getLocationToRight())) {
		if (this.active.getAP() >= 2) this.action = ACTION_SIDESTEP_RIGHT;
		// or just turn to face the marine otherwise
		else this.action = ACTION_TURN_RIGHT;
	    }
	    // if all else fails, stick with the marine
	    else this.action = ACTION_DISABLE_AND_DONE;
	    return;
	}

	// else we continue hunting...
	PathNodeList closed = new PathNodeList();
	PathNodeList open = new PathNodeList();

	open.add(new PathNode(this.active.getX(), this.active.getY()));
	PathNode current = open.getLowestRank();
	// Expands the lowest-rank open node until one holds a marine. Impassable tiles are priced at
	// 1000 instead of skipped, so some marine stays reachable. The empty-marines check above keeps
	// this loop from starting with no target.
	while (!hasMarine(game, current)) {
	    open.remove(current);
	    closed.add(current);
	    for (int i = 0; i < current.getNeighbours(game).length; ++i) {
		PathNode neighbour = current.getNeighbours(game)[i];
		// rank is the total cost from the genestealer. For example, an open tile, then a door,
		// then an open tile cost 1 + 2 + 1 = 4, and each genestealer on the way adds 3. Any detour
		// of fewer than about 1000 steps beats crossing an impassable tile.
		int costToNeighbor = current.rank + getMovementCost(game, neighbour);
		if (open.contains(neighbour) && costToNeighbor < neighbour.rank) open.remove(neighbour);
		if (closed.contains(neighbour) && costToNeighbor < neighbour.rank) closed.remove(neighbour);
		if (!open.contains(neighbour) && !closed.contains(neighbour)) {
		    neighbour.rank = costToNeighbor;
		    open.add(neighbour);
		    neighbour.parent = current;
		}
	    }
	    current = open.getLowestRank();
	}

	// walk back along the path to the first step from the genestealer
	PathNode next = current;
	while (next.parent.x != active.getX() || next.parent.y != active.getY()) next = next.parent;

	// if the next step is to the left/right then turn that way
	if (isInLeft2(this.active, next)) {
	    this.action = ACTION_TURN_LEFT;
	    return;
	}

	if (isInRight2(this.active, next)) {
	    this.action = ACTION_TURN_RIGHT;
	    return;
	}

	// else if the next step is behind, turn 180 degrees
	if (isBehind(this.active, next)) {
	    this.action = ACTION_TURN_180;
	    return;
	}

	int item = game.getItem(next);
	switch(item) {
	case Mission.CLEAR:
	case Mission.ITEM_INFECTION:
	case Mission.ITEM_OPENBULKHEAD1:
	case Mission.ITEM_OPENBULKHEAD2:
	case Mission.ITEM_BLOWNDOOR1:
	case Mission.ITEM_BLOWNDOOR2:
	case Mission.ITEM_OPENDOOR1:
	case Mission.ITEM_OPENDOOR2:	
	    // This is the same item group that getMovementCost prices at 1. A tile from this group
	    // that is not open holds a piece, and the genestealer then stops for the turn instead of
	    // pushing through.
	    if (game.isTileOpen(next)) {
		if (this.active.getLocationToFront().isSameCoordinate(next)) { // forward
		    this.action = ACTION_MOVE_FORWARD;
		    return;
		} else if (this.active.getLocationToFrontLeft().isSameCoordinate(next)) {
		    this.action = ACTION_MOVE_FORWARD_AND_LEFT;
		    return;
		} else if (this.active.getLocationToFrontRight().isSameCoordinate(next)) {
		    this.action = ACTION_MOVE_FORWARD_AND_RIGHT;
		    return;
		}
	    } else {
		this.action = ACTION_DISABLE_AND_DONE;
		return;
	    }
	    // Reaching this break means next was open but was neither in front nor a front diagonal.
	    // That falls through to the throw below.
	    break;
	case Mission.ITEM_CLOSEDDOOR1:
	case Mission.ITEM_CLOSEDDOOR2:
	    // open door blocking way to marine 
	    if (this.active.getLocationToFront().isSameCoordinate(next)) {
		this.action = ACTION_OPEN_DOOR_FORWARD;
		return;
	    }
	    if (this.active.getLocationToFrontLeft().isSameCoordinate(next)) {
		this.action = ACTION_OPEN_DOOR_FORWARD_AND_LEFT;
		return;
	    }
	    if (this.active.getLocationToFrontRight().isSameCoordinate(next)) {
		this.action = ACTION_OPEN_DOOR_FORWARD_AND_RIGHT;
		return;
	    }
	    break;
	case Mission.ITEM_TERMINAL_OFF:
	case Mission.ITEM_WEAPONCRATE:
	case Mission.ITEM_DORMANT_BLIP:
	case Mission.ITEM_CLOSEDBULKHEAD1:
	case Mission.ITEM_CLOSEDBULKHEAD2:
	case Mission.ITEM_TERMINAL_ON:
	    // Impassable (getMovementCost prices it at 1000): the genestealer stops for the turn.
	    this.action = ACTION_DISABLE_AND_DONE;
	    return;
	default:
	    throw new InternalException(this, "decideAction", "Unhandled item in front of active stealer: " + item);	    
	}

	// We should not ever arrive here. Because that would mean that something went wrong.
	throw new InternalException(this, "decideAction", "Where is it? " + next);
    }
    
    private boolean hasMarine(HulkGameCanvas game, PathNode node) {
	return game.getMarineAt(node) != null;
    }

    /**
     * An open tile costs 1. In the passable group, a marine costs 1 and a genestealer costs 3.
     * Closed doors cost 2, and the 1000 group stands in for impassable. Unknown items throw, so a
     * new item code must also be added to decideAction's switch.
     */
    private int getMovementCost(HulkGameCanvas game, PathNode node) {
	if (game.isTileOpen(node)) return 1;
	int item = game.getItem(node);
	switch(item) {
	case Mission.CLEAR:
	case Mission.ITEM_INFECTION:
	case Mission.ITEM_OPENBULKHEAD1:
	case Mission.ITEM_OPENBULKHEAD2:
	case Mission.ITEM_BLOWNDOOR1:
	case Mission.ITEM_BLOWNDOOR2:
	case Mission.ITEM_OPENDOOR1:
	case Mission.ITEM_OPENDOOR2: {
	    Piece piece = game.getPieceAt(node);
	    if (piece != null) {
		switch(piece.getType()) {
		case Piece.TYPE_SERGEANT:
		case Piece.TYPE_FLAMERMARINE:
		case Piece.TYPE_MARINE:
		case Piece.TYPE_TECHMARINE:
		    return 1; // move through marines
		case Piece.TYPE_BLIP:
		case Piece.TYPE_GENESTEALER:
		    return 3; // move through genestealers at 3 AP cost
		default:
		    throw new InternalException(this, "getMovementCost", "Unhandled piece type: " + piece.getType());
		}
	    } else return 1;
	}
	case Mission.ITEM_CLOSEDDOOR1:
	case Mission.ITEM_CLOSEDDOOR2: return 2; // doors cost 2
	case Mission.ITEM_TERMINAL_OFF:
	case Mission.ITEM_WEAPONCRATE:
	case Mission.ITEM_DORMANT_BLIP:
	case Mission.ITEM_CLOSEDBULKHEAD1:
	case Mission.ITEM_CLOSEDBULKHEAD2:
	case Mission.ITEM_TERMINAL_ON:
	    return 1000; // handled impassable via sufficiently large distance
	default:
	    throw new InternalException(this, "getMovementCost", "Unhandled item: " + item);
	}	
    }

    private boolean isInLeft2(Genestealer genestealer, PathNode next) {
	int gx = genestealer.getX();
	int gy = genestealer.getY();
	int nx = next.x;
	int ny = next.y;
	switch(genestealer.getHeading()) {
	case PieceWithHeading.HEADING_RIGHT:
	    return (gx == nx && gy - 1 == ny) || (gx - 1 == nx && gy - 1 == ny);
	case PieceWithHeading.HEADING_UP:
	    return (gx - 1 == nx && gy == ny) || (gx - 1 == nx && gy + 1 == ny);
	case PieceWithHeading.HEADING_LEFT:
	    return (gx == nx && gy + 1 == ny) || (gx + 1 == nx && gy + 1 == ny);
	case PieceWithHeading.HEADING_DOWN:
	    return (gx + 1 == nx && gy == ny) || (gx + 1 == nx && gy - 1 == ny);
	default: 
	    throw new InternalException(this, "isInLeft2", "Illegal heading: " + genestealer.getHeading());
	}
    }

    private boolean isInRight2(Genestealer genestealer, PathNode next) {
	int gx = genestealer.getX();
	int gy = genestealer.getY();
	int nx = next.x;
	int ny = next.y;
	switch(genestealer.getHeading()) {
	case PieceWithHeading.HEADING_RIGHT:
	    return (gx == nx && gy + 1 == ny) || (gx - 1 == nx && gy + 1 == ny);
	case PieceWithHeading.HEADING_UP:
	    return (gx + 1 == nx && gy == ny) || (gx + 1 == nx && gy + 1 == ny);
	case PieceWithHeading.HEADING_LEFT:
	    return (gx == nx && gy - 1 == ny) || (gx + 1 == nx && gy - 1 == ny);
	case PieceWithHeading.HEADING_DOWN:
	    return (gx - 1 == nx && gy == ny) || (gx - 1 == nx && gy - 1 == ny);
	default:
	    throw new InternalException(this, "isInRight2", "Illegal heading: " + genestealer.getHeading());
	}
    }

    private boolean isBehind(Genestealer genestealer, PathNode next) {
	int gx = genestealer.getX();
	int gy = genestealer.getY();
	int nx = next.x;
	int ny = next.y;
	switch(genestealer.getHeading()) {
	case PieceWithHeading.HEADING_RIGHT:
	    return gx - 1 == nx && gy == ny;
	case PieceWithHeading.HEADING_UP:
	    return gx == nx && gy + 1 == ny;
	case PieceWithHeading.HEADING_LEFT:
	    return gx + 1 == nx && gy == ny;
	case PieceWithHeading.HEADING_DOWN:
	    return gx == nx && gy - 1 == ny;
	default:
	    throw new InternalException(this, "isBehind", "Illegal heading: " + genestealer.getHeading());
	}
    }

    /**
     * Uses the same heading mapping in reverse; for example, a marine at y+1 of the stealer turns
     * to HEADING_UP (y-1). Only orthogonal neighbours are handled, which matches close assault
     * coming only from the tile in front.
     */
    private void turnToAttacker(HulkGameCanvas game, Marine marine) {
	final int gx = this.active.getX();
	final int gy = this.active.getY();
	final int mx = marine.getX();
	final int my = marine.getY();
	if (mx == gx && my == gy + 1) { // marine at y + 1 of stealer
	    game.turnPiece(marine, PieceWithHeading.HEADING_UP);
	} else if (mx == gx && my == gy - 1) { // marine at y - 1 of stealer
	    game.turnPiece(marine, PieceWithHeading.HEADING_DOWN);
	} else if (mx == gx + 1 && my == gy) { // marine at x + 1 of stealer
	    game.turnPiece(marine, PieceWithHeading.HEADING_LEFT);
	} else if (mx == gx - 1 && my == gy) { // marine at x - 1 of stealer
	    game.turnPiece(marine, PieceWithHeading.HEADING_RIGHT);
	} else throw new InternalException(this, "turnToAttacker", "Attacking genestealer is not next to marine " + this.active + " " + marine);
    }
}
