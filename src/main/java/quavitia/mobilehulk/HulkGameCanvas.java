package quavitia.mobilehulk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import quavitia.mobilehulk.gamestate.Briefing;
import quavitia.mobilehulk.gamestate.ConvertDormantBlips;
import quavitia.mobilehulk.gamestate.Debriefing;
import quavitia.mobilehulk.gamestate.EndPhase;
import quavitia.mobilehulk.gamestate.EnterReinforcement;
import quavitia.mobilehulk.gamestate.FireBolter;
import quavitia.mobilehulk.gamestate.FireBolterCP;
import quavitia.mobilehulk.gamestate.FireBolterGenestealerTurnCP;
import quavitia.mobilehulk.gamestate.FireFlamer;
import quavitia.mobilehulk.gamestate.FireFlamerCP;
import quavitia.mobilehulk.gamestate.FireFlamerGenestealerTurnCP;
import quavitia.mobilehulk.gamestate.GenestealerAction;
import quavitia.mobilehulk.gamestate.GenestealerPhase;
import quavitia.mobilehulk.gamestate.GenestealerTurn;
import quavitia.mobilehulk.gamestate.GenestealerTurnCP;
import quavitia.mobilehulk.gamestate.GenestealerTurnCPAction;
import quavitia.mobilehulk.gamestate.MarineAction;
import quavitia.mobilehulk.gamestate.MarineActionCP;
import quavitia.mobilehulk.gamestate.MarinePhase;
import quavitia.mobilehulk.gamestate.MarineTurn;
import quavitia.mobilehulk.gamestate.MoveAndFire;
import quavitia.mobilehulk.gamestate.MoveAndFireCP;
import quavitia.mobilehulk.gamestate.MoveAndFireGenestealerTurnCP;
import quavitia.mobilehulk.gamestate.OverwatchFire;
import quavitia.mobilehulk.gamestate.Start;

/**
 * The canvas owns the map layers, the piece lists and pools, the sounds and the current game
 * state. Every GameState gets this canvas as its argument, and all game logic runs on the thread
 * that runs run().
 */
public class HulkGameCanvas extends GameCanvas implements Runnable {


    // caption
    public static final Font CAPTION_FONT = Font.getFont(Font.FACE_PROPORTIONAL,
                                                         Font.STYLE_PLAIN,
                                                         Font.SIZE_SMALL);
    public static final int CAPTION_COLOR = 0xffffff;
    public static final int CAPTION_BACKGROUND = 0x000000;
    public static final int CAPTION_HEIGHT = CAPTION_FONT.getHeight();

    // title
    public static final Font TITLE_FONT = Font.getFont(Font.FACE_PROPORTIONAL,
                                                         Font.STYLE_PLAIN,
                                                         Font.SIZE_SMALL);
    public static final int TITLE_COLOR = 0xffffff;
    public static final int TITLE_BACKGROUND = 0x000000;
    public static final int TITLE_HEIGHT = TITLE_FONT.getHeight();



    private GameState gameState; // the current game state
    private final GameState[] gameStates; // all available game states
    private boolean running; // true while the game is running
    private LayerManager layerManager; // draws floor & item layer & sprites

    public int cursorX; // the current position of the cursor, in tile coordinates

    public int cursorY; // the current position of the cursor, in tile coordinates

    private int viewPortX; // the viewport location in graphic coordinates

    private int viewPortY; // the viewport location in graphic coordinates

    public int viewCoordinateX; // the desired position of the point the viewport
                                // will center on, in graphic coordinates
    public int viewCoordinateY;

    public int mapWidth; // the map width in tiles
    public int mapHeight; // the map height in tiles
    public static final int TILE_SIZE = 12; // the size of one tile in pixels

    private static final int VIEW_BORDER = 60; // extra screen space near the edges of
                                               // the screen in graphic coordinates

    public long marineMaxTimeMillis; // the maximum amount of time the marine team has in
                                     // the current mission, when time is used
    public long marineTimerMillis; // the time the marine team has used in
                             // the current mission, when time is used


    private TiledLayer floor; // tiles drawn under blips and genestealers
    private TiledLayer items; // items drawn on top of floor
    private TiledLayer sections; // section numbers
    private Piece activePiece; // the piece currently acting
    private Marine cpMarine; // current CP marine
    public Marine[] marines; // a list of marines in the mission
    public Blip[] blips; // a list of blips in the mission
    public Genestealer[] genestealers; // a list of genestealers in the mission
    private final Vector blipStack; // blip pool
    private int genestealerStack; // genestealer pool
    private final Random random; // dice rolls

    public int currentTurn; // the current game turn

    private final Vector queuedGameStates; // a queue of game states that are to be entered
    private final Vector queuedKeyPresses; // a queue of keycodes that was pressed

    private int cursorSound; // the sound player index for the cursor sound

    private Player musicPlayer; // the music player
    private boolean soundEnabled; // true if we wants to use music & sounds

    public final Vector flameMarkers; // flamer markers on the map

    private final Vector soundFiles; // a list of sound file names
    private final Vector soundPlayers; // a list of sound Players in same order as soundFiles


    private int commandPoints; // current command points

    // command points and turn indicator in the top right corner
    private static final int CP_TURN_COLOR = 0x00ff00;
    private static final int CP_TURN_BACKGROUND_COLOR = 0x000000;
    private static final Font CP_TURN_FONT = Font.getFont(Font.FACE_MONOSPACE,
                                                          Font.STYLE_BOLD,
                                                          Font.SIZE_SMALL);

    private final int cpTurnWidth = CP_TURN_FONT.stringWidth("CP:6 T:00");
    private final int cpTurnHeight = CP_TURN_FONT.getHeight();


    private final Font marineInfoFont = Font.getFont(Font.FACE_MONOSPACE,
                                                     Font.STYLE_PLAIN,
                                                     Font.SIZE_SMALL);
    private final int marineInfoWidth = marineInfoFont.stringWidth("MM");
    private final int marineInfoHeight = marineInfoFont.getHeight();


    // timer
    private static final int TIMER_COLOR = 0xffff77;
    private static final int TIMER_BACKGROUND_COLOR = 0x000000;
    private static final Font TIMER_FONT = Font.getFont(Font.FACE_MONOSPACE,
                                                        Font.STYLE_BOLD,
                                                        Font.SIZE_MEDIUM);

    private final int TIMER_WIDTH = TIMER_FONT.stringWidth("0.00");
    private final int TIMER_HEIGHT = TIMER_FONT.getHeight();

    private final MessageList messages; // a messages list

    private Mission mission; // the mission - contains floor, items, etc

    /**
     * We need a reference to the midlet so we'll be able to tell it to quit.
     */
    private final Midlet midlet;

    private Image tiles; // the tile graphics
    private Sprite cursor;
    private Sprite spriteBlip;
    private Sprite spriteGenestealer;
    private Sprite spriteSergeant;
    private Sprite spriteFlamer;
    private Sprite spriteMarine;
    private Sprite spriteTech;


