package quavitia.mobilehulk;

/**
 * Pieces that keep track of whether they are on their first turn on the board.
 */
public interface Lurker {
	public boolean isFirstTurnOnBoard();
	public void setFirstTurnOnBoard(boolean isFirstTurnOnBoard);
}
