/*
 * Holds the state every board piece shares: its square, its action points and the sprite that
 * draws it, while each subclass names its kind through one of the TYPE_ values.
 */
package quavitia.mobilehulk;

import javax.microedition.lcdui.game.Sprite;

public abstract class Piece implements Coordinate {

	public static final int TYPE_SERGEANT = 1;
	public static final int TYPE_FLAMERMARINE = 2;
	public static final int TYPE_MARINE = 3;
	public static final int TYPE_TECHMARINE = 6;
    public static final int TYPE_BLIP = 4;
    public static final int TYPE_GENESTEALER = 5;

    private int x;
    private int y;
    private int ap; // action points left
	
	final Sprite sprite;
	
	
	public Piece(Sprite sprite) {
		this.sprite = sprite;
	}

	
	/**
	 * Returns the type of this piece. Defined by the constants starting
	 * with TYPE_.
	 */
	public abstract int getType();


    public int getX() {
        return x;
    }    


    public int getY() {
        return y;
    }


    public int getAP() {
        return ap;
    }
    
    
    public void setAP(int ap) {
        this.ap = ap;
    }

	
	/**
	 * Package-private, as is setY, so only code in this package can move a piece.
	 */
	void setX(int x) {
		this.x = x;
	}


	void setY(int y) {
		this.y = y;
	}
}
