/*
 * Defines a mission on a 20-column, 17-row board that ends when the squad is gone, the
 * ITEM_INFECTION item is gone, or no flamer marine has shots left. The tables give each square's
 * floor, items and sections, and init places the squad. The entry and heading methods pass
 * ENTRY_AREAS and a downward default heading to the inherited helpers. hasFlamerShots scans the
 * live marines for the end check, and the debriefing then works out which of the three endings
 * happened.
 */
package quavitia.mobilehulk;

/**
 * Mission 4: the flamer burns out the infection in two rooms.
 */
public class MissionPurify extends Mission {

	/**
	 * FLOOR, ITEMS and SECTIONS keep one 17 by 20 shape with x as the column: the ENTRY_AREAS
	 * centre (1, 9) sits in the middle of the 3x3 block of 47 in rows 8 to 10, columns 0 to 2 of
	 * SECTIONS.
	 */
	static final int[][] FLOOR = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,16,16,16,16,16,16,16,16,16,13,16,16,16,16,16,16,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,16},
		{0,0,0,16,16,16,16,1,16,16,16,16,1,16,16,16,1,16,16,16},
		{0,0,0,14,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,16,16,1,16,16,16,16,16,16,16,1,16,16,16,16,16},
		{0,0,0,16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16}
	};

	static final int[][] ITEMS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,54,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0},
		{0,0,0,0,0,12,0,0,0,0,0,0,0,0,0,12,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,12,0,0,0,0,0,0,0,12,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,3,0,0,0,0,0,0,0,0,3,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,3,0,0,0,0,0,0,0,3,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,56,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	static final int[][] SECTIONS = {
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{47,47,47,0,0,0,0,45,0,0,0,0,0,0,0,0,45,0,0,0},
		{47,47,47,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{47,47,47,0,0,0,45,0,0,0,0,0,0,0,45,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * {block centre x, block centre y, entry x, entry y} for each entry area.
	 */
	static final int[][] ENTRY_AREAS = {{1, 9, 3, 9}, {12, 1, 12, 3}};

	public void init(HulkGameCanvas game) {
		// Places the squad in the same plus shape around (6, 12) as MissionImpact, with the
		// sergeant on top and the flamer marine at the centre, all facing up.
		game.addMarine(Piece.TYPE_SERGEANT, 6, 11, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_FLAMERMARINE, 6, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 5, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 7, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 6, 13, PieceWithHeading.HEADING_UP);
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
		return getHeadingForBlip(ENTRY_AREAS, location, PieceWithHeading.HEADING_DOWN);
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
		// Short-circuits left to right, so the flamer scan runs only while marines live and
		// ITEM_INFECTION is still found.
		return game.marines.length == 0 || !hasItem(game, ITEM_INFECTION) || !hasFlamerShots(game);
	}

	public String getBriefing() {
		return "Two rooms of the hulk are infected. Burn all four infected squares with the flamer. Without a flamer the mission fails.";
	}

	public String getDebriefing(HulkGameCanvas game) {
		// The order decides the text: a fallen squad comes first. Once isMissionOver has ended
		// play, infection still present can only mean that no flamer shots are left, and only an
		// infection-free board reads as success.
		if (game.marines.length == 0) {
			return "The whole squad has fallen. Mission failed.";
		} else if (hasItem(game, ITEM_INFECTION)) {
			return "No flamer is left to burn the infection. Mission failed.";
		}
		return "All infection is burnt out. Mission accomplished.";
	}

	/**
	 * Returns true at the first flamer marine whose shots are above 0; a flamer marine with 0
	 * shots counts as none, and an empty marines array gives false.
	 */
	private boolean hasFlamerShots(HulkGameCanvas game) {
		for (int i = 0; i < game.marines.length; i++) {
			if (game.marines[i].getType() == Piece.TYPE_FLAMERMARINE && game.marines[i].getFlamerShots() > 0) {
				return true;
			}
		}
		return false;
	}

}
