/*
 * Plays each part of a turn through the running game: keys go in through GameDriver.press, board
 * changes are made in Runnables passed to d.edit, and awaitState waits for the expected state. The
 * tests cover the cursor and menus of the marine turn, a marine's actions, bolter and flamer
 * shots, command points, the genestealer phase, overwatch, the end phase and leaving a mission.
 * Where an outcome is random, d.seed is set before the key or state that rolls the dice. Private
 * fields (the action state, menu items, debriefing words) are read through GameDriver.field.
 */
package quavitia.mobilehulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import quavitia.mobilehulk.gamestate.AbstractMarineAction;
import quavitia.mobilehulk.gamestate.Debriefing;
import quavitia.mobilehulk.gamestate.MarineTurn;

/**
 * The turn's jobs, each played from the main menu with the device's keys.
 */
public class TurnJobsTest {

	@Test
	public void marineTurnMovesTheCursorAndOpensItsMenus() {
		final GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		Marine[] marines = d.game.marines;
		assertSame(marines[0], d.game.getMarineAtCursor());
		// Keys 9 and 3 move the cursor forward through the squad and 7 and 1 move it back,
		// wrapping both ways: 0 to 1, then 1 to 0 to 4, then 4 to 0, then 0 to 4.
		d.press(GameDriver.KEY_9);
		assertSame(marines[1], d.game.getMarineAtCursor());
		d.press(GameDriver.KEY_7, GameDriver.KEY_7);
		assertSame(marines[4], d.game.getMarineAtCursor());
		d.press(GameDriver.KEY_3);
		assertSame(marines[0], d.game.getMarineAtCursor());
		d.press(GameDriver.KEY_1);
		assertSame(marines[4], d.game.getMarineAtCursor());
		d.press(GameDriver.KEY_3);
		// Back on the sergeant, UP moves the cursor one row up to the door row, 10; DOWN and FIRE
		// then return to the sergeant and open his menu.
		d.press(GameDriver.UP);
		assertEquals(10, d.game.cursorY);
		d.press(GameDriver.DOWN, GameDriver.FIRE);
		assertMenu(d, new String[] {"Activate Marine", "Command Marine", "Overwatch & End", "End Turn"});
		// The two SOFT2 presses bring up the other menu, which ends with Exit Mission.
		d.press(GameDriver.SOFT2, GameDriver.SOFT2);
		assertMenu(d, new String[] {"Overwatch & End", "End Turn", "Exit Mission"});
		d.press(GameDriver.SOFT2);

		// the turn ends when the time is up
		d.edit(new Runnable() {
			public void run() {
				d.game.marineTimerMillis = d.game.marineMaxTimeMillis;
			}
		});
		d.awaitState(GameState.ENTER_REINFORCEMENT);
	}

