/*
 * A square on the map used as a node in a path search: it has fixed coordinates, a rank the search
 * compares, and a parent link back along the path found. getNeighbours works out which of the
 * eight surrounding squares can be stepped onto from the game's floor tiles. It keeps that result,
 * so later calls on the same node return the same array without looking at the board again.
 */
package quavitia.mobilehulk;

import java.util.Vector;

public class PathNode implements Coordinate {

	/**
	 * These are final because PathNodeList matches nodes by these two values, and a node never
	 * changes square.
	 */
	public final int x,y;
	/**
	 * Compared by PathNodeList.getLowestRank, where the lower rank is picked first.
	 */
	public int rank;
	public PathNode parent;

	/**
	 * Filled on the first call to getNeighbours and reused after that, so later changes to the
	 * board are not seen through this node.
	 */
	private PathNode[] neighbours;
	
	
	public PathNode(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	
    public PathNode[] getNeighbours(HulkGameCanvas game) {
    
    	if (neighbours == null) {
	    	Vector v = new Vector(8);
	    	boolean openUp = false;
	    	boolean openLeft = false;
	    	boolean openDown = false;
	    	boolean openRight = false;
	    	int x,y;
	    	int tile;
	    	
	    	// Steps 0 to 3 must run before 4 to 7, because the orthogonal steps set the open flags
	    	// that decide whether a diagonal is tried at all.
	    	for (int i=0; i<8; i++) {
	    		
	    		switch (i) {
	    			case 0: // up
	    				x = this.x;
	    				y = this.y-1;
	    				if (game.isTileOpen(x,y))
	    					openUp = true;
	    				break;
	    			case 1: // down
	    				x = this.x;
	    				y = this.y+1;
	    				if (game.isTileOpen(x,y))
	    					openDown = true;
	    				break;
	    			case 2: // left
    					x = this.x-1;
	    				y = this.y;
	    				if (game.isTileOpen(x,y))
	    					openLeft = true;
	    				break;
	    			case 3: // right
	    				x = this.x+1;
	    				y = this.y;
	    				if (game.isTileOpen(x,y))
	    					openRight = true;
	    				break;
	    			// A diagonal is tried when at least one of its two side squares is open. For
	    			// example, up open and left blocked still allows upper left, but both blocked
	    			// skips it.
	    			case 4: // upper left    				
	    				if (openUp == false && openLeft == false)
	    					continue;
	    				x = this.x-1;
	    				y = this.y-1;
	    				break;
	    			case 5: // lower left
	    				if (openDown == false && openLeft == false)
	    					continue;
	    				x = this.x-1;
	    				y = this.y+1;	    				
	    				break;
	    			case 6: // upper right
	    				if (openUp == false && openRight == false)
	    					continue;
	    				x = this.x+1;
	    				y = this.y-1;
	    				break;
	    			case 7: // lower right	    				
	    				if (openDown == false && openRight == false)
	    					continue;
	    				x = this.x+1;
	    				y = this.y+1;	    				
	    				break;
	    			default:
	    				throw new InternalException(this, "getNeighbours", "Illegal neighbour direction: "+i);
	    		}
	    		
				// Whether a square is added depends on its floor tile alone; the isTileOpen checks
				// above only gate the diagonals.
				tile = game.getFloor(x,y);
				
				switch (tile) {
					
					case Mission.CLEAR:		
					case Mission.FLOOR_WALL1:
					case Mission.FLOOR_WALL2:
					case Mission.FLOOR_WALL3:
					case Mission.FLOOR_WALL4:
					case Mission.FLOOR_WALL5:
					case Mission.FLOOR_WALL6:
					case Mission.FLOOR_WALL7:
					case Mission.FLOOR_WALL8:						
					case Mission.FLOOR_WALL13:
					case Mission.FLOOR_WALL14:
					case Mission.FLOOR_WALL15:
					case Mission.FLOOR_WALL16:
					case Mission.FLOOR_WALL9:
					case Mission.FLOOR_WALL10:
					case Mission.FLOOR_WALL11:
					case Mission.FLOOR_WALL12:
						break;					

					case Mission.FLOOR_FLOOR:
					case Mission.FLOOR_DEPLOY:
					case Mission.FLOOR_FLAME:					
					case Mission.FLOOR_ENTRY1:
					case Mission.FLOOR_ENTRY2:
					case Mission.FLOOR_ENTRY3:
					case Mission.FLOOR_ENTRY4:
						// Each neighbour is a new object, so callers must compare nodes by x and
						// y, as PathNodeList does, not by reference.
						v.addElement(new PathNode(x,y));
						break;
				
					// A tile value not listed here stops the search with an exception.
					default:
						throw new InternalException(this, "getNeighbours", "Unhandled floor tile: " + tile);					
				}
			}

	    	neighbours = new PathNode[v.size()];
	    	v.copyInto(neighbours);
	    	v.removeAllElements();
    	}

    	return neighbours;
    }

	
	public String toString() {
		return "("+x+","+y+") Rank:" + rank;
	}


	public int getX() {
		return x;
	}


	public int getY() {
		return y;
	}
}
