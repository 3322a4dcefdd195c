package quavitia.mobilehulk;

import javax.microedition.lcdui.game.Sprite;

public class Blip extends Piece implements Lurker {
	boolean firstTurnOnBoard;
	private final int genestealerCount;
	
	Blip(Sprite sprite, int genestealerCount) {
		super(sprite);
		this.genestealerCount = genestealerCount;
	}

	/**
	 * TYPE_BLIP marks a blip. Marine.checkTarget throws if one turns up in a fire arc.
	 */
	public int getType() {
		return TYPE_BLIP;
	}

	public boolean isFirstTurnOnBoard() {
		return firstTurnOnBoard;
	}

	public void setFirstTurnOnBoard(boolean firstTurnOnBoard) {
		this.firstTurnOnBoard = firstTurnOnBoard;
	}

	public int getGenestealerCount() {
		return genestealerCount;
	}
}
