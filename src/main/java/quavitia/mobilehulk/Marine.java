package quavitia.mobilehulk;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

public class Marine extends PieceWithHeading {
	public SustainedFire sustainedFire;
	private boolean overwatch;
	
	private boolean jammed;
	
	/** number of shots available to the flamer */
	private int flamerShots;
	/**
	 * Fixed at construction, and always one of the four marine types.
	 */
	private final int type;

	/**
	 * @param sprite
	 * @param type marine piece type
	 */
	Marine(Sprite sprite, int type) {
		super(sprite);
		this.type = type;
		
		// just make sure random bugs don't manifest itself deep in the code
		if(type!=TYPE_FLAMERMARINE&&
		type!=TYPE_MARINE&&
		type!=TYPE_SERGEANT&&
		type!=TYPE_TECHMARINE) {
			throw new IllegalArgumentException("Marine type: "+type);
		}
	}
	
	/** note that the type is final so we cant change it
	 */
	public int getType() {
		return type;
	}
	
	/** return Vector of ActionFireBolter instances for all targets
	 * visible from this position.
	 * @param g
	 */
	public Vector getTargets(HulkGameCanvas g) {
		int x = getX();
		int y = getY();
		int fx, fy, rx, ry;
		// Each heading gives a forward step (fx,fy) and a right step (rx,ry). HEADING_RIGHT steps
		// forward along +x, with right along +y. Any other heading throws.
		switch(getHeading()) {
		case HEADING_RIGHT:
			//fx, fy, rx, ry
			fx = 1; fy = 0; rx = 0; ry =1;
			break;
		case HEADING_UP:
			fx=0; fy=-1; rx=1; ry = 0;
			break;
		case HEADING_LEFT:
			fx=-1; fy=0; rx=0; ry=-1;
			break;
		case HEADING_DOWN:
			fx=0; fy=1; rx=-1; ry=0;
			break;
		default: throw new InternalException(this, "getTargets","heading: "+getHeading());
		}
		Vector targets = new Vector();
		// Three lines of fire: straight ahead, then the two front diagonals.
		check(1,0,fx,fy,rx,ry,x,y,g,targets);
		check(1,-1,fx,fy,rx,ry,x,y,g,targets);
		check(1,1,fx,fy,rx,ry,x,y,g,targets);
		return targets;
	}
	

	
	public void setJammed(boolean isJammed) {
		// Jamming also drops overwatch, and clearing the jam leaves overwatch off.
		this.jammed = isJammed;
		if(isJammed) {
			setOverwatch(false);
		}
	}
	
	public boolean isJammed() {
		return jammed;
	}
	
	/** some marines can be put on overwatch, some cant
	 * @param onWatch
	 */
	public void setOverwatch(boolean onWatch) {
		// A flamer marine may only leave overwatch. Blips, genestealers and any other type throw.
		switch(getType()) {
		case TYPE_SERGEANT:
		case TYPE_MARINE:
		case TYPE_TECHMARINE:
		break;
		case TYPE_FLAMERMARINE:
			if(onWatch) {
				throw new InternalException(this, "setOverwatch", "Flamer marines cannot be placed in overwatch.");
			}
		break;
		case TYPE_BLIP:
			throw new InternalException(this, "setOverwatch", "Cannot be blip");
		case TYPE_GENESTEALER:
			throw new InternalException(this, "setOverwatch", "Cannot be stealer");
		default: throw new InternalException(this, "setOverwatch", "Unhandled piece type set to overwatch.");
		}
		this.overwatch = onWatch;
	}
	


