/*
 * Contract for one state of the game, with every method given the HulkGameCanvas. Shared constants
 * sit alongside it: delays, state ids, and the key codes that keyPress receives.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.Graphics;

public interface GameState {
	/**
	 * Compared against the same timer values that update receives.
	 */
	public static final int GENESTEALER_DELAY = 500;
	public static final int SHOOTING_DELAY = 750;

	/**
	 * State ids are plain ints, so each must stay distinct for getId to tell states apart. START
	 * sits far from the rest.
	 */
	static final int START = 1010;
	static final int MARINE_PHASE = 1;
	static final int MARINE_TURN = 2;
	static final int GENESTEALER_PHASE = 3;
	static final int MARINE_ACTION = 4;
	static final int FIRE_BOLTER = 5;
	static final int MOVE_AND_FIRE = 6;
	static final int ENTER_REINFORCEMENT = 7;
	static final int GENESTEALER_TURN = 8;
	static final int GENESTEALER_ACTION = 9;
	static final int END_PHASE = 10;
	static final int GENESTEALER_TURN_CP = 11;
	static final int FIRE_FLAMER = 13;
	
	static final int MARINE_ACTION_CP = 14;
	static final int GENESTEALER_TURN_CP_ACTION = 15;
	static final int OVERWATCH_FIRE = 16;
	static final int MOVE_AND_FIRE_CP = 17;
	static final int FIRE_BOLTER_CP = 18;
	static final int FIRE_FLAMER_CP = 19;
	static final int FIRE_BOLTER_GENESTEALER_TURN_CP = 20;
	static final int MOVE_AND_FIRE_GENESTEALER_TURN_CP = 21;
	static final int FIRE_FLAMER_GENESTEALER_TURN_CP = 22;
	
	static final int CONVERT_DORMANT_BLIPS = 23;
	static final int BRIEFING = 24;
	static final int DEBRIEFING = 25;

	/**
	 * Game-level key codes. CommonMenu and MarineActionMenu switch on these values, so input must
	 * reach keyPress already translated into them.
	 */
	public static final int KEY_UP = 110011;
	public static final int KEY_DOWN = 110012;
	public static final int KEY_LEFT = 110013;
	public static final int KEY_RIGHT = 110014;
	public static final int KEY_FIRE = 110015;
	public static final int KEY_SOFT1 = 110016;
	public static final int KEY_SOFT2 = 110017;
	
	public static final int KEY_0 = 110018;
	public static final int KEY_1 = 110019;
	public static final int KEY_2 = 110020;
	public static final int KEY_3 = 110021;
	public static final int KEY_4 = 110022;
	public static final int KEY_5 = 110023;
	public static final int KEY_6 = 110024;
	public static final int KEY_7 = 110025;
	public static final int KEY_8 = 110026;
	public static final int KEY_9 = 110027;
	public static final int KEY_STAR = 110028;
	public static final int KEY_POUND = 110029;


	
	public int getId();
	public void init(HulkGameCanvas game);
	public void enter(HulkGameCanvas game);
	public void update(HulkGameCanvas game, long timer);
	public void render(HulkGameCanvas game, Graphics g);
	public void keyPress(HulkGameCanvas game, int keyPress);
	public void exit(HulkGameCanvas game);
}
