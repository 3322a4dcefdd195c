package quavitia.mobilehulk;

import java.util.Vector;

/**
 * The base class for all mission types.
 *
 */
public abstract class Mission {

	// floor tiles
	public static final int CLEAR = 0;
	/**
	 * Floor, item and section codes are interleaved but no value is shared between the three
	 * groups. PathNode.getNeighbours switches over every floor code here, and any floor value it
	 * does not list makes it throw InternalException.
	 */
	public static final int FLOOR_FLOOR = 1;
	public static final int FLOOR_DEPLOY = 2;
	/**
	 * Path search treats entry tiles as walkable, like FLOOR_FLOOR and FLOOR_DEPLOY.
	 */
	public static final int FLOOR_ENTRY1 = 13;
	public static final int FLOOR_ENTRY2 = 14;
	public static final int FLOOR_ENTRY3 = 28;
	public static final int FLOOR_ENTRY4 = 29;
	/**
	 * Path search treats every wall code, and CLEAR, as impassable.
	 */
	public static final int FLOOR_WALL1 = 16;
	public static final int FLOOR_WALL2 = 17;
	public static final int FLOOR_WALL3 = 18;
	public static final int FLOOR_WALL4 = 19;
	public static final int FLOOR_WALL5 = 20;
	public static final int FLOOR_WALL6 = 21;
	public static final int FLOOR_WALL7 = 22;
	public static final int FLOOR_WALL8 = 23;
	public static final int FLOOR_WALL9 = 31;
	public static final int FLOOR_WALL10 = 32;
	public static final int FLOOR_WALL11 = 33;
	public static final int FLOOR_WALL12 = 34;
	public static final int FLOOR_WALL13 = 24;
	public static final int FLOOR_WALL14 = 25;
	public static final int FLOOR_WALL15 = 26;
	public static final int FLOOR_WALL16 = 27;
	
	/**
	 * Path search treats flame tiles as walkable.
	 */
	public static final int FLOOR_FLAME = 15;
	
	// items
	public static final int ITEM_CLOSEDDOOR1 = 3;
	public static final int ITEM_CLOSEDDOOR2 = 4;
	public static final int ITEM_BLOWNDOOR1 = 61;
	public static final int ITEM_BLOWNDOOR2 = 62;
	public static final int ITEM_OPENDOOR1 = 63;
	public static final int ITEM_OPENDOOR2 = 64;
	public static final int ITEM_TERMINAL_OFF = 9;
	public static final int ITEM_TERMINAL_ON = 56;
	public static final int ITEM_WEAPONCRATE = 10;
	public static final int ITEM_OPENBULKHEAD1 = 54;
	public static final int ITEM_OPENBULKHEAD2 = 55;
	public static final int ITEM_CLOSEDBULKHEAD1 = 48;
	public static final int ITEM_CLOSEDBULKHEAD2 = 49;
	public static final int ITEM_DORMANT_BLIP = 11;
	public static final int ITEM_INFECTION = 12;
	
	// sections
	public static final int SECTION_OFFBOARD_AREA = 47;
	public static final int SECTION_BORDER_UP = 39;
	public static final int SECTION_BORDER_LEFT = 35;
	public static final int SECTION_BORDER_DOWN = 36;	
	public static final int SECTION_BORDER_RIGHT = 37;
	public static final int SECTION_HORIZONTAL = 45;
	public static final int SECTION_VERTICAL = 44;	
	
	
	/**
	 * Initializes this mission.
	 */
	public abstract void init(HulkGameCanvas game);
	
	
	/**
	 * Returns the original floor, items and sections
	 * for this mission.
	 */	
	public abstract int[][] getFloor();
	/**
	 * The item and section grids hold the ITEM_ and SECTION_ codes above, as the floor grid holds
	 * the FLOOR_ codes.
	 */
	public abstract int[][] getItems();
	public abstract int[][] getSections();
	