	/** walks the line of fire from (x,y) and adds the first target found to targets
	 * @param countForward
	 * @param countRight -1, 0 or 1: direction of the line relative to the heading
	 * @param fx forward x step
	 * @param fy forward y step
	 * @param rx right x step
	 * @param ry right y step
	 * @param x
	 * @param y
	 * @param g
	 * @param targets
	 */
	private void check(int countForward, int countRight, int fx, int fy, int rx, int ry, int x, int y, HulkGameCanvas g, Vector targets) {
		switch(countRight) {
			case -1:
			case 1:
				// The diagonal lines need an odd countForward. With the value 1 used here, c is 0
				// and both loops are skipped. Only the adjacent diagonal is checked, and it is
				// seen if either the front or the side square is clear.
				if (countForward % 2 == 0) {
					throw new InternalException(this, "check", "w0t000t");
				}else {

					
					// side hex could be blocked so check each hex to the side
					int c = countForward/2;
					// check hexes up to the edge of the building
					for(int i=0;i<c;i++) {
						x += fx;
						y += fy;
						if(!g.isTileClear(x, y)) {
							// found obstacle from the front
							// the same target applies for all hexes since obstacle blocks both lines
							checkTarget(g, targets, x, y);
							return;
						}
					}
					
					// if either the hex in front or the hex to the side is clear,
					// the diagonal hex can be seen
					if(g.isTileClear(x+fx, y+fy) || g.isTileClear(x + rx*countRight, y + ry*countRight)) {

						// now continue checking from x (half the distance in front of marine)
						for(int i=0;i<c;i++) {
							x += fx;
							y += fy;
							if(!g.isTileClear(x, y)) {
								// found obstacle, return
								checkTarget(g, targets, x, y);
								return;
							}
						}
					}else {
						// invalid shot
						return;
					}

					// both hexes can be seen from here
					checkTarget(g, targets, (x + fx + rx*countRight), (y + fy + ry*countRight));
					
					// Every path in this case returns, so control never falls through into case 0.
					return;
				}
			case 0:
				// The straight line steps forward until the first square that is not clear, then
				// checks that square for a target.
				x += fx;
				y += fy;
				if(g.isTileClear(x,y)) {
					// continue checking since hex is empty
					check(countForward, countRight, fx, fy, rx, ry, x, y, g, targets);
					return;
				}else {
					checkTarget(g, targets, x, y);
					return;
				}
			

			default:throw new InternalException(this, "check", "Unhandled direction");
		}
	}
	
	private void checkTarget(HulkGameCanvas game, Vector targets, int x, int y) {
		boolean targetFound = false;// assume impenetrable wall hex if nothing found.
		
		// check doors
		int item = game.getItem(x, y);
		// Door and dormant blip items win over any piece on the same square.
		switch(item) {
		case Mission.ITEM_CLOSEDDOOR1:
			targets.addElement(new ActionFireBolter(x,y,ActionFireBolter.TARGET_CLOSEDDOOR1));
			targetFound = true;
		break;
		case Mission.ITEM_CLOSEDDOOR2:
			targets.addElement(new ActionFireBolter(x,y,ActionFireBolter.TARGET_CLOSEDDOOR2));
			targetFound = true;
		break;
		case Mission.ITEM_DORMANT_BLIP:
			targets.addElement(new ActionFireBolter(x,y,ActionFireBolter.TARGET_DORMANT_BLIP));
			targetFound = true;
		break;
		}
		
		// check pieces
		if(!targetFound) {
			Piece piece =game.getPieceAt(x,y);
			if(piece!=null) {
				// Marines block the line but are never targets. If nothing matches, no action is
				// added, the same as for a wall.
				switch(piece.getType()) {
				case TYPE_SERGEANT:
				case TYPE_FLAMERMARINE:
				case TYPE_MARINE:
				case TYPE_TECHMARINE:
				break;
				case TYPE_GENESTEALER:
					targets.addElement(new ActionFireBolter(x,y,ActionFireBolter.TARGET_GENESTEALER));
					targetFound = true;
				break;
				case TYPE_BLIP:
					throw new InternalException(this, "checkTarget", "Blips cannot get into a fire arc.");
				default: throw new InternalException(this, "checkTarget", "Unhandled piece type: "+piece);
					
				}
			}
		}
		
		
	}

	
	
	public boolean isOverwatch() {
		return this.overwatch;
	}

	public int getFlamerShots() {
		return flamerShots;
	}

	public void setFlamerShots(int shots) {
		this.flamerShots = shots;
	}


	
}
