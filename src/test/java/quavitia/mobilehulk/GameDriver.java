package quavitia.mobilehulk;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Midlet in MicroEmulator's headless context as the host does, and drives the running
 * game through its canvas with the device's key codes.
 */
class GameDriver {
	static final int UP = -1;
	static final int DOWN = -2;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int SOFT1 = -6;
	static final int SOFT2 = -7;
	static final int KEY_1 = Canvas.KEY_NUM1;
	static final int KEY_3 = Canvas.KEY_NUM3;
	static final int KEY_7 = Canvas.KEY_NUM7;
	static final int KEY_9 = Canvas.KEY_NUM9;

	private static GameDriver running;

	final Midlet midlet;
	final HulkGameCanvas game;

	private GameDriver(Midlet midlet) {
		this.midlet = midlet;
		// The host shows the canvas through its event queue, a moment after startApp.
		long end = System.currentTimeMillis() + 10000;
		while (Display.getDisplay(midlet).getCurrent() == null && System.currentTimeMillis() < end) {
			sleep(10);
		}
		this.game = (HulkGameCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Starts a new game, as `org.microemu.app.Headless.main` does, after stopping the one before.
	 */
	static GameDriver start() {
		if (running != null) {
			running.game.stop();
			awaitLoopEnd();
		}
		Headless.main(new String[] {"--appclassloader", "system", Midlet.class.getName()});
		running = new GameDriver((Midlet) MIDletBridge.getCurrentMIDlet());
		running.awaitState(GameState.START);
		return running;
	}

	/**
	 * Starts a game and pauses its loop, so that a test sets up the board with the mission at the
	 * start of turn 1 and calls the game's states itself.
	 */
	static GameDriver startPaused(Mission mission) {
		GameDriver d = start();
		d.midlet.pauseApp();
		awaitLoopEnd();
		d.game.setMission(mission);
		d.gameState(GameState.MARINE_PHASE).enter(d.game);
		return d;
	}

	/**
	 * Chooses the mission at the index of the main menu and waits for its briefing to end at "Get
	 * Ready".
	 */
	void chooseMission(int index) {
		for (int i = 0; i < index; i++) {
			press(DOWN);
		}
		press(FIRE);
		awaitState(GameState.BRIEFING);
		// Continue does nothing until every word is shown.
		while (state() == GameState.BRIEFING) {
			press(SOFT1);
			sleep(100);
		}
		awaitState(GameState.MARINE_PHASE);
	}

	/**
	 * Chooses the mission and begins its marine turn with a known roll of the dice.
	 */
	void beginMission(int index, long seed) {
		chooseMission(index);
		seed(seed);
		press(FIRE);
		awaitState(GameState.MARINE_TURN);
	}

	/**
	 * Changes the board while the game loop is paused, as the host pauses it.
	 */
	void edit(Runnable change) {
		midlet.pauseApp();
		awaitLoopEnd();
		change.run();
		midlet.startApp();
		awaitFrame();
	}

	/**
	 * The marine, as the active piece, acts in the state on the square, with fire pressed the
	 * times given.
	 */
	void act(int stateId, Marine marine, int x, int y, int fires) {
		GameState state = gameState(stateId);
		game.setActivePiece(marine);
		state.enter(game);
		game.placeCursor(x, y);
		for (int i = 0; i < fires; i++) {
			state.keyPress(game, GameState.KEY_FIRE);
		}
		state.exit(game);
	}

	Object field(String name) {
		return field(HulkGameCanvas.class, game, name);
	}

	static Object field(Class type, Object object, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(object);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	int state() {
		GameState s = (GameState) field("gameState");
		return s == null ? 0 : s.getId();
	}

	GameState gameState(int id) {
		GameState[] states = (GameState[]) field("gameStates");
		for (int i = 0; i < states.length; i++) {
			if (states[i].getId() == id) {
				return states[i];
			}
		}
		throw new AssertionError("no state " + id);
	}

	void seed(long seed) {
		((Random) field("random")).setSeed(seed);
	}

	/**
	 * Returns a seed whose next rolls of a die with the given sides are the given values.
	 */
	static long seedFor(int sides, int... rolls) {
		for (long seed = 0;; seed++) {
			Random random = new Random(seed);
			int i = 0;
			while (i < rolls.length && random.nextInt(sides) + 1 == rolls[i]) {
				i++;
			}
			if (i == rolls.length) {
				return seed;
			}
		}
	}

	Marine marine(int type) {
		for (int i = 0; i < game.marines.length; i++) {
			if (game.marines[i].getType() == type) {
				return game.marines[i];
			}
		}
		return null;
	}

	/**
	 * Waits until the game is in the state and its loop has finished the frame that entered it.
	 */
	void awaitState(int id) {
		long end = System.currentTimeMillis() + 90000;
		while (state() != id || !isLoopSleeping()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + state() + ", expected " + id);
			}
			sleep(5);
		}
	}

	/**
	 * The game loop drops keys that come while a state is entered, so each key is given while the
	 * loop sleeps between frames, and the next waits until that frame is done.
	 */
	void press(int... keyCodes) {
		Vector queue = (Vector) field("queuedKeyPresses");
		for (int i = 0; i < keyCodes.length; i++) {
			awaitFrame();
			game.keyPressed(keyCodes[i]);
			while (!queue.isEmpty()) {
				sleep(2);
			}
			awaitFrame();
		}
	}

	/**
	 * Waits until the loop has finished its frame, or has ended.
	 */
	static void awaitFrame() {
		while (loopThread() != null && !isLoopSleeping()) {
			sleep(2);
		}
	}

	static void awaitLoopEnd() {
		while (loopThread() != null) {
			sleep(5);
		}
	}

	/**
	 * True while the game loop sleeps between two frames.
	 */
	static boolean isLoopSleeping() {
		Thread loop = loopThread();
		if (loop == null) {
			return false;
		}
		StackTraceElement[] stack = loop.getStackTrace();
		return stack.length > 1 && stack[0].getMethodName().startsWith("sleep") && isLoop(stack[1]);
	}

	static Thread loopThread() {
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		int count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			StackTraceElement[] stack = threads[i].getStackTrace();
			for (int j = 0; j < stack.length; j++) {
				if (isLoop(stack[j])) {
					return threads[i];
				}
			}
		}
		return null;
	}

	private static boolean isLoop(StackTraceElement frame) {
		return frame.getClassName().equals(HulkGameCanvas.class.getName()) && frame.getMethodName().equals("run");
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
