/*
 * An immutable grid position with a floor number, usable wherever a Coordinate is needed.
 */
package quavitia.mobilehulk;

public class FlameMarker implements Coordinate {
	public final int floor;
	public final int x;
	public final int y;
	

	public FlameMarker(int x, int y, int floor) {
		this.floor = floor;
		this.x = x;
		this.y = y;
	}

	public FlameMarker(Coordinate location, int floor) {
		this(location.getX(),location.getY(),floor);
	}

	/**
	 * @see Coordinate#getX()
	 */
	public int getX() {
		return x;
	}

	/**
	 * @see Coordinate#getY()
	 */
	public int getY() {
		return y;
	}

}
