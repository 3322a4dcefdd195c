/*
 * Defines a mission on a 22-column, 18-row board with three entry areas. It ends when the squad is
 * gone, the ITEM_TERMINAL_OFF item is gone, or no techmarine is alive. The tables give each
 * square's floor, items and sections, and init places the squad with its one techmarine. The entry
 * and heading methods feed ENTRY_AREAS and a downward default heading to the inherited helpers.
 * hasTechmarine serves the end check, and the debriefing uses the same item test to tell a lost
 * techmarine from a repaired terminal.
 */
package quavitia.mobilehulk;

/**
 * Mission 3: the techmarine repairs the terminal in the control room.
 */
public class MissionShutDown extends Mission {

	/**
	 * FLOOR, ITEMS and SECTIONS keep one 18 by 22 shape with x as the column: the ENTRY_AREAS
	 * centres (1, 9), (20, 9) and (17, 1) sit in the middle of the three 3x3 blocks of 47 in
	 * SECTIONS.
	 */
	static final int[][] FLOOR = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,16,16,16,16,16,16,16,16,16,16,16,16,16,16,13,16,0,0,0},
		{0,0,0,16,1,1,1,1,1,1,1,1,1,1,1,1,16,1,16,0,0,0},
		{0,0,0,16,1,1,1,1,1,1,1,1,1,1,1,1,16,1,16,0,0,0},
		{0,0,0,16,1,1,1,1,1,1,1,1,1,1,1,1,16,1,16,0,0,0},
		{0,0,0,16,1,1,1,1,1,1,1,1,1,1,1,1,16,1,16,0,0,0},
		{0,0,0,16,16,16,16,16,16,1,16,16,16,16,16,16,16,1,16,0,0,0},
		{0,0,0,14,1,1,1,1,1,1,1,1,1,1,1,1,1,1,14,0,0,0},
		{0,0,0,16,16,16,16,16,1,16,16,16,16,16,16,1,16,16,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,2,2,2,2,2,2,2,2,2,16,1,1,1,1,16,0,0,0},
		{0,0,0,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,0,0,0}
	};

	static final int[][] ITEMS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,9,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,3,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,3,0,0,0,0,0,0,3,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	static final int[][] SECTIONS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{47,47,47,0,0,0,0,0,0,45,0,0,0,0,0,0,0,0,0,47,47,47},
		{47,47,47,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,47,47,47},
		{47,47,47,0,0,0,0,0,45,0,0,0,0,0,0,45,0,0,0,47,47,47},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * {block centre x, block centre y, entry x, entry y} for each entry area.
	 */
	static final int[][] ENTRY_AREAS = {{1, 9, 3, 9}, {20, 9, 18, 9}, {17, 1, 17, 3}};

	public void init(HulkGameCanvas game) {
		// Places the squad in a plus shape around (8, 12), facing up, with the techmarine at the
		// centre and the sergeant above it. This is the only techmarine added, so losing it makes
		// hasTechmarine false and ends the mission.
		game.addMarine(Piece.TYPE_SERGEANT, 8, 11, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_TECHMARINE, 8, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_FLAMERMARINE, 7, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 9, 12, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 8, 13, PieceWithHeading.HEADING_UP);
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
		// Short-circuits left to right: hasTechmarine runs only while marines live and the
		// terminal-off item is still found.
		return game.marines.length == 0 || !hasItem(game, ITEM_TERMINAL_OFF) || !hasTechmarine(game);
	}

	public String getBriefing() {
		return "The terminal in the control room is off. Escort the techmarine to the terminal and let him repair it. Without the techmarine the mission fails.";
	}

	public String getDebriefing(HulkGameCanvas game) {
		// Failure texts come first. With marines left and the terminal item still found, play can
		// only have ended through hasTechmarine, so the techmarine text applies.
		if (game.marines.length == 0) {
			return "The whole squad has fallen. Mission failed.";
		} else if (hasItem(game, ITEM_TERMINAL_OFF)) {
			return "The techmarine has fallen and the terminal cannot be repaired. Mission failed.";
		}
		return "The techmarine repaired the terminal and the hulk is shut down. Mission accomplished.";
	}

	private boolean hasTechmarine(HulkGameCanvas game) {
		// Returns true at the first marine of TYPE_TECHMARINE; an empty marines array gives false.
		for (int i = 0; i < game.marines.length; i++) {
			if (game.marines[i].getType() == Piece.TYPE_TECHMARINE) {
				return true;
			}
		}
		return false;
	}

}
