/*
 * Defines a mission on a 24-column, 17-row board that ends when the squad is gone or hasItem finds
 * no ITEM_WEAPONCRATE left. The tables give each square's floor, items and sections, and init
 * places the squad facing right. The entry and heading methods feed ENTRY_AREAS, with HEADING_LEFT
 * as the default heading, to the inherited helpers. The two entry areas lie above and below the
 * board, in rows 0 to 2 and 14 to 16 of SECTIONS.
 */
package quavitia.mobilehulk;

/**
 * Mission 2: the squad picks up both weapon crates on the bridge.
 */
public class MissionSalvageTheBridge extends Mission {

	/**
	 * FLOOR, ITEMS and SECTIONS keep one 17 by 24 shape, with one value per square in each.
	 */
	static final int[][] FLOOR = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{16,16,16,16,16,16,16,16,16,16,16,13,16,16,16,16,16,16,16,16,16,16,16,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,16,16,1,16,16,1,16,16,1,16,16,16,1,1,1,1,1,16},
		{16,2,2,2,2,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,2,2,2,2,16,16,16,1,16,16,1,16,16,1,16,16,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,2,2,2,2,16,1,1,1,1,16,1,16,1,1,1,1,16,1,1,1,1,1,16},
		{16,16,16,16,16,16,16,16,16,16,16,13,16,16,16,16,16,16,16,16,16,16,16,16},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	static final int[][] ITEMS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,56,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0,0,0,10,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,3,0,0,0,0,0,3,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,4,0,0,0,0,0,0,0,0,0,0,0,4,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,3,0,0,0,0,0,3,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0,0,0,10,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * x is the column: the ENTRY_AREAS centres (11, 1) and (11, 15) sit in the middle of the two
	 * 3x3 blocks of 47. Each entry square, (11, 3) or (11, 13), lies two rows from its centre
	 * toward the board.
	 */
	static final int[][] SECTIONS = {
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,45,0,0,0,0,0,45,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,44,0,0,0,0,0,0,0,0,0,0,0,44,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,45,0,0,0,0,0,45,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * {block centre x, block centre y, entry x, entry y} for each entry area.
	 */
	static final int[][] ENTRY_AREAS = {{11, 1, 11, 3}, {11, 15, 11, 13}};

	public void init(HulkGameCanvas game) {
		// Places five marines in a T facing right: the flamer marine at (3, 8), the sergeant ahead
		// of it at (4, 8), marines at (4, 7) and (4, 9) beside the sergeant, and one behind at (2,
		// 8).
		game.addMarine(Piece.TYPE_SERGEANT, 4, 8, PieceWithHeading.HEADING_RIGHT);
		game.addMarine(Piece.TYPE_FLAMERMARINE, 3, 8, PieceWithHeading.HEADING_RIGHT);
		game.addMarine(Piece.TYPE_MARINE, 4, 7, PieceWithHeading.HEADING_RIGHT);
		game.addMarine(Piece.TYPE_MARINE, 4, 9, PieceWithHeading.HEADING_RIGHT);
		game.addMarine(Piece.TYPE_MARINE, 2, 8, PieceWithHeading.HEADING_RIGHT);
	}

	public int[][] getFloor() {
		return FLOOR;
	}

	public int[][] getItems() {
		return ITEMS;
	}

	public int[][] getSections() {
		return SECTIONS;
	}

	public int getHeadingForBlip(Coordinate location) {
		// Unlike the missions that pass HEADING_DOWN, this one gives the helper HEADING_LEFT as
		// the default heading.
		return getHeadingForBlip(ENTRY_AREAS, location, PieceWithHeading.HEADING_LEFT);
	}

	public Coordinate[] getDormantBlipsToBeConverted(HulkGameCanvas game) {
		return getDormantBlipsNearMarines(game);
	}

	public int getEntryAreaX(Coordinate coordinate) {
		return getEntryArea(ENTRY_AREAS, coordinate)[2];
	}

	public int getEntryAreaY(Coordinate coordinate) {
		return getEntryArea(ENTRY_AREAS, coordinate)[3];
	}

	public Coordinate[] getReinforcementLocations(HulkGameCanvas game) {
		return getEntryAreaCentres(ENTRY_AREAS);
	}

	public boolean isMissionOver(HulkGameCanvas game) {
		// Ends only on a lost squad or when no ITEM_WEAPONCRATE is found; this check has no turn
		// limit.
		return game.marines.length == 0 || !hasItem(game, ITEM_WEAPONCRATE);
	}

	public String getBriefing() {
		return "Two weapon crates are left on the bridge at the far end of the hulk. Reach the bridge and pick up both crates. Genestealers come in from the north and the south.";
	}

	public String getDebriefing(HulkGameCanvas game) {
		// Any ending with a marine left reads as success, since the only other way isMissionOver
		// returns true is with no crate item left.
		if (game.marines.length == 0) {
			return "The whole squad has fallen before the crates were salvaged. Mission failed.";
		}
		return "Both weapon crates are salvaged. Mission accomplished.";
	}

}
