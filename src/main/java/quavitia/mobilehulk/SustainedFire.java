package quavitia.mobilehulk;

public class SustainedFire {
	
	/**
	 * Exactly one of genestealer and location is non-null, as set by the constructor used.
	 */
	private final Genestealer genestealer;
	private final Location location;
	
	private int count;
	

	/**
	 * SustainedFire data is either specific to a genestealer or a location.
	 * 
	 * @param genestealer
	 */
	public SustainedFire(Genestealer genestealer) {
		this.genestealer = genestealer;
		this.location = null;
	}
	
	
	/**
	 * SustainedFire data is either specific to a genestealer or a location.
	 * 
	 * @param coordinate
	 */
	public SustainedFire(Coordinate coordinate) {
		// The coordinate is copied, so later changes to the caller's object do not move this
		// record.
		this.location = new Location(coordinate.getX(), coordinate.getY());
		this.genestealer = null;
	}


	/**
	 * Returns the number of shots so far in a sustained fire attack. 
	 */
	public int getCount() {
		return count;
	}
	
	
	public void increaseCount() {
		count++;
	}


	/**
	 * Check if the data is relevant for the specified genestealer.
	 */
	public boolean isSustained(Genestealer genestealer) {
		// Matches by object identity, not by position. A null argument never matches.
		if (this.genestealer != null && this.genestealer == genestealer)
			return true;
		
		return false;
	}
	
	
	/**
	 * Check if the data is relevant for the specified location.
	 */
	public boolean isSustained(Coordinate coordinate) {
		// Matches by position only, and is always false for a genestealer record.
		if (location != null && location.isSameCoordinate(coordinate))
			return true;
		
		return false;
	}
}