	/**
	 * Returns the heading for dormant blip converted at the specified location 
	 * for a mission.
	 * 
	 * @param location The location of the specified blip.
	 */
	public abstract int getHeadingForBlip(Coordinate location);
	
	
	/**
	 * Returns a list of dormant blips 
	 * that should be converted to genestealers this turn.
	 */
	public abstract Coordinate[] getDormantBlipsToBeConverted(HulkGameCanvas game);
	
	
	/**
	 * Returns the suggested horizontal entry area for a blip entry
	 * for the specified location.
	 */
	public abstract int getEntryAreaX(Coordinate coordinate);

	
	/**
	 * Returns the suggested vertical entry area for a blip entry
	 * for the specified location.
	 */
	public abstract int getEntryAreaY(Coordinate coordinate);


	/**
	 * Returns the locations where reinforcement should be brought in at the beginning of
	 * this turn.
	 */
	public abstract Coordinate[] getReinforcementLocations(HulkGameCanvas game);
	

	/**
	 * Returns whether or not this mission is over.
	 */
	public abstract boolean isMissionOver(HulkGameCanvas game);

	
	/**
	 * Returns the mission briefing.
	 */
	public abstract String getBriefing();

	
	/**
	 * Returns the mission debriefing.
	 */
	public abstract String getDebriefing(HulkGameCanvas game);


	/**
	 * Returns the entry area whose 3x3 block holds the location, or null. An entry area is a row
	 * {block centre x, block centre y, entry x, entry y}.
	 */
	protected int[] getEntryArea(int[][] entryAreas, Coordinate c) {
		for (int i = 0; i < entryAreas.length; i++) {
			if (Math.abs(c.getX() - entryAreas[i][0]) <= 1 && Math.abs(c.getY() - entryAreas[i][1]) <= 1) {
				return entryAreas[i];
			}
		}
		return null;
	}


	/**
	 * Returns the centres of the entry area blocks, where reinforcements come in.
	 */
	protected Coordinate[] getEntryAreaCentres(int[][] entryAreas) {
		Coordinate[] centres = new Coordinate[entryAreas.length];
		for (int i = 0; i < entryAreas.length; i++) {
			centres[i] = new Location(entryAreas[i][0], entryAreas[i][1]);
		}
		return centres;
	}


	/**
	 * Off board a blip faces from its block toward the entry square; on the board it takes the
	 * heading the mission names.
	 */
	protected int getHeadingForBlip(int[][] entryAreas, Coordinate c, int boardHeading) {
		int[] area = getEntryArea(entryAreas, c);
		if (area == null) {
			return boardHeading;
		} else if (area[2] > area[0]) {
			return PieceWithHeading.HEADING_RIGHT;
		} else if (area[2] < area[0]) {
			return PieceWithHeading.HEADING_LEFT;
		} else if (area[3] > area[1]) {
			return PieceWithHeading.HEADING_DOWN;
		} else {
			return PieceWithHeading.HEADING_UP;
		}
	}


	/**
	 * Returns every dormant blip with a marine within 6 squares.
	 */
	protected Coordinate[] getDormantBlipsNearMarines(HulkGameCanvas game) {
		Vector v = new Vector();
		for (int y = 0; y < game.mapHeight; y++) {
			for (int x = 0; x < game.mapWidth; x++) {
				if (game.getItem(x, y) == ITEM_DORMANT_BLIP) {
					for (int i = 0; i < game.marines.length; i++) {
						if (Math.abs(game.marines[i].getX() - x) + Math.abs(game.marines[i].getY() - y) <= 6) {
							v.addElement(new Location(x, y));
							break;
						}
					}
				}
			}
		}
		Coordinate[] blips = new Coordinate[v.size()];
		v.copyInto(blips);
		return blips;
	}


	/**
	 * Returns true while the item is left anywhere on the game's item layer.
	 */
	protected boolean hasItem(HulkGameCanvas game, int item) {
		for (int y = 0; y < game.mapHeight; y++) {
			for (int x = 0; x < game.mapWidth; x++) {
				if (game.getItem(x, y) == item) {
					return true;
				}
			}
		}
		return false;
	}
}
