package quavitia.mobilehulk;

import javax.microedition.lcdui.game.Sprite;

public class Genestealer extends PieceWithHeading implements Lurker {
	boolean firstTurnOnBoard;
	
	public Genestealer(Sprite sprite) {
		super(sprite);
	}

	/**
	 * TYPE_GENESTEALER is the only piece type that Marine.checkTarget adds as a bolter target.
	 */
	public int getType() {
		return TYPE_GENESTEALER;
	}

	public boolean isFirstTurnOnBoard() {
		return firstTurnOnBoard;
	}

	public void setFirstTurnOnBoard(boolean firstTurnOnBoard) {
		this.firstTurnOnBoard = firstTurnOnBoard;
	}
}