	@Test
	public void activatedMarineOpensTheDoorMovesTurnsAndEnds() {
		GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		Marine sergeant = d.game.marines[0];
		d.press(GameDriver.FIRE, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		// the door ahead offers Open Door and Shoot
		d.press(GameDriver.UP, GameDriver.FIRE, GameDriver.FIRE);
		awaitMarineAction(d);
		assertEquals(Mission.ITEM_OPENDOOR1, d.game.getItem(6, 10));
		assertEquals(3, sergeant.getAP());
		// On the now open door, FIRE moves the sergeant onto it, 3 to 2 AP.
		d.press(GameDriver.FIRE);
		awaitMarineAction(d);
		assertTrue(new Location(6, 10).isSameCoordinate(sergeant));
		assertEquals(2, sergeant.getAP());
		// Turning right costs another AP, 2 to 1.
		d.press(GameDriver.RIGHT, GameDriver.FIRE);
		awaitMarineAction(d);
		assertEquals(PieceWithHeading.HEADING_RIGHT, sergeant.getHeading());
		assertEquals(1, sergeant.getAP());
		// End Action is the first item of the menu
		d.press(GameDriver.SOFT2, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_TURN);
		// Ending the action leaves the remaining AP at 0 and no active piece.
		assertEquals(0, sergeant.getAP());
		assertNull(d.game.getActivePiece());
	}

	@Test
	public void bolterShotBlowsTheDoor() {
		GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		d.press(GameDriver.FIRE, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		// the menu: End Action, Shoot, Set Overwatch
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.FIRE_BOLTER);
		// The rolls are seeded before FIRE so the shot blows the door; it costs one AP, 4 to 3.
		d.seed(GameDriver.seedFor(6, 6, 2));
		d.press(GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		assertEquals(Mission.ITEM_BLOWNDOOR1, d.game.getItem(6, 10));
		assertEquals(3, d.game.marines[0].getAP());
	}

	@Test
	public void moveThenFireAtTheGenestealerAhead() {
		final GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		d.edit(new Runnable() {
			public void run() {
				d.game.setItem(6, 10, Mission.ITEM_OPENDOOR1);
				d.game.addGenestealer(6, 9, PieceWithHeading.HEADING_DOWN);
			}
		});
		d.press(GameDriver.FIRE, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		// With a genestealer at (6,9), moving onto the open door at (6,10) leads into
		// MOVE_AND_FIRE.
		d.press(GameDriver.UP, GameDriver.FIRE);
		d.awaitState(GameState.MOVE_AND_FIRE);
		d.seed(GameDriver.seedFor(6, 6, 2));
		d.press(GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		assertEquals(0, d.game.genestealers.length);
		assertTrue(new Location(6, 10).isSameCoordinate(d.game.marines[0]));
		// Moving and shooting together cost a single AP, 4 to 3.
		assertEquals(3, d.game.marines[0].getAP());
	}

	@Test
	public void flamerBurnsTheInfectedRoom() {
		final GameDriver d = GameDriver.start();
		d.beginMission(3, 1);
		final Marine flamer = d.game.marines[1];
		d.edit(new Runnable() {
			public void run() {
				d.game.setItem(7, 8, Mission.ITEM_OPENDOOR1);
				d.game.placePiece(flamer, 7, 9, PieceWithHeading.HEADING_UP);
			}
		});
		// KEY_9 moves the cursor to marines[1], the flamer, before opening its menu.
		d.press(GameDriver.KEY_9, GameDriver.FIRE, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		// the menu: End Action, Fire Flamer
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.FIRE_FLAMER);
		// Two UPs aim two rows up, at (7,7); the burn clears the items at (5,5) and (9,6) and
		// costs one shot and 2 AP.
		d.press(GameDriver.UP, GameDriver.UP, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION);
		assertEquals(0, d.game.getItem(5, 5));
		assertEquals(0, d.game.getItem(9, 6));
		assertEquals(Mission.FLOOR_FLAME, d.game.getFloor(7, 7));
		assertEquals(5, flamer.getFlamerShots());
		assertEquals(2, flamer.getAP());
	}

	@Test
	public void commandPointsPayForAnotherMarineAndCancelReturns() {
		final GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		d.edit(new Runnable() {
			public void run() {
				d.game.setCommandPoints(6);
			}
		});
		// DOWN picks Command Marine, so the action is paid in command points.
		d.press(GameDriver.FIRE, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION_CP);
		d.press(GameDriver.UP, GameDriver.FIRE, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_TURN);
		assertEquals(Mission.ITEM_OPENDOOR1, d.game.getItem(6, 10));
		// Opening the door took one command point, 6 to 5, and left the marine's AP at 4.
		assertEquals(5, d.game.getCommandPoints());
		assertEquals(4, d.game.marines[0].getAP());

		d.press(GameDriver.DOWN, GameDriver.FIRE, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_ACTION_CP);
		// Cancelling from the command menu returns to the turn without spending a point.
		d.press(GameDriver.SOFT2, GameDriver.FIRE);
		d.awaitState(GameState.MARINE_TURN);
		assertEquals(5, d.game.getCommandPoints());
	}

	@Test
	public void genestealerPhaseBringsInBlipsThatBecomeGenestealers() {
		GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		// End Turn runs the genestealer phase unattended until turn 2 begins.
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.ENTER_REINFORCEMENT);
		d.awaitState(GameState.MARINE_PHASE);
		assertEquals(2, d.game.currentTurn);
		// By then every blip that came in has become genestealers.
		assertEquals(0, d.game.blips.length);
		boolean waiting = false;
		boolean entered = false;
		for (int i = 0; i < d.game.genestealers.length; i++) {
			Genestealer stealer = d.game.genestealers[i];
			// the west entry is near the squad, so its genestealers wait their first turn
			waiting |= d.game.getSection(stealer.getX(), stealer.getY()) == Mission.SECTION_OFFBOARD_AREA && stealer.getX() <= 2;
			entered |= d.game.getFloor(stealer.getX(), stealer.getY()) != Mission.CLEAR;
		}
		assertTrue(waiting);
		assertTrue(entered);
	}

	@Test
	public void overwatchShootsTheGenestealerThatMovesIntoView() {
		final GameDriver d = GameDriver.start();
		d.beginMission(4, 1);
		d.edit(new Runnable() {
			public void run() {
				// No command points, so the genestealer turn does not pause for them as in the
				// next test, where 6 lead into GENESTEALER_TURN_CP.
				d.game.setCommandPoints(0);
				d.game.setItem(3, 9, Mission.ITEM_OPENDOOR1);
				d.game.addGenestealer(5, 8, PieceWithHeading.HEADING_LEFT).setAP(6);
			}
		});
		// Overwatch & End is the first item of the menu
		d.press(GameDriver.SOFT2, GameDriver.FIRE);
		d.awaitState(GameState.OVERWATCH_FIRE);
		// Seeded once overwatch fire begins: the sergeant kills the genestealer and jams.
		d.seed(GameDriver.seedFor(6, 6, 6));
		d.awaitState(GameState.MARINE_PHASE);
		assertEquals(0, d.game.genestealers.length);
		assertTrue(d.game.marines[0].isJammed());
	}

	@Test
	public void commandPointsLetAMarineActInTheGenestealerTurn() {
		final GameDriver d = GameDriver.start();
		d.beginMission(4, 1);
		d.edit(new Runnable() {
			public void run() {
				d.game.setCommandPoints(6);
				d.game.addGenestealer(5, 8, PieceWithHeading.HEADING_LEFT).setAP(6);
			}
		});
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.GENESTEALER_TURN_CP);
		// 9 jumps to the sergeant, then to the flamer
		d.press(GameDriver.KEY_9, GameDriver.KEY_9, GameDriver.FIRE);
		d.awaitState(GameState.GENESTEALER_TURN_CP_ACTION);
		assertSame(d.game.marines[1], d.game.getCPMarine());
		// the menu: Cancel, Fire Flamer
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.FIRE_FLAMER_GENESTEALER_TURN_CP);
		// Each SOFT2 backs out one level: the flamer shot, the action menu, then the command turn,
		// after which the genestealers act.
		d.press(GameDriver.SOFT2);
		d.awaitState(GameState.GENESTEALER_TURN_CP_ACTION);
		d.press(GameDriver.SOFT2, GameDriver.FIRE);
		d.awaitState(GameState.GENESTEALER_TURN_CP);
		d.press(GameDriver.SOFT2);
		d.awaitState(GameState.GENESTEALER_ACTION);
		// Nothing was done, so all six command points remain.
		assertEquals(6, d.game.getCommandPoints());
	}

	@Test
	public void endPhaseClearsFlamesAndTheDebriefingReturnsToTheMenu() {
		final GameDriver d = GameDriver.start();
		d.beginMission(4, 1);
		d.edit(new Runnable() {
			public void run() {
				// Clearing the five dormant blips leaves nothing to fight, so ending the turn
				// wins.
				int[][] blips = {{2, 2}, {8, 3}, {16, 2}, {13, 5}, {16, 12}};
				for (int i = 0; i < blips.length; i++) {
					d.game.setItem(blips[i][0], blips[i][1], Mission.CLEAR);
				}
				// The marker keeps the floor that was under the flame, which the end phase puts
				// back at (10,8).
				d.game.flameMarkers.addElement(new FlameMarker(10, 8, Mission.FLOOR_FLOOR));
				d.game.setFloor(10, 8, Mission.FLOOR_FLAME);
			}
		});
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.DEBRIEFING);
		assertEquals(Mission.FLOOR_FLOOR, d.game.getFloor(10, 8));
		Vector words = (Vector) GameDriver.field(Debriefing.class, d.gameState(GameState.DEBRIEFING), "text");
		assertEquals("The", words.firstElement());
		assertEquals("accomplished.", words.lastElement());
		// SOFT1 is pressed every 100 ms until the debriefing gives way.
		while (d.state() == GameState.DEBRIEFING) {
			d.press(GameDriver.SOFT1);
			GameDriver.sleep(100);
		}
		d.awaitState(GameState.START);
		// Going back to the start menu clears the mission.
		assertNull(d.game.getMission());
	}