    public HulkGameCanvas(Midlet midlet) {
        // Passing false keeps key events coming to keyPressed(), which is where all input is
        // queued.
        super(false);

        this.midlet = midlet;

        // create the game states

        this.gameStates = new GameState[] {
            new EndPhase(),
                new EnterReinforcement(),
                new FireBolter(),
                new FireFlamer(),
                new GenestealerAction(),
                new GenestealerPhase(),
                new GenestealerTurn(),
                new GenestealerTurnCP(),
                new MarineAction(),
                new MarinePhase(),
                new MarineTurn(),
                new MoveAndFire(),
                new Start(),
                new MarineActionCP(),
                new MoveAndFireCP(),
                new FireBolterCP(),
                new FireFlamerCP(),
                new GenestealerTurnCPAction(),
                new MoveAndFireGenestealerTurnCP(),
                new FireBolterGenestealerTurnCP(),
                new FireFlamerGenestealerTurnCP(),
                new OverwatchFire(),
                new ConvertDormantBlips(),
                new Briefing(),
                new Debriefing(),
            };

        this.random = new Random();
        this.blips = new Blip[0];
        this.genestealers = new Genestealer[0];
        this.marines = new Marine[0];
        this.blipStack = new Vector(21);
        this.queuedGameStates = new Vector();
        this.queuedKeyPresses = new Vector();
        this.flameMarkers = new Vector();
        this.soundFiles = new Vector();
        this.soundPlayers = new Vector();

        // Full-screen mode is set before getHeight() so the message line is placed against the
        // full-screen height, just above the caption row.
        setFullScreenMode(true);
        this.messages = new MessageList(0, getHeight() - HulkGameCanvas.CAPTION_HEIGHT, 2000);

        try {
            init();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // initialize the canvas
    private void init() throws IOException {

        layerManager = new LayerManager();
        layerManager.setViewWindow(getViewPortX(), getViewPortY(), getWidth(), getHeight());

        tiles = Image.createImage("/quavitia/mobilehulk/resources/tiles.png");

        // These sprites are templates. Each piece gets a copy through new Sprite(template), and
        // only the cursor itself is added to the layer manager.
        this.cursor = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.cursor.setFrameSequence(new int[] { 57 });

        this.spriteBlip = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteBlip.setFrameSequence(new int[] { 75 });

        this.spriteGenestealer = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteGenestealer.setFrameSequence(new int[] { 76 });

        this.spriteSergeant = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteSergeant.setFrameSequence(new int[] { 77 });

        this.spriteMarine = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteMarine.setFrameSequence(new int[] { 78 });

        this.spriteFlamer = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteFlamer.setFrameSequence(new int[] { 79 });

        this.spriteTech = new Sprite(tiles, TILE_SIZE, TILE_SIZE);
        this.spriteTech.setFrameSequence(new int[] { 80 });

        if (askEnableSounds()) {
            enableSounds();
        }


        // Init all the game states. This shouldn't need to be re-done when
        // one of the game states calls for changeGameStates(Start.ID).

        for (int i = 0; i < gameStates.length; ++i) {
            // Every state is initialised once against this canvas. Later state changes reuse these
            // same instances.
            gameStates[i].init(this);
        }

        // This only queues the first state. It is entered on the first pass of run(), not during
        // construction.
        changeGameState(GameState.START);
    }


    /**
     * The thread's run method.
     */
    public void run() {
        // Fixed-step loop: handle queued keys, swap queued states, update, then repaint. Each
        // frame ends with a 20 ms sleep, so the frame time is 20 ms plus the time the work takes.
        this.running = true;
        Graphics g = getGraphics();

        long last = System.currentTimeMillis(); // the previous time we looped
                                                // through the loop
        long delta; // time since the previous loop (milliseconds)

        while (running) {

            // remove & process all queued buttons
            while (!queuedKeyPresses.isEmpty()) {
                int keyPress = ((Integer) queuedKeyPresses.elementAt(0)).intValue();
                // Game actions win over number keys. On a device where a digit key also maps to a
                // game action, such as 2 to UP, the game action's code is sent and the digit case
                // is never reached.
                switch (getGameAction(keyPress)) {
                case UP:
                    gameState.keyPress(this, GameState.KEY_UP);
                    break;
                case DOWN:
                    gameState.keyPress(this, GameState.KEY_DOWN);
                    break;
                case LEFT:
                    gameState.keyPress(this, GameState.KEY_LEFT);
                    break;
                case RIGHT:
                    gameState.keyPress(this, GameState.KEY_RIGHT);
                    break;
                case FIRE:
                    gameState.keyPress(this, GameState.KEY_FIRE);
                    break;
                default:
                    // Keys with no game action and no case below are ignored, but they are still
                    // removed from the queue.
                    switch (keyPress) {
                    case Canvas.KEY_NUM0:
                        gameState.keyPress(this, GameState.KEY_0);
                        break;
                    case Canvas.KEY_NUM1:
                        gameState.keyPress(this, GameState.KEY_1);
                        break;
                    case Canvas.KEY_NUM2:
                        gameState.keyPress(this, GameState.KEY_2);
                        break;
                    case Canvas.KEY_NUM3:
                        gameState.keyPress(this, GameState.KEY_3);
                        break;
                    case Canvas.KEY_NUM4:
                        gameState.keyPress(this, GameState.KEY_4);
                        break;
                    case Canvas.KEY_NUM5:
                        gameState.keyPress(this, GameState.KEY_5);
                        break;
                    case Canvas.KEY_NUM6:
                        gameState.keyPress(this, GameState.KEY_6);
                        break;
                    case Canvas.KEY_NUM7:
                        gameState.keyPress(this, GameState.KEY_7);
                        break;
                    case Canvas.KEY_NUM8:
                        gameState.keyPress(this, GameState.KEY_8);
                        break;
                    case Canvas.KEY_NUM9:
                        gameState.keyPress(this, GameState.KEY_9);
                        break;
                    case Canvas.KEY_STAR:
                        gameState.keyPress(this, GameState.KEY_STAR);
                        break;
                    case Canvas.KEY_POUND:
                        gameState.keyPress(this, GameState.KEY_POUND);
                        break;
                    case -6: // left soft key
                        gameState.keyPress(this, GameState.KEY_SOFT1);
                        break;
                    case -7: // right soft key
                        gameState.keyPress(this, GameState.KEY_SOFT2);
                        break;
                    }
                }
                queuedKeyPresses.removeElementAt(0);
            }

            // replace current game state with the queued ones
            while (!queuedGameStates.isEmpty()) {
                // States are swapped only here on the game thread, never inside changeGameState().
                // The old state's exit() always runs before the new state's enter(). If enter()
                // queues another state, this loop enters that one in the same frame.
                if (gameState != null) { // exit the current state
                    gameState.exit(this);
                }
                GameState nextGameState = (GameState) queuedGameStates.elementAt(0);
                queuedGameStates.removeElementAt(0);
                gameState = nextGameState;
                gameState.enter(this);
                // Key presses that arrive while the new state is being entered are dropped, so
                // they cannot act on the new state.
                queuedKeyPresses.removeAllElements();
            }

            // update the game
            delta = System.currentTimeMillis() - last;
            // last += delta gives the same result as last = now, so no elapsed time is lost
            // between frames.
            last += delta; // all the time that has elapsed since the last call
                           // to update()
            gameState.update(this, delta);
            messages.update(delta);

            // adjust viewport if asked
            if (adjustViewPort()) {
                layerManager.setViewWindow(getViewPortX(), getViewPortY(),
                                           getWidth(), getHeight());
            }

            // repaint
            g.setColor(0x000000);
            // The screen is cleared to black first because the map does not have to cover the
            // whole screen.
            g.fillRect(0, 0, getWidth(), getHeight());
            layerManager.paint(g, 0, 0);
            gameState.render(this, g);
            messages.render(g);
            flushGraphics();

            try {
                Thread.sleep(20); // give some time for other threads
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        g = null;
    }


    public void stop() {
        // The loop ends only after the current frame has finished. pause() does the same thing.
        running = false;
    }


    public void pause() {
        running = false;
    }


    /**
     * Change game state. Queue the entering of the state.
     *
     * @param nextGameState
     *            the id of the new game state to be entered.
     */
    public void changeGameState(int nextGameState) {
        // Linear search by id. An unknown id throws at once, while a known state waits in the
        // queue until run() picks it up.
        GameState next = null;
        for (int i = 0; i < gameStates.length; ++i) {
            if (gameStates[i].getId() == nextGameState) {
                next = gameStates[i];
                break;
            }
        }

        if (next != null) {
            queuedGameStates.addElement(next);
        } else {
            throw new InternalException(this, "changeGameState",
                    "Illegal game state: " + nextGameState);
        }
    }


    /**
     * Process the keypress lazily.
     */
    protected void keyPressed(int keyCode) {
        // Called on the UI thread. The code is only queued, so all state code runs on the game
        // thread.
        queuedKeyPresses.addElement(new Integer(keyCode));
    }


    /**
     * @see keyPressed.
     */
    protected void keyRepeated(int keyCode) {
        // Repeats are treated exactly like new presses.
        queuedKeyPresses.addElement(new Integer(keyCode));
    }



    /**
     * Return the graphic coordinate of an array coordinate.
     */
    public int getGCoordinate(int pos) {
        return pos * TILE_SIZE;
    }


    // make the viewport adjust itself the next time a call to
    // adjustViewPort().
    public void placeViewPort(int x, int y) {
        // Takes tile coordinates and stores pixels. For example, tile 5 becomes 5 * 12 = 60. Only
        // the target changes here, and adjustViewPort() moves toward it over later frames.
        viewCoordinateX = x * TILE_SIZE;
        viewCoordinateY = y * TILE_SIZE;
    }


    /**
     * Make the viewport adjust itself the next time a call to
     * adjustViewPort() is made.
     */
    public void placeViewPortAtCursor() {
        placeViewPort(cursorX, cursorY);
    }


    /**
     * @see placeViewPort(int,int).
     */
    public void placeViewPort(Coordinate c) {
        placeViewPort(c.getX(), c.getY());
    }


    public void moveCursor(int dx, int dy) {
        this.cursorX += dx;
        this.cursorY += dy;

        // Keeps the cursor within 0..mapWidth-1 and 0..mapHeight-1.
        if (cursorX < 0)
            cursorX = 0;
        if (cursorY < 0)
            cursorY = 0;

        if (cursorX >= mapWidth)
            cursorX = mapWidth - 1;
        if (cursorY >= mapHeight)
            cursorY = mapHeight - 1;

        // The sound plays even when clamping left the cursor where it was.
        playSound(this.cursorSound);

        // make the viewport adjust itself the next time a call to
        // adjustViewPort().
        placeViewPort(cursorX, cursorY);

        // Uses the pixel values placeViewPort() has just set, so that call must come first.
        cursor.setPosition(viewCoordinateX, viewCoordinateY);
    }


    public void placeCursor(int x, int y) {
        // Unlike moveCursor(), an off-map position throws instead of being clamped.
        if (x < mapWidth && x >= 0 && y < mapHeight && y >= 0) {
            this.cursorX = x;
            this.cursorY = y;

            // make the viewport adjust itself the next time a call to
            // adjustViewPort().
            placeViewPort(x, y);

            cursor.setPosition(viewCoordinateX, viewCoordinateY);
        } else {
            throw new InternalException(this, "placeCursor", "Cursor out of map");
        }
    }


    public void placeCursor(Coordinate c) {
        placeCursor(c.getX(), c.getY());
    }


    public void setCursorVisible(boolean visible) {
        cursor.setVisible(visible);
    }


    /**
     * Center the viewport at the viewport point.
     */
    private boolean adjustViewPort() {
        // Moves the viewport at most half of the remaining distance per call, so reaching a
        // distant target takes several frames.
        boolean res = false;

        // must the viewport be moved right ?
        int scrollRight = viewCoordinateX - getViewPortX() - getWidth() + TILE_SIZE
                + VIEW_BORDER;
        // Example on a 176 px wide screen with viewPortX 0 and viewCoordinateX 120: 120 - 0 - 176
        // + 12 + 60 = 16. The viewport moves 8, then 4, 2, 1 and 1 on later frames. This keeps the
        // tile's right edge at least VIEW_BORDER pixels inside the screen.
        if (scrollRight > 0) {

            // Halving the gap eases the scroll. A gap of 1 would halve to 0, so it is stepped by
            // one pixel instead.
            if (scrollRight < 2) {
                viewPortX++;
            } else {
                viewPortX += scrollRight / 2;
            }
            res = true;
        }

        // must the viewport be moved left ?
        int scrollLeft = (getViewPortX() + VIEW_BORDER) - viewCoordinateX;
        // The same easing keeps the tile's left edge at least VIEW_BORDER pixels from the left of
        // the screen.
        if (scrollLeft > 0) {

            if (scrollLeft < 2) {
                viewPortX--;
            } else {
                viewPortX -= scrollLeft / 2;
            }
            res = true;
        }

        // must the viewport be moved down?
        int scrollDown = viewCoordinateY - getViewPortY() - getHeight() + TILE_SIZE
                + VIEW_BORDER;
        if (scrollDown > 0) {

            if (scrollDown < 2) {
                viewPortY++;
            } else {
                viewPortY += scrollDown / 2;
            }
            res = true;
        }

        // must the viewport be moved up?
        int scrollUp = (getViewPortY() + VIEW_BORDER) - viewCoordinateY;
        if (scrollUp > 0) {

            if (scrollUp < 2) {
                viewPortY--;
            } else {
                viewPortY -= scrollUp / 2;
            }
            res = true;
        }

        // True only if the viewport moved, so run() calls setViewWindow() only when needed.
        return res;
    }


    /**
     * Place a piece at given coordinates.
     */
    public void placePiece(PieceWithHeading piece, int x, int y, int heading) {
        if (x < mapWidth && x >= 0 && y < mapHeight && y >= 0) {
            // isTileOpen() also rejects a tile holding a piece, and that includes the piece
            // itself. Placing a piece on its own tile therefore throws, so turning in place goes
            // through turnPiece().
            if (isTileOpen(x, y)) {
                piece.setX(x);
                piece.setY(y);
                piece.setHeading(heading);
                updateSprite(piece);
            } else {
                throw new InternalException(this, "placePiece",
                        "Illegal move:\n\t" + piece + ": (" + x + "," + y + ")\n\t"
                                + "Piece:" + getPieceAt(x, y) + "\n\t" + "Item:"
                                + getItem(x, y));
            }
        } else {
            throw new InternalException(this, "placePiece", "Illegal placement " + x
                    + "," + y);
        }
    }


    public void placePiece(PieceWithHeading piece, Location location, int heading) {
        placePiece(piece, location.getX(), location.getY(), heading);
    }


    /**
     * Turn a piece into the given heading.
     * 
     */
    public void turnPiece(PieceWithHeading piece, int newHeading) {
        // The sprite is updated only when the heading really changes.
        if (newHeading != piece.getHeading()) {
            piece.setHeading(newHeading);
            updateSprite(piece);
        }
    }


    /**
     * Add a blip to the map.
     * 
     * @return the blip that was added.
     */
    public Blip addBlip(int x, int y) {

        int blipsLeft = blipStack.size();
        if (blipsLeft > 0) {

            // what kind of blip is added?

            Integer genestealerCount = (Integer) blipStack.elementAt(random
                    .nextInt(blipsLeft));
            // Vector.removeElement() compares with equals() and removes the first Integer with the
            // same count, which may not be the one drawn. Entries with equal counts are
            // interchangeable, so the draw is still random by count.
            blipStack.removeElement(genestealerCount);

            // add a blip

            Blip newBlip = new Blip(new Sprite(spriteBlip), genestealerCount.intValue());

            // place the blip

            newBlip.setX(x);
            newBlip.setY(y);
            newBlip.sprite.setVisible(true);
            updateSprite(newBlip);
            // Index 1 puts the new sprite just under the cursor and above the item and floor
            // layers.
            layerManager.insert(newBlip.sprite, 1);

            // add the blip to the blips list

            Blip[] newBlipArray = new Blip[this.blips.length + 1];
            // Every add or remove builds a new array, so a loop over a reference saved earlier is
            // not affected by removals made inside it.
            for (int i = 0; i < this.blips.length; ++i) {
                newBlipArray[i] = this.blips[i];
            }
            newBlipArray[newBlipArray.length - 1] = newBlip;
            this.blips = newBlipArray;

            return newBlip;
        } else {
            return null;
        }
    }


    public void removeBlip(Blip blip) {

        if (blip == getActivePiece()) {
            setActivePiece(null);
        }

        // The blip's figure count goes back to blipStack below, so it can be drawn again by
        // addBlip() or convertDormantBlip().
        layerManager.remove(blip.sprite);

        // remove the blip from the blips list

        Blip[] newBlipArray = new Blip[this.blips.length - 1];
        // The marine, blip or genestealer must be in its list. Otherwise the copy overflows the
        // array, which is one shorter.
        int counter = 0;
        for (int i = 0; i < this.blips.length; ++i) {
            if (this.blips[i] != blip) {
                newBlipArray[counter++] = this.blips[i];
            }
        }

        this.blips = newBlipArray;

        // return the blip to the deck

        blipStack.addElement(new Integer(blip.getGenestealerCount()));
        blip = null;
    }


    /**
     * Add a genestealer to the map.
     * 
     * @return the genestealer that was added.
     */
    public Genestealer addGenestealer(int x, int y, int heading) {

        // Off-map coordinates throw. An empty pool returns null without touching the map.
        if (x < mapWidth && x >= 0 && y < mapHeight && y >= 0) {

            if (genestealerStack > 0) {

                // take a genestealer from the pool

                genestealerStack--;

                Genestealer stealer = new Genestealer(new Sprite(spriteGenestealer));

                // place the genestealer

                stealer.setX(x);
                stealer.setY(y);
                stealer.setHeading(heading);
                stealer.sprite.setVisible(true);
                updateSprite(stealer);
                layerManager.insert(stealer.sprite, 1);

                // place the genestealer to the genestelers list

                Genestealer[] newStealerArray = new Genestealer[this.genestealers.length + 1];
                for (int i = 0; i < this.genestealers.length; ++i) {
                    newStealerArray[i] = this.genestealers[i];
                }
                newStealerArray[newStealerArray.length - 1] = stealer;
                this.genestealers = newStealerArray;

                return stealer;
            } else {
                return null;
            }
        } else {
            throw new InternalException(this, "addGenestealer", "Illegal placement "
                    + x + "," + y);
        }
    }


    public void removeGenestealer(Genestealer g) {

        if (g == getActivePiece()) {
            setActivePiece(null);
        }

        // The figure goes back to the genestealer pool so addGenestealer() can use it again.
        genestealerStack++;

        // remove the genestealer from the genestealers list

        Genestealer[] newStealerArray = new Genestealer[this.genestealers.length - 1];
        int counter = 0;
        for (int i = 0; i < this.genestealers.length; ++i) {
            if (this.genestealers[i] != g) {
                newStealerArray[counter++] = this.genestealers[i];
            }
        }

        this.genestealers = newStealerArray;

        layerManager.remove(g.sprite);
    }


    /**
     * Add a marine to the map.
     * 
     * @return the marine that was added.
     */
    public Marine addMarine(int marineType, int x, int y, int heading) {

        // Only bounds are checked here, not occupancy. Flamer marines start with 6 shots and
        // every other type starts with 0. Types other than the four marine types throw.
        if (x < mapWidth && x >= 0 && y < mapHeight && y >= 0) {

            Sprite sprite = null;
            
            switch (marineType) {
            case Piece.TYPE_SERGEANT:
                sprite = new Sprite(spriteSergeant);
                break;
            case Piece.TYPE_FLAMERMARINE:
                sprite = new Sprite(spriteFlamer);
                break;
            case Piece.TYPE_MARINE:
                sprite = new Sprite(spriteMarine);
                break;
            case Piece.TYPE_TECHMARINE:
                sprite = new Sprite(spriteTech);
                break;
            default:
                throw new InternalException(this, "addMarine",
                        "Illegal marine: " + marineType);
            }

            Marine marine = new Marine(sprite, marineType);

            // place the marine

            marine.setX(x);
            marine.setY(y);
            marine.setHeading(heading);

            if (marine.getType() == Piece.TYPE_FLAMERMARINE) {
                marine.setFlamerShots(6);
            } else {
                marine.setFlamerShots(0);
            }

            marine.setJammed(false);

            // place the marine to the marines list

            Marine[] newMarineArray = new Marine[this.marines.length + 1];
            for (int i = 0; i < this.marines.length; ++i) {
                newMarineArray[i] = this.marines[i];
            }
            newMarineArray[newMarineArray.length - 1] = marine;
            this.marines = newMarineArray;

            marine.sprite.setVisible(true);
            updateSprite(marine);
            layerManager.insert(marine.sprite, 1);

            return marine;
        } else {
            throw new InternalException(this, "addMarine", "Illegal placement " + x
                    + "," + y);
        }
    }


    public void removeMarine(Marine marine) {

        if (marine == getActivePiece()) {
            setActivePiece(null);
        }

        // remove the marine from the marines list

        Marine[] newMarineArray = new Marine[this.marines.length - 1];
        int counter = 0;
        for (int i = 0; i < this.marines.length; ++i) {
            if (this.marines[i] != marine) {
                newMarineArray[counter++] = this.marines[i];
            }
        }

        this.marines = newMarineArray;

        layerManager.remove(marine.sprite);
    }


    /**
     * Update rotation and location of a piece on the viewport
     */
    private void updateSprite(PieceWithHeading m) {
        int x = m.getX();
        int y = m.getY();
        int h = m.getHeading();
        Sprite s = m.sprite;

        // rotate the piece's sprite to fit its heading

        switch (h) {
        // Only these four heading values are accepted. Any other heading throws, so every heading
        // a piece can take must appear in this switch.
        case PieceWithHeading.HEADING_RIGHT:
            s.setTransform(Sprite.TRANS_ROT90);
            // setPosition() must follow setTransform(). The transform turns the sprite about its
            // reference pixel and can shift its top-left corner, and setPosition() then puts the
            // transformed frame back on the tile.
            s.setPosition(x * TILE_SIZE, y * TILE_SIZE);
            break;
        case PieceWithHeading.HEADING_UP:
            s.setTransform(Sprite.TRANS_NONE);
            s.setPosition(x * TILE_SIZE, y * TILE_SIZE);
            break;
        case PieceWithHeading.HEADING_LEFT:
            s.setTransform(Sprite.TRANS_ROT270);
            s.setPosition(x * TILE_SIZE, y * TILE_SIZE);
            break;
        case PieceWithHeading.HEADING_DOWN:
            s.setTransform(Sprite.TRANS_ROT180);
            s.setPosition(x * TILE_SIZE, y * TILE_SIZE);
            break;
        default:
            throw new InternalException(this, "updateSprite", "heading: " + h);
        }
    }


    /**
     * Update the location of the blip on the viewport
     */
    private void updateSprite(Blip b) {
        b.sprite.setPosition(b.getX() * TILE_SIZE, b.getY() * TILE_SIZE);
    }


    /**
     * Cycle to the next marine. Will only position the cursor - it's up to the
     * caller to actually make something interesting at that location.
     */
    public void showNextMarine() {

        // With no marines the cursor stays put. A cursor that is not on a marine starts at the
        // first marine, and the index wraps at the end.
        if (marines.length == 0) {
            return;
        }

        // The cursor marine is found by position, so it must be in the marines list, which
        // getMarineIndex() requires.
        Marine m = getMarineAtCursor();
        if (m == null) {
            m = marines[0];
        } else {

            // get next marine on the marines list
            int idx = getMarineIndex(m) + 1;
            if (idx == marines.length) {
                idx = 0;
            }
            m = marines[idx];
        }

        placeCursor(m);
    }


    /**
     * Cycle to the previous marine. Will only position the cursor - it's up to
     * the caller to actually make something interesting at that location.
     */
    public void showPreviousMarine() {
        if (marines.length == 0) {
            return;
        }

        Marine m = getMarineAtCursor();
        if (m == null) {
            m = marines[marines.length - 1];
        } else {

            // get previous marine on the marines list
            int idx = getMarineIndex(m) - 1;
            if (idx < 0) {
                idx = marines.length - 1;
            }
            m = marines[idx];
        }

        placeCursor(m);
    }


    /**
     * Cycle to the next ready marine. Will only position the cursor - it's up
     * to the caller to actually make something interesting at that location.
     */
    public void showNextReadyMarine() {

        if (marines.length == 0) {
            return;
        }

        // An acting piece keeps the cursor on itself, and cycling is not possible until it is
        // cleared.
        if (activePiece != null) {
            placeCursor(activePiece);
            return;
        }

        Marine m = getMarineAtCursor();
        if (m == null) {
            for (int i = 0; i < marines.length; ++i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }
        } else {
            // Ready means AP > 0. The marine under the cursor is never chosen by itself, so if no
            // other marine is ready, the cursor does not move.
            int idx = getMarineIndex(m);

            // search marines after the current marine
            for (int i = idx + 1; i < marines.length; ++i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }

            // search marines before the current marine
            for (int i = 0; i < idx; ++i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }
        }
    }


    /**
     * Cycle to the previous ready marine. Will only position the cursor - it's
     * up to the caller to actually make something interesting at that location.
     */
    public void showPreviousReadyMarine() {

        if (marines.length == 0) {
            return;
        }

        if (activePiece != null) {
            placeCursor(activePiece);
            return;
        }

        Marine m = getMarineAtCursor();
        if (m == null) {
            for (int i = marines.length - 1; i >= 0; --i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }
        } else {
            int idx = getMarineIndex(m);

            // search marines before the current marine
            for (int i = idx - 1; i >= 0; --i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }

            // search marines after the current marine
            for (int i = marines.length - 1; i > idx; --i) {
                if (marines[i].getAP() > 0) {
                    placeCursor(marines[i]);
                    return;
                }
            }
        }
    }


    /**
     * Return the index of the given marine on the marines list.
     */
    private int getMarineIndex(Marine marine) {
        if (marine == null) {
            throw new NullPointerException("Marine is null in getMarineIndex.");
        }
        for (int i = 0; i < marines.length; ++i) {
            if (marines[i] == marine) {
                return i;
            }
        }

        // A marine outside the list means the board and the list disagree.
        throw new InternalException(this, "getMarineIndex", "Marine not in list: "
                + marine);
    }


    /**
     * Return the piece at the cursor.
     * 
     * @return a piece or null.
     */
    public Piece getPieceAtCursor() {
        return getPieceAt(cursorX, cursorY);
    }


    public Piece getPieceAt(int x, int y) {

        // Marines are checked first, then genestealers, then blips, and the first match is
        // returned.
        for (int i = 0; i < marines.length; ++i) {
            if (marines[i].getX() == x && marines[i].getY() == y) {
                return marines[i];
            }
        }

        for (int i = 0; i < genestealers.length; ++i) {
            if (genestealers[i].getX() == x && genestealers[i].getY() == y) {
                return genestealers[i];
            }
        }

        for (int i = 0; i < blips.length; ++i) {
            if (blips[i].getX() == x && blips[i].getY() == y) {
                return blips[i];
            }
        }

        return null;
    }


    public Piece getPieceAt(Coordinate c) {
        return getPieceAt(c.getX(), c.getY());
    }


    /**
     * Return a marine from the marines list at the cursor or null.
     */
    public Marine getMarineAtCursor() {
        return getMarineAt(cursorX, cursorY);
    }


    public Marine getMarineAt(int x, int y) {

        for (int i = 0; i < marines.length; ++i) {
            if (marines[i].getX() == x && marines[i].getY() == y) {
                return marines[i];
            }
        }

        return null;
    }


    public Marine getMarineAt(Coordinate c) {
        return getMarineAt(c.getX(), c.getY());
    }


    public Genestealer getGenestealerAt(Coordinate c) {
        return getGenestealerAt(c.getX(), c.getY());
    }


    public Genestealer getGenestealerAt(int x, int y) {

        for (int i = 0; i < genestealers.length; ++i) {
            if (genestealers[i].getX() == x && genestealers[i].getY() == y) {
                return genestealers[i];
            }
        }

        return null;
    }


    public Piece getActivePiece() {
        return activePiece;
    }


    public void setActivePiece(Piece activePiece) {
        this.activePiece = activePiece;
    }


    public void setCPMarine(Marine commandedMarine) {
        this.cpMarine = commandedMarine;
    }


    public Marine getCPMarine() {
        return this.cpMarine;
    }


    /**
     * Check if the given tile is clear of floor, items & pieces.
     */
    public boolean isTileOpen(Coordinate c) {
        return isTileOpen(c.getX(), c.getY());
    }


    /**
     * Check if the given tile is clear of floor, items & pieces.
     */
    public boolean isTileOpen(int x, int y) {

        // Codes are checked as the map holds them. Any floor or item code not listed throws, so a
        // new tile code must be added here. The coordinates must be inside the map, because
        // getCell() throws otherwise.
        int fl = floor.getCell(x, y);
        int it = items.getCell(x, y);

        // must be a legal tile
        switch (fl) {

        case Mission.CLEAR:
        case Mission.FLOOR_FLAME:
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
            return false;

        case Mission.FLOOR_FLOOR:
        case Mission.FLOOR_DEPLOY:
        case Mission.FLOOR_ENTRY1:
        case Mission.FLOOR_ENTRY2:
        case Mission.FLOOR_ENTRY3:
        case Mission.FLOOR_ENTRY4:
            switch (it) {
            case Mission.ITEM_CLOSEDDOOR1:
            case Mission.ITEM_CLOSEDDOOR2:
            case Mission.ITEM_TERMINAL_OFF:
            case Mission.ITEM_WEAPONCRATE:
            case Mission.ITEM_DORMANT_BLIP:
            case Mission.ITEM_CLOSEDBULKHEAD1:
            case Mission.ITEM_CLOSEDBULKHEAD2:
            case Mission.ITEM_TERMINAL_ON:
                return false;
 
            case Mission.CLEAR:
            case Mission.ITEM_INFECTION:
            case Mission.ITEM_OPENBULKHEAD1:
            case Mission.ITEM_OPENBULKHEAD2:
            case Mission.ITEM_BLOWNDOOR1:
            case Mission.ITEM_BLOWNDOOR2:
            case Mission.ITEM_OPENDOOR1:
            case Mission.ITEM_OPENDOOR2:
                return getPieceAt(x, y) == null;

            default:
                throw new InternalException(this, "isTileOpen",
                        "Unhandled item type: " + it);
            }

        default:
            throw new InternalException(this, "isTileOpen", "Unhandled floor type: "
                    + fl);
        }
    }


    /**
     * Check if the given tile is clear of floor, items & pieces.
     * 
     * 
     */
    public boolean isTileClear(int x, int y) {
        // Gives the same answer as isTileOpen().
        return isTileOpen(x, y);
    }


    /**
     * Check if the given tile is clear of floor, items & pieces.
     * 
     */
    public boolean isTileClear(Coordinate c) {
        return isTileClear(c.getX(), c.getY());
    }


    public int getItem(Coordinate c) {
        return getItem(c.getX(), c.getY());
    }


    public int getItem(int x, int y) {
        return items.getCell(x, y);
    }


    public int getFloor(int x, int y) {
        return floor.getCell(x, y);
    }


    public int getFloor(Coordinate c) {
        return floor.getCell(c.getX(), c.getY());
    }


    public void setFloor(int x, int y, int floor) {
        this.floor.setCell(x, y, floor);
    }


    public void setFloor(Coordinate c, int floor) {
        setFloor(c.getX(), c.getY(), floor);
    }


    public int getSection(int x, int y) {
        return sections.getCell(x, y);
    }


    public void setItem(Coordinate c, int item) {
        setItem(c.getX(), c.getY(), item);
    }


    public void setItem(int x, int y, int item) {
        items.setCell(x, y, item);
    }


    /**
     * Roll D3.
     * 
     * @return a number between 1 and 3.
     */
    public int rollD3() {
        return rollD(3, 0);
    }


    /**
     * Roll D6.
     * 
     * @return a number between 1 and 6, inclusive.
     */
    public int rollD6() {
        return rollD6(0);
    }


    /**
     * Roll D6 with modifier.
     * 
     * @return a number between (1+modifier) and (6+modifier), inclusive.
     */
    public int rollD6(int modifier) {
        return rollD(6, modifier);
    }


    private int rollD(int dice, int modifier) {
        // nextInt(dice) gives 0..dice-1, and the +1 makes the roll 1..dice before the modifier.
        // For example, rollD6(-1) gives 0..5.
        return random.nextInt(dice) + 1 + modifier;
    }


    public int getViewPortX() {
        return viewPortX;
    }


    public int getViewPortY() {
        return viewPortY;
    }


    /**
     * Enable sounds and load the cursor sound.
     */
    public void enableSounds() {
        // soundEnabled must be true before registerSound(), because registerSound() returns -1
        // while sounds are off. If the cursor sound fails to load, all sound stays disabled.
        soundEnabled = true;
        cursorSound = registerSound("neoH_dull.wav", "audio/x-wav");

        if (cursorSound < 0) {
            soundEnabled = false; // could not load sounds
        }
    }


    /**
     * @return true if sounds are enabled.
     */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }


    /**
     * Set background music.
     * 
     * @param midiFile
     *            the MIDI file to be played.
     * @param volume
     *            the volume ranging from 0 (silent) to 100 (max).
     */
    public void setMusic(String midiFile, int volume) {
        if (isSoundEnabled()) {
            // stop & dispose old playing music if any
            if (musicPlayer != null) {
                try {
                    musicPlayer.stop();
                } catch (MediaException me) {
                    // ignore
                } finally {
                    // close() is in finally so the old player is released even when stop() fails.
                    musicPlayer.close();
                    musicPlayer = null;
                }
            }

            // play new music
            try {
                InputStream is = getClass().getResourceAsStream(
                        "/quavitia/mobilehulk/resources/" + midiFile);
                musicPlayer = Manager.createPlayer(is, "audio/midi");
                // A loop count of -1 plays the music until it is stopped.
                musicPlayer.setLoopCount(-1);
                // The player must be realized before getControl() can hand out its VolumeControl.
                musicPlayer.realize();

                VolumeControl control = (VolumeControl) musicPlayer
                        .getControl("VolumeControl");
                control.setLevel(volume);

                musicPlayer.start();
            } catch (MediaException me) {
                me.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }


    /**
     * Load the sound file (without path info) and register it. All sound files must
     * be explicitly registered. Returns an identifier for the sound file that is
     * needed later for playing the sound. All sounds should be registered before
     * beginning the music.
     */
    public int registerSound(String soundFile, String mime) {
        if (isSoundEnabled()) { // do we want to use sounds?
            // Sounds are deduplicated by file name. The returned index is the same position in
            // soundFiles and soundPlayers, which are only ever appended together and so stay
            // parallel.
            int i = soundFiles.indexOf(soundFile);
            if (i >= 0)
                return i; // sound is already loaded

            try {
                InputStream is = getClass().getResourceAsStream(
                        "/quavitia/mobilehulk/resources/" + soundFile);
                Player player = Manager.createPlayer(is, mime);
                player.prefetch();

                soundFiles.addElement(soundFile);
                soundPlayers.addElement(player);

                // -1 is returned when sounds are off or loading fails. Callers pass this id to
                // playSound().
                return soundFiles.size() - 1; // return the index
            } catch (IOException ioe) {
                return -1;
            } catch (MediaException me) {
                return -1;
            }
        } else { // we don't want any sounds
            return -1;
        }
    }


    /**
     * Play the sound with the given id, but only if sounds are enabled.
     * 
     * @param soundId
     *            The sound file id. See registerSound().
     */
    public void playSound(int soundId) {
        // The guard covers the -1 ids handed out while sounds were off. An enabled call must pass
        // an id that registerSound() returned.
        if (isSoundEnabled()) { // do we want to use sounds?
            try {
                ((Player) soundPlayers.elementAt(soundId)).start();
            } catch (MediaException me) {
                // ignore
            }
        }
    }


    public int getCommandPoints() {
        return commandPoints;
    }


    public void setCommandPoints(int commandPoints) {
        this.commandPoints = commandPoints;
    }


    /**
     * Draw command points and current turn to the top right corner.
     */
    public void drawCommandPointsAndTurn(Graphics g) {
        // The box is sized for "CP:6 T:00", so it fits a one-digit CP and a two-digit turn,
        // right-aligned to the clip.
        int x = g.getClipWidth() - cpTurnWidth;
        int y = 0;

        g.setColor(CP_TURN_BACKGROUND_COLOR);
        g.fillRect(x, y, cpTurnWidth, cpTurnHeight);

        g.setFont(CP_TURN_FONT);
        g.setColor(CP_TURN_COLOR);
        // Turns below 10 get a leading zero, so turn 7 shows as "T:07" and the width stays fixed.
        if (currentTurn < 10) {
            g.drawString("CP:" + commandPoints + " T:0" + currentTurn, x, y, 0);
        } else {
            g.drawString("CP:" + commandPoints + " T:" + currentTurn, x, y, 0);
        }
    }



    // Draw title to top-center.
    public void drawTitle(Graphics g, String title, int width) {
        g.setColor(TITLE_BACKGROUND);
        g.fillRect((g.getClipWidth() / 2) - (width / 2), 0, width, TITLE_HEIGHT);

        g.setFont(TITLE_FONT);
        g.setColor(TITLE_COLOR);
        // The box is centred, but the text starts at the box's left edge. The caller must pass a
        // width of at least the title's width.
        g.drawString(title, (g.getClipWidth() / 2) - (width / 2), 0, 0);
    }


    // Draw caption for left soft key to bottom-left.
    public void drawSoft1Caption(Graphics g, String caption, int width) {
        g.setColor(CAPTION_BACKGROUND);
        g.fillRect(0, g.getClipHeight() - CAPTION_HEIGHT, width, CAPTION_HEIGHT);

        g.setFont(CAPTION_FONT);
        g.setColor(CAPTION_COLOR);
        g.drawString(caption, 0, g.getClipHeight() - CAPTION_HEIGHT, 0);
    }


    // Draw caption for right soft key to bottom-right.
    public void drawSoft2Caption(Graphics g, String caption, int width) {
        g.setColor(CAPTION_BACKGROUND);
        g.fillRect(g.getClipWidth() - width, g.getClipHeight() - CAPTION_HEIGHT, width,
                   CAPTION_HEIGHT);

        g.setFont(CAPTION_FONT);
        g.setColor(CAPTION_COLOR);
        g.drawString(caption, g.getClipWidth() - width, g.getClipHeight()
                - CAPTION_HEIGHT, 0);
    }


    /**
     * Draw information about marines on top-right under CP/Turn indicator.
     */
    public void drawMarineInfo(Graphics g, Marine highlight) {
        int x = getWidth() - marineInfoWidth;
        // Starts two CP/turn rows down. Each marine gets one row in list order.
        int y = cpTurnHeight * 2;

        g.setColor(0);
        g.fillRect(x, y, marineInfoWidth, marines.length * marineInfoHeight);
        g.setFont(marineInfoFont);

        for (int i = 0; i < marines.length; ++i) {
            StringBuffer s = new StringBuffer();
            Marine m = marines[i];
            // The acting marine shows its AP count, while any other shows D (no AP) or R. The
            // second character is W, J, or the flamer's shots, in that priority. For example, an
            // acting flamer with 3 AP and 6 shots shows "36".
            if (activePiece == m) {
                s.append(m.getAP());
            } else {
                if (m.getAP() == 0) {
                    s.append("D"); // no ap left
                } else {
                    s.append("R"); // ready = ap left
                }
            }

            if (m.isOverwatch()) {
                s.append("W"); // watching
            } else if (m.isJammed()) {
                s.append("J"); // jammed
            } else if (m.getType() == Piece.TYPE_FLAMERMARINE) {
                s.append(m.getFlamerShots());
            }

            if (activePiece == m) {
                g.setColor(0xffff00);
            } else if (highlight == m) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0xaaaaaa);
            }
            g.drawString(s.toString(), x, y, Graphics.TOP | Graphics.LEFT);

            y += marineInfoHeight;
        }
    }


    /**
     * Draw timer indicator in the top left corner.
     */
    public void drawTimer(Graphics g) {
        int x = 0;
        int y = 0;

        // marine time

        int seconds = (int) ((marineMaxTimeMillis - marineTimerMillis) / 1000);
        // Shows the remaining time as minutes.seconds, with the seconds padded to two digits. For
        // example, 300000 - 175000 ms = 125 s, which shows as "2.05".
        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        StringBuffer s = new StringBuffer();
        s.append(minutes);
        s.append(".");
        if (seconds < 10)
            s.append("0");
        s.append(seconds);

        g.setColor(TIMER_BACKGROUND_COLOR);
        g.fillRect(x, y, TIMER_WIDTH, TIMER_HEIGHT);

        g.setFont(TIMER_FONT);
        g.setColor(TIMER_COLOR);
        g.drawString(s.toString(), x, y, Graphics.TOP | Graphics.LEFT);
    }


    public void showMessage(Message message) {
        messages.showMessage(message);
    }


    /**
     * Set the mission. Adds to the canvas all the layers.
     */
    public void setMission(Mission mission) {

        // remove all stuff from the canvas

        while (marines.length > 0)
            removeMarine(marines[0]);
        while (blips.length > 0)
            removeBlip(blips[0]);
        while (genestealers.length > 0)
            removeGenestealer(genestealers[0]);

        // The remove methods above clear activePiece when they remove it. A non-null value here
        // means it pointed to a piece that was not in any list.
        if (activePiece != null) {
            throw new InternalException(this, "setMission",
                    "Sanity check: Active piece should be null.");
        }
        cpMarine = null;
        currentTurn = 0;
        flameMarkers.removeAllElements();
        commandPoints = 0;

        // genesteales to be placed into the mission

        blipStack.removeAllElements();

        // 9 3 figure blips
        for (int i = 0; i < 9; ++i) {
            // The stack holds 9 + 4 + 8 = 21 entries, matching the initial Vector capacity. Each
            // entry is the number of figures in one blip.
            blipStack.addElement(new Integer(3));
        }

        // 4 2 figure blips
        for (int i = 0; i < 4; ++i) {
            blipStack.addElement(new Integer(2));
        }

        // 8 1 figure blips
        for (int i = 0; i < 8; ++i) {
            blipStack.addElement(new Integer(1));
        }

        genestealerStack = 20;

        // The pieces were removed above, so only the map layers and the cursor are left to clear
        // here.
        while (layerManager.getSize() > 0) {
            layerManager.remove(layerManager.getLayerAt(0));
        }

        if (mission == null) { // if the mission is null, just clear the canvas.
            this.mission = null;
            floor = null;
            items = null;
            sections = null;
            mapWidth = 0;
            mapHeight = 0;
        } else {
            // set up the mission

            this.mission = mission;
            // floor layer
            int[][] floorTiles = mission.getFloor();
            // Mission arrays are indexed [row][col], but TiledLayer takes (col, row). Columns come
            // from the length of row 0, so every array must have at least one row.
            floor = new TiledLayer(floorTiles[0].length, floorTiles.length, tiles,
                    TILE_SIZE, TILE_SIZE);
            for (int row = 0; row < floorTiles.length; ++row) {
                for (int col = 0; col < floorTiles[0].length; ++col) {
                    floor.setCell(col, row, floorTiles[row][col]);
                }
            }

            // items layer
            int[][] itemTiles = mission.getItems();
            items = new TiledLayer(itemTiles[0].length, itemTiles.length, tiles,
                    TILE_SIZE, TILE_SIZE);
            for (int row = 0; row < itemTiles.length; ++row) {
                for (int col = 0; col < itemTiles[0].length; ++col) {
                    items.setCell(col, row, itemTiles[row][col]);
                }
            }

            // section layer
            int[][] sectionTiles = mission.getSections();
            sections = new TiledLayer(sectionTiles[0].length, sectionTiles.length,
                    tiles, TILE_SIZE, TILE_SIZE);
            for (int row = 0; row < sectionTiles.length; ++row) {
                for (int col = 0; col < sectionTiles[0].length; ++col) {
                    sections.setCell(col, row, sectionTiles[row][col]);
                }
            }

            // LayerManager draws index 0 on top. The order is cursor, then items, then floor, then
            // sections at the bottom. The pieces that mission.init() adds with insert(..., 1) go
            // just under the cursor. insert() at index 1 needs the cursor already at index 0, so
            // these appends must come before mission.init().
            layerManager.append(cursor);
            layerManager.append(items);
            layerManager.append(floor);
            layerManager.append(sections);

            // The map size must be set before mission.init(), because addMarine() and
            // addGenestealer() check bounds against it. mission.init() must add at least one
            // marine, since the cursor is then placed on marines[0].
            mapWidth = floor.getColumns();
            mapHeight = floor.getRows();

            // place pieces from floor plan
            mission.init(this);

            // put cursor on the first marine

            placeCursor(marines[0]);
        }
    }


    public Mission getMission() {
        return mission;
    }


    /*
     * Convert a dormant blip into active genestealers.
     * 
     * The genestealers are placed on the blip's tile or, if it is taken,
     * on the first open neighbouring tile.
     */
    public void convertDormantBlip(Coordinate c) {
        // must be dormant blip
        int dormantBlip = getItem(c);
        // The dormant blip item is cleared before anything is placed because it
        // is one of the blocking items in isTileOpenForConvertedStealer(). If it stayed, the
        // blip's own tile would never take a genestealer.
        if (dormantBlip != Mission.ITEM_DORMANT_BLIP) {
            throw new InternalException(this, "convertDormantBlip", 
                    "No dormant blip in coordinate: " + c);
        }

        // remove blip
        setItem(c, Mission.CLEAR);

        // coordinate
        int x = c.getX(); int y = c.getY();

        // heading
        int heading = getMission().getHeadingForBlip(c);

        // blip size
        int roll = rollD(blipStack.size(), 0)-1;
        // rollD(size, 0) - 1 yields an index from 0 to size - 1, for example 0..20 with a full
        // stack of 21. An empty blip stack makes Random.nextInt(0) throw IllegalArgumentException,
        // so at least one blip must be left.
        int stealers = ((Integer)blipStack.elementAt(roll)).intValue();
        blipStack.removeElementAt(roll);

        // create a genestealer unit

        while (stealers > 0) {
            // Each pass places one figure on the first open tile in the fixed search order.
            // Because the figure just placed now occupies its tile, the next pass moves on to the
            // next free tile. If no tile is open, or the genestealer pool is empty so
            // addGenestealer() returns null, that figure is dropped and the loop still counts
            // down.
            Genestealer stealer = null;

            // first place to look
            if (isTileOpenForConvertedStealer(x, y)) { 
                stealer = addGenestealer(x, y, heading);

                // second place to look
             } else if (isTileOpenForConvertedStealer(x+1, y)) { 
                stealer = addGenestealer(x+1, y, heading);

                // third place to look
             } else if (isTileOpenForConvertedStealer(x-1, y)) {
                stealer = addGenestealer(x-1, y, heading);

                // fourth place to look
             } else if (isTileOpenForConvertedStealer(x, y+1)) {
                stealer = addGenestealer(x, y+1, heading);

                // fifth place to look
             } else if(isTileOpenForConvertedStealer(x, y-1)) {
                stealer = addGenestealer(x, y-1, heading);

                // diagonal tiles
             } else if (isTileOpenForConvertedStealer(x+1, y+1)) {
                stealer = addGenestealer(x+1, y+1, heading);
             } else if(isTileOpenForConvertedStealer(x+1, y-1)) {
                stealer = addGenestealer(x+1, y-1, heading);
             } else if (isTileOpenForConvertedStealer(x-1, y+1)) {
                stealer = addGenestealer(x-1, y+1, heading);
             } else if(isTileOpenForConvertedStealer(x-1, y-1)) {
                stealer = addGenestealer(x-1, y-1, heading);
            }

            // Converted genestealers act right away with 6 AP.
            if (stealer != null) {
                stealer.setFirstTurnOnBoard(false); // otherwise we'd get two turns.
                stealer.setAP(6);
            }

            --stealers;
        }
    }

    /**
     * Check if the given tile is clear of floor, items & pieces.
     */
    private boolean isTileOpenForConvertedStealer(int x, int y) {

        int fl = floor.getCell(x, y);
        int it = items.getCell(x, y);

        // must be a legal tile
        switch (fl) {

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
            return false;

        case Mission.FLOOR_FLOOR:
        case Mission.FLOOR_DEPLOY:
        case Mission.FLOOR_ENTRY1:
        case Mission.FLOOR_ENTRY2:
        // Unlike isTileOpen(), FLOOR_FLAME counts as passable here, so a converted blip can put
        // genestealers on tiles that placePiece() would refuse.
        case Mission.FLOOR_FLAME:
        case Mission.FLOOR_ENTRY3:
        case Mission.FLOOR_ENTRY4:
            switch (it) {
            case Mission.ITEM_CLOSEDDOOR1:
            case Mission.ITEM_CLOSEDDOOR2:
            case Mission.ITEM_TERMINAL_OFF:
            case Mission.ITEM_WEAPONCRATE:
            case Mission.ITEM_DORMANT_BLIP:
            case Mission.ITEM_CLOSEDBULKHEAD1:
            case Mission.ITEM_CLOSEDBULKHEAD2:
            case Mission.ITEM_TERMINAL_ON:
                return false;
 
            case Mission.CLEAR:
            case Mission.ITEM_INFECTION:
            case Mission.ITEM_OPENBULKHEAD1:
            case Mission.ITEM_OPENBULKHEAD2:
            case Mission.ITEM_BLOWNDOOR1:
            case Mission.ITEM_BLOWNDOOR2:
            case Mission.ITEM_OPENDOOR1:
            case Mission.ITEM_OPENDOOR2:
                return getPieceAt(x, y) == null;

            default:
                throw new InternalException(this, "isTileOpen",
                        "Unhandled item type: " + it);
            }

        default:
            throw new InternalException(this, "isTileOpenForConvertedStealer", 
                    "Unhandled floor type: " + fl);
        }
    }


    public void quit() {
        // The midlet does the actual shutdown.
        midlet.quit();
    }



    private boolean askEnableSounds() {
        // Always true, so init() always tries to enable sound.
        return true;
    }
}
