/*
 * Starts each of the five missions from the main menu and checks what Get Ready leaves: the
 * mission class and a squad of five marines of the given type codes, each with 4 AP on a deploy
 * square. The Impact test also goes through the briefing. It reads the Briefing state's private
 * fields through GameDriver.field to check that every wrapped line fits the text width and that
 * the lines rejoin to the mission's briefing text.
 */
package quavitia.mobilehulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import quavitia.mobilehulk.gamestate.Briefing;

/**
 * Each mission chosen in the main menu, its briefing, and its squad at "Get
 * Ready".
 */
public class MissionsTest {

	@Test
	public void impactBriefsThenGetsReady() {
		GameDriver d = GameDriver.start();
		d.press(GameDriver.FIRE);
		d.awaitState(GameState.BRIEFING);
		// Continue is not offered before every word is shown.
		d.press(GameDriver.SOFT1);
		assertEquals(GameState.BRIEFING, d.state());

		GameState briefing = d.gameState(GameState.BRIEFING);
		// Waits for the briefing's state to leave 0 before reading its lines.
		while (((Integer) GameDriver.field(Briefing.class, briefing, "state")).intValue() == 0) {
			GameDriver.sleep(20);
		}
		Vector lines = (Vector) GameDriver.field(Briefing.class, briefing, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			Object line = lines.elementAt(i);
			String words = (String) GameDriver.field(line.getClass(), line, "text");
			// Each line must fit the width, and rejoining with single spaces must give back the
			// exact briefing, so wrapping may only break at spaces.
			assertTrue(Briefing.FONT.stringWidth(words) <= Briefing.MAX_TEXT_WIDTH);
			text.append(i == 0 ? "" : " ").append(words);
		}
		assertTrue(lines.size() > 1);
		assertEquals(d.game.getMission().getBriefing(), text.toString());

		d.press(GameDriver.SOFT1);
		d.awaitState(GameState.MARINE_PHASE);
		assertEquals(1, d.game.currentTurn);
		// Command points at the start fall in the range 1 to 6.
		assertTrue(d.game.getCommandPoints() >= 1 && d.game.getCommandPoints() <= 6);
		// three minutes and half a minute for the one sergeant
		assertEquals(210000, d.game.marineMaxTimeMillis);
		assertSquad(d, new int[] {1, 2, 3, 3, 3});
		// The cursor starts on the first marine of the squad.
		assertTrue(d.game.getMarineAtCursor() == d.game.marines[0]);
	}

	@Test
	public void salvageTheBridgeGetsReady() {
		GameDriver d = GameDriver.start();
		d.chooseMission(1);
		assertTrue(d.game.getMission() instanceof MissionSalvageTheBridge);
		assertSquad(d, new int[] {1, 2, 3, 3, 3});
	}

	@Test
	public void shutDownGetsReady() {
		GameDriver d = GameDriver.start();
		d.chooseMission(2);
		assertTrue(d.game.getMission() instanceof MissionShutDown);
		assertSquad(d, new int[] {1, 6, 2, 3, 3});
	}

	@Test
	public void purifyGetsReady() {
		GameDriver d = GameDriver.start();
		d.chooseMission(3);
		assertTrue(d.game.getMission() instanceof MissionPurify);
		assertSquad(d, new int[] {1, 2, 3, 3, 3});
	}

	@Test
	public void innerSanctumGetsReady() {
		GameDriver d = GameDriver.start();
		d.chooseMission(4);
		assertTrue(d.game.getMission() instanceof MissionInnerSanctum);
		assertSquad(d, new int[] {1, 2, 3, 3, 3});
	}

	private static void assertSquad(GameDriver d, int[] types) {
		// Order matters: slot i of the squad must have type types[i].
		assertEquals(types.length, d.game.marines.length);
		for (int i = 0; i < types.length; i++) {
			Marine m = d.game.marines[i];
			assertEquals(types[i], m.getType());
			assertEquals(4, m.getAP());
			assertEquals(Mission.FLOOR_DEPLOY, d.game.getFloor(m));
		}
	}
}
