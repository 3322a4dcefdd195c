package quavitia.mobilehulk;

/**
 * Grid position. Location.isSameCoordinate compares positions by these two values.
 */
public interface Coordinate {
	/** as in map array
	 */
	public int getX();
	/** as in map array
	 */
	public int getY();
}
