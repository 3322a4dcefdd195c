/*
 * Checks the data each of the five missions must hold and each mission's wake, win and loss rules,
 * all on a paused game from GameDriver. The map test walks each floor grid. It checks that floor
 * squares stay off the border and flood-fills from the first floor square to show all floor is
 * connected. It then checks that each reinforcement centre sits in a 3x3 off-board block whose
 * entry square lies two squares straight away. The other tests set the board directly (turn
 * counter, items, piece positions) and then query the Mission methods for the outcome.
 */
package quavitia.mobilehulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules the five missions add: their maps, entry areas, dormant blips, objectives and
 * debriefings.
 */
public class MissionRulesTest {

	/**
	 * One instance of each mission, in the same order as the indices MissionsTest passes to
	 * chooseMission.
	 */
	private static final Mission[] MISSIONS = {new MissionImpact(), new MissionSalvageTheBridge(),
		new MissionShutDown(), new MissionPurify(), new MissionInnerSanctum()};

	/**
	 * Rules 1 to 4 of MISSIONS.md: floor enclosed within the arrays, one connected area, and entry
	 * areas of a 3x3 off-board block beside an entry square.
	 */
	@Test
	public void everyMapKeepsTheMapRules() {
		// A single game serves every mission; each one is set into it before its reinforcement
		// locations are read.
		GameDriver d = GameDriver.startPaused(MISSIONS[0]);
		for (int m = 0; m < MISSIONS.length; m++) {
			Mission mission = MISSIONS[m];
			int[][] floor = mission.getFloor();
			int[][] sections = mission.getSections();
			// Only row counts are compared; column widths are taken from floor[0] throughout.
			assertEquals(floor.length, mission.getItems().length);
			assertEquals(floor.length, sections.length);
			Vector area = new Vector();
			for (int y = 0; y < floor.length; y++) {
				for (int x = 0; x < floor[0].length; x++) {
					if (isFloor(floor[y][x])) {
						// Keeping floor off the outer rows and columns gives every floor square
						// four in-bounds neighbours, so the flood fill below can index floor
						// without bounds checks.
						assertTrue(mission + " " + x + "," + y, x > 0 && y > 0 && x < floor[0].length - 1 && y < floor.length - 1);
						// Seeds the fill with the first floor square in row-major order; later
						// floor squares must be reached by the fill.
						if (area.isEmpty()) {
							area.addElement(new Location(x, y));
						}
					}
				}
			}
			// Breadth-first fill: the Vector is both the queue and the visited set, and its size
			// is re-read each pass, so squares added during the loop are visited too.
			for (int i = 0; i < area.size(); i++) {
				Location l = (Location) area.elementAt(i);
				// Only orthogonal steps join squares, so two rooms touching at a diagonal count as
				// separate areas.
				int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
				for (int s = 0; s < steps.length; s++) {
					Location n = new Location(l.getX() + steps[s][0], l.getY() + steps[s][1]);
					if (isFloor(floor[n.getY()][n.getX()]) && !contains(area, n)) {
						area.addElement(n);
					}
				}
			}
			// Whole-grid totals, compared below with the fill size and with the number of entry
			// blocks.
			int floorCount = 0;
			int offboardCount = 0;
			for (int y = 0; y < floor.length; y++) {
				for (int x = 0; x < floor[0].length; x++) {
					floorCount += isFloor(floor[y][x]) ? 1 : 0;
					offboardCount += sections[y][x] == Mission.SECTION_OFFBOARD_AREA ? 1 : 0;
				}
			}
			// The fill reached every floor square only if the map is one connected area.
			assertEquals(mission + " is one area", floorCount, area.size());

			d.game.setMission(mission);
			Coordinate[] centres = mission.getReinforcementLocations(d.game);
			// Each centre accounts for nine off-board squares, so three centres need exactly 27 of
			// them on the map.
			assertEquals(9 * centres.length, offboardCount);
			for (int i = 0; i < centres.length; i++) {
				// Every square of the block, not only its centre, must be clear, off-board and
				// lead to the centre's entry square.
				for (int x = -1; x <= 1; x++) {
					for (int y = -1; y <= 1; y++) {
						Location c = new Location(centres[i].getX() + x, centres[i].getY() + y);
						assertEquals(Mission.CLEAR, floor[c.getY()][c.getX()]);
						assertEquals(Mission.SECTION_OFFBOARD_AREA, sections[c.getY()][c.getX()]);
						assertEquals(mission.getEntryAreaX(centres[i]), mission.getEntryAreaX(c));
						assertEquals(mission.getEntryAreaY(centres[i]), mission.getEntryAreaY(c));
					}
				}
				int ex = mission.getEntryAreaX(centres[i]);
				int ey = mission.getEntryAreaY(centres[i]);
				// Distance 2 along one axis puts the entry square one step past the block's edge,
				// e.g. centre (1,9) gives entry (3,9).
				assertEquals(2, Math.abs(ex - centres[i].getX()) + Math.abs(ey - centres[i].getY()));
				assertTrue(ex == centres[i].getX() || ey == centres[i].getY());
				int entry = floor[ey][ex];
				assertTrue(entry == Mission.FLOOR_ENTRY1 || entry == Mission.FLOOR_ENTRY2 || entry == Mission.FLOOR_ENTRY3 || entry == Mission.FLOOR_ENTRY4);
				int item = d.game.getItem(ex, ey);
				// An entry square may be empty or hold an open bulkhead of either kind.
				assertTrue(item == 0 || item == Mission.ITEM_OPENBULKHEAD1 || item == Mission.ITEM_OPENBULKHEAD2);
			}
		}
	}

