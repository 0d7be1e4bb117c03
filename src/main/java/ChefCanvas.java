/*
 * Runs the play side of a MIDP game: a hen runs, jumps over a patrolling chef and pecks cages
 * until their peck counters reach zero, and a separate menu screen handles everything outside
 * play. A background thread runs a 35 ms frame loop. Each frame it applies pendingKey through
 * handleInput, then advances the state through updateGame while holding the canvas lock, then
 * paints. Key callbacks only store a code in pendingKey, while touch releases step the game
 * directly under the same lock. mode picks the menu, play, level result, caught or game-over, or
 * level intro, and actionState drives the hen. setMode loads the images and positions that each
 * mode's painting and input rely on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Canvas that is also the Runnable for its own game thread; the loop and the event callbacks both
 * read and write the fields below.
 */
public final class ChefCanvas extends Canvas implements Runnable {
    /**
     * Owning MIDlet, used here only to request vibration when the hen is caught.
     */
    ChefMidlet midlet;
    /**
     * Shared by every instance and handed to the menu screen; drawGame uses it to draw the score.
     */
    private static DigitRenderer textRenderer;
    /**
     * Menu screen that handles mode 0 and exposes the sound, vibrate, selection and button state
     * read here.
     */
    MenuScreen screen;
    /**
     * run() keeps looping only while this field still refers to the thread that is running it.
     */
    private Thread thread;
    /**
     * Holds a frame's start time, then how long that frame took.
     */
    private long frameStart;
    /**
     * 0 menu, 1 play, 3 level result, 4 caught or game over, 5 level intro. It is set through
     * setMode, except when play starts from the intro.
     */
    int mode;
    /**
     * Layout, camera and view limits use a fixed 640 by 360 design area, while screenWidth and
     * screenHeight hold the device's real size.
     */
    private int designWidth;
    private int designHeight;
    /**
     * Hen state: 0 standing, 2 and 3 running right and left, 4 and 5 jumping right and left, 6
     * being caught, 7 pecking a cage.
     */
    private byte actionState;
    /**
     * Key code waiting for the next frame, 0 for none; it holds the digit codes keyPressed stores.
     */
    int pendingKey;
    /**
     * Hen facing as a key code, 54 for right and 52 for left; it picks the side of a jump started
     * while standing or perched.
     */
    private int direction;
    /**
     * Codes stored in pendingKey for the soft keys; in play the right one pauses to the menu.
     */
    int softKeyLeftCode;
    int softKeyRightCode;
    /**
     * Frames since the last reset; it serves as the timer for runs, bite and catch animations, and
     * the input delays on result screens.
     */
    int frameTicks;
    int screenWidth;
    int screenHeight;
    private Font font;
    private Button homeButton;
    /**
     * Intro pan phase: 0 panning right, 1 panning back, -1 stopped.
     */
    private byte panDirection;
    /**
     * Current level, 0 to 3 during play; run() raises it to 4 after the last level is completed.
     */
    private byte level;
    /**
     * Highlighted result button: -1 none, 0 the first button, 1 the menu button.
     */
    private byte menuSelection;
    /**
     * Level value that means every level is done and the win screen is due.
     */
    private byte finalLevel = 4;
    /**
     * The current level's two background halves; a null first entry tells setMode to reload them.
     */
    private Image[] backgrounds;
    /**
     * Prompt drawn over the intro and the caught screen; its pixel width tells which of the two
     * prompts is loaded.
     */
    private Image overlayImage;
    private Image gameOverImage;
    private Image resultImage;
    private Image loserImage;
    private Image resultBanner;
    private Image standingImage;
    private Button nextLevelButton;
    private Button playAgainButton;
    private Button menuButton;
    /**
     * Hen centre in world coordinates.
     */
    private int playerX;
    private int playerY;
    /**
     * Point the view follows; it is eased toward playerX rather than jumping to it.
     */
    private int cameraX;
    /**
     * Ground line for the level; a jump ends once playerY drops below it.
     */
    private int groundY;
    /**
     * Level width, twice the width of one background half.
     */
    private int levelWidth;
    private int levelHeight;
    /**
     * World position of the top-left corner of the visible area.
     */
    private int viewX;
    private int viewY;
    /**
     * Chef centre in world coordinates.
     */
    private int chefX;
    private int chefY;
    /**
     * Hen and chef x at take-off, compared on landing to reward a jump over the chef.
     */
    private int jumpStartX;
    private int jumpChefStartX;
    /**
     * Launch speed; every jump sets it to 20.
     */
    private int jumpSpeed;
    /**
     * Jump clock: 0 at take-off, then 2 more each frame.
     */
    private int jumpTime;
    /**
     * Take-off point, captured on the first jump frame.
     */
    private int jumpOriginX;
    private int jumpOriginY;
    /**
     * Launch angle in degrees, 300 up-right or 240 up-left, with y growing downward.
     */
    private int jumpAngle;
    /**
     * Animation frame shared by the hen's run, jump, catch and bite sequences; each state change
     * resets it.
     */
    private byte frameIndex;
    private byte chefFrame;
    /**
     * Chef heading: 2 right, 3 left.
     */
    private byte chefDirection;
    /**
     * Lives left, from 5 down to 0; drawGame shows them as five slots.
     */
    private int lives;
    private int score;
    /**
     * Pecks still needed on the cage at the right end; starts at 60.
     */
    private int pecksLeft;
    /**
     * Pecks still needed on level 3's cage at the left end; starts at 60.
     */
    private int pecksRightSide;
    /**
     * Touch gesture start, recorded on press.
     */
    private int pressX;
    private int pressY;
    /**
     * Touch gesture end, recorded on release.
     */
    private int dragX;
    private int dragY;
    /**
     * Cage at the right end of every level; its y decides perching, and its image is mirrored to
     * make the second cage.
     */
    private Button cage;
    /**
     * Mirrored cage at x 0, created for level 3.
     */
    private Button secondCage;
    private Image shadowImage;
    private Image topBar;
    private Image lifeFullImage;
    private Image lifeEmptyImage;
    private Image selectionImage;
    private Image cageShadow;
    private Image secondCageShadow;
    /**
     * Animation frames loaded on the first intro and kept for the rest of the game.
     */
    private Sprite[] runningSprites;
    private Sprite[] jumpingSprites;
    private Sprite[] catchingSprites;
    private Sprite[] chefSprites;
    private Sprite[] biteSprites;
    /**
     * Sound players created on demand; starting one of them closes one of the others.
     */
    private Player peckSound;
    private Player caughtSound;
    private Player jumpSound;
    // Sine of 0..90 degrees, scaled by 16384
    private static short[] sineTable = {
            0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563,
            2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334,
            5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943,
            8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311,
            10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365,
            12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044,
            14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296,
            15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083,
            16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};

