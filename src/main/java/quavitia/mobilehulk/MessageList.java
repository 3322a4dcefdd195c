package quavitia.mobilehulk;

import javax.microedition.lcdui.Graphics;

/** maintains a one way message list that is shown as a textlist
 */
public class MessageList {
	private final int origX;
	private final int origY;
	private final int messageTimeOut;
	
	private Message last;
	
	public MessageList(int x, int y, int messageTimeOut) {
		this.origX = x;
		this.origY = y;
		this.messageTimeOut = messageTimeOut;
	}
	
	public void update(long timer) {
		// Adds the elapsed time to every message. A message past the timeout cuts off all older
		// messages behind it.
		for(Message m=last;m!=null; m = m.prev) {
			m.timer += timer;
			if(m.timer > messageTimeOut) {
				m.prev = null;
			}
		}
		
		// When the newest message goes stale, the whole list is emptied.
		if(last!=null && last.timer > messageTimeOut) {
			last = null;
		}
	}
	
	public void render(Graphics g) {
		// last is highest in y direction

		
		int y = origY;
		// The newest message is drawn lowest, and older ones stack upward from origY.
		for(Message m=last; m!=null; m= m.prev) {
			y -= m.getHeight();
			m.render(g, origX, y);
		}
	}

	/**
	 * A message already in the list must not be shown again, or its prev would point to itself.
	 */
	public void showMessage(Message message) {
		if(last==null) {
			last = message;
		}else {
			message.prev = last;
			last = message;
		}
	}
}
