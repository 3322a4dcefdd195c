package quavitia.mobilehulk;

import javax.microedition.lcdui.game.Sprite;

public abstract class PieceWithHeading extends Piece {

	/**
	 * Headings are arbitrary distinct codes, not angles or bit flags. Arithmetic on them means
	 * nothing, so turns go through the switches below.
	 */
	public static final int HEADING_UP = 12;
	public static final int HEADING_LEFT = 145;
	public static final int HEADING_DOWN = 1242;
	public static final int HEADING_RIGHT = 4;
	
	/**
	 * A new piece faces up until setHeading is called.
	 */
	private int heading = HEADING_UP;


	public PieceWithHeading(Sprite sprite) {
		super(sprite);
	}

	
	/**
	 * Returns the direction this piece is facing -- HEADING_UP, HEADING_DOWN,
	 * HEADING_LEFT, HEADING_RIGHT.
	 */	
	public int getHeading() {
		return heading;
	}


	void setHeading(int newHeading) {
		
        // Only the four heading codes are accepted, so the RuntimeException branches below are
        // reached only if that check is bypassed.
        if (newHeading != HEADING_UP && newHeading != HEADING_LEFT && 
        		newHeading != HEADING_DOWN && newHeading != HEADING_RIGHT) 
        	throw new InternalException(this, "setHeading", "Illegal heading " + newHeading);
        
		heading = newHeading;		
	}


    /**
     * Returns which direction we're facing to the left of our current facing.
     */
	public int getHeadingToLeft() {
		// Turning left runs right, up, left, down, then back to right. getHeadingToRight runs the
		// same cycle the other way.
		switch (heading) {
			case HEADING_RIGHT: return HEADING_UP;
			case HEADING_UP: return HEADING_LEFT;
			case HEADING_LEFT: return HEADING_DOWN;
			case HEADING_DOWN: return HEADING_RIGHT;
		}
		throw new RuntimeException();
	}


    /**
     * Returns which direction we're facing to the right of our current facing.
     */
	public int getHeadingToRight() {
		switch (heading) {
			case HEADING_RIGHT: return HEADING_DOWN;
			case HEADING_UP: return HEADING_RIGHT;
			case HEADING_LEFT: return HEADING_UP;
			case HEADING_DOWN: return HEADING_LEFT;
		}
		throw new RuntimeException();
	}


    /**
     * Returns which direction we're facing opposite of our current facing.
     * (Back)
     */
	public int getHeadingToBack() {
		switch (heading) {
			case HEADING_RIGHT: return HEADING_LEFT;
			case HEADING_UP: return HEADING_DOWN;
			case HEADING_LEFT: return HEADING_RIGHT;
			case HEADING_DOWN: return HEADING_UP;
		}
		throw new RuntimeException();
	}

	
    /**
     * Returns the location directly front of ourselves.
     */    
	public Location getLocationToFront() {
		int x = getX();
		int y = getY();
		
		// y grows downward: facing up from (5,5) gives (5,4). Results are not bounds-checked and
		// may lie off the board.
		switch (heading) {
			case HEADING_RIGHT: 
				x++; break;
			case HEADING_UP: 
				y--; break;
			case HEADING_LEFT: 
				x--; break;
			case HEADING_DOWN: 
				y++; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}


    /**
     * Returns the location directly behind ourselves.
     */    
	public Location getLocationToBack() {
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				x--; break;
			case HEADING_UP: 
				y++; break;
			case HEADING_LEFT: 
				x++; break;
			case HEADING_DOWN: 
				y--; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}


    /**
     * Returns the location front left of ourselves.
     */
	public Location getLocationToFrontLeft() {
		// Diagonal to the front and the piece's own left. Facing right from (5,5) gives (6,4), and
		// facing down gives (6,6).
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				x++; y--; break;
			case HEADING_UP: 
				y--; x--; break;
			case HEADING_LEFT: 
				x--; y++; break;
			case HEADING_DOWN: 
				y++; x++; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}

	
	/**
     * Returns the location behind right of ourselves.
     */
	public Location getLocationToBackRight() {
		// Facing up from (5,5) gives (6,6). Facing left gives (6,4).
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				x--; y++; break;
			case HEADING_UP: 
				y++; x++; break;
			case HEADING_LEFT: 
				x++; y--; break;
			case HEADING_DOWN: 
				y--; x--; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}


    /**
     * Returns the location behind left of ourselves.
     */
	public Location getLocationToBackLeft() {
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				x--; y--; break;
			case HEADING_UP: 
				y++; x--; break;
			case HEADING_LEFT: 
				x++; y++; break;
			case HEADING_DOWN: 
				y--; x++; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}


    /**
     * Returns the location front right of ourselves.
     */
	public Location getLocationToFrontRight() {
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				x++; y++; break;
			case HEADING_UP: 
				y--; x++; break;
			case HEADING_LEFT: 
				x--; y--; break;
			case HEADING_DOWN: 
				y++; x--; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}

	
	/**
     * Returns the location to directly to left of ourselves.
     */
	public Location getLocationToLeft() {
		int x = getX();
		int y = getY();
		
		// Left is relative to the facing: facing right from (5,5) gives (5,4), and facing down
		// gives (6,5).
		switch (heading) {
			case HEADING_RIGHT: 
				y--; break;
			case HEADING_UP: 
				x--; break;
			case HEADING_LEFT: 
				y++; break;
			case HEADING_DOWN: 
				x++; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}


	/**
     * Returns the location to directly to right of ourselves.
     */
	public Location getLocationToRight() {
		int x = getX();
		int y = getY();
		
		switch (heading) {
			case HEADING_RIGHT: 
				y++; break;
			case HEADING_UP: 
				x++; break;
			case HEADING_LEFT: 
				y--; break;
			case HEADING_DOWN: 
				x--; break;
			default:
				throw new RuntimeException();
		}
		
		return new Location(x,y);
	}	
}
