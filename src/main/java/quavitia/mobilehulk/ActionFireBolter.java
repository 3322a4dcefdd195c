/*
 * A bolter shot at one board square, tagged with what is there: a genestealer, either kind of
 * closed door, or a dormant blip. resolve rolls two dice and changes the board through
 * HulkGameCanvas. createSustainedFire and isSustainedFire let the caller recognise repeated fire
 * at the same target and pass a count into resolve, which lowers the roll needed.
 */
package quavitia.mobilehulk;

public class ActionFireBolter extends Action {
	public static final int TARGET_GENESTEALER = 0;
	public static final int TARGET_CLOSEDDOOR1 = 1;
	public static final int TARGET_CLOSEDDOOR2 = 2;
	public static final int TARGET_DORMANT_BLIP = 3;
	final int targetType;
	
	public ActionFireBolter(int x, int y, int targetType) {
		super(x,y, Action.FIRE_BOLTER);
		this.targetType = targetType;
	}
	
	/** coordinate and an int that defines what the shot gets fired at
	 * @param c
	 * @param targetType
	 */
	public ActionFireBolter(Coordinate c, int targetType) {
		this(c.getX(),c.getY(), targetType);
	}
	
	/** creates a sustained fire record for the target of this fire action
	 * @param game
	 */
	public SustainedFire createSustainedFire(HulkGameCanvas game) {
		// For a genestealer, the record is built from the piece found at this square, so later
		// shots match that piece. For doors and blips it is built from this action.
		switch(getTargetType()) {
		case ActionFireBolter.TARGET_DORMANT_BLIP:
			return new SustainedFire(this);
		case ActionFireBolter.TARGET_CLOSEDDOOR1:
		case ActionFireBolter.TARGET_CLOSEDDOOR2:
			return new SustainedFire(this);
		case ActionFireBolter.TARGET_GENESTEALER:
			return new SustainedFire(game.getGenestealerAt(this));
		default: throw new InternalException(this, "createSustainedFire", "Unhandled target: "+getTargetType());
		
		}
	}
	
	public int getTargetType() {
		return targetType;
	}

	/**
	 * A shot with no sustained fire needs a 6 on either die.
	 */
	public void resolve(HulkGameCanvas game) {
		resolve(game,0);
	}
	
	public void resolve(HulkGameCanvas game, int sustainedFireCount) {
		// Capping the count at 3 keeps the needed roll at 3 or more. A count of 0 needs 6, 2 needs
		// 4, and 5 is capped to 3, so it needs 3.
		if(sustainedFireCount>3){
			sustainedFireCount = 3;
		}
		int rollNeededToEliminateThings = 6 - sustainedFireCount;
		if (sustainedFireCount>0) {
			game.showMessage(new MessageText("Sustained Fire "+sustainedFireCount));
		}

		int roll1 = game.rollD6();
		int roll2 = game.rollD6();
		StringBuffer message = new StringBuffer();
		// Each die is judged on its own for the message. Every target case below treats the shot
		// as a hit if either die reaches the needed roll.
		if(roll1>=rollNeededToEliminateThings) {
			message.append("Hit!");
		} else {
			message.append("Miss");
		}
		if(roll2>=rollNeededToEliminateThings) {
			message.append(" Hit!");
		} else {
			message.append(" Miss");
		}
		game.showMessage(new MessageText(message.toString()));
		
		switch(getTargetType()) {
		case ActionFireBolter.TARGET_DORMANT_BLIP:
			if(roll1>=rollNeededToEliminateThings || roll2>=rollNeededToEliminateThings) {
				game.setItem(this, Mission.CLEAR);
			} else {
				// A missed dormant blip is not left in place. convertDormantBlip is called on it
				// instead.
				game.convertDormantBlip(this); 
			}
			return;
		case ActionFireBolter.TARGET_CLOSEDDOOR2:
			if(roll1>=rollNeededToEliminateThings || roll2>=rollNeededToEliminateThings) {
				game.setItem(this, Mission.ITEM_BLOWNDOOR2); 
			}
			return;
		case ActionFireBolter.TARGET_CLOSEDDOOR1:
			if(roll1>=rollNeededToEliminateThings || roll2>=rollNeededToEliminateThings) {
				game.setItem(this, Mission.ITEM_BLOWNDOOR1); 
			}
			return;
		case ActionFireBolter.TARGET_GENESTEALER:
			if(roll1>=rollNeededToEliminateThings || roll2>=rollNeededToEliminateThings) {
				Genestealer wasted = game.getGenestealerAt(this);
				// A hit on an empty square throws, so the caller must only build genestealer shots
				// where one stands.
				if (wasted==null) {
					throw new InternalException(this, "resolve", "Fired at non-existing target");
				}
				game.removeGenestealer(wasted);
			}
			return;
		default:throw new InternalException(this, "resolve", "Unhandled target: "+getTargetType());
		}
	}

	/** either the remembered sustained fire targets this action or does this
	 * fire action have the same target. i.e. the target is sustained by this fire
	 * @param sustainedFire
	 */
	public boolean isSustainedFire(HulkGameCanvas game,
			SustainedFire sustainedFire) {
		switch(getTargetType()) {
		case ActionFireBolter.TARGET_DORMANT_BLIP:
			// Shots at a dormant blip never count as continuing earlier fire.
			return false;
		case ActionFireBolter.TARGET_CLOSEDDOOR1:
		case ActionFireBolter.TARGET_CLOSEDDOOR2:
			return sustainedFire.isSustained(this);
		case ActionFireBolter.TARGET_GENESTEALER:
			return sustainedFire.isSustained(game.getGenestealerAt(this));
		default: throw new InternalException(this, "isSustainedFire", "Unhandled target: "+getTargetType());
		
		}
	}

}
