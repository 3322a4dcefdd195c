/*
 * Runs one marine's action step on the board. On entry it collects every action the marine can
 * take from its current tile and heading, each tied to a board tile, and render draws a dot on
 * each of those tiles. The player moves the cursor and presses fire to act on that tile, or uses
 * the second soft key for a menu. Subclasses supply the marine, the action-point pool, extra
 * actions and menu items, and the follow-on game states. Moves and turns switch state at once,
 * while shots, doors, bulkheads, terminals and crates pause for SHOOTING_DELAY first. init must
 * run before a shot so the gunshot sound exists, and exit resets every field so the next enter
 * starts fresh.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.Action;
import quavitia.mobilehulk.ActionFireBolter;
import quavitia.mobilehulk.CommonMenu;
import quavitia.mobilehulk.CommonMenuParent;
import quavitia.mobilehulk.Coordinate;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Location;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.MarineActionMenu;
import quavitia.mobilehulk.Menu;
import quavitia.mobilehulk.Mission;
import quavitia.mobilehulk.Piece;

public abstract class AbstractMarineAction implements GameState, CommonMenuParent {

	private static final String CAPTION_SOFT2_MENU = "Menu";
	private static final int CAPTION_WIDTH_MENU = 
		HulkGameCanvas.CAPTION_FONT.stringWidth(CAPTION_SOFT2_MENU);
	private static final String CAPTION_SOFT2_MENUCANCEL = "Cancel";
	private static final int CAPTION_WIDTH_MENUCANCEL = 
		HulkGameCanvas.CAPTION_FONT.stringWidth(CAPTION_SOFT2_MENUCANCEL);
	private static final String ACTION_OVERWATCH = "Set Overwatch";
	private static final String ACTION_FIREFLAMER = "Fire Flamer";
	private static final String ACTION_SHOOTBOLTER = "Shoot";
	private static final String ACTION_CLEARJAM = "Clear Jam";
	
	/**
	 * Sound handle returned by registerSound in init and played on each bolter shot.
	 */
	private int shootSound;
	private Marine marine;
	/**
	 * Refreshed on enter and after each key handled outside a menu; subclasses can read it.
	 */
	protected Marine marineAtCursor;
	/**
	 * Every action built by enter. render draws one marker per entry and keyPress matches the
	 * cursor tile against them; exit sets it to null.
	 */
	private Action[] actions;
	/**
	 * Set once enter finds at least one bolter target; it is the only condition for offering
	 * "Shoot" in the common menu.
	 */
	private boolean fireBolterTargets;

	/**
	 * Milliseconds since the last reset; perform zeroes it when entering state 1, so the delay
	 * counts from the action.
	 */
	private int timer;
	/**
	 * 0 means waiting for input, 1 means an action is resolving and will advance after the delay;
	 * update throws for any other value.
	 */
	private int state;
	/**
	 * Open menu, or null. While set, it takes key presses and the soft key caption reads "Cancel".
	 */
	private Menu menu;
	
	protected abstract Marine getMarine(HulkGameCanvas game);
	/**
	 * Every can* check and common menu item compares its cost against getActionPoints, and perform
	 * charges costs through reduceActionPoints, so these two decide which budget is spent.
	 */
	protected abstract int getActionPoints(HulkGameCanvas game);
	protected abstract void reduceActionPoints(HulkGameCanvas game, int actionPoints);
	protected abstract Vector getGameStateActions(HulkGameCanvas game);
	
	protected abstract boolean isTimed();
	/**
	 * These return state ids that are passed straight to changeGameState.
	 */
	protected abstract int getNextGameState();
	protected abstract int getEndingGameState();
	protected abstract int getMoveAndFireGameState();
	protected abstract int getFireBolterGameState();
	protected abstract int getFireFlamerGameState();
	
	protected abstract void renderGameState(HulkGameCanvas game, Graphics g);
	protected abstract Vector getGameStateMenuItems(HulkGameCanvas game);
	protected abstract void performGameStateAction(HulkGameCanvas game, Action action);
	protected abstract void gameStateMenuItemSelected(HulkGameCanvas game, String menuItem);
	
	public void init(HulkGameCanvas game) {
		// Must run before perform handles FIRE_BOLTER, since playSound uses this handle.
		shootSound = game.registerSound(
			"gunshot.wav",
			"audio/x-wav");
	}
	
	public void enter(HulkGameCanvas game) {
		
		marine = getMarine(game);
		// With no marine to act, control passes at once to the ending state and no actions are
		// built.
		if(marine == null) {
			game.changeGameState(getEndingGameState());
		} else {
			marineAtCursor = game.getMarineAtCursor();
			
			// Actions are added in this order. When several fall on one tile, keyPress collects
			// them in this order for MarineActionMenu.
			Vector v = new Vector();
			
			// Can close bulkhead forward?
			canCloseBulkheadForward(game, v);
			
			// Can close bulkhead forward and left?
			canCloseBulkheadForwardAndLeft(game, v);
			
			// Can close bulkhead forward and right?
			canCloseBulkheadForwardAndRight(game, v);
			
			// Can move forward?
			canMoveForward(game, v);
			
			// Can move forward and left
			canMoveForwardAndLeft(game, v);
			
			// Can move forward and right
			canMoveForwardAndRight(game, v);
			
			// Can move backwards?
			canMoveBackwards(game, v);
			
			// Can move backwards and left
			canMoveBackwardsAndLeft(game, v);
			
			// Can move backwards and right
			canMoveBackwardsAndRight(game, v);
			
			// Can turn left?
			canTurnLeft(game, v);
			
			// Can turn right?
			canTurnRight(game, v);
			
			// Can turn 180?
			canTurn180(game, v);
			
			// Can open door forward?
			canOpenDoorForward(game, v);
				
			// Can open door forward and left?
			canOpenDoorForwardAndLeft(game, v);
			
			// Can open door forward and right?
			canOpenDoorForwardAndRight(game, v);
			
			// Can repair terminal forward?
			canRepairTerminal(game, v);
			
			// Can pickup weapon crate forward?
			canPickupWeaponCrate(game, v);
			
			// Can fire bolter? (a flamer marine carries the flamer instead)
			if(marine.getType() != Piece.TYPE_FLAMERMARINE && !marine.isJammed() &&
			   marine.getAP() + game.getCommandPoints() >= 1) {
				// The bolter check uses the marine's own AP plus command points, not
				// getActionPoints. For example, 0 AP and 1 command point still allows a shot. Each
				// target becomes its own action, and any target sets fireBolterTargets.
				Enumeration e = marine.getTargets(game).elements();
				while(e.hasMoreElements()) {
					v.addElement(e.nextElement());
					fireBolterTargets = true;
				}
			}
			
			// Add other possible actions
			Vector additionalActions = getGameStateActions(game);
			// Subclass actions come last, after all the built-in ones.
			Enumeration e = additionalActions.elements();
			while(e.hasMoreElements()) {
				v.addElement(e.nextElement());
			}
			
			actions = new Action[v.size()];
			// The Vector is copied into an array that render and keyPress index on every frame and
			// key press.
			v.copyInto(actions);
			
			// The viewport is placed at the cursor and the cursor is shown, so the markers can be
			// picked.
			game.placeViewPortAtCursor();
			game.setCursorVisible(true);
		}
	}
	
	public void exit(HulkGameCanvas game) {
		marine = null;
		marineAtCursor = null;
		actions = null;
		menu = null;
		fireBolterTargets = false;
		state = 0;
		timer = 0;
	}
	
	public void update(HulkGameCanvas game, long timeMillis) {
		// Wait for a moment before doing anything
		timer += timeMillis;
		
		if(isTimed()) {
			// The turn clock lives on the game, so it carries across marine states. Running past
			// the maximum jumps to GENESTEALER_PHASE and skips the state handling.
			game.marineTimerMillis += timeMillis;
			if(game.marineTimerMillis > game.marineMaxTimeMillis) {
				game.changeGameState(GENESTEALER_PHASE);
				return;
			}
		}

		// State 0 ignores the timer, which is why perform resets it before entering state 1.
		if(timer > SHOOTING_DELAY) {
			switch(state) {
			case 0:
				break;
			case 1:
				game.changeGameState(getNextGameState());
				break;
			default:
				throw new InternalException(this, "update", "Unhandled state: " + state);
			}
		}
	}
	
	public void render(HulkGameCanvas game, Graphics g) {
		// Markers show only while waiting for input and when there is at least one action.
		if(state == 0 && actions.length > 0) {
			// Tiles are 12 pixels, so a 3-pixel inset gives a 6x6 dot centred in the tile. For
			// example, an action at (2,1) with the viewport at (0,0) draws at (27,15). An arc of
			// 100 exceeds the size, which rounds the dot fully.
			final int size = 3;
			g.setColor(0xFFFFFF);
			int viewPortX = game.getViewPortX();
			int viewPortY = game.getViewPortY();
			for(int i = 0; i < actions.length; ++i) {
				g.fillRoundRect(
					actions[i].getX() * 12 - viewPortX + size,
					actions[i].getY() * 12 - viewPortY + size,
					12 - (2 * size),
					12 - (2 * size),
					100,
					100);
			}
		}
		
		// The subclass draws after the markers, so its drawing sits on top; the HUD is drawn last
		// of all.
		renderGameState(game, g);
		
		// HUD
		game.drawCommandPointsAndTurn(g);
		if(menu != null) {
			menu.paint(g);
			game.drawSoft2Caption(g, CAPTION_SOFT2_MENUCANCEL, CAPTION_WIDTH_MENUCANCEL);
		} else {
			game.drawSoft2Caption(g, CAPTION_SOFT2_MENU, CAPTION_WIDTH_MENU);
		}
		
		// Draw timer clock
		if(isTimed()) {
			game.drawTimer(g);
		}
	}
	
	public void keyPress(HulkGameCanvas game, int keyCode) {
		if(state != 0) {
			// Ignore keys while an action is resolving
		} else if(keyCode == KEY_SOFT2) {
			// Second soft key toggles the menu
			if(menu == null) {
				// The menu lists the subclass items first, then the common
				// Shoot/Overwatch/Flamer/Clear Jam items.
				Vector v = getGameStateMenuItems(game); 
				getCommonMenuItems(game, v);
				menu = new CommonMenu(this, v);
			} else {
				menu = null;
			}
		} else if(menu != null) {
			menu.keyPress(game, keyCode);
		} else {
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
				// Every action on the cursor tile is gathered. If there are none, the common menu
				// opens when it has items. If there is one, it runs directly. If there are
				// several, MarineActionMenu asks which one.
				int x = game.cursorX;
				int y = game.cursorY;
				Vector possibleActions = new Vector();
				for(int i = 0; i < actions.length; ++i) {
					if(actions[i].isSameCoordinate(x, y)) { 
						possibleActions.addElement(actions[i]);
					}
				}
				
				if(possibleActions.size() == 0) {
					Vector v = getGameStateMenuItems(game);
					getCommonMenuItems(game, v);
					if(v.size() != 0) {
						menu = new CommonMenu(this, v);
					}
				} else if(possibleActions.size() == 1) {
					perform(game, (Action)possibleActions.firstElement());
				} else {
					menu = new MarineActionMenu(this, possibleActions);
				}				
				break;
			}
			
			// Cursor moves can put a different marine under the cursor, so the field is refreshed.
			marineAtCursor = game.getMarineAtCursor();
		}
	}
	
	/**
	 * A flamer marine gets only the flamer, a jammed marine only "Clear Jam", as AP allow. All
	 * other marines get Shoot and Overwatch as targets and AP allow.
	 */
	private void getCommonMenuItems(HulkGameCanvas game, Vector v) {
		// A flamer needs shots left and 2 points. A jammed marine can only clear the jam for 1.
		// Otherwise Shoot depends only on targets found on entry, and Overwatch needs 2.
		if(marine.getType() == Piece.TYPE_FLAMERMARINE) {
			if(marine.getFlamerShots() > 0 && getActionPoints(game) >= 2) {
				v.addElement(ACTION_FIREFLAMER);
			}
		} else if(marine.isJammed()) {
			if(getActionPoints(game) >= 1) {
				v.addElement(ACTION_CLEARJAM);
			}
		} else {
			if(fireBolterTargets) {
				v.addElement(ACTION_SHOOTBOLTER);
			}
			if(getActionPoints(game) >= 2) {
				v.addElement(ACTION_OVERWATCH);
			}
		}
	}
	
	private void perform(HulkGameCanvas game, Action a) {
		// Costs are 1 for forward, diagonal forward, turn left or right, door, bulkhead, crate and
		// bolter, and 2 for backwards, turn 180 and terminal. Every branch except the bolter drops
		// sustained fire, and every branch clears overwatch. Moves and turns change state at once,
		// and the rest enter state 1 for the delay.
		switch(a.getAction()) {
		case Action.MOVE_FORWARD:
			marine.sustainedFire = null;
			marine.setOverwatch(false);
			reduceActionPoints(game, 1);
			// The heading is passed unchanged, so diagonal and backward moves never turn the
			// marine.
			game.placePiece(marine, a.getX(), a.getY(), marine.getHeading());
			game.changeGameState(getMoveAndFireGameState());
			break;
		case Action.FIRE_BOLTER:
			game.playSound(shootSound);
			game.setCursorVisible(false);
			reduceActionPoints(game, 1);
			marine.setOverwatch(false);
			ActionFireBolter fireBolter = (ActionFireBolter)a;
			// A consecutive shot that isSustainedFire accepts raises the existing count by one.
			// Any other shot starts a new record, and the resulting count goes to resolve.
			if(marine.sustainedFire != null && fireBolter.isSustainedFire(game, marine.sustainedFire)) {
				marine.sustainedFire.increaseCount();
			} else {
				marine.sustainedFire = fireBolter.createSustainedFire(game);
			}
			// resolve receives the current count, so the sustained-fire record must be set or
			// updated just above.
			fireBolter.resolve(game, marine.sustainedFire.getCount());
			state = 1;
			timer = 0;
			break;			
		case Action.TURN_LEFT:
			marine.sustainedFire = null;
			marine.setOverwatch(false);
			reduceActionPoints(game, 1);
			game.turnPiece(marine, marine.getHeadingToLeft());
 			game.changeGameState(getMoveAndFireGameState());
			break;
		case Action.TURN_RIGHT:
			marine.sustainedFire = null;
			marine.setOverwatch(false);
			reduceActionPoints(game, 1);
			game.turnPiece(marine, marine.getHeadingToRight());
 			game.changeGameState(getMoveAndFireGameState());
			break;			
		case Action.CLOSE_ASSAULT:
			throw new RuntimeException("Unsupported action: " + a.getAction());
		case Action.MOVE_BACKWARDS:
			marine.sustainedFire = null;
			marine.setOverwatch(false);			
			reduceActionPoints(game, 2);
			game.placePiece(marine, a.getX(), a.getY(), marine.getHeading());
			game.changeGameState(getMoveAndFireGameState());
			break;
		case Action.OPEN_DOOR:
			game.setCursorVisible(false);
			marine.sustainedFire = null;
			marine.setOverwatch(false);			
			reduceActionPoints(game, 1);
			int door = game.getItem(a);
			// Only closed doors are offered by isClosedDoor, so each must map to an open-door
			// item here. Any other item throws.
			if(door == Mission.ITEM_CLOSEDDOOR1) {
				game.setItem(a, Mission.ITEM_OPENDOOR1);
			} else if(door == Mission.ITEM_CLOSEDDOOR2) {
				game.setItem(a, Mission.ITEM_OPENDOOR2);
			} else {
				throw new InternalException(this, "perform", "Opening door where door is none");
			}
			state = 1;
			timer = 0;
			break;
		case Action.REPAIR_TERMINAL:
			game.setCursorVisible(false);
			marine.sustainedFire = null;
			marine.setOverwatch(false);			
			reduceActionPoints(game, 2);
			game.setItem(a, Mission.ITEM_TERMINAL_ON);
			state = 1;
			timer = 0;
			break;
		case Action.TURN_180:
			marine.sustainedFire = null;
			marine.setOverwatch(false);
			reduceActionPoints(game, 2);
			game.turnPiece(marine, marine.getHeadingToBack());
 			game.changeGameState(getMoveAndFireGameState());
			break;
		case Action.CLOSE_BULKHEAD:
			game.setCursorVisible(false);
			marine.sustainedFire = null;
			marine.setOverwatch(false);			
			reduceActionPoints(game, 1);
			int bulkhead = game.getItem(a);
			// Mirrors isOpenBulkhead: each open bulkhead becomes its closed one. A new open-bulkhead
			// item needs an entry in both places.
			if(bulkhead == Mission.ITEM_OPENBULKHEAD1) {
				game.setItem(a, Mission.ITEM_CLOSEDBULKHEAD1);
			} else if(bulkhead == Mission.ITEM_OPENBULKHEAD2) {
				game.setItem(a, Mission.ITEM_CLOSEDBULKHEAD2);
			} else {
				throw new InternalException(this, "perform", "Closing bulkhead where bulkhead is not");
			}
			state = 1;
			timer = 0;
			break;	
		case Action.PICKUP_WEAPONCRATE:
			game.setCursorVisible(false);
			marine.sustainedFire = null;
			marine.setOverwatch(false);			
			reduceActionPoints(game, 1);
			// Picking up a crate clears the item from the tile.
			game.setItem(a, Mission.CLEAR);
			state = 1;
			timer = 0;
			break;				
		default:
			// Action ids not handled here fall through to the subclass.
			performGameStateAction(game, a);
			break;
		}
	}
	
	public void menuItemSelected(HulkGameCanvas game, String menuItem) {
		// The menu is closed before the choice is handled, so a state change leaves no menu open.
		menu = null;
		if(ACTION_SHOOTBOLTER.equals(menuItem)) {
			game.changeGameState(getFireBolterGameState());
		} else if(ACTION_OVERWATCH.equals(menuItem)) {
			// Overwatch charges 2 points and then zeroes the marine's own AP, ending its actions.
			// If it is the active piece it is deselected before moving to the ending state.
			reduceActionPoints(game, 2);
			marine.setAP(0);
			marine.sustainedFire = null;
			marine.setOverwatch(true);
			if(marine == game.getActivePiece()) {
				game.setActivePiece(null);
			}
			game.changeGameState(getEndingGameState());
		} else if(ACTION_CLEARJAM.equals(menuItem)) {
			// Clearing a jam costs 1 and goes straight to the next state, without the shooting
			// delay.
			reduceActionPoints(game, 1);
			marine.setJammed(false);
			game.changeGameState(getNextGameState());
		} else if(ACTION_FIREFLAMER.equals(menuItem)) {
			// Shoot and Fire Flamer charge nothing here and only pass control to the targeting
			// states.
			game.changeGameState(getFireFlamerGameState());
		} else {
			gameStateMenuItemSelected(game, menuItem);
		}
	}
	
	public void marineActionMenuItemSelected(HulkGameCanvas game, Action action) {
		// Called when an entry is picked from MarineActionMenu; the menu is dropped before the
		// action runs.
		menu = null;
		perform(game, action);
	}
		
	private void canMoveForward(HulkGameCanvas game,
								Vector v) {
		// A straight move needs 1 point and an open front tile.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFront();
			if(game.isTileOpen(l)) {
				v.addElement(new Action(l, Action.MOVE_FORWARD));
			}
		}
	}	
	
	private void canMoveForwardAndLeft(HulkGameCanvas game,
									   Vector v) {
		// A diagonal move also needs at least one of the two side-by-side tiles open, so a marine
		// cannot pass between two blocked corners. For example, with the front blocked and the
		// left open, front-left is still offered.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontLeft();
			if(game.isTileOpen(l) && (game.isTileOpen(marine.getLocationToFront()) ||
									  game.isTileOpen(marine.getLocationToLeft()))) {
				v.addElement(new Action(l, Action.MOVE_FORWARD));
			}
		}
	}
	
	private void canMoveForwardAndRight(HulkGameCanvas game,
										Vector v) {
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontRight();
			if(game.isTileOpen(l) && (game.isTileOpen(marine.getLocationToFront()) ||
									  game.isTileOpen(marine.getLocationToRight()))) {
				v.addElement(new Action(l, Action.MOVE_FORWARD));
			}
		}
	}	
	
	private void canTurnLeft(HulkGameCanvas game,
							 Vector v) {
		// The marker sits on the tile the marine will face. It is offered whenever 1 point
		// remains, without checking that tile.
		if(getActionPoints(game) >= 1) {
			v.addElement(new Action(marine.getLocationToLeft(), Action.TURN_LEFT));
		}
	}	
	
	private void canTurnRight(HulkGameCanvas game,
							  Vector v) {
		if(getActionPoints(game) >= 1) {
			v.addElement(new Action(marine.getLocationToRight(), Action.TURN_RIGHT));
		}
	}	
	
	private void canMoveBackwards(HulkGameCanvas game,
								  Vector v) {
		// Moving backwards costs 2 points, twice a forward step.
		if(getActionPoints(game) >= 2) {
			Location l = marine.getLocationToBack();
			if(game.isTileOpen(l)) {
				v.addElement(new Action(l, Action.MOVE_BACKWARDS));
			}
		}
	}
	
	private void canMoveBackwardsAndLeft(HulkGameCanvas game,
										 Vector v) {
		// Same corner rule as the diagonal forward moves, checked against the back tile instead of
		// the front.
		if(getActionPoints(game) >= 2) {
			Location l = marine.getLocationToBackLeft();
			if(game.isTileOpen(l) && (game.isTileOpen(marine.getLocationToBack()) || 
									  game.isTileOpen(marine.getLocationToLeft()))) {
				v.addElement(new Action(l, Action.MOVE_BACKWARDS));
			}
		}
	}
	
	private void canMoveBackwardsAndRight(HulkGameCanvas game,
										  Vector v) {
		if(getActionPoints(game) >= 2) {
			Location l = marine.getLocationToBackRight();
			if(game.isTileOpen(l) && (game.isTileOpen(marine.getLocationToBack()) || 
									  game.isTileOpen(marine.getLocationToRight()))) {
				v.addElement(new Action(l, Action.MOVE_BACKWARDS));
			}
		}
	}	
	
	private void canOpenDoorForward(HulkGameCanvas game,
									Vector v) {
		// Only a closed door directly in front, found by isClosedDoor, is offered.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFront();
			if(isClosedDoor(game, l)) { 
				v.addElement(new Action(l, Action.OPEN_DOOR));
			}
		}
	}
	
	private void canOpenDoorForwardAndLeft(HulkGameCanvas game,
										   Vector v) {
		// A diagonal door uses the same corner rule as a diagonal move.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontLeft();
			if(isClosedDoor(game, l) && (game.isTileOpen(marine.getLocationToFront()) || 
										 game.isTileOpen(marine.getLocationToLeft()))) { 
				v.addElement(new Action(l, Action.OPEN_DOOR));
			}
		}
	}
	
	private void canOpenDoorForwardAndRight(HulkGameCanvas game,
											Vector v) {
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontRight();
			if(isClosedDoor(game, l) && (game.isTileOpen(marine.getLocationToFront()) || 
										 game.isTileOpen(marine.getLocationToRight()))) { 
				v.addElement(new Action(l, Action.OPEN_DOOR));
			}
		}
	}
	
	private void canRepairTerminal(HulkGameCanvas game,
								   Vector v) {
		// Only a techmarine can repair, and a terminal in front is switched on for 2 AP.
		if(marine.getType() == Piece.TYPE_TECHMARINE && getActionPoints(game) >= 2) {
			// Only the tile in front is checked, and only a terminal that is off qualifies.
			Location l = marine.getLocationToFront();
			if(game.getItem(l) == Mission.ITEM_TERMINAL_OFF) { 
				v.addElement(new Action(l, Action.REPAIR_TERMINAL));
			}
		}
	}
		
	private void canPickupWeaponCrate(HulkGameCanvas game,
									  Vector v) {
		// Only a crate directly in front can be picked up.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFront();
			if(game.getItem(l) == Mission.ITEM_WEAPONCRATE) { 
				v.addElement(new Action(l, Action.PICKUP_WEAPONCRATE));
			}
		}
	}	
	
	private void canTurn180(HulkGameCanvas game,
							Vector v) {
		// Turning about costs 2 points, and its marker sits on the tile behind.
		if(getActionPoints(game) >= 2) {
			v.addElement(new Action(marine.getLocationToBack(), Action.TURN_180));
		}
	}
	
	private void canCloseBulkheadForward(HulkGameCanvas game,
										 Vector v) {
		// The bulkhead tile must carry an open bulkhead item and also pass isTileOpen.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFront();
			if(isOpenBulkhead(game, l) && game.isTileOpen(l)) {
				v.addElement(new Action(l, Action.CLOSE_BULKHEAD));
			}
		}
	}
	
	private void canCloseBulkheadForwardAndLeft(HulkGameCanvas game,
												Vector v) {
		// Diagonal bulkheads add the same corner rule as diagonal moves.
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontLeft();
			if(isOpenBulkhead(game, l) && game.isTileOpen(l) &&
			   (game.isTileOpen(marine.getLocationToFront()) ||
				game.isTileOpen(marine.getLocationToLeft()))) {
				v.addElement(new Action(l, Action.CLOSE_BULKHEAD));
			}
		}
	}
	
	private void canCloseBulkheadForwardAndRight(HulkGameCanvas game,
												 Vector v) {
		if(getActionPoints(game) >= 1) {
			Location l = marine.getLocationToFrontRight();
			if(isOpenBulkhead(game, l) && game.isTileOpen(l) &&
			   (game.isTileOpen(marine.getLocationToFront()) ||
				game.isTileOpen(marine.getLocationToRight()))) {
				v.addElement(new Action(l, Action.CLOSE_BULKHEAD));
			}
		}
	}	
	
	/**
	 * Wall floor types and CLEAR give false, walkable types give true, and any other floor value
	 * throws.
	 */
	private boolean isFloor(HulkGameCanvas game, Coordinate c) {
		switch(game.getFloor(c))  {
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
			throw new InternalException(this, "isFloor", "Unhandled floor type:" + game.getFloor(c));
		}
	}
	
	private boolean isClosedDoor(HulkGameCanvas game, Location l) {
		// Only these two item ids count as closed doors. perform's OPEN_DOOR branch maps exactly
		// these two, so a new door item needs an entry in both places.
		switch(game.getItem(l)) {
		case Mission.ITEM_CLOSEDDOOR1:
		case Mission.ITEM_CLOSEDDOOR2:
			return true;
		default:
			return false;
		}
	}
	
	private boolean isOpenBulkhead(HulkGameCanvas game, Location l) {
		// Any other item, including a closed bulkhead, gives false.
		switch(game.getItem(l)) {
		case Mission.ITEM_OPENBULKHEAD1:
		case Mission.ITEM_OPENBULKHEAD2:
			return true;
		default:
			return false;
		}
	}	
}
