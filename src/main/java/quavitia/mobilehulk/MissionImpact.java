/*
 * Defines a survival mission on a 22-column, 16-row board. Three parallel tables give the floor,
 * items and sections of each square, and init places the squad. The other methods answer the
 * game's questions about blip headings, entry areas and reinforcements by feeding ENTRY_AREAS and
 * a downward default heading to the inherited helpers. Play ends on turn 6 or when the squad is
 * gone, and the debriefing tells these apart only by whether a marine is left.
 */
package quavitia.mobilehulk;

/**
 * Mission 1: the squad holds out until the end of turn 6.
 */
public class MissionImpact extends Mission {

	/**
	 * FLOOR, ITEMS and SECTIONS keep one 16 by 22 shape, with one value per square in each.
	 */
	static final int[][] FLOOR = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,16,16,16,16,16,16,16,16,16,13,16,16,16,16,16,16,16,16,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,1,1,16},
		{0,0,0,16,1,1,1,1,1,1,1,16,1,16,1,1,1,1,1,1,1,16},
		{0,0,0,16,16,16,16,16,1,16,16,16,1,16,16,16,1,16,16,16,16,16},
		{0,0,0,14,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,16,16,1,16,16,16,16,16,16,16,16,1,16,16,16,1,16,16},
		{0,0,0,16,2,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,2,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,16},
		{0,0,0,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16}
	};

	static final int[][] ITEMS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,54,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,56,0,0,11,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,3,0,0,0,0,0,0,0,3,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,3,0,0,0,0,0,0,0,0,3,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * Rows are y and columns are x: the ENTRY_AREAS centre (12, 1) sits in the middle of the 3x3
	 * block of 47 in rows 0 to 2, columns 11 to 13.
	 */
	static final int[][] SECTIONS = {
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,47,47,47,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{47,47,47,0,0,0,0,0,45,0,0,0,0,0,0,0,45,0,0,0,0,0},
		{47,47,47,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,36,0,0},
		{47,47,47,0,0,0,45,0,0,0,0,0,0,0,0,45,0,0,0,39,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * {block centre x, block centre y, entry x, entry y} for each entry area.
	 */
	static final int[][] ENTRY_AREAS = {{12, 1, 12, 3}, {1, 9, 3, 9}};

	public void init(HulkGameCanvas game) {
		// Places five marines in a plus shape centred on (6, 12), all facing up, with the sergeant
		// on the top square.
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
		// Takes index 2 of the row getEntryArea returns; the row {12, 1, 12, 3} gives 12.
		return getEntryArea(ENTRY_AREAS, coordinate)[2];
	}

	public int getEntryAreaY(Coordinate coordinate) {
		return getEntryArea(ENTRY_AREAS, coordinate)[3];
	}

	public Coordinate[] getReinforcementLocations(HulkGameCanvas game) {
		return getEntryAreaCentres(ENTRY_AREAS);
	}

	public boolean isMissionOver(HulkGameCanvas game) {
		// Play ends once currentTurn reaches 6, even with marines left; with 1 marine at turn 6
		// the result is true and the debriefing reports success.
		return game.marines.length == 0 || game.currentTurn >= 6;
	}

	public String getBriefing() {
		return "A boarding torpedo has breached the hulk. Hold out until the end of turn 6. Genestealers come in through both entry areas. Close the bulkhead to stop them.";
	}

	public String getDebriefing(HulkGameCanvas game) {
		// Checked first, so a squad that falls on turn 6 still gets the failure text.
		if (game.marines.length == 0) {
			return "The whole squad has fallen. The breach is lost. Mission failed.";
		}
		return "The squad held out for six turns and the breach is secured. Mission accomplished.";
	}

}
