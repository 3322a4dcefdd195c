/*
 * Takes the active piece as the target genestealer. enter gathers each overwatch marine within 12
 * squares on both axes whose bolter targets include its square. update then steps every
 * SHOOTING_DELAY ms between firing the current marine and advancing to the next. After the last
 * shot a destroyed genestealer is removed and the state becomes GENESTEALER_TURN_CP. render draws
 * a line from each shooter to the target's stored square.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.ActionFireBolter;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.Genestealer;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.MessageText;

/**
 * OVERWATCH_FIRE: each overwatch marine able to hit the active genestealer fires in turn, one step
 * every 750 ms.
 */
public class OverwatchFire implements GameState {

	private Genestealer stealer;
	private Marine[] marinesShootingOverwatch;
	private int overWatchMarineIndex;
	private int timer;
	/**
	 * A value of 0 fires, 1 advances and 2 means done; no case handles 2, so update idles.
	 */
	private int state;
	private int shootSound;
	/**
	 * Any shot may set this, but it takes effect only after every shooter has fired.
	 */
	private boolean stealerDestroyed;
	private int stealerX;
	private int stealerY;
	
	private final String title;
	private final int titleWidth;	
	
	public OverwatchFire() {
		title = "Overwatch Fire";
		titleWidth = HulkGameCanvas.TITLE_FONT.stringWidth(title);		
	}
	
	public int getId() {
		return OVERWATCH_FIRE;
	}

	public void init(HulkGameCanvas game) {
		// The sound handle is registered once in init and reused for every shot.
		shootSound = game.registerSound("gunshot.wav", "audio/x-wav");
	}

	public void enter(HulkGameCanvas game) {
		stealer = (Genestealer) game.getActivePiece();
		// With no active piece there is no target, so the state goes straight to GENESTEALER_TURN.
		if(stealer == null) {
			game.changeGameState(GENESTEALER_TURN);
			return;
		}
		stealerX = stealer.getX();
		stealerY = stealer.getY();				
		
		// find out which marines can shoot the selected genestealer
		// (for animation purposes)
		Vector shootingMarines = new Vector();
		for(int i = 0; i < game.marines.length; i++) {
			Marine marine = game.marines[i];
			if(marine.isOverwatch() == false) continue;
			// A cheap box filter runs before getTargets. For example, a marine at (3,4) and a
			// genestealer at (15,10) pass, with dx 12 and dy 6.
			if(Math.abs(marine.getX() - stealer.getX()) > 12) continue;
			if(Math.abs(marine.getY() - stealer.getY()) > 12) continue;
			
			Vector targetsInFirearc = marine.getTargets(game);
			for(Enumeration e = targetsInFirearc.elements(); e.hasMoreElements(); ) {
				ActionFireBolter action = (ActionFireBolter) e.nextElement();
				if(action.isSameCoordinate(stealer)) shootingMarines.addElement(marine);
			}
		}
		
		// With no shooter the state moves to GENESTEALER_TURN_CP and the array stays null.
		if(shootingMarines.size() == 0) game.changeGameState(GENESTEALER_TURN_CP);
		else {
			marinesShootingOverwatch = new Marine[shootingMarines.size()];
			shootingMarines.copyInto(marinesShootingOverwatch);
		}
	}

	public void update(HulkGameCanvas game, long timeMillis) {
		timer += timeMillis;
		if(timer > SHOOTING_DELAY) {
			// The timer is reset to zero, so any time beyond the delay is dropped.
			timer = 0;
			switch(state) {
			case 0:
				Marine marine = marinesShootingOverwatch[overWatchMarineIndex];
				int roll1 = game.rollD6(); int roll2 = game.rollD6();
				// Two D6 are rolled: any 6 destroys the genestealer and a double jams the marine.
				// For example, 6 and 6 does both, 3 and 3 only jams, and 2 and 5 only plays the
				// shot sound.
				if(roll1 == 6 || roll2 == 6) stealerDestroyed = true;
				if(roll1 == roll2) {
					marine.setJammed(true);
					game.playSound(shootSound);
					game.showMessage(new MessageText("Jammed!"));
					game.placeViewPort(marine);
				} else game.playSound(shootSound);			
				state = 1;
				break;					
			case 1:				
				overWatchMarineIndex++;
				if(overWatchMarineIndex >= marinesShootingOverwatch.length) {
					if(stealerDestroyed) {
						// The active piece is cleared before the genestealer is removed.
						game.setActivePiece(null);
						game.removeGenestealer(stealer);
					} 
					game.changeGameState(GENESTEALER_TURN_CP);
					state = 2;
				} else state = 0;			
				break;			
			}
		}
	}

	public void render(HulkGameCanvas game, Graphics g) {
		int viewPortX = game.getViewPortX();
		int viewPortY = game.getViewPortY();
		int tileSize = HulkGameCanvas.TILE_SIZE;
		int halfTileSize = (tileSize >> 1);
		for(int i = 0; i < marinesShootingOverwatch.length; i++) {
			if(i == overWatchMarineIndex) g.setColor(0xFFFFFF);
			else g.setColor(0xFF7777);
			// Tile coordinates map to pixel centres. With a tile size of 16 and viewport x 32,
			// column 5 gives 5*16-32+8 = 56.
			int marineX = (marinesShootingOverwatch[i].getX() * tileSize ) - viewPortX + halfTileSize;
			int marineY = (marinesShootingOverwatch[i].getY() * tileSize ) - viewPortY + halfTileSize;						
			int targetX = (stealerX * tileSize ) - viewPortX + halfTileSize;
			int targetY = (stealerY * tileSize ) - viewPortY + halfTileSize;			
			g.drawLine(marineX, marineY, targetX, targetY);
		}
		game.drawTitle(g, title, titleWidth);
	}

	public void keyPress(HulkGameCanvas game, int keyCode) {
	}

	public void exit(HulkGameCanvas game) {
		// Every field is reset, so the next entry starts at the first shooter in state 0.
		stealer = null;
		marinesShootingOverwatch = null;
		overWatchMarineIndex = 0;
		timer = 0;
		state = 0;
		stealerDestroyed = false;
		stealerX = 0;
		stealerY = 0;
	}

}
