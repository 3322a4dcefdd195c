/*
 * Shows the main menu as a list of five missions and Quit. UP and DOWN move a wrapping highlight,
 * and FIRE or soft key 1 acts on it. A mission choice stores a new mission object on the canvas
 * and switches to BRIEFING, while Quit calls game.quit. enter clears any mission left from a
 * previous game, and exit puts the highlight back on the first entry.
 */
package quavitia.mobilehulk.gamestate;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import quavitia.mobilehulk.GameState;
import quavitia.mobilehulk.HulkGameCanvas;
import quavitia.mobilehulk.InternalException;
import quavitia.mobilehulk.MessageText;
import quavitia.mobilehulk.MissionImpact;
import quavitia.mobilehulk.MissionInnerSanctum;
import quavitia.mobilehulk.MissionPurify;
import quavitia.mobilehulk.MissionSalvageTheBridge;
import quavitia.mobilehulk.MissionShutDown;

/**
 * Main menu, game state START. MarineTurn's Exit Mission also returns here.
 */
public class Start
    implements GameState
{

    public Start()
    {
        MISSION1 = "Mission 1: Impact";
        MISSION2 = "Mission 2: Salvage The Bridge";
        MISSION3 = "Mission 3: Shut Down";
        MISSION4 = "Mission 4: Purify";
        MISSION5 = "Mission 5: Inner Sanctum";
        QUIT = "Quit";
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // As RGB, 0xffff is 0x00FFFF (cyan) for normal entries, and 0xffffff is white for the
        // highlighted one.
        color = 0xffff;
        selectedColor = 0xffffff;
        // The array order sets both screen order and index order. keyPress matches by string, so
        // reordering changes only the layout.
        options = new String[] {
            MISSION1, MISSION2, MISSION3, MISSION4, MISSION5, QUIT
        };
        height = font.getHeight();
    }

    public void enter(HulkGameCanvas game)
    {
        game.setCursorVisible(false);
        // With no mission set, the two title messages are queued. When one is set, as after Exit
        // Mission, it is cleared instead.
        if(game.getMission() == null)
        {
            game.showMessage(new MessageText("Mobile Hulk"));
            game.showMessage(new MessageText("Sam Placeholder"));
        } else
        {
            game.setMission(null);
        }
        game.setMusic("7am.mid", 100);
    }

    public void init(HulkGameCanvas game)
    {
    }

    public void update(HulkGameCanvas game, long timeMillis)
    {
    }

    public void render(HulkGameCanvas game, Graphics g)
    {
        // Lines start at (10,10) and step down by the font height. With a height of 14, Quit at
        // index 5 is drawn at y = 10 + 5*14 = 80.
        int x = 10;
        int y = 10;
        g.setFont(font);
        for(int i = 0; i < options.length; i++)
        {
            if(i == selectedOption)
                g.setColor(selectedColor);
            else
                g.setColor(color);
            // In MIDP an anchor of 0 is treated as TOP|LEFT.
            g.drawString(options[i], x, y, 0);
            y += height;
        }

    }

    public void keyPress(HulkGameCanvas game, int keyCode)
    {
        switch(keyCode)
        {
        case KEY_UP: 
            // Selection wraps: UP from index 0 goes to 5, and DOWN from 5 goes back to 0.
            if(selectedOption == 0)
                selectedOption = options.length - 1;
            else
                selectedOption--;
            break;

        case KEY_DOWN: 
            if(selectedOption == options.length - 1)
                selectedOption = 0;
            else
                selectedOption++;
            break;

        case KEY_FIRE: 
        case KEY_SOFT1: 
            // Each mission choice builds a new mission object and then changes to BRIEFING.
            String selection = options[selectedOption];
            if(selection.equals(MISSION1))
            {
                game.setMission(new MissionImpact());
                game.changeGameState(BRIEFING);
            } else
            if(selection.equals(MISSION2))
            {
                game.setMission(new MissionSalvageTheBridge());
                game.changeGameState(BRIEFING);
            } else
            if(selection.equals(MISSION3))
            {
                game.setMission(new MissionShutDown());
                game.changeGameState(BRIEFING);
            } else
            if(selection.equals(MISSION4))
            {
                game.setMission(new MissionPurify());
                game.changeGameState(BRIEFING);
            } else
            if(selection.equals(MISSION5))
            {
                game.setMission(new MissionInnerSanctum());
                game.changeGameState(BRIEFING);
            } else
            if(selection.equals(QUIT))
                game.quit();
            else
                throw new InternalException(this, "keyPress", "Unhandled option: " + selection);
            break;
        }
    }

    public void exit(HulkGameCanvas game)
    {
        // The reset makes the menu open on Mission 1 each time it is entered.
        selectedOption = 0;
    }

    public int getId()
    {
        return START;
    }

    private final String MISSION1;
    private final String MISSION2;
    private final String MISSION3;
    private final String MISSION4;
    private final String MISSION5;
    private final String QUIT;
    private final Font font;
    private final int color;
    private final int selectedColor;
    private final String options[];
    private final int height;
    private int selectedOption;
}