	@Test
	public void entryAreasGiveTheirEntrySquareAndHeading() {
		GameDriver d = GameDriver.startPaused(new MissionShutDown());
		Mission mission = d.game.getMission();
		Coordinate[] centres = mission.getReinforcementLocations(d.game);
		assertEquals(3, centres.length);
		// west, east and north blocks; blocks face their entry squares
		int[][] expected = {{1, 9, 3, 9, PieceWithHeading.HEADING_RIGHT}, {20, 9, 18, 9, PieceWithHeading.HEADING_LEFT},
			{17, 1, 17, 3, PieceWithHeading.HEADING_DOWN}};
		for (int i = 0; i < expected.length; i++) {
			assertTrue(new Location(expected[i][0], expected[i][1]).isSameCoordinate(centres[i]));
			// The block's lower-left corner, e.g. (0,10) for centre (1,9), must still give entry
			// (3,9) and heading right.
			Location corner = new Location(expected[i][0] - 1, expected[i][1] + 1);
			assertEquals(expected[i][2], mission.getEntryAreaX(corner));
			assertEquals(expected[i][3], mission.getEntryAreaY(corner));
			assertEquals(expected[i][4], mission.getHeadingForBlip(corner));
		}
		// A dormant blip on the board takes the mission's own heading.
		assertEquals(PieceWithHeading.HEADING_DOWN, mission.getHeadingForBlip(new Location(14, 5)));
		// Inner Sanctum returns no locations even when handed a game set up with another mission.
		assertEquals(0, new MissionInnerSanctum().getReinforcementLocations(d.game).length);
	}

