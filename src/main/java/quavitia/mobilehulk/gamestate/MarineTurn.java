/*
 * Runs the marine player's turn. Arrow keys move the board cursor and refresh the cached
 * marineAtCursor, and number keys jump between marines. FIRE or soft key 1 opens an action menu,
 * and soft key 2 opens a general menu. The CommonMenu reports a pick through menuItemSelected,
 * which drops the menu and moves the canvas to the next state. update adds elapsed time to the
 * timer kept on the canvas. The two instance fields hold the open menu and the cached marine, and
 * exit clears both.
 */
package quavitia.mobilehulk.gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.CommonMenu;
import quavitia.mobilehulk.CommonMenuParent;
import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.Marine;
import quavitia.mobilehulk.Piece;

/**
 * Game state MARINE_TURN, in which the player moves the cursor over the board and picks marine
 * actions from a soft-key menu. The turn ends through the menu or when the marine timer runs out.
 */
public class MarineTurn
    implements GameState, CommonMenuParent
{

    public void init(HulkGameCanvas game)
    {
    }

    public void enter(HulkGameCanvas game)
    {
        // The cursor is shown and the viewport is placed on it. The marine under it is cached so
        // render has its info before any key is pressed.
        game.setCursorVisible(true);
        game.placeViewPortAtCursor();
        marineAtCursor = game.getMarineAtCursor();
    }

    public void update(HulkGameCanvas game, long timeMillis)
    {
        // The timer lives on the canvas and this state only adds to it. Once it passes the
        // maximum, the turn ends in GENESTEALER_PHASE, the same as choosing End Turn.
        game.marineTimerMillis += timeMillis;
        // The test is strict, so a timer exactly at the maximum lets the turn run one more update.
        // For example, with a maximum of 1000, a timer of 1000 continues and the next update ends
        // the turn.
        if(game.marineTimerMillis > game.marineMaxTimeMillis)
            game.changeGameState(GENESTEALER_PHASE);
    }

    public void render(HulkGameCanvas game, Graphics g)
    {
        // marineAtCursor is null when no marine is under the cursor, as the check in keyPress
        // shows.
        game.drawMarineInfo(g, marineAtCursor);
        game.drawCommandPointsAndTurn(g);
        // While a menu is open, soft key 2 reads Cancel, and KEY_SOFT2 in keyPress closes the
        // menu.
        if(menu != null)
        {
            menu.paint(g);
            game.drawSoft2Caption(g, CAPTION_SOFT2_MENUCANCEL, CAPTION_WIDTH_MENUCANCEL);
        } else
        {
            game.drawSoft2Caption(g, CAPTION_SOFT2_MENU, CAPTION_WIDTH_MENU);
        }
        game.drawTimer(g);
    }

    public void keyPress(HulkGameCanvas game, int keyCode)
    {
        // KEY_SOFT2 toggles the menu, so it is checked before other keys are forwarded to an open
        // menu. This menu also offers Exit Mission.
        if(keyCode == KEY_SOFT2)
        {
            if(menu == null)
            {
                // This general menu always offers the same three items and never Activate or
                // Command.
                Vector actions = new Vector();
                actions.addElement(MENU_OVERWATCHALL_ENDTURN);
                actions.addElement(MENU_ENDTURN);
                actions.addElement(MENU_EXIT_MISSION);
                menu = new CommonMenu(this, actions);
            } else
            {
                menu = null;
            }
        } else
        if(menu != null)
        {
            // While a menu is open every key except KEY_SOFT2 goes to it, so arrow keys steer the
            // menu and not the cursor.
            menu.keyPress(game, keyCode);
        } else
        if(game != null)
            switch(keyCode)
            {
            case KEY_UP: 
                // After each cursor move the cache is refreshed so render and the action menu see
                // the marine now under the cursor.
                game.moveCursor(0, -1);
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_DOWN: 
                game.moveCursor(0, 1);
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_LEFT: 
                game.moveCursor(-1, 0);
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_RIGHT: 
                game.moveCursor(1, 0);
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_FIRE: 
            case KEY_SOFT1: 
                // The action list is built fresh on each press. Activate Marine needs a marine at
                // exactly 4 AP, and Command Marine needs at least 1 command point. For example, a
                // marine at 3 AP with 2 command points gets Command Marine, Overwatch & End and
                // End Turn.
                Vector actions = new Vector();
                if(marineAtCursor != null)
                {
                    if(marineAtCursor.getAP() == 4)
                        actions.addElement(MENU_ACTIVATEMARINE);
                    if(game.getCommandPoints() >= 1)
                        actions.addElement(MENU_COMMANDMARINE);
                }
                actions.addElement(MENU_OVERWATCHALL_ENDTURN);
                actions.addElement(MENU_ENDTURN);
                menu = new CommonMenu(this, actions);
                break;

            case KEY_9: 
                // The 9/7 pair cycles through all marines and the 3/1 pair through ready ones; the
                // cache is re-read after each so it matches the cursor.
                game.showNextMarine();
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_7: 
                game.showPreviousMarine();
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_3: 
                game.showNextReadyMarine();
                marineAtCursor = game.getMarineAtCursor();
                break;

            case KEY_1: 
                game.showPreviousReadyMarine();
                marineAtCursor = game.getMarineAtCursor();
                break;
            }
    }

    public void exit(HulkGameCanvas game)
    {
        // Clearing here means a later re-entry never starts with a stale menu or marine.
        menu = null;
        marineAtCursor = null;
    }

    public void menuItemSelected(HulkGameCanvas game, String menuItem)
    {
        // The menu is dropped before any branch runs, so it is gone even when an exception is
        // thrown.
        menu = null;
        if(MENU_ENDTURN.equals(menuItem))
        {
            game.changeGameState(GENESTEALER_PHASE);
        } else
        if(MENU_ACTIVATEMARINE.equals(menuItem))
        {
            // The marine is read fresh from the canvas rather than taken from the cached field.
            game.setActivePiece(game.getMarineAtCursor());
            game.changeGameState(MARINE_ACTION);
        } else
        if(MENU_COMMANDMARINE.equals(menuItem))
        {
            game.setCPMarine(game.getMarineAtCursor());
            game.changeGameState(MARINE_ACTION_CP);
        } else
        if(MENU_EXIT_MISSION.equals(menuItem))
        {
            game.changeGameState(START);
        } else
        if(MENU_OVERWATCHALL_ENDTURN.equals(menuItem))
        {
            // Overwatch & End requires that no piece is active; otherwise it throws.
            if(game.getActivePiece() != null)
                throw new InternalException(this, "menuItemSelected", "Active piece should be null.");
            // Marines below 4 AP keep their overwatch, jam and AP as they were.
            for(int i = 0; i < game.marines.length; i++)
            {
                Marine m = game.marines[i];
                // Only marines with exactly 4 AP are touched. Each is unjammed, set to overwatch
                // unless it is a flamer marine, and dropped to 0 AP.
                if(m.getAP() == 4)
                {
                    if(m.isJammed())
                        m.setJammed(false);
                    if(m.getType() != Piece.TYPE_FLAMERMARINE)
                        m.setOverwatch(true);
                    m.setAP(0);
                }
            }

            game.changeGameState(GENESTEALER_PHASE);
        } else
        {
            // Any label other than the five handled here throws, so a new menu entry needs its own
            // branch.
            throw new InternalException(this, "menuItemSelected", "Unhandled menu item: '" + menuItem + "'");
        }
    }

    public int getId()
    {
        return MARINE_TURN;
    }

    private static final String CAPTION_SOFT2_MENU = "Menu";
    /**
     * Both widths are measured once in the static block from CAPTION_FONT, so render never
     * measures text.
     */
    private static final int CAPTION_WIDTH_MENU;
    private static final String CAPTION_SOFT2_MENUCANCEL = "Cancel";
    private static final int CAPTION_WIDTH_MENUCANCEL;
    private static final String MENU_ACTIVATEMARINE = "Activate Marine";
    private static final String MENU_COMMANDMARINE = "Command Marine";
    private static final String MENU_ENDTURN = "End Turn";
    private static final String MENU_OVERWATCHALL_ENDTURN = "Overwatch & End";
    private static final String MENU_EXIT_MISSION = "Exit Mission";
    private Marine marineAtCursor;
    private CommonMenu menu;

    static 
    {
        CAPTION_WIDTH_MENU = HulkGameCanvas.CAPTION_FONT.stringWidth(CAPTION_SOFT2_MENU);
        CAPTION_WIDTH_MENUCANCEL = HulkGameCanvas.CAPTION_FONT.stringWidth(CAPTION_SOFT2_MENUCANCEL);
    }
}
