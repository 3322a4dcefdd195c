/*
 * Pairs a board position, inherited from Location, with an integer action code from the constants
 * below. getMenuName turns that code into the label a menu shows for the action.
 */
package quavitia.mobilehulk;

public class Action extends Location {
	public static final int MOVE_FORWARD = 1;
	public static final int FIRE_BOLTER = 2;
	
	public static final int TURN_LEFT = 5;
	public static final int TURN_RIGHT = 6;
	public static final int USE_CP_ON_MARINE = 7;
	public static final int CLOSE_ASSAULT = 8;
	public static final int MOVE_BACKWARDS = 9;
	public static final int OPEN_DOOR = 10;
	public static final int CLOSE_DOOR = 11;
	public static final int CLOSE_BULKHEAD = 12;
	public static final int REPAIR_TERMINAL = 13;
	public static final int TURN_180 = 14;
	public static final int PICKUP_WEAPONCRATE = 15;
	
	private final int action;
	
	/** given point and an action
	 * @param c
	 * @param action
	 */
	public Action(Coordinate c, int action) {
		this(c.getX(),c.getY(), action);
	}
	/** x, y and an action
	 * @param x
	 * @param y
	 * @param action
	 */
	public Action(int x, int y, int action) {
		super(x, y);
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	/**
	 * Several codes share one label: forward and backward moves both read "Move", and all three
	 * turns read "Turn". The menu text alone therefore does not tell which action was picked. Any
	 * code without a case here throws InternalException.
	 */
	public String getMenuName() {
		switch(action) {
		case MOVE_FORWARD:
		case MOVE_BACKWARDS:
			return "Move";
		case FIRE_BOLTER:return "Shoot";
		case TURN_LEFT:
		case TURN_RIGHT:
		case TURN_180:
			return "Turn";
		case USE_CP_ON_MARINE:return "Command Marine";
		case CLOSE_ASSAULT:return "Assault";
		case OPEN_DOOR:return "Open Door";
		case CLOSE_DOOR:return "Close Door";
		case CLOSE_BULKHEAD:return "Close Bulkhead";
		case REPAIR_TERMINAL:return "Repair Terminal";
		default: throw new InternalException(this, "getMenuName", "Unhandled action: "+action);
		}
	}

}
