/*
 * Holds a fixed x, y board pair and compares it with any Coordinate by value.
 */
package quavitia.mobilehulk;

/**
 * Immutable grid position.
 */
public class Location implements Coordinate {
	private final int x;
	private final int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads c once, so later changes to c never reach this copy.
	 */
	public Location(Coordinate c) {
		this(c.getX(), c.getY());
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isSameCoordinate(Coordinate c) {
		return isSameCoordinate(c.getX(), c.getY());
	}

	public boolean isSameCoordinate(int x, int y) {
		return this.x == x && this.y == y;
	}
}
