/*
 * A list of path nodes in which two nodes count as the same when their x and y match, whatever
 * object they are; getLowestRank picks the node to take next.
 */
package quavitia.mobilehulk;

import java.util.Vector;

public class PathNodeList {
	
	private final Vector nodes = new Vector();
	
	
	public boolean contains(PathNode node) {
		for (int i=0; i<nodes.size(); i++) {
			PathNode n = get(i);
			if (n.x == node.x && n.y == node.y) {
				return true;
			}
		}
		
		return false;
	}


	public PathNode get(int i) {
		return (PathNode)nodes.elementAt(i);
	}


	public boolean isEmpty() {
		return nodes.isEmpty();
	}


	/**
	 * Removes only the first match. A node that is not in the list throws
	 * IllegalArgumentException.
	 */
	public void remove(PathNode node) {
		int index = -1;
		
		for (int i=0; i<nodes.size(); i++) {
			PathNode compare = get(i);
			if (compare.x == node.x && compare.y == node.y) {
				index = i;
				break;
			}
		}
		
		if (index == -1)
			throw new IllegalArgumentException(node.toString());
		
		nodes.removeElementAt(index);
	}


	public void add(PathNode newNode) {
		nodes.addElement(newNode);		
	}


	/**
	 * The list must not be empty, since get(0) would throw. On equal ranks the earlier added node
	 * wins, because only a strictly lower rank replaces it.
	 */
	public PathNode getLowestRank() {
		PathNode lowestRanked = get(0);
		PathNode node;
		
		for (int i=1; i<nodes.size(); i++) {
			node = get(i);
			if (node.rank < lowestRanked.rank)
				lowestRanked = node;
		}
		
		return lowestRanked;
	}
}