	@Test
	public void dormantBlipsWakeWithinSixSquaresOfAMarine() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		Mission mission = d.game.getMission();
		// At the start no dormant blip is within range of any marine.
		assertEquals(0, mission.getDormantBlipsToBeConverted(d.game).length);
		Marine sergeant = d.game.marines[0];
		// the blip at (7,4) is 7 squares from (9,9), then 6 from (8,9)
		d.game.placePiece(sergeant, 9, 9, PieceWithHeading.HEADING_LEFT);
		assertEquals(0, mission.getDormantBlipsToBeConverted(d.game).length);
		d.game.placePiece(sergeant, 8, 9, PieceWithHeading.HEADING_LEFT);
		// The distances add the x and y gaps, 2+5=7 and then 1+5=6, so a blip exactly six squares
		// away does wake.
		Coordinate[] blips = mission.getDormantBlipsToBeConverted(d.game);
		assertEquals(1, blips.length);
		assertTrue(new Location(7, 4).isSameCoordinate(blips[0]));
	}

	@Test
	public void impactIsWonAfterTurnSixAndLostWithNoMarine() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		Mission mission = d.game.getMission();
		// Turn 5 keeps the mission going and turn 6 ends it in a win.
		d.game.currentTurn = 5;
		assertFalse(mission.isMissionOver(d.game));
		d.game.currentTurn = 6;
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission accomplished."));

		// Resetting to turn 2 rules out the turn rule, so only the empty squad can end the mission
		// here; the loop depends on removeMarine shortening marines.
		d.game.currentTurn = 2;
		while (d.game.marines.length > 0) {
			d.game.removeMarine(d.game.marines[0]);
		}
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission failed."));
	}

	@Test
	public void salvageIsWonWhenBothCratesArePickedUp() {
		GameDriver d = GameDriver.startPaused(new MissionSalvageTheBridge());
		Mission mission = d.game.getMission();
		Marine marine = d.game.marines[2];
		// The marine stands beside the crate at (22,5), facing it; picking it up clears the item,
		// but one crate leaves the mission running.
		d.game.placePiece(marine, 21, 5, PieceWithHeading.HEADING_RIGHT);
		d.act(GameState.MARINE_ACTION, marine, 22, 5, 1);
		assertEquals(0, d.game.getItem(22, 5));
		assertFalse(mission.isMissionOver(d.game));

		// The second crate, at (22,11), completes the pair and wins.
		d.game.placePiece(marine, 22, 10, PieceWithHeading.HEADING_DOWN);
		d.act(GameState.MARINE_ACTION, marine, 22, 11, 1);
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission accomplished."));
	}

	@Test
	public void shutDownIsWonByTheTechmarineAndLostWithout() {
		GameDriver d = GameDriver.startPaused(new MissionShutDown());
		Mission mission = d.game.getMission();
		Marine tech = d.marine(Piece.TYPE_TECHMARINE);
		d.game.placePiece(tech, 4, 5, PieceWithHeading.HEADING_UP);
		assertFalse(mission.isMissionOver(d.game));
		// Acting on the terminal at (4,4) switches it on, which alone wins the mission.
		d.act(GameState.MARINE_ACTION, tech, 4, 4, 1);
		assertEquals(Mission.ITEM_TERMINAL_ON, d.game.getItem(4, 4));
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission accomplished."));

		d.game.setMission(new MissionShutDown());
		// Losing the techmarine ends the mission as a failure even though the terminal at (4,4) is
		// still on.
		d.game.removeMarine(d.marine(Piece.TYPE_TECHMARINE));
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).startsWith("The techmarine has fallen"));
	}

	@Test
	public void purifyIsWonWhenTheInfectionBurnsAndLostWithoutFlamerShots() {
		GameDriver d = GameDriver.startPaused(new MissionPurify());
		Mission mission = d.game.getMission();
		Marine flamer = d.marine(Piece.TYPE_FLAMERMARINE);
		// Opening both doors lets flamer shots from (7,9) and (16,9) reach the squares two rows
		// up.
		d.game.setItem(7, 8, Mission.ITEM_OPENDOOR1);
		d.game.setItem(16, 8, Mission.ITEM_OPENDOOR1);
		d.game.placePiece(flamer, 7, 9, PieceWithHeading.HEADING_UP);
		d.act(GameState.FIRE_FLAMER, flamer, 7, 7, 1);
		// The first burn clears the item at (5,5), but the other room keeps the mission running.
		assertEquals(0, d.game.getItem(5, 5));
		assertFalse(mission.isMissionOver(d.game));
		d.game.placePiece(flamer, 16, 9, PieceWithHeading.HEADING_UP);
		d.act(GameState.FIRE_FLAMER, flamer, 16, 7, 1);
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission accomplished."));

		d.game.setMission(new MissionPurify());
		// A flamer marine with no shots left ends the mission as a failure.
		d.marine(Piece.TYPE_FLAMERMARINE).setFlamerShots(0);
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).startsWith("No flamer"));
	}

	@Test
	public void innerSanctumIsWonWhenNoBlipOrGenestealerIsLeft() {
		GameDriver d = GameDriver.startPaused(new MissionInnerSanctum());
		Mission mission = d.game.getMission();
		// Each square holds a dormant blip at the start; the mission stays open until all five are
		// cleared.
		int[][] blips = {{2, 2}, {8, 3}, {16, 2}, {13, 5}, {16, 12}};
		for (int i = 0; i < blips.length; i++) {
			assertFalse(mission.isMissionOver(d.game));
			d.game.setItem(blips[i][0], blips[i][1], Mission.CLEAR);
		}
		// With every blip gone, a single genestealer on the board still keeps the mission from
		// being won.
		Genestealer stealer = d.game.addGenestealer(10, 8, PieceWithHeading.HEADING_LEFT);
		assertFalse(mission.isMissionOver(d.game));
		d.game.removeGenestealer(stealer);
		assertTrue(mission.isMissionOver(d.game));
		assertTrue(mission.getDebriefing(d.game).endsWith("Mission accomplished."));
	}

	/**
	 * Plain, deploy and the four entry kinds count as floor; every other value, including CLEAR in
	 * the off-board blocks, stays outside the connected area.
	 */
	private static boolean isFloor(int floor) {
		return floor == Mission.FLOOR_FLOOR || floor == Mission.FLOOR_DEPLOY || floor == Mission.FLOOR_ENTRY1
			|| floor == Mission.FLOOR_ENTRY2 || floor == Mission.FLOOR_ENTRY3 || floor == Mission.FLOOR_ENTRY4;
	}

	/**
	 * Linear search by coordinate, because every step creates a new Location and identity
	 * comparison would never match.
	 */
	private static boolean contains(Vector area, Location l) {
		for (int i = 0; i < area.size(); i++) {
			if (((Location) area.elementAt(i)).isSameCoordinate(l)) {
				return true;
			}
		}
		return false;
	}
}