	@Test
	public void exitMissionReturnsToTheMenuAndTheMissionStartsAfresh() {
		final GameDriver d = GameDriver.start();
		d.beginMission(0, 1);
		d.edit(new Runnable() {
			public void run() {
				d.game.setItem(6, 10, Mission.ITEM_OPENDOOR1);
			}
		});
		// The third item of that menu, Exit Mission, goes straight back to the start menu.
		d.press(GameDriver.SOFT2, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
		d.awaitState(GameState.START);
		assertNull(d.game.getMission());
		assertEquals(0, d.game.marines.length);
		d.chooseMission(0);
		assertEquals(1, d.game.currentTurn);
		assertEquals(5, d.game.marines.length);
		// The door opened before leaving is closed again, so choosing the mission again sets up a
		// fresh map.
		assertEquals(Mission.ITEM_CLOSEDDOOR1, d.game.getItem(6, 10));
	}

	/**
	 * Waits until the marine's action has resolved and the action state is entered again.
	 */
	private static void awaitMarineAction(GameDriver d) {
		// Polls the action's private state until it is back to 0, then waits for the game to
		// report MARINE_ACTION.
		GameState action = d.gameState(GameState.MARINE_ACTION);
		while (((Integer) GameDriver.field(AbstractMarineAction.class, action, "state")).intValue() != 0) {
			GameDriver.sleep(5);
		}
		d.awaitState(GameState.MARINE_ACTION);
	}

	private static void assertMenu(GameDriver d, String[] items) {
		// Reads MarineTurn's menu and then the CommonMenu items it holds, comparing both length
		// and order.
		Object menu = GameDriver.field(MarineTurn.class, d.gameState(GameState.MARINE_TURN), "menu");
		String[] shown = (String[]) GameDriver.field(CommonMenu.class, menu, "items");
		assertEquals(items.length, shown.length);
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], shown[i]);
		}
	}
}
