/*
 * Defines a clearing mission on a 20-column, 16-row board. The three tables give each square's
 * floor, items and sections, and init places the squad. The other methods pass ENTRY_AREAS, which
 * has no rows here, and a downward default heading to the inherited helpers. Play ends when the
 * squad is gone, or when no dormant blip item, blip or genestealer is left; the debriefing checks
 * only the marine count.
 */
package quavitia.mobilehulk;

/**
 * Mission 5: the squad destroys the genestealer nest; no reinforcements come.
 */
public class MissionInnerSanctum extends Mission {

	/**
	 * FLOOR, ITEMS and SECTIONS keep one 16 by 20 shape, with one value per square in each.
	 */
	static final int[][] FLOOR = {
		{16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,1,1,1,1,1,1,1,1,1,16,1,1,1,1,1,1,1,1,16},
		{16,16,16,16,1,16,16,16,16,16,16,16,16,16,1,16,16,16,16,16},
		{16,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,16,16,1,16,16,16,16,16,16,16,16,1,16,16,16,16,16,16,16},
		{16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,2,2,2,2,2,16,1,1,1,1,1,1,1,1,1,1,1,1,16},
		{16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16}
	};

	static final int[][] ITEMS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,56,0},
		{0,0,11,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0},
		{0,0,0,0,0,0,0,0,11,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,3,0,0,0,0,0,0,0,0,0,3,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,3,0,0,0,0,0,0,0,0,3,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,11,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};

	/**
	 * Holds only four nonzero values and none of the 3x3 blocks the other missions pair with their
	 * entry areas, which matches the empty ENTRY_AREAS.
	 */
	static final int[][] SECTIONS = {
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,45,0,0,0,0,0,0,0,0,0,45,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,45,0,0,0,0,0,0,0,0,45,0,0,0,0,0,0,0},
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
	static final int[][] ENTRY_AREAS = {};

	public void init(HulkGameCanvas game) {
		// Places five marines in a plus shape centred on (3, 11), all facing up, with the sergeant
		// on top.
		game.addMarine(Piece.TYPE_SERGEANT, 3, 10, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_FLAMERMARINE, 3, 11, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 2, 11, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 4, 11, PieceWithHeading.HEADING_UP);
		game.addMarine(Piece.TYPE_MARINE, 3, 12, PieceWithHeading.HEADING_UP);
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
		// Hands the empty entry table to the inherited helper, with HEADING_DOWN as the default
		// heading.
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
		// The centres are built from ENTRY_AREAS, which has no rows in this mission.
		return getEntryAreaCentres(ENTRY_AREAS);
	}

	public boolean isMissionOver(HulkGameCanvas game) {
		// A win ending needs all three at once: while hasItem still finds ITEM_DORMANT_BLIP, play
		// goes on even with the blips and genestealers arrays both empty.
		return game.marines.length == 0 || (!hasItem(game, ITEM_DORMANT_BLIP) && game.blips.length == 0 && game.genestealers.length == 0);
	}

	public String getBriefing() {
		return "The inner sanctum holds the genestealer nest. Destroy every genestealer in it. No more will come from outside.";
	}

	public String getDebriefing(HulkGameCanvas game) {
		// The only failure is a fallen squad; every other ending reaches the success text.
		if (game.marines.length == 0) {
			return "The whole squad has fallen in the sanctum. Mission failed.";
		}
		return "The nest is destroyed. Mission accomplished.";
	}

}
