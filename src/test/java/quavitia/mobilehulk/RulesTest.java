package quavitia.mobilehulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import quavitia.mobilehulk.gamestate.GenestealerAction;

/**
 * The rules the turn jobs rest on, each played through the game's own states on a board set up
 * with a mission.
 */
public class RulesTest {

	@Test
	public void actionPointsPayFirstThenCommandPoints() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		Marine marine = d.game.getMarineAt(5, 12);
		marine.setAP(1);
		d.game.setCommandPoints(3);
		// moving back costs 2, the last AP and one command point; the square also offers Turn
		d.act(GameState.MARINE_ACTION, marine, 5, 13, 2);
		assertTrue(new Location(5, 13).isSameCoordinate(marine));
		assertEquals(0, marine.getAP());
		assertEquals(2, d.game.getCommandPoints());

		// a commanded marine pays from command points alone
		Marine commanded = d.game.getMarineAt(7, 12);
		d.game.setCPMarine(commanded);
		d.act(GameState.MARINE_ACTION_CP, null, 7, 11, 1);
		assertTrue(new Location(7, 11).isSameCoordinate(commanded));
		assertEquals(4, commanded.getAP());
		assertEquals(1, d.game.getCommandPoints());
	}

	@Test
	public void lineOfFireStopsAtTheFirstSquareAndSeesTheNextDiagonals() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		Marine sergeant = d.game.marines[0];
		assertTargets(d, sergeant, new int[][] {{6, 10, ActionFireBolter.TARGET_CLOSEDDOOR1}});
		d.game.setItem(6, 10, Mission.ITEM_OPENDOOR1);
		assertTargets(d, sergeant, new int[0][]);

		// in the north-east room: one straight ahead, one on the front diagonal, one off the arc
		d.game.placePiece(sergeant, 16, 7, PieceWithHeading.HEADING_UP);
		d.game.addGenestealer(16, 4, PieceWithHeading.HEADING_DOWN);
		d.game.addGenestealer(15, 6, PieceWithHeading.HEADING_DOWN);
		d.game.addGenestealer(18, 6, PieceWithHeading.HEADING_DOWN);
		assertTargets(d, sergeant, new int[][] {{16, 4, ActionFireBolter.TARGET_GENESTEALER}, {15, 6, ActionFireBolter.TARGET_GENESTEALER}});
		// a marine blocks the line, and a diagonal is hidden when front and side are both blocked
		d.game.addMarine(Piece.TYPE_MARINE, 16, 5, PieceWithHeading.HEADING_UP);
		d.game.setItem(16, 6, Mission.ITEM_TERMINAL_ON);
		d.game.setItem(15, 7, Mission.ITEM_TERMINAL_ON);
		assertTargets(d, sergeant, new int[0][]);
		// a dormant blip is a target
		d.game.placePiece(sergeant, 18, 7, PieceWithHeading.HEADING_UP);
		d.game.removeGenestealer(d.game.getGenestealerAt(18, 6));
		assertTargets(d, sergeant, new int[][] {{18, 5, ActionFireBolter.TARGET_DORMANT_BLIP}});
	}

	@Test
	public void sustainedFireCountsShotsAtOneTargetUpToThree() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		Marine sergeant = d.game.marines[0];
		d.game.setItem(6, 10, Mission.ITEM_OPENDOOR1);
		Genestealer stealer = d.game.addGenestealer(6, 9, PieceWithHeading.HEADING_DOWN);
		d.game.setCommandPoints(6);
		d.game.setActivePiece(sergeant);
		for (int shot = 0; shot < 4; shot++) {
			shoot(d, GameDriver.seedFor(6, 1, 1));
			assertEquals(shot, sergeant.sustainedFire.getCount());
		}
		// the fifth shot counts 4, but the bonus stays 3: a 2 misses, a 3 hits
		shoot(d, GameDriver.seedFor(6, 2, 2));
		assertEquals(stealer, d.game.getGenestealerAt(6, 9));
		shoot(d, GameDriver.seedFor(6, 3, 1));
		assertNull(d.game.getGenestealerAt(6, 9));
	}

	@Test
	public void bolterDestroysADormantBlipOrWakesItOnAMiss() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		d.seed(GameDriver.seedFor(6, 1, 6));
		new ActionFireBolter(7, 4, ActionFireBolter.TARGET_DORMANT_BLIP).resolve(d.game);
		assertEquals(0, d.game.getItem(7, 4));
		assertEquals(0, d.game.genestealers.length);
		d.seed(GameDriver.seedFor(6, 1, 1));
		new ActionFireBolter(18, 5, ActionFireBolter.TARGET_DORMANT_BLIP).resolve(d.game);
		assertEquals(0, d.game.getItem(18, 5));
		assertTrue(d.game.genestealers.length > 0);
	}

	@Test
	public void doorsAndBulkheadsChangeTheirItems() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		// the door square has two actions: Open Door, then Shoot
		Marine sergeant = d.game.marines[0];
		d.act(GameState.MARINE_ACTION, sergeant, 6, 10, 2);
		assertEquals(Mission.ITEM_OPENDOOR1, d.game.getItem(6, 10));
		// and the bulkhead square: Close Bulkhead, then Move
		d.game.placePiece(sergeant, 12, 4, PieceWithHeading.HEADING_UP);
		d.act(GameState.MARINE_ACTION, sergeant, 12, 3, 2);
		assertEquals(Mission.ITEM_CLOSEDBULKHEAD1, d.game.getItem(12, 3));
		d.game.setItem(12, 3, Mission.ITEM_OPENBULKHEAD2);
		sergeant.setAP(4);
		d.act(GameState.MARINE_ACTION, sergeant, 12, 3, 2);
		assertEquals(Mission.ITEM_CLOSEDBULKHEAD2, d.game.getItem(12, 3));
		// a bolter hit blows a closed door
		d.seed(GameDriver.seedFor(6, 6, 1));
		new ActionFireBolter(8, 8, ActionFireBolter.TARGET_CLOSEDDOOR1).resolve(d.game);
		assertEquals(Mission.ITEM_BLOWNDOOR1, d.game.getItem(8, 8));

		d = GameDriver.startPaused(new MissionSalvageTheBridge());
		d.act(GameState.MARINE_ACTION, d.game.marines[0], 5, 8, 2);
		assertEquals(Mission.ITEM_OPENDOOR2, d.game.getItem(5, 8));
		d.seed(GameDriver.seedFor(6, 1, 6));
		new ActionFireBolter(17, 8, ActionFireBolter.TARGET_CLOSEDDOOR2).resolve(d.game);
		assertEquals(Mission.ITEM_BLOWNDOOR2, d.game.getItem(17, 8));
	}

	@Test
	public void flamerBurnsOneSectionAndStopsAtDoorsAndBorders() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		clearMarines(d);
		Marine flamer = d.game.addMarine(Piece.TYPE_FLAMERMARINE, 6, 11, PieceWithHeading.HEADING_UP);
		flamer.setAP(4);
		d.game.setItem(6, 10, Mission.ITEM_OPENDOOR1);
		// off the line ahead nothing burns
		d.act(GameState.FIRE_FLAMER, flamer, 7, 9, 1);
		assertEquals(6, flamer.getFlamerShots());
		// a marine in the section stops the shot
		Marine marine = d.game.addMarine(Piece.TYPE_MARINE, 10, 9, PieceWithHeading.HEADING_UP);
		d.act(GameState.FIRE_FLAMER, flamer, 6, 9, 1);
		assertEquals(6, flamer.getFlamerShots());
		d.game.removeMarine(marine);

		Genestealer stealer = d.game.addGenestealer(15, 9, PieceWithHeading.HEADING_LEFT);
		GameState fire = d.gameState(GameState.FIRE_FLAMER);
		d.game.setActivePiece(flamer);
		fire.enter(d.game);
		d.game.placeCursor(6, 9);
		fire.keyPress(d.game, GameState.KEY_FIRE);
		assertEquals(5, flamer.getFlamerShots());
		assertEquals(2, flamer.getAP());
		// the corridors, their entry square and the open door burn
		int[][] burnt = {{6, 9}, {4, 9}, {20, 9}, {12, 4}, {12, 3}, {3, 9}, {6, 10}, {19, 9}};
		for (int i = 0; i < burnt.length; i++) {
			assertEquals(Mission.FLOOR_FLAME, d.game.getFloor(burnt[i][0], burnt[i][1]));
		}
		// past the open door, a closed door and the border to the room below, nothing burns
		int[][] spared = {{6, 11}, {8, 8}, {8, 7}, {19, 10}, {19, 11}, {15, 11}};
		for (int i = 0; i < spared.length; i++) {
			assertTrue(d.game.getFloor(spared[i][0], spared[i][1]) != Mission.FLOOR_FLAME);
		}
		// a genestealer in the flames dies on 2 or more
		d.seed(GameDriver.seedFor(6, 2));
		fire.update(d.game, 800);
		fire.exit(d.game);
		assertNull(d.game.getGenestealerAt(stealer));
	}

	@Test
	public void blipsBecomeGenestealersOnAndAroundTheirSquare() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		// the first blip of the stack holds three
		d.seed(GameDriver.seedFor(21, 1));
		d.game.convertDormantBlip(new Location(7, 4));
		assertEquals(0, d.game.getItem(7, 4));
		assertStealers(d, new int[][] {{7, 4}, {8, 4}, {6, 4}}, PieceWithHeading.HEADING_DOWN);
		assertEquals(6, d.game.genestealers[0].getAP());
		assertFalse(d.game.genestealers[0].isFirstTurnOnBoard());

		d = GameDriver.startPaused(new MissionImpact());
		d.seed(GameDriver.seedFor(21, 1));
		Blip blip = d.game.addBlip(12, 1);
		blip.setAP(6);
		blip.setFirstTurnOnBoard(true);
		alienActs(d, blip);
		assertEquals(0, d.game.blips.length);
		assertStealers(d, new int[][] {{12, 1}, {12, 0}, {12, 2}}, PieceWithHeading.HEADING_DOWN);
		assertTrue(d.game.genestealers[2].isFirstTurnOnBoard());
	}

	@Test
	public void genestealerChoosesItsNextStepTowardTheNearestMarine() {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		clearMarines(d);
		d.game.addMarine(Piece.TYPE_MARINE, 4, 9, PieceWithHeading.HEADING_RIGHT);
		// the way is ahead: a step
		Genestealer stealer = d.game.addGenestealer(10, 9, PieceWithHeading.HEADING_LEFT);
		stealer.setAP(6);
		alienActs(d, stealer);
		assertTrue(new Location(9, 9).isSameCoordinate(stealer));
		assertEquals(5, stealer.getAP());
		// the way is to the left: a free turn
		d.game.turnPiece(stealer, PieceWithHeading.HEADING_UP);
		alienActs(d, stealer);
		assertEquals(PieceWithHeading.HEADING_LEFT, stealer.getHeading());
		assertEquals(5, stealer.getAP());
		// the way is behind: a turn for 1 AP
		d.game.turnPiece(stealer, PieceWithHeading.HEADING_RIGHT);
		alienActs(d, stealer);
		assertEquals(PieceWithHeading.HEADING_LEFT, stealer.getHeading());
		assertEquals(4, stealer.getAP());
		// a closed door on the way is opened
		d.game.removeMarine(d.game.marines[0]);
		d.game.addMarine(Piece.TYPE_MARINE, 8, 6, PieceWithHeading.HEADING_DOWN);
		d.game.placePiece(stealer, 8, 9, PieceWithHeading.HEADING_UP);
		alienActs(d, stealer);
		assertEquals(Mission.ITEM_OPENDOOR1, d.game.getItem(8, 8));
		// the only way on is through a closed bulkhead ahead: it stops for the turn
		d.game.setItem(12, 6, Mission.ITEM_CLOSEDBULKHEAD1);
		d.game.placePiece(stealer, 12, 5, PieceWithHeading.HEADING_DOWN);
		alienActs(d, stealer);
		assertTrue(new Location(12, 5).isSameCoordinate(stealer));
		assertEquals(0, stealer.getAP());
		d.game.removeGenestealer(stealer);

		// off the board: in through the entry square, unless its bulkhead is closed
		Genestealer waiting = d.game.addGenestealer(12, 1, PieceWithHeading.HEADING_DOWN);
		waiting.setAP(6);
		alienActs(d, waiting);
		assertTrue(new Location(12, 3).isSameCoordinate(waiting));
		d.game.removeGenestealer(waiting);
		d.game.setItem(12, 3, Mission.ITEM_CLOSEDBULKHEAD1);
		waiting = d.game.addGenestealer(12, 1, PieceWithHeading.HEADING_DOWN);
		waiting.setAP(6);
		alienActs(d, waiting);
		assertNull(d.game.getGenestealerAt(12, 1));
		// on its first turn it waits while a marine is near the entry
		d.game.addMarine(Piece.TYPE_MARINE, 5, 9, PieceWithHeading.HEADING_LEFT);
		waiting = d.game.addGenestealer(1, 9, PieceWithHeading.HEADING_RIGHT);
		waiting.setAP(6);
		waiting.setFirstTurnOnBoard(true);
		alienActs(d, waiting);
		assertTrue(new Location(1, 9).isSameCoordinate(waiting));
		assertEquals(0, waiting.getAP());
	}

	@Test
	public void genestealerBehindAnEntryAttacksTheMarineHoldingIt() {
		final GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		final Marine marine = d.marine(Piece.TYPE_MARINE);
		d.edit(new Runnable() {
			public void run() {
				d.game.setCommandPoints(0);
				d.game.placePiece(marine, 3, 9, PieceWithHeading.HEADING_UP);
				d.game.addGenestealer(2, 9, PieceWithHeading.HEADING_RIGHT).setAP(6);
			}
		});
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_PHASE);
		// the marine, taken from the side, is gone or has turned to the genestealer
		assertTrue(d.game.getMarineAt(3, 9) != marine || marine.getHeading() == PieceWithHeading.HEADING_LEFT);
	}

	@Test
	public void overwatchKillsOnASixAndJamsOnADouble() {
		GameDriver d = GameDriver.startPaused(new MissionInnerSanctum());
		Marine sergeant = d.game.marines[0];
		d.game.setItem(3, 9, Mission.ITEM_OPENDOOR1);
		sergeant.setOverwatch(true);
		Genestealer stealer = d.game.addGenestealer(3, 9, PieceWithHeading.HEADING_DOWN);
		overwatch(d, stealer, GameDriver.seedFor(6, 6, 2));
		assertNull(d.game.getGenestealerAt(3, 9));
		assertFalse(sergeant.isJammed());

		stealer = d.game.addGenestealer(3, 9, PieceWithHeading.HEADING_DOWN);
		overwatch(d, stealer, GameDriver.seedFor(6, 4, 4));
		assertEquals(stealer, d.game.getGenestealerAt(3, 9));
		assertTrue(sergeant.isJammed());
		assertFalse(sergeant.isOverwatch());
	}

	@Test
	public void closeAssaultKillsTheLowerRollAndTurnsAMarineTakenFromTheSide() {
		// three attack dice, then the marine's die
		assertEquals(0, assault(Piece.TYPE_MARINE, PieceWithHeading.HEADING_UP, 5, 1, 1, 3).marines.length);
		HulkGameCanvas game = assault(Piece.TYPE_MARINE, PieceWithHeading.HEADING_UP, 2, 1, 1, 5);
		assertEquals(0, game.genestealers.length);
		game = assault(Piece.TYPE_MARINE, PieceWithHeading.HEADING_LEFT, 2, 1, 1, 5);
		assertEquals(1, game.genestealers.length);
		assertEquals(PieceWithHeading.HEADING_UP, game.marines[0].getHeading());
		// the sergeant adds one to his die
		assertEquals(0, assault(Piece.TYPE_SERGEANT, PieceWithHeading.HEADING_UP, 4, 1, 1, 4).genestealers.length);
	}

	/**
	 * A genestealer at (6,11) attacks the only marine, at (6,12), with the dice given.
	 */
	private static HulkGameCanvas assault(int type, int heading, int a1, int a2, int a3, int marineRoll) {
		GameDriver d = GameDriver.startPaused(new MissionImpact());
		clearMarines(d);
		d.game.addMarine(type, 6, 12, heading);
		Genestealer stealer = d.game.addGenestealer(6, 11, PieceWithHeading.HEADING_DOWN);
		stealer.setAP(6);
		d.seed(GameDriver.seedFor(6, a1, a2, a3, marineRoll));
		alienActs(d, stealer);
		return d.game;
	}

	/**
	 * The active piece takes one action in state 9.
	 */
	private static void alienActs(GameDriver d, Piece piece) {
		GameState action = d.gameState(GameState.GENESTEALER_ACTION);
		d.game.setActivePiece(piece);
		action.enter(d.game);
		for (int i = 0; !((Boolean) GameDriver.field(GenestealerAction.class, action, "actionDecided")).booleanValue(); i++) {
			assertTrue("no action decided", i < 1000);
			GameDriver.sleep(5);
		}
		action.update(d.game, 600);
		action.exit(d.game);
	}

	private static void overwatch(GameDriver d, Genestealer stealer, long seed) {
		GameState fire = d.gameState(GameState.OVERWATCH_FIRE);
		d.game.setActivePiece(stealer);
		fire.enter(d.game);
		d.seed(seed);
		fire.update(d.game, 800);
		fire.update(d.game, 800);
		fire.exit(d.game);
	}

	private static void shoot(GameDriver d, long seed) {
		GameState fire = d.gameState(GameState.FIRE_BOLTER);
		fire.enter(d.game);
		d.seed(seed);
		fire.keyPress(d.game, GameState.KEY_FIRE);
		fire.exit(d.game);
	}

	private static void assertTargets(GameDriver d, Marine marine, int[][] expected) {
		Vector targets = marine.getTargets(d.game);
		assertEquals(expected.length, targets.size());
		for (int i = 0; i < expected.length; i++) {
			ActionFireBolter target = (ActionFireBolter) targets.elementAt(i);
			assertTrue(target.isSameCoordinate(expected[i][0], expected[i][1]));
			assertEquals(expected[i][2], target.getTargetType());
		}
	}

	private static void assertStealers(GameDriver d, int[][] squares, int heading) {
		assertEquals(squares.length, d.game.genestealers.length);
		for (int i = 0; i < squares.length; i++) {
			Genestealer stealer = d.game.genestealers[i];
			assertTrue(new Location(squares[i][0], squares[i][1]).isSameCoordinate(stealer));
			assertEquals(heading, stealer.getHeading());
		}
	}

	private static void clearMarines(GameDriver d) {
		while (d.game.marines.length > 0) {
			d.game.removeMarine(d.game.marines[0]);
		}
	}
}