    /**
     * Sets up full-screen drawing, records the real screen size, and creates the digit renderer
     * only once across instances. The frame thread is started last, so run() never sees an unset
     * screen. mode keeps its default 0, so the first frames show the menu screen.
     */
    public ChefCanvas(ChefMidlet chefMidlet) {
        pendingKey = 0;
        softKeyLeftCode = 6;
        softKeyRightCode = 7;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        setFullScreenMode(true);
        midlet = chefMidlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        designWidth = 640;
        designHeight = 360;
        if (screen == null) {
            if (textRenderer == null) {
                textRenderer = new DigitRenderer();
            }
            screen = new MenuScreen(this, textRenderer);
        }
        screen.loadImages();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * The overlay is reloaded unless it is already 285 pixels wide, which identifies the continue
     * prompt. A failed load leaves the previous image in place.
     */
    public final void loadContinueOverlay() {
        if (overlayImage == null || overlayImage.getWidth() != 285) {
            try {
                overlayImage = Image.createImage("/res/touchToContinue.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a new game at level 0 with 5 lives, no score and both cage counters at 60, then
     * enters the intro. The overlay is swapped for the start prompt unless it is already 240 wide.
     */
    public final void resetGame() {
        if (overlayImage == null || overlayImage.getWidth() != 240) {
            try {
                overlayImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception e2) {
            }
        }
        // The background halves are dropped only when coming from a later level, so setMode(5)
        // reloads them for level 0; when the game is already on level 0 they are kept.
        if (level != 0) {
            backgrounds[0] = null;
            backgrounds[1] = null;
        }
        level = 0;
        lives = 5;
        score = 0;
        pecksLeft = 60;
        pecksRightSide = 60;
        setMode(5);
    }

    // Returns sin(angle) scaled by 16384, using the quarter-wave table
    private static int sine(int angle) {
        // Negative angles fold into 0 to 359, e.g. -210 becomes -210 % 360 + 360 = 150; 360 itself
        // is kept and maps to index 0 below.
        if (angle < 0) {
            angle = (angle % 360) + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        // Quadrants reuse the 0 to 90 table by symmetry: sin(150) reads sineTable[30] = 8192, half
        // of 16384, and sin(300) reads -sineTable[60] = -14189.
        if (angle < 91) {
            return sineTable[angle];
        }
        if (angle < 181) {
            return sineTable[180 - angle];
        }
        if (angle < 271) {
            return -sineTable[angle - 180];
        }
        return -sineTable[360 - angle];
    }

    /**
     * Keeps the hen inside the walkable range and turns a high enough jump into a landing on a
     * cage. The left limit depends on the level, and the right limit is levelWidth - 165 on every
     * level. A right jump (state 4) that crosses it more than 50 units above cage.y perches the
     * hen at levelWidth - 110 and switches to pecking (state 7). A lower jump, a run or standing
     * is pushed back to the limit, and other states keep their x.
     */
    private void clampPlayerX() {
        switch (level) {
            case 0:
                if (playerX < 60) {
                    playerX = 60;
                    // Reaching the left wall turns the hen to face right.
                    direction = 54;
                    return;
                } else if (playerX > levelWidth - 165) {
                    if (actionState == 4) {
                        // Perching sets frameTicks to 50, well past the 8 bite frames, so the bite
                        // animation stays idle until the first peck zeroes frameTicks. The sprite
                        // goes 23 left of the hen and 55 above it, the same spot updateGame uses.
                        if (playerY < cage.y - 50) {
                            playerX = levelWidth - 110;
                            playerY = cage.y - 16;
                            frameIndex = 0;
                            direction = 54;
                            frameTicks = 50;
                            biteSprites[frameIndex].setTransform(0);
                            biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                            actionState = 7;
                            return;
                        }
                        playerX = levelWidth - 165;
                        return;
                    } else if (actionState == 2 || actionState == 3 || actionState == 0) {
                        playerX = levelWidth - 165;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                if (playerX < 30) {
                    playerX = 30;
                    direction = 54;
                    return;
                } else if (playerX > levelWidth - 165) {
                    if (actionState == 4) {
                        if (playerY < cage.y - 50) {
                            playerX = levelWidth - 110;
                            playerY = cage.y - 16;
                            frameIndex = 0;
                            direction = 54;
                            frameTicks = 50;
                            biteSprites[frameIndex].setTransform(0);
                            biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                            actionState = 7;
                            return;
                        }
                        playerX = levelWidth - 165;
                        return;
                    } else if (actionState == 2 || actionState == 3 || actionState == 0) {
                        playerX = levelWidth - 165;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                if (playerX < 110) {
                    playerX = 110;
                    direction = 54;
                    return;
                } else if (playerX > levelWidth - 165) {
                    if (actionState == 4) {
                        if (playerY < cage.y - 50) {
                            playerX = levelWidth - 110;
                            playerY = cage.y - 16;
                            frameIndex = 0;
                            direction = 54;
                            frameTicks = 50;
                            biteSprites[frameIndex].setTransform(0);
                            biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                            actionState = 7;
                            return;
                        }
                        playerX = levelWidth - 165;
                        return;
                    } else if (actionState == 2 || actionState == 3 || actionState == 0) {
                        playerX = levelWidth - 165;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                // On level 3 the second cage sits at x 0, so its right edge less 15 is the left
                // wall. A left jump (state 5) higher than secondCage.y - 50 perches there, with
                // the bite sprite mirrored.
                if (playerX < (secondCage.x + secondCage.width) - 15) {
                    playerX = (secondCage.x + secondCage.width) - 15;
                    if (actionState == 5 && playerY < secondCage.y - 50) {
                        playerY = secondCage.y - 16;
                        frameIndex = 0;
                        direction = 54;
                        frameTicks = 50;
                        biteSprites[frameIndex].setTransform(2);
                        biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                        actionState = 7;
                        return;
                    }
                    return;
                } else if (playerX > levelWidth - 165) {
                    if (actionState == 4) {
                        if (playerY < cage.y - 50) {
                            playerX = levelWidth - 110;
                            playerY = cage.y - 16;
                            frameIndex = 0;
                            direction = 54;
                            frameTicks = 50;
                            biteSprites[frameIndex].setTransform(0);
                            biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                            actionState = 7;
                            return;
                        }
                        playerX = levelWidth - 165;
                        return;
                    } else if (actionState == 2 || actionState == 3 || actionState == 0) {
                        playerX = levelWidth - 165;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Moves cameraX a third of the remaining gap toward the hen once the gap exceeds 5: a camera
     * at 100 and a hen at 400 give 200, then 266. The view is centred on the camera within the
     * design area and clamped to the level. clampPlayerX then runs, so every call ends with the
     * hen inside its limits.
     */
    private void updateCamera() {
        if (Math.abs(cameraX - playerX) > 5) {
            if (cameraX < playerX) {
                cameraX += Math.abs(cameraX - playerX) / 3;
            } else {
                cameraX -= Math.abs(cameraX - playerX) / 3;
            }
        }
        // With levelWidth 1280, viewX stays between 0 and 640: a camera below 320 pins the view to
        // the left edge and one above 960 pins it to the right edge.
        if (cameraX < (designWidth >> 1)) {
            viewX = 0;
        } else if (cameraX > levelWidth - (designWidth >> 1)) {
            viewX = levelWidth - designWidth;
        } else {
            viewX = cameraX - (designWidth >> 1);
        }
        // The vertical view follows playerY directly, without easing, and is clamped the same way
        // against levelHeight.
        if (playerY < (designHeight >> 1)) {
            viewY = 0;
        } else if (playerY > levelHeight - (designHeight >> 1)) {
            viewY = levelHeight - designHeight;
        } else {
            viewY = playerY - (designHeight >> 1);
        }
        clampPlayerX();
    }

    /**
     * Puts the hen back on the level's ground line, measured up from the screen bottom, and turns
     * it to face right; a level outside 0 to 3 leaves playerY unchanged.
     */
    private void resetPlayerY() {
        switch (level) {
            case 0:
            case 1:
                playerY = screenHeight - 87;
                break;
            case 2:
                playerY = screenHeight - 65;
                break;
            case 3:
                playerY = screenHeight - 87;
                break;
        }
        direction = 54;
    }

    /**
     * Switches mode and loads what the new mode's painting and input read. Result images from the
     * previous mode are dropped first. mode is assigned only after the switch, so code inside the
     * switch still sees the old mode. Load failures are caught and leave the affected images null.
     */
    private void setMode(int newMode) {
        int i;
        System.out.println("welcome by jsmith");
        gameOverImage = null;
        resultImage = null;
        loserImage = null;
        resultBanner = null;
        switch (newMode) {
            case 0:
                screen.setScreen(1);
                break;
            // Level complete. run() has already advanced level, so level equal to finalLevel means
            // levels 0 to 3 are all done and the win screen is built instead. frameTicks restarts
            // so that paint and input wait out the first frames, and no button starts highlighted.
            case 3:
                frameTicks = 0;
                menuSelection = -1;
                backgrounds[0] = null;
                backgrounds[1] = null;
                if (level == finalLevel) {
                    try {
                        resultImage = Image.createImage("/res/win.png");
                        resultBanner = Image.createImage("/res/winner.png");
                        if (playAgainButton == null) {
                            playAgainButton = new Button(0, 0, "/res/playAgain0.png", null);
                        }
                        if (menuButton == null) {
                            menuButton = new Button(0, 0, "/res/menu0.png", null);
                        }
                        // Buttons are centred in a 277-wide panel at the right edge. With
                        // screenWidth 640 and a 200-wide button, x = 363 + 38 = 401, and the menu
                        // button sits 80 below it.
                        playAgainButton.setPosition((screenWidth - 277) + ((277 - playAgainButton.width) >> 1), 169);
                        menuButton.setPosition((screenWidth - 277) + ((277 - menuButton.width) >> 1), playAgainButton.y + 80);
                        break;
                    } catch (Exception e2) {
                        break;
                    }
                }
                try {
                    resultImage = Image.createImage("/res/levelcompleted.png");
                    resultBanner = Image.createImage("/res/levelcompImg.png");
                } catch (Exception e3) {
                }
                if (nextLevelButton == null) {
                    nextLevelButton = new Button(0, 0, "/res/nextLevel.png", null);
                }
                if (menuButton == null) {
                    menuButton = new Button(0, 0, "/res/menu0.png", null);
                }
                // The level-complete panel is 368 wide instead, and its first button starts at y
                // 204.
                nextLevelButton.setPosition((screenWidth - 368) + ((368 - nextLevelButton.width) >> 1), 204);
                menuButton.setPosition((screenWidth - 368) + ((368 - menuButton.width) >> 1), nextLevelButton.y + 80);
                break;
            // Caught. lives has already been decremented. At zero lives the game-over and loser
            // screens get their images and buttons; otherwise only the continue prompt is loaded.
            case 4:
                repaint();
                frameTicks = 0;
                menuSelection = -1;
                try {
                    if (lives == 0) {
                        gameOverImage = Image.createImage("/res/gameover.png");
                        resultImage = Image.createImage("/res/lose.png");
                        loserImage = Image.createImage("/res/loser.png");
                        if (playAgainButton == null) {
                            playAgainButton = new Button(0, 0, "/res/playAgain0.png", null);
                        }
                        if (menuButton == null) {
                            menuButton = new Button(0, 0, "/res/menu0.png", null);
                        }
                        playAgainButton.setPosition((screenWidth - 277) + ((277 - playAgainButton.width) >> 1), 169);
                        menuButton.setPosition((screenWidth - 277) + ((277 - menuButton.width) >> 1), playAgainButton.y + 80);
                        break;
                    }
                    overlayImage = Image.createImage("/res/touchToContinue.png");
                    break;
                } catch (Exception e4) {
                    break;
                }
            // Level intro. homeButton stands as the marker that the HUD images and every hen,
            // chef, catch and bite frame have been loaded, so that work runs only on the first
            // entry. The selection marker reuses the menu screen's image when it already has one.
            case 5:
                if (homeButton == null) {
                    try {
                        homeButton = new Button(screenWidth - 50, 2, "/res/homeIcon0.png", "/res/homeIcon1.png");
                        topBar = Image.createImage("/res/top.png");
                        lifeFullImage = Image.createImage("/res/life0.png");
                        lifeEmptyImage = Image.createImage("/res/life1.png");
                        Image.createImage("/res/bitePower.png");
                        if (screen.selectionImage == null) {
                            selectionImage = Image.createImage("/res/menu/selection.png");
                        } else {
                            selectionImage = screen.selectionImage;
                        }
                        shadowImage = Image.createImage("/res/shadow.png");
                        runningSprites = new Sprite[6];
                        for (i = 0; i < runningSprites.length; i++) {
                            runningSprites[i] = new Sprite(Image.createImage("/res/running/run_" + i + ".png"));
                        }
                        jumpingSprites = new Sprite[5];
                        for (i = 0; i < jumpingSprites.length; i++) {
                            jumpingSprites[i] = new Sprite(Image.createImage("/res/jump/henjump_" + i + ".png"));
                        }
                        chefSprites = new Sprite[6];
                        for (i = 0; i < chefSprites.length; i++) {
                            chefSprites[i] = new Sprite(Image.createImage("/res/chefrunning/chefrun_" + i + ".png"));
                        }
                        catchingSprites = new Sprite[10];
                        for (i = 0; i < catchingSprites.length; i++) {
                            catchingSprites[i] = new Sprite(Image.createImage("/res/catching/chefcatch_" + i + ".png"));
                        }
                        biteSprites = new Sprite[8];
                        for (i = 0; i < biteSprites.length; i++) {
                            biteSprites[i] = new Sprite(Image.createImage("/res/bite/" + i + ".png"));
                        }
                    } catch (Exception e5) {
                    }
                }
                System.out.println("welcome by jsmith 1111111111111111111:" + level);
                try {
                    // backgrounds holds the level's two halves, drawn side by side; the array and
                    // the standing pose are created only once.
                    if (backgrounds == null) {
                        backgrounds = new Image[2];
                        standingImage = Image.createImage("/res/standing.png");
                    }
                    System.out.println("welcome by jsmith 1111111111111111111:" + level);
                    switch (level) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // The halves are loaded only after being cleared. A retry after a
                            // catch does not clear them, so it reuses the current level's images.
                            if (backgrounds[0] == null) {
                                backgrounds[0] = Image.createImage("/res/level" + level + "/bg0.jpg");
                                backgrounds[1] = Image.createImage("/res/level" + level + "/bg1.jpg");
                            }
                            // The level is two background widths long, e.g. two 640-wide halves
                            // give levelWidth 1280; its height is the screen height.
                            levelWidth = backgrounds[0].getWidth() << 1;
                            levelHeight = screenHeight;
                            // The cage is created once, near the right end at levelWidth - 163.
                            // Its y is reset on every level because level 2 moves it 10 units
                            // lower below.
                            if (cage == null) {
                                cage = new Button(levelWidth - 163, levelHeight - 162, "/res/cage.png", null);
                                if (cageShadow == null) {
                                    cageShadow = Image.createImage("/res/cageShadow0.png");
                                }
                            }
                            cage.y = levelHeight - 162;
                            // The hen starts at x 460 (half the design width plus 140) on the
                            // ground line, which is saved as groundY for jump landings.
                            playerX = (designWidth >> 1) + 140;
                            resetPlayerY();
                            cameraX = playerX;
                            groundY = playerY;
                            // Each level starts the chef at its own point toward the left. On
                            // level 3 the second cage is a copy of the first cage image, mirrored
                            // with transform 2, placed at x 0.
                            if (level == 0 || level == 1) {
                                chefX = 100;
                                chefY = levelHeight - 126;
                            } else if (level == 2) {
                                chefX = 135;
                                chefY = levelHeight - 106;
                                cage.y = levelHeight - 152;
                            } else if (level == 3) {
                                if (secondCage == null) {
                                    secondCage = new Button(0, levelHeight - 162, Image.createImage(cage.images[0], 0, 0, cage.width, cage.height, 2), null);
                                    if (secondCageShadow == null) {
                                        secondCageShadow = Image.createImage("/res/cageShadow1.png");
                                    }
                                }
                                chefX = 205;
                                chefY = levelHeight - 126;
                            }
                            // Every level starts with the chef heading right, the hen standing and
                            // both animations on frame 0.
                            chefDirection = 2;
                            actionState = 0;
                            frameIndex = 0;
                            chefFrame = 0;
                            chefSprites[chefFrame].setTransform(0);
                            chefSprites[chefFrame].setPosition(chefX - (chefSprites[chefFrame].getWidth() >> 1), chefY - (chefSprites[chefFrame].getHeight() >> 1));
                            updateCamera();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                // The intro then starts from the left edge with panDirection 0, so updateGame pans
                // right and back. cameraX 0 makes the view ease in from the left once play begins,
                // and any key from before is dropped.
                frameTicks = 0;
                panDirection = 0;
                viewX = 0;
                cameraX = 0;
                pendingKey = 0;
                break;
        }
        mode = newMode;
    }

    /**
     * Plays the caught sound when sound is on, creating the player on first use and restarting it
     * only when it is not already playing. The peck player is closed and dropped, so the next peck
     * builds a new one. Vibration is requested whether or not sound is on, and errors are ignored.
     */
    private void playCaughtSound() {
        if (screen.soundOn) {
            try {
                if (caughtSound == null) {
                    caughtSound = Manager.createPlayer(getClass().getResourceAsStream("/res/caught.wav"), "audio/x-wav");
                    caughtSound.start();
                } else if (caughtSound.getState() != Player.STARTED) {
                    caughtSound.start();
                }
                if (peckSound != null) {
                    peckSound.close();
                }
                peckSound = null;
            } catch (Exception e) {
            }
        }
        midlet.vibrate();
    }

    /**
     * Follows the same pattern for the jump sound, except that the player is created and started
     * in separate steps, and it is the caught player that gets closed and dropped.
     */
    private void playJumpSound() {
        if (screen.soundOn) {
            try {
                if (jumpSound == null) {
                    jumpSound = Manager.createPlayer(getClass().getResourceAsStream("/res/jump.wav"), "audio/x-wav");
                }
                if (jumpSound.getState() != Player.STARTED) {
                    jumpSound.start();
                }
                if (caughtSound != null) {
                    caughtSound.close();
                }
                caughtSound = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances a jump arc by two time steps per frame, starting from the point captured on the
     * first call after handleInput zeroes jumpTime. x follows cos(angle)*speed*t and y follows
     * sin(angle)*speed*t plus t*t/2 for gravity, in 14-bit fixed point. For a right jump (angle
     * 300, speed 20) the first frame moves x by 20 and y by -35 + 2 = -33. y first passes the
     * start height at t 36, after 18 frames and 360 units of x.
     */
    private void updateJump() {
        if (jumpTime == 0) {
            jumpOriginX = playerX;
            jumpOriginY = playerY;
        }
        if (jumpSpeed > 0) {
            jumpTime += 2;
            playerX = jumpOriginX + ((sine(90 - jumpAngle) * (jumpSpeed * jumpTime)) >> 14);
            // 10 * t * t / 10 equals t * t, so gravity adds t*t/2: 2 at t 2 and 648 at t 36.
            playerY = (jumpOriginY + ((sine(jumpAngle) * (jumpSpeed * jumpTime)) >> 14)) + ((10 * jumpTime * jumpTime / 10) >> 1);
        }
        // The jump animation loops over its 5 frames independently of where the hen is on the arc.
        frameIndex++;
        if (frameIndex >= jumpingSprites.length) {
            frameIndex = 0;
        }
    }

    /**
     * Advances one frame of the current mode: the splash timer in mode 0, the chef, catch checks
     * and the hen's state machine in mode 1, and the pan in mode 5. Modes 3 and 4 have nothing to
     * advance and only wait for input.
     */
    private void updateGame() {
        switch (mode) {
            case 0:
                switch (screen.screen) {
                    case 0:
                        // The splash screen (menu screen 0) is left after 60 frames, about 2.1
                        // seconds at 35 ms a frame, and its background image is released.
                        if (frameTicks > 60) {
                            screen.menuBackground = null;
                            screen.setScreen(1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                // The chef keeps patrolling in every hen state except the catch. Its speed grows
                // by one unit per frame per level, from 7 on level 0 to 10 on level 3.
                if (actionState != 6) {
                    if (chefDirection == 2) {
                        switch (level) {
                            case 0:
                                chefX += 7;
                                break;
                            case 1:
                                chefX += 8;
                                break;
                            case 2:
                                chefX += 9;
                                break;
                            case 3:
                                chefX += 10;
                                break;
                        }
                        chefFrame++;
                        if (chefFrame >= chefSprites.length) {
                            chefFrame = 0;
                        }
                        // The chef turns back at levelWidth - 120, short of the right end.
                        if (chefX > levelWidth - 120) {
                            chefX = levelWidth - 120;
                            chefDirection = 3;
                        }
                        chefSprites[chefFrame].setTransform(0);
                        chefSprites[chefFrame].setPosition(chefX - (chefSprites[chefFrame].getWidth() >> 1), chefY - (chefSprites[chefFrame].getHeight() >> 1));
                        // The chef also turns to chase once the hen is more than 70 units behind
                        // it; e.g. a chef at 500 heading right with the hen at 400 turns left.
                        // Facing left is drawn by mirroring the frame.
                        if (Math.abs(playerX - chefX) > 70 && chefX > playerX) {
                            chefDirection = 3;
                            frameIndex = 0;
                            chefSprites[chefFrame].setTransform(2);
                            chefSprites[chefFrame].setPosition(chefX - (chefSprites[chefFrame].getWidth() >> 1), chefY - (chefSprites[chefFrame].getHeight() >> 1));
                        }
                    } else if (chefDirection == 3) {
                        switch (level) {
                            case 0:
                                chefX -= 7;
                                break;
                            case 1:
                                chefX -= 8;
                                break;
                            case 2:
                                chefX -= 9;
                                break;
                            case 3:
                                chefX -= 10;
                                break;
                        }
                        chefFrame++;
                        if (chefFrame >= chefSprites.length) {
                            chefFrame = 0;
                        }
                        // The chef's left turning point is 50 on level 1, the second cage's edge
                        // on level 3, and 60 otherwise.
                        if (level == 1) {
                            if (chefX < 50) {
                                chefX = 50;
                                chefDirection = 2;
                            }
                        } else if (level == 3) {
                            if (chefX < (secondCage.x + secondCage.width) - 15) {
                                chefX = (secondCage.x + secondCage.width) - 15;
                                chefDirection = 2;
                            }
                        } else if (chefX < 60) {
                            chefX = 60;
                            chefDirection = 2;
                        }
                        chefSprites[chefFrame].setTransform(2);
                        chefSprites[chefFrame].setPosition(chefX - (chefSprites[chefFrame].getWidth() >> 1), chefY - (chefSprites[chefFrame].getHeight() >> 1));
                        if (Math.abs(playerX - chefX) > 70 && chefX < playerX) {
                            chefDirection = 2;
                            frameIndex = 0;
                            chefSprites[chefFrame].setTransform(0);
                            chefSprites[chefFrame].setPosition(chefX - (chefSprites[chefFrame].getWidth() >> 1), chefY - (chefSprites[chefFrame].getHeight() >> 1));
                        }
                    }
                    // A pecking hen is caught within a wider box (80 by 80) than a hen on the
                    // ground (25 across, 50 up or down). A catch starts the catch state, plays the
                    // caught sound and moves the hen down beside the cage it was on, where the
                    // catch animation is drawn. On level 3, an x below 320 means the left cage.
                    if (actionState == 7) {
                        if (Math.abs(chefX - playerX) < 80 && Math.abs(chefY - playerY) < 80) {
                            frameTicks = 0;
                            frameIndex = 0;
                            if (actionState == 4 || actionState == 5) {
                                score -= 5;
                            }
                            actionState = 6;
                            playCaughtSound();
                            if (level != 3) {
                                playerX = levelWidth - 175;
                            } else if (playerX < (designWidth >> 1)) {
                                playerX = (secondCage.x + secondCage.width) + 10;
                            } else {
                                playerX = levelWidth - 175;
                            }
                        }
                    } else if (Math.abs(chefX - playerX) < 25 && Math.abs(chefY - playerY) < 50) {
                        frameTicks = 0;
                        frameIndex = 0;
                        panDirection = -1;
                        actionState = 6;
                        playCaughtSound();
                        if (playerX > levelWidth - cage.width) {
                            playerX = levelWidth - 175;
                        }
                    }
                }
                switch (actionState) {
                    // A run moves 10 units per frame while frameTicks stays under 15. handleInput
                    // zeroes frameTicks each frame the same key is still pending, so a held key
                    // keeps the hen running, and the last press carries it about 150 more units
                    // before it stands.
                    case 2:
                        if (frameTicks < 15) {
                            playerX += 10;
                            frameIndex++;
                            if (frameIndex >= runningSprites.length) {
                                frameIndex = 0;
                            }
                            runningSprites[frameIndex].setTransform(0);
                            runningSprites[frameIndex].setPosition(playerX - (runningSprites[frameIndex].getWidth() >> 1), playerY - (runningSprites[frameIndex].getHeight() >> 1));
                        } else {
                            frameIndex = 0;
                            clampPlayerX();
                            actionState = 0;
                        }
                        direction = 54;
                        break;
                    case 3:
                        if (frameTicks < 15) {
                            playerX -= 10;
                            frameIndex++;
                            if (frameIndex >= runningSprites.length) {
                                frameIndex = 0;
                            }
                            runningSprites[frameIndex].setTransform(2);
                            runningSprites[frameIndex].setPosition(playerX - (runningSprites[frameIndex].getWidth() >> 1), playerY - (runningSprites[frameIndex].getHeight() >> 1));
                        } else {
                            frameIndex = 0;
                            clampPlayerX();
                            actionState = 0;
                        }
                        direction = 52;
                        break;
                    case 4:
                        // Take-off is the frame where frameTicks and frameIndex are both 0, set by
                        // handleInput in the same frame. That frame plays the sound, awards 5
                        // points and records where the hen and the chef were.
                        if (frameTicks == 0 && frameIndex == 0) {
                            playJumpSound();
                            score += 5;
                            jumpStartX = playerX;
                            jumpChefStartX = chefX;
                        }
                        updateJump();
                        // Landing is when y drops below groundY. Going from left of the chef to
                        // right of it replaces the 5 take-off points with 100, so clearing the
                        // chef is worth 100 in total.
                        if (playerY > groundY) {
                            if (playerX > chefX && jumpStartX < jumpChefStartX) {
                                score -= 5;
                                score += 100;
                            }
                            resetPlayerY();
                            frameIndex = 0;
                            clampPlayerX();
                            actionState = 0;
                        }
                        direction = 54;
                        // clampPlayerX runs on every jump frame, so reaching the cage high enough
                        // perches the hen in mid-flight.
                        clampPlayerX();
                        jumpingSprites[frameIndex].setTransform(0);
                        jumpingSprites[frameIndex].setPosition(playerX - (jumpingSprites[frameIndex].getWidth() >> 1), playerY - (jumpingSprites[frameIndex].getHeight() >> 1));
                        break;
                    case 5:
                        if (frameTicks == 0 && frameIndex == 0) {
                            playJumpSound();
                            score += 5;
                            jumpStartX = playerX;
                            jumpChefStartX = chefX;
                        }
                        updateJump();
                        if (playerY > groundY) {
                            if (playerX < chefX && jumpStartX > jumpChefStartX) {
                                score -= 5;
                                score += 100;
                            }
                            resetPlayerY();
                            frameIndex = 0;
                            clampPlayerX();
                            actionState = 0;
                        }
                        direction = 52;
                        clampPlayerX();
                        jumpingSprites[frameIndex].setTransform(2);
                        jumpingSprites[frameIndex].setPosition(playerX - (jumpingSprites[frameIndex].getWidth() >> 1), playerY - (jumpingSprites[frameIndex].getHeight() >> 1));
                        break;
                    // The catch plays for 30 frames, holding the last of its 10 frames, and is
                    // mirrored when the chef faces left. Then a life is lost, and mode 4 shows
                    // either the continue prompt or game over.
                    case 6:
                        if (frameTicks < 30) {
                            frameIndex++;
                            if (frameIndex >= catchingSprites.length) {
                                frameIndex = (byte) (catchingSprites.length - 1);
                            }
                            if (chefDirection == 2) {
                                catchingSprites[frameIndex].setTransform(0);
                                catchingSprites[frameIndex].setPosition(playerX - 50, (groundY - (catchingSprites[frameIndex].getHeight() >> 1)) - 40);
                            } else if (chefDirection == 3) {
                                catchingSprites[frameIndex].setTransform(2);
                                catchingSprites[frameIndex].setPosition(playerX - 50, (groundY - (catchingSprites[frameIndex].getHeight() >> 1)) - 40);
                            }
                            break;
                        }
                        lives--;
                        setMode(4);
                        break;
                    // Pecking: the 8 bite frames advance only while frameTicks is under 8, and
                    // each peck zeroes frameTicks. One peck therefore gives one pass of the
                    // animation, with the peck sound starting on its first frame, and the bite
                    // then rests on frame 0.
                    case 7:
                        if (frameTicks < biteSprites.length) {
                            if (frameIndex == 0 && screen.soundOn) {
                                try {
                                    if (peckSound == null) {
                                        peckSound = Manager.createPlayer(getClass().getResourceAsStream("/res/peck.wav"), "audio/x-wav");
                                    }
                                    peckSound.start();
                                    if (caughtSound != null) {
                                        caughtSound.close();
                                    }
                                    caughtSound = null;
                                } catch (Exception e) {
                                }
                            }
                            frameIndex++;
                            if (frameIndex == 0) {
                                score += 10;
                            }
                            if (frameIndex >= biteSprites.length) {
                                frameIndex = 0;
                            }
                        } else {
                            frameIndex = 0;
                        }
                        // A hen left of x 320 is on level 3's left cage and pecks facing left, so
                        // the bite sprite is mirrored.
                        if (playerX < (designWidth >> 1)) {
                            biteSprites[frameIndex].setTransform(2);
                        } else {
                            biteSprites[frameIndex].setTransform(0);
                        }
                        biteSprites[frameIndex].setPosition((playerX - (biteSprites[frameIndex].getWidth() >> 1)) - 23, playerY - 55);
                        break;
                    default:
                        break;
                }
                // Camera follow and position limits run after every play frame.
                updateCamera();
                return;
            case 5:
                System.out.println("autoPane:" + panDirection);
                // The intro pan slides the view right 20 units per frame to the level end, back to
                // 0, then stops with panDirection -1; with levelWidth 1280 each leg takes 32
                // frames. A touch or continuing after a catch sets -1 to skip it.
                if (panDirection == 0) {
                    if (viewX < levelWidth - designWidth) {
                        viewX += 20;
                        return;
                    }
                    viewX = levelWidth - designWidth;
                    panDirection = 1;
                    return;
                } else if (panDirection == 1) {
                    if (viewX > 0) {
                        viewX -= 20;
                        return;
                    }
                    viewX = 0;
                    panDirection = -1;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Game loop that ends once thread no longer refers to the running thread. Each frame counts
     * frameTicks, checks for level completion, applies input and advances the game while holding
     * the canvas lock that pointerReleased also takes. It then paints and waits, so a frame lasts
     * at least 35 ms. Exceptions are printed and the loop carries on.
     */
    public final void run() {
        while (Thread.currentThread() == thread) {
            frameStart = System.currentTimeMillis();
            try {
                synchronized (this) {
                    frameTicks++;
                    if (mode == 1) {
                        // A level is complete once its cage counter reaches 0, and level 3 also
                        // needs the second cage's counter. level is raised before setMode(3) so
                        // that the result screen can detect the final level.
                        if (level == 3) {
                            if (pecksLeft == 0 && pecksRightSide == 0) {
                                level++;
                                setMode(3);
                            }
                        } else if (pecksLeft == 0) {
                            level++;
                            setMode(3);
                        }
                    }
                    handleInput();
                    updateGame();
                }
                repaint();
                serviceRepaints();
                // frameStart now holds the time the frame took; e.g. a 20 ms frame sleeps 15 ms.
                frameStart = System.currentTimeMillis() - frameStart;
                if (frameStart < 35) {
                    Thread.sleep(35 - frameStart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns pendingKey into actions for the current mode. The codes are the ASCII digits
     * keyPressed stores: 50 '2' jump or up, 52 '4' left, 53 '5' peck or confirm, 54 '6' right, 56
     * '8' down. Paths that return leave the key set until keyReleased, so a held key acts again
     * each frame; paths that break clear it, so one press acts once.
     */
    private void handleInput() {
        switch (mode) {
            case 0:
                screen.keyPressed(pendingKey);
                break;
            case 1:
                // The right soft key, also queued by the home button and by hideNotify, pauses
                // play by returning to the menu with its continue option shown.
                if (pendingKey == softKeyRightCode) {
                    screen.continueVisible = true;
                    setMode(0);
                    break;
                }
                switch (actionState) {
                    // Standing: a step key starts a run worth 2 points, and '2' jumps toward the
                    // facing side, at angle 300 to the right or 240 to the left, with speed 20.
                    case 0:
                        if (pendingKey == 54) {
                            frameTicks = 0;
                            frameIndex = 0;
                            score += 2;
                            actionState = 2;
                            return;
                        } else if (pendingKey == 52) {
                            frameTicks = 0;
                            frameIndex = 0;
                            score += 2;
                            actionState = 3;
                            return;
                        } else if (pendingKey != 50) {
                            return;
                        } else {
                            if (direction == 54) {
                                frameTicks = 0;
                                frameIndex = 0;
                                jumpTime = 0;
                                jumpSpeed = 20;
                                jumpAngle = 300;
                                actionState = 4;
                                break;
                            } else if (direction == 52) {
                                frameTicks = 0;
                                frameIndex = 0;
                                jumpTime = 0;
                                jumpSpeed = 20;
                                jumpAngle = 240;
                                actionState = 5;
                                break;
                            } else {
                                return;
                            }
                        }
                    // While running right, '6' only extends the run, '4' reverses it, and '2'
                    // jumps right straight from the run; running left mirrors this.
                    case 2:
                        if (pendingKey == 54) {
                            frameTicks = 0;
                            return;
                        } else if (pendingKey == 52) {
                            frameTicks = 0;
                            frameIndex = 0;
                            score += 2;
                            actionState = 3;
                            return;
                        } else if (pendingKey == 50) {
                            frameTicks = 0;
                            frameIndex = 0;
                            jumpTime = 0;
                            jumpSpeed = 20;
                            jumpAngle = 300;
                            actionState = 4;
                            break;
                        } else {
                            return;
                        }
                    case 3:
                        if (pendingKey == 54) {
                            frameTicks = 0;
                            frameIndex = 0;
                            score += 2;
                            actionState = 2;
                            return;
                        } else if (pendingKey == 52) {
                            frameTicks = 0;
                            return;
                        } else if (pendingKey == 50) {
                            frameTicks = 0;
                            frameIndex = 0;
                            jumpTime = 0;
                            jumpSpeed = 20;
                            jumpAngle = 240;
                            actionState = 5;
                            break;
                        } else {
                            return;
                        }
                    // Pecking: '5' takes one peck off the counter of the cage being pecked and
                    // restarts the bite animation. Each peck scores 10 until that counter is 0. On
                    // level 3 a hen left of x 320 is on the left cage, whose counter is
                    // pecksRightSide.
                    case 7:
                        if (pendingKey == 53) {
                            if (level != 3) {
                                pecksLeft--;
                                if (pecksLeft < 0) {
                                    pecksLeft = 0;
                                } else {
                                    score += 10;
                                }
                                frameTicks = 0;
                                break;
                            } else if (playerX < (designWidth >> 1)) {
                                pecksRightSide--;
                                if (pecksRightSide < 0) {
                                    pecksRightSide = 0;
                                } else {
                                    score += 10;
                                }
                                frameTicks = 0;
                                break;
                            } else {
                                pecksLeft--;
                                if (pecksLeft < 0) {
                                    pecksLeft = 0;
                                } else {
                                    score += 10;
                                }
                                frameTicks = 0;
                                break;
                            }
                        } else if (pendingKey == 50) {
                            frameTicks = 0;
                            frameIndex = 0;
                            jumpTime = 0;
                            if (direction == 52) {
                                actionState = 5;
                                jumpSpeed = 20;
                                jumpAngle = 240;
                                direction = 52;
                            }
                            if (level == 3 && direction == 54) {
                                actionState = 4;
                                jumpSpeed = 20;
                                jumpAngle = 300;
                                direction = 54;
                            }
                            break;
                        }
                        break;
                    default:
                        return;
                }
                pendingKey = 0;
                return;
            // Level result: input is ignored for the first 15 frames. '2' or '8' toggles the
            // selection, and the first toggle from -1 gives 0. On the final level, '5' restarts
            // the game on 0 and otherwise opens the menu. Before that, 0 loads the next level with
            // fresh counters, and anything else loads it, then opens the menu with continue shown.
            case 3:
                if (frameTicks > 15) {
                    if (pendingKey == 53) {
                        if (level == finalLevel) {
                            if (menuSelection == 0) {
                                backgrounds[0] = null;
                                backgrounds[1] = null;
                                resetGame();
                            } else {
                                backgrounds[0] = null;
                                backgrounds[1] = null;
                                setMode(5);
                                screen.continueVisible = false;
                                setMode(0);
                                pendingKey = 0;
                            }
                        } else if (menuSelection == 0) {
                            backgrounds[0] = null;
                            backgrounds[1] = null;
                            pecksLeft = 60;
                            pecksRightSide = 60;
                            setMode(5);
                        } else {
                            backgrounds[0] = null;
                            backgrounds[1] = null;
                            setMode(5);
                            screen.continueVisible = true;
                            pecksLeft = 60;
                            pecksRightSide = 60;
                            panDirection = 0;
                            cameraX = 0;
                            viewX = 0;
                            setMode(0);
                            pendingKey = 0;
                        }
                        menuSelection = -1;
                    } else if (pendingKey == 50 || pendingKey == 56) {
                        menuSelection = (byte) (menuSelection == 0 ? 1 : 0);
                    }
                }
                pendingKey = 0;
                return;
            // Caught: with lives left, '5' replays the intro of the same level with its pan
            // skipped and the view at the left edge, and the cage counters keep their progress. At
            // zero lives, 0 restarts the game and 1 opens the menu with continue hidden; with
            // nothing selected, '5' does nothing.
            case 4:
                if (frameTicks > 15) {
                    if (pendingKey == 53) {
                        if (lives > 0) {
                            setMode(5);
                            panDirection = -1;
                            cameraX = 0;
                            viewX = 0;
                        } else if (menuSelection == 0) {
                            resetGame();
                        } else if (menuSelection == 1) {
                            screen.continueVisible = false;
                            setMode(0);
                            pendingKey = 0;
                        }
                        menuSelection = -1;
                    } else if (pendingKey == 50 || pendingKey == 56) {
                        menuSelection = (byte) (menuSelection == 0 ? 1 : 0);
                    }
                }
                pendingKey = 0;
                return;
            // Intro: after 15 frames '5' starts play by setting mode to 1 directly and stopping
            // the pan, and updateCamera begins easing the view in from the left edge.
            case 5:
                if (frameTicks > 15 && pendingKey == 53) {
                    panDirection = -1;
                    mode = 1;
                    updateCamera();
                }
                break;
            default:
                return;
        }
        pendingKey = 0;
    }

    /**
     * Paints the chef's current frame at the position its sprite was last given in updateGame or
     * setMode.
     */
    private void drawChef(Graphics g) {
        chefSprites[chefFrame].paint(g);
    }

    /**
     * Paints the playfield in world coordinates, then the HUD in screen coordinates. The origin is
     * shifted by the view offset so world positions draw directly, and the clip is the screen
     * rectangle at that offset. Anchor 20 means top-left and 3 means centred.
     */
    private void drawGame(Graphics g) {
        g.setFont(font);
        g.translate(-viewX, -viewY);
        g.setClip(viewX, viewY, screenWidth, screenHeight);
        switch (level) {
            case 0:
            case 1:
            case 2:
                g.drawImage(backgrounds[0], 0, 0, 20);
                g.drawImage(backgrounds[1], backgrounds[0].getWidth(), 0, 20);
                cage.paint(g);
                g.drawImage(cageShadow, cage.x - cageShadow.getWidth(), cage.y + 93, 20);
                break;
            case 3:
                g.drawImage(backgrounds[0], 0, 0, 20);
                g.drawImage(backgrounds[1], backgrounds[0].getWidth(), 0, 20);
                cage.paint(g);
                g.drawImage(cageShadow, cage.x - cageShadow.getWidth(), cage.y + 93, 20);
                secondCage.paint(g);
                g.drawImage(secondCageShadow, secondCage.x + secondCageShadow.getWidth(), secondCage.y + 95, 20);
                break;
        }
        // Each cage has a 120-wide bar: green underneath, with red drawn over it growing 2 units
        // per peck. E.g. 60 pecks left shows no red, and 15 left shows 90 red.
        g.setColor(65280);
        g.fillRect(cage.x + 38, cage.y + 28, 120, 5);
        g.setColor(16711680);
        g.fillRect(cage.x + 38, cage.y + 28, 120 - (pecksLeft << 1), 5);
        if (level == 3) {
            g.setColor(65280);
            g.fillRect(secondCage.x + 3, secondCage.y + 28, 120, 5);
            g.setColor(16711680);
            g.fillRect(secondCage.x + 3, secondCage.y + 28, 120 - (pecksRightSide << 1), 5);
        }
        // The chef is painted before the hen so the hen draws over it, and a jumping hen gets a
        // shadow on the ground line. During a catch only the catch animation is drawn, with no
        // chef frame.
        switch (actionState) {
            case 0:
                drawChef(g);
                g.drawImage(standingImage, playerX, playerY, 3);
                break;
            case 2:
            case 3:
                drawChef(g);
                runningSprites[frameIndex].paint(g);
                break;
            case 4:
            case 5:
                drawChef(g);
                jumpingSprites[frameIndex].paint(g);
                g.drawImage(shadowImage, playerX, groundY + 45, 3);
                break;
            case 6:
                catchingSprites[frameIndex].paint(g);
                break;
            case 7:
                drawChef(g);
                biteSprites[frameIndex].paint(g);
                break;
        }
        // Undoing the translation returns to screen coordinates for the top bar, the score, five
        // life slots 50 apart, and the home button.
        g.translate(viewX, viewY);
        g.drawImage(topBar, 0, 0, 20);
        textRenderer.drawNumber(score + "", g, 445, 9, 0);
        for (int i = 0; i < 5; i++) {
            if (i < lives) {
                g.drawImage(lifeFullImage, (i * 50) + 12, 5, 20);
            } else {
                g.drawImage(lifeEmptyImage, (i * 50) + 12, 5, 20);
            }
        }
        homeButton.paint(g);
        // During the intro, the start or continue prompt is centred over the design area.
        if (mode == 5) {
            g.drawImage(overlayImage, designWidth >> 1, (designHeight >> 1) + 4, 3);
        }
    }

    /**
     * Draws by mode: the menu screen, the playfield for play and intro, the level result, or the
     * caught and game-over views. A result screen draws nothing in its first 15 frames, matching
     * handleInput's 15-frame wait.
     */
    public final void paint(Graphics g) {
        switch (mode) {
            case 0:
                screen.paint(g);
                return;
            case 1:
            case 5:
                drawGame(g);
                return;
            case 3:
                if (frameTicks > 15) {
                    if (level == finalLevel) {
                        g.setColor(16763904);
                        g.fillRect(0, 0, designWidth, designHeight);
                        g.drawImage(resultImage, (screenWidth - 277) + 33, 43, 20);
                        g.drawImage(resultBanner, 15, 43, 20);
                        playAgainButton.paint(g);
                        menuButton.paint(g);
                        // The selection marker sits just left of the selected button, 20 below its
                        // top; with -1, no marker is drawn.
                        if (menuSelection == 0) {
                            g.drawImage(selectionImage, playAgainButton.x - selectionImage.getWidth(), playAgainButton.y + 20, 20);
                            return;
                        } else if (menuSelection == 1) {
                            g.drawImage(selectionImage, menuButton.x - selectionImage.getWidth(), menuButton.y + 20, 20);
                            return;
                        } else {
                            return;
                        }
                    }
                    g.setColor(16763904);
                    g.fillRect(0, 0, designWidth, designHeight);
                    g.drawImage(resultImage, (screenWidth - 368) + 54, 23, 20);
                    g.drawImage(resultBanner, 15, 43, 20);
                    nextLevelButton.paint(g);
                    menuButton.paint(g);
                    if (menuSelection == 0) {
                        g.drawImage(selectionImage, nextLevelButton.x - selectionImage.getWidth(), nextLevelButton.y + 20, 20);
                        return;
                    } else if (menuSelection == 1) {
                        g.drawImage(selectionImage, menuButton.x - selectionImage.getWidth(), menuButton.y + 20, 20);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            // With lives left, the frozen playfield gets the continue prompt. At zero lives, the
            // playfield with the game-over image shows for 25 frames, then the loser screen with
            // its two buttons.
            case 4:
                if (lives > 0) {
                    drawGame(g);
                    g.drawImage(overlayImage, designWidth >> 1, (designHeight >> 1) + 4, 3);
                    return;
                } else if (frameTicks > 25) {
                    g.setColor(16763904);
                    g.fillRect(0, 0, designWidth, designHeight);
                    g.drawImage(resultImage, (screenWidth - 277) + 33, 43, 20);
                    g.drawImage(loserImage, 15, 43, 20);
                    playAgainButton.paint(g);
                    menuButton.paint(g);
                    if (menuSelection == 0) {
                        g.drawImage(selectionImage, playAgainButton.x - selectionImage.getWidth(), playAgainButton.y + 20, 20);
                        return;
                    } else if (menuSelection == 1) {
                        g.drawImage(selectionImage, menuButton.x - selectionImage.getWidth(), menuButton.y + 20, 20);
                        return;
                    } else {
                        return;
                    }
                } else {
                    drawGame(g);
                    g.drawImage(gameOverImage, designWidth >> 1, (designHeight >> 1) + 4, 3);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Stores a key code in pendingKey for the next frame instead of acting at once. Soft keys
     * match by absolute value, so 6 and -6 both count. Digit keys pass through as their ASCII
     * codes. Other keys map through game actions by calling this method again: UP to '2', LEFT
     * '4', RIGHT '6', DOWN '8'. The loop only lets FIRE be handled again as '5'.
     */
    protected final void keyPressed(int keyCode) {
        while (true) {
            if (Math.abs(keyCode) == 6) {
                pendingKey = softKeyLeftCode;
            } else if (Math.abs(keyCode) == 7) {
                pendingKey = softKeyRightCode;
            } else if (keyCode == 50) {
                pendingKey = 50;
            } else if (keyCode == 52) {
                pendingKey = 52;
            } else if (keyCode == 53) {
                pendingKey = 53;
            } else if (keyCode == 54) {
                pendingKey = 54;
            } else if (keyCode == 56) {
                pendingKey = 56;
                // While pecking, '8' counts as a peck, so DOWN pecks as well.
                if (mode == 1 && actionState == 7) {
                    pendingKey = 53;
                }
            } else if (keyCode == 42) {
                pendingKey = 42;
            } else if (keyCode == 35) {
                pendingKey = 35;
            } else {
                switch (getGameAction(keyCode)) {
                    case UP:
                        keyPressed(50);
                        return;
                    case LEFT:
                        keyPressed(52);
                        return;
                    case RIGHT:
                        keyPressed(54);
                        return;
                    case DOWN:
                        keyPressed(56);
                        return;
                    case FIRE:
                        // Fire is handled as the '5' key
                        keyCode = 53;
                        continue;
                    default:
                        return;
                }
            }
            return;
        }
    }

    /**
     * Hiding the canvas during play queues the right soft key, so the next frame pauses to the
     * menu.
     */
    protected final void hideNotify() {
        if (mode == 1) {
            pendingKey = softKeyRightCode;
        }
    }

    /**
     * Releasing any key clears pendingKey, which lets a held run finish its 15-frame tail and
     * stop.
     */
    protected final void keyReleased(int keyCode) {
        pendingKey = 0;
    }

    /**
     * Repeats are not passed on while the hen is jumping (states 4 and 5); otherwise they are
     * handled as fresh presses.
     */
    protected final void keyRepeated(int keyCode) {
        if (actionState != 4 && actionState != 5) {
            keyPressed(keyCode);
        }
    }

    /**
     * Handles the down half of a touch: it marks buttons as pressed or records which item is
     * highlighted, and the action waits for pointerReleased. Unlike the release, it does not take
     * the canvas lock.
     */
    protected final void pointerPressed(int x, int y) {
        boolean pressed;
        switch (mode) {
            case 0:
                MenuScreen menuScreen2 = screen;
                pressed = false;
                switch (menuScreen2.screen) {
                    case 0:
                        return;
                    // Main menu: the continue button is tested only while shown, and the first
                    // button hit sets selectedItem, from 0 for continue to 5 for exit.
                    case 1:
                        if (menuScreen2.continueVisible) {
                            pressed = menuScreen2.continueButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 0;
                            }
                        }
                        if (!pressed) {
                            pressed = menuScreen2.playButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 1;
                                return;
                            }
                            pressed = menuScreen2.optionButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 2;
                                return;
                            }
                            pressed = menuScreen2.helpButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 3;
                                return;
                            }
                            pressed = menuScreen2.aboutButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 4;
                                return;
                            }
                            pressed = menuScreen2.exitButton.press(x, y);
                            if (pressed) {
                                menuScreen2.selectedItem = 5;
                                return;
                            }
                            return;
                        }
                        return;
                    // Options: whichever sound and vibrate buttons are showing are tested, and the
                    // vibrate result alone decides whether the home button is also tested.
                    case 3:
                        if (menuScreen2.soundOn) {
                            pressed = menuScreen2.soundOnButton.press(x, y);
                            if (pressed) {
                                menuScreen2.optionCursor = 0;
                            }
                        } else {
                            pressed = menuScreen2.soundOffButton.press(x, y);
                            if (pressed) {
                                menuScreen2.optionCursor = 0;
                            }
                        }
                        if (menuScreen2.vibrateOn) {
                            pressed = menuScreen2.vibrateOnButton.press(x, y);
                            if (pressed) {
                                menuScreen2.optionCursor = 1;
                            }
                        } else {
                            pressed = menuScreen2.vibrateOffButton.press(x, y);
                            if (pressed) {
                                menuScreen2.optionCursor = 1;
                            }
                        }
                        if (!pressed) {
                            menuScreen2.homeButton.press(x, y);
                            return;
                        }
                        return;
                    case 4:
                        pressed = menuScreen2.homeButton.press(x, y);
                        if (!pressed) {
                            menuScreen2.helpPanel.press(x, y);
                            return;
                        }
                        return;
                    case 5:
                        menuScreen2.homeButton.press(x, y);
                        return;
                    default:
                        return;
                }
            // In play, any touch stops the intro pan. Unless it hits the home button, the point is
            // stored as both the start and the current point of a gesture.
            case 1:
                panDirection = -1;
                pressed = homeButton.press(x, y);
                if (!pressed) {
                    pressX = x;
                    pressY = y;
                    dragX = x;
                    dragY = y;
                    return;
                }
                return;
            // Result and game-over buttons respond only after 25 frames; hitting one sets
            // menuSelection so the release that follows can confirm it.
            case 3:
                if (frameTicks > 25) {
                    if (level == finalLevel) {
                        pressed = playAgainButton.press(x, y);
                        if (pressed) {
                            menuSelection = 0;
                            return;
                        }
                        pressed = menuButton.press(x, y);
                        if (pressed) {
                            menuSelection = 1;
                            return;
                        }
                        return;
                    }
                    pressed = nextLevelButton.press(x, y);
                    if (pressed) {
                        menuSelection = 0;
                        return;
                    }
                    pressed = menuButton.press(x, y);
                    if (pressed) {
                        menuSelection = 1;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (lives == 0 && frameTicks > 25) {
                    pressed = playAgainButton.press(x, y);
                    if (pressed) {
                        menuSelection = 0;
                        return;
                    }
                    pressed = menuButton.press(x, y);
                    if (pressed) {
                        menuSelection = 1;
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Completes a touch. It synchronizes on the canvas like the loop's frame, so the extra
     * handleInput and updateGame calls made for gestures never overlap a frame.
     */
    protected final synchronized void pointerReleased(int x, int y) {
        boolean released;
        switch (mode) {
            case 0:
                // The menu screen receives releases through its pointerPressed method.
                screen.pointerPressed(x, y);
                return;
            case 1:
                released = homeButton.release(x, y);
                if (released) {
                    pendingKey = softKeyRightCode;
                    return;
                }
                dragX = x;
                dragY = y;
                // Horizontal swipe runs, upward swipe jumps, a tap pecks
                if (Math.abs(pressX - dragX) > Math.abs(pressY - dragY) && Math.abs(pressY - dragY) < 20) {
                    // Each gesture runs one input and game step at once, then clears pendingKey so
                    // the next frame does not repeat it. E.g. press (100, 200), release (160,
                    // 205): 60 across beats 5 down and is over 10, so it is a right swipe, '6'. A
                    // horizontal move of 10 or less counts as a tap, '5'.
                    if (Math.abs(pressX - dragX) > 10) {
                        if (pressX < dragX) {
                            pendingKey = 54;
                            handleInput();
                            updateGame();
                            pendingKey = 0;
                            return;
                        }
                        pendingKey = 52;
                        handleInput();
                        updateGame();
                        pendingKey = 0;
                        return;
                    }
                    pendingKey = 53;
                    handleInput();
                    updateGame();
                    pendingKey = 0;
                    return;
                } else if (Math.abs(pressY - dragY) > 10) {
                    if (pressY > dragY) {
                        if (pressX < dragX) {
                            direction = 54;
                            handleInput();
                            updateGame();
                            pendingKey = 0;
                        } else {
                            direction = 52;
                            handleInput();
                            updateGame();
                            pendingKey = 0;
                        }
                        pendingKey = 50;
                        handleInput();
                        updateGame();
                        pendingKey = 0;
                        return;
                    }
                    return;
                } else {
                    pendingKey = 53;
                    handleInput();
                    updateGame();
                    pendingKey = 0;
                    return;
                }
            // Releasing on a result button queues '5', which handleInput applies to the
            // menuSelection set on press; a release anywhere else clears the selection.
            case 3:
                if (frameTicks > 25) {
                    if (level == finalLevel) {
                        released = playAgainButton.release(x, y);
                        if (released) {
                            pendingKey = 53;
                        } else {
                            released = menuButton.release(x, y);
                            if (released) {
                                pendingKey = 53;
                            }
                        }
                    } else {
                        released = nextLevelButton.release(x, y);
                        if (released) {
                            pendingKey = 53;
                        } else {
                            released = menuButton.release(x, y);
                            if (released) {
                                pendingKey = 53;
                            }
                        }
                    }
                }
                if (pendingKey == 0) {
                    menuSelection = -1;
                    return;
                }
                return;
            case 4:
                if (lives == 0) {
                    if (frameTicks > 25) {
                        released = playAgainButton.release(x, y);
                        if (released) {
                            pendingKey = 53;
                        } else {
                            released = menuButton.release(x, y);
                            if (released) {
                                pendingKey = 53;
                            }
                        }
                    }
                } else if (frameTicks > 15) {
                    pendingKey = 53;
                }
                if (pendingKey == 0) {
                    menuSelection = -1;
                    return;
                }
                return;
            // Any release during the intro queues '5', which handleInput still ignores until 15
            // frames have passed.
            case 5:
                pendingKey = 53;
                return;
            default:
                return;
        }
    }

    /**
     * Only drags on the menu's help screen do anything; play gestures use just the press and
     * release points.
     */
    protected final void pointerDragged(int x, int y) {
        switch (mode) {
            case 0:
                int i = y;
                MenuScreen menuScreen2 = screen;
                // Scrolls the help text while it is being dragged
                if (menuScreen2.screen == 4 && menuScreen2.helpPanel.state == 1) {
                    // The drag distance since the last event scrolls the text, and pressY follows
                    // the finger.
                    menuScreen2.helpPanel.labelY += i - menuScreen2.helpPanel.pressY;
                    menuScreen2.helpPanel.pressY = i;
                    // labelY is clamped so the text top never moves below the panel top and its
                    // bottom never rises above the panel bottom. With panel y 60, height 200 and
                    // text 500 tall, labelY stays between -240 and 60.
                    if (menuScreen2.helpPanel.labelY > menuScreen2.helpPanel.y) {
                        menuScreen2.helpPanel.labelY = menuScreen2.helpPanel.y;
                        return;
                    } else if (menuScreen2.helpPanel.labelY < menuScreen2.helpPanel.y - (menuScreen2.helpText.getHeight() - menuScreen2.helpPanel.height)) {
                        menuScreen2.helpPanel.labelY = menuScreen2.helpPanel.y - (menuScreen2.helpText.getHeight() - menuScreen2.helpPanel.height);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
