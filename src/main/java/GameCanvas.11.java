import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas whose screens are picked by the static screenState. Key handlers here only change state
 * and counters. Because the state fields are static, every instance shares one game state.
 */
public class GameCanvas extends Canvas implements Runnable {
    private Player bgmPlayer;
    private Player bombPlayer;
    private Player explosionPlayer;
    private Player sfxPlayer;
    private StarForce midlet;
    private RecordStore recordStore = null;
    private static Image[] tileImages = new Image[6];
    private static Image[] bombImages = new Image[3];
    private static Image[] characterImages = new Image[5];
    private static Image[] bulletFrames = new Image[6];
    private static Image[] bombImages2 = new Image[6];
    private static Image[] arrowFrames = new Image[2];
    private static Image[] backgroundImages = new Image[4];
    private static Image backgroundImage2;
    private static Image itemImage;
    public static short screenState;
    public static short centerY;
    public static short playerX;
    public static short currentPage;
    public static short lives;
    public static short ammo2;
    public static boolean easyMode;
    public static int score;
    public static short currentSlot;
    public static short gameTick;
    public static short combo;
    public static short itemIndex;
    public static short fadeTimer;
    public static short ammo;
    public static short bonusPoints;
    public static short menuSelection;
    public static short inactivity;
    /**
     * Sound starts muted, so no effects play until it is switched on.
     */
    public static boolean soundMuted = true;
    public static boolean musicMuted;
    public static short enemyCount;
    public static short bombCount;
    public static boolean bombFired2;
    public static short flashFrame;
    public static short decoyX;
    public static short decoyY;
    public static short itemWidth;
    public static boolean aerialMode;
    public static short bonusPoints2;
    public static short bossMaxHealth;
    public static short bannerState;
    public static short dropKindCur;
    public static short ammoCount;
    public static short ammoSlot2;
    public static short frameTimer;
    public static int checkpointX;
    public static boolean continueAvailable;
    public static short cursorTimer;
    public static short menuTimer;
    public static boolean creditsVisible;
    public static short moveDirection;
    public static boolean fireHeld;

    // Dispatches key presses according to the current screen state.
    public void keyPressed(final int n) {
        // Screens 2, 13 and 9 clear inactivity on every key press. 35 is KEY_POUND, 42 is KEY_STAR
        // and 49 to 57 are KEY_NUM1 to KEY_NUM9. The negative codes are device key codes; the code
        // pairs them with those digits.
        switch (GameCanvas.screenState) {
            case 2: {
                GameCanvas.inactivity = 0;
                switch (n) {
                    case -7:
                    case 35: {
                        midlet.destroyApp(true);
                        break;
                    }
                    case -6:
                    case -5:
                    case 42: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        // Items 2 and 4 reset the highlight to 1 for the screen they open. The
                        // others keep menuSelection unchanged.
                        switch (GameCanvas.menuSelection) {
                            case 1: {
                                GameCanvas.screenState = 13;
                                break;
                            }
                            case 2: {
                                GameCanvas.screenState = 6;
                                GameCanvas.menuSelection = 1;
                                break;
                            }
                            case 3: {
                                GameCanvas.screenState = 5;
                                break;
                            }
                            case 4: {
                                GameCanvas.screenState = 8;
                                GameCanvas.menuSelection = 1;
                                // Entering state 8 from the main menu sets checkpointX to centerY
                                // + 100. For example, centerY = 60 gives 160. State 9 sets the
                                // same value when it opens this screen.
                                GameCanvas.checkpointX = GameCanvas.centerY + 100;
                                break;
                            }
                            case 5: {
                                GameCanvas.screenState = 11;
                                break;
                            }
                            case 6: {
                                midlet.destroyApp(true);
                                break;
                            }
                        }
                        // Repaints after any confirm, including one that leaves screenState
                        // unchanged.
                        this.paintStage();
                        break;
                    }
                    case -2: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        // The main menu wraps between items 1 and 6 in both directions.
                        ++GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection > 6) {
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        --GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection < 1) {
                            GameCanvas.menuSelection = 6;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (n) {
                    case -7:
                    case 35: {
                        GameCanvas.screenState = 2;
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        break;
                    }
                    case -6:
                    case -5:
                    case 42:
                    case 53: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        // In easy mode ammo2 is 2, otherwise 3. States 10 and 13 apply the same
                        // rule.
                        if (GameCanvas.easyMode) {
                            GameCanvas.ammo2 = 2;
                        }
                        else {
                            GameCanvas.ammo2 = 3;
                        }
                        // Starting the run sets the screen to 100 and restarts frameTimer from 0.
                        GameCanvas.screenState = 100;
                        GameCanvas.frameTimer = 0;
                        break;
                    }
                    // With only two difficulty settings, both up and down simply flip easyMode.
                    case -2:
                    case 50: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.easyMode) {
                            GameCanvas.easyMode = false;
                            break;
                        }
                        GameCanvas.easyMode = true;
                        break;
                    }
                    case -1:
                    case 56: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.easyMode) {
                            GameCanvas.easyMode = false;
                            break;
                        }
                        GameCanvas.easyMode = true;
                        break;
                    }
                }
                break;
            }
            case 13: {
                GameCanvas.inactivity = 0;
                switch (n) {
                    case -7:
                    case 35: {
                        GameCanvas.screenState = 2;
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                            break;
                        }
                        break;
                    }
                    case -6:
                    case -5:
                    case 42: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        switch (GameCanvas.menuSelection) {
                            case 1: {
                                GameCanvas.screenState = 3;
                                // Item 1 pauses, then repaints before showing the difficulty
                                // screen.
                                this.onPause();
                                this.paintStage();
                                break;
                            }
                            case 2: {
                                GameCanvas.screenState = 100;
                                // Continuing skips the difficulty screen: saved progress is
                                // restored and the game goes straight to state 100. ammo2 is then
                                // set from the current easyMode.
                                this.restoreProgress();
                                if (GameCanvas.easyMode) {
                                    GameCanvas.ammo2 = 2;
                                    break;
                                }
                                GameCanvas.ammo2 = 3;
                                break;
                            }
                        }
                        break;
                    }
                    case -2: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        ++GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection > 2) {
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        --GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection < 1) {
                            GameCanvas.menuSelection = 2;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // The info screen only responds to back and confirm keys; all other keys are ignored.
            case 5: {
                switch (n) {
                    case -7:
                    case -6:
                    case 35:
                    case 42: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        GameCanvas.screenState = 2;
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (n) {
                    case -7:
                    case 35: {
                        // Leaving the settings screen saves the record before returning to the
                        // main menu. Item 2 is highlighted on return, the item that opened this
                        // screen.
                        this.saveRecord();
                        GameCanvas.screenState = 2;
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        GameCanvas.menuSelection = 2;
                        break;
                    }
                    case -6:
                    case -5:
                    case 42: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        switch (GameCanvas.menuSelection) {
                            case 1: {
                                // The selection tone plays before the toggle, so it depends on the
                                // setting as it was before the change.
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.soundMuted) {
                                    GameCanvas.soundMuted = false;
                                    break;
                                }
                                GameCanvas.soundMuted = true;
                                break;
                            }
                            case 2: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.musicMuted) {
                                    GameCanvas.musicMuted = false;
                                    break;
                                }
                                GameCanvas.musicMuted = true;
                                break;
                            }
                        }
                        break;
                    }
                    case -2: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        ++GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection > 2) {
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        --GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection < 1) {
                            GameCanvas.menuSelection = 2;
                            break;
                        }
                        break;
                    }
                    // KEY_NUM1 and KEY_NUM2 toggle sound and music directly, without moving the
                    // highlight.
                    case 49: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.soundMuted) {
                            GameCanvas.soundMuted = false;
                            break;
                        }
                        GameCanvas.soundMuted = true;
                        break;
                    }
                    case 50: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.musicMuted) {
                            GameCanvas.musicMuted = false;
                            break;
                        }
                        GameCanvas.musicMuted = true;
                        break;
                    }
                }
                break;
            }
            case 10: {
                switch (n) {
                    case -5:
                    case 53: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        switch (GameCanvas.menuSelection) {
                            case 1: {
                                GameCanvas.frameTimer = 0;
                                GameCanvas.score = 0;
                                GameCanvas.lives = 3;
                                if (GameCanvas.easyMode) {
                                    GameCanvas.ammo2 = 2;
                                }
                                else {
                                    GameCanvas.ammo2 = 3;
                                }
                                // A new run resets score, lives and dropKindCur before onEnter()
                                // runs. In easy mode ammo2 becomes 2, otherwise 3, matching states
                                // 3 and 13.
                                GameCanvas.dropKindCur = 0;
                                this.onEnter();
                                GameCanvas.screenState = 200;
                                break;
                            }
                            case 2: {
                                GameCanvas.gameTick = 0;
                                GameCanvas.fadeTimer = 20;
                                GameCanvas.ammo = 8;
                                GameCanvas.bonusPoints = 0;
                                GameCanvas.itemIndex = 0;
                                GameCanvas.combo = 0;
                                GameCanvas.currentSlot = 0;
                                GameCanvas.screenState = 1;
                                this.onExit();
                                this.releaseImages();
                                System.gc();
                                this.onStart();
                                break;
                            }
                        }
                        break;
                    }
                    // The two options sit side by side here, and both horizontal directions simply
                    // flip between them.
                    case -4:
                    case 54: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.menuSelection == 1) {
                            GameCanvas.menuSelection = 2;
                            break;
                        }
                        GameCanvas.menuSelection = 1;
                        break;
                    }
                    case -3:
                    case 52: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        if (GameCanvas.menuSelection == 2) {
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                        GameCanvas.menuSelection = 2;
                        break;
                    }
                }
                break;
            }
            // Any key at all returns from this screen to the main menu.
            case 11: {
                if (!GameCanvas.soundMuted) {
                    playSound(8);
                }
                GameCanvas.screenState = 2;
                break;
            }
            case 8: {
                switch (GameCanvas.cursorTimer) {
                    case 0: {
                        switch (n) {
                            case -7:
                            case 35: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                GameCanvas.cursorTimer = 0;
                                // Back returns to whichever menu opened this screen. If
                                // continueAvailable is set it goes to state 9; otherwise it
                                // returns to the main menu with item 4 highlighted, the item that
                                // opened this screen.
                                if (GameCanvas.continueAvailable) {
                                    GameCanvas.screenState = 9;
                                    GameCanvas.menuSelection = 1;
                                    break;
                                }
                                GameCanvas.screenState = 2;
                                GameCanvas.menuSelection = 4;
                                break;
                            }
                            case -6:
                            case -5:
                            case 42: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                // Select keys open the sub-view matching the highlighted item, 1
                                // to 3. The number keys 49, 50 and 51 jump straight to cursorTimer
                                // 1, 3 and 5.
                                this.reset();
                                switch (GameCanvas.menuSelection) {
                                    case 1: {
                                        GameCanvas.cursorTimer = 1;
                                        break;
                                    }
                                    case 2: {
                                        GameCanvas.cursorTimer = 2;
                                        break;
                                    }
                                    case 3: {
                                        GameCanvas.cursorTimer = 3;
                                        break;
                                    }
                                }
                                break;
                            }
                            case -2: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                ++GameCanvas.menuSelection;
                                if (GameCanvas.menuSelection > 3) {
                                    GameCanvas.menuSelection = 1;
                                    break;
                                }
                                break;
                            }
                            case -1: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                --GameCanvas.menuSelection;
                                if (GameCanvas.menuSelection < 1) {
                                    GameCanvas.menuSelection = 3;
                                    break;
                                }
                                break;
                            }
                            case 49: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                GameCanvas.cursorTimer = 1;
                                break;
                            }
                            case 50: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                GameCanvas.cursorTimer = 3;
                                break;
                            }
                            case 51: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                GameCanvas.cursorTimer = 5;
                                break;
                            }
                        }
                        break;
                    }
                    // cursorTimer values 1 and 2 form one two-page group. Back-type keys step down
                    // and leave to the list (0) from page 1. Forward-type keys step up and leave
                    // to the list from page 2.
                    case 1:
                    case 2: {
                        switch (n) {
                            case -7:
                            case -4:
                            case 35: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 1) {
                                    --GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                            case -6:
                            case -3:
                            case 42: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 2) {
                                    ++GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                        }
                        break;
                    }
                    // Values 3 and 4 form the second two-page group, with the same stepping rules,
                    // bounded by 3 and 4.
                    case 3:
                    case 4: {
                        switch (n) {
                            case -7:
                            case -4:
                            case 35: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 3) {
                                    --GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                            case -6:
                            case -3:
                            case 42: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 4) {
                                    ++GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                        }
                        break;
                    }
                    // Value 5 is a single page, so both back-type and forward-type keys return to
                    // the list.
                    case 5: {
                        switch (n) {
                            case -7:
                            case -4:
                            case 35: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 5) {
                                    --GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                            case -6:
                            case -3:
                            case 42: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                if (GameCanvas.cursorTimer != 5) {
                                    ++GameCanvas.cursorTimer;
                                    break;
                                }
                                GameCanvas.cursorTimer = 0;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 7: {
                // Every key press is ignored on this screen until frameTimer has passed 2. After
                // that, any key leaves to state 110 and resets frameTimer and menuTimer.
                if (GameCanvas.frameTimer > 2) {
                    GameCanvas.frameTimer = 0;
                    GameCanvas.currentPage = 1;
                    if (GameCanvas.bonusPoints2 > 0) {
                        // The guard means a zero or negative bonusPoints2 leaves bossMaxHealth
                        // unchanged instead of dividing by zero. For example, bonusPoints2 = 40
                        // gives 8000 / 40 = 200. With a divisor of at least 1 the result is at
                        // most 8000, so the short cast cannot overflow.
                        GameCanvas.bossMaxHealth = (short)(8000 / GameCanvas.bonusPoints2);
                    }
                    GameCanvas.screenState = 110;
                    if (!GameCanvas.soundMuted) {
                        playSound(8);
                    }
                    GameCanvas.menuTimer = 0;
                    break;
                }
                break;
            }
            case 9: {
                GameCanvas.inactivity = 0;
                if (GameCanvas.creditsVisible) {
                    switch (n) {
                        case -8: {
                            GameCanvas.screenState = 210;
                            break;
                        }
                        // In this menu, number keys first move the highlight to their item, and a
                        // second press activates it. Back and KEY_NUM1 follow the same rule for
                        // item 1.
                        case -7:
                        case 35:
                        case 49: {
                            if (GameCanvas.menuSelection != 1) {
                                GameCanvas.menuSelection = 1;
                                break;
                            }
                            if (!GameCanvas.soundMuted) {
                                playSound(8);
                            }
                            GameCanvas.screenState = 210;
                            break;
                        }
                        case -6:
                        case -5:
                        case 42: {
                            if (!GameCanvas.soundMuted) {
                                playSound(8);
                            }
                            switch (GameCanvas.menuSelection) {
                                case 1: {
                                    GameCanvas.screenState = 210;
                                    break;
                                }
                                case 2: {
                                    GameCanvas.menuSelection = 1;
                                    this.reset();
                                    // Entering state 8 from this menu sets checkpointX the same
                                    // way as the main menu does. For example, centerY = 60 gives
                                    // 160. State 8 returns here afterwards because
                                    // continueAvailable is checked there.
                                    GameCanvas.checkpointX = GameCanvas.centerY + 100;
                                    GameCanvas.screenState = 8;
                                    break;
                                }
                                case 3: {
                                    // Selecting item 3 with a confirm key toggles sound without a
                                    // confirm tone. Pressing 51 while item 3 is highlighted plays
                                    // the tone first, based on the setting before the toggle.
                                    if (GameCanvas.soundMuted) {
                                        GameCanvas.soundMuted = false;
                                        break;
                                    }
                                    GameCanvas.soundMuted = true;
                                    break;
                                }
                                case 4: {
                                    if (!GameCanvas.soundMuted) {
                                        playSound(8);
                                    }
                                    GameCanvas.screenState = 15;
                                    GameCanvas.menuSelection = 1;
                                    break;
                                }
                            }
                            break;
                        }
                        case -2: {
                            if (!GameCanvas.soundMuted) {
                                playSound(9);
                            }
                            ++GameCanvas.menuSelection;
                            if (GameCanvas.menuSelection > 4) {
                                GameCanvas.menuSelection = 1;
                                break;
                            }
                            break;
                        }
                        case -1: {
                            if (!GameCanvas.soundMuted) {
                                playSound(9);
                            }
                            --GameCanvas.menuSelection;
                            if (GameCanvas.menuSelection < 1) {
                                GameCanvas.menuSelection = 4;
                                break;
                            }
                            break;
                        }
                        case 50: {
                            if (GameCanvas.menuSelection != 2) {
                                GameCanvas.menuSelection = 2;
                                break;
                            }
                            if (!GameCanvas.soundMuted) {
                                playSound(8);
                            }
                            this.reset();
                            GameCanvas.checkpointX = GameCanvas.centerY + 100;
                            GameCanvas.screenState = 8;
                            break;
                        }
                        case 51: {
                            if (GameCanvas.menuSelection != 3) {
                                GameCanvas.menuSelection = 3;
                                break;
                            }
                            if (!GameCanvas.soundMuted) {
                                playSound(8);
                            }
                            if (GameCanvas.soundMuted) {
                                GameCanvas.soundMuted = false;
                                break;
                            }
                            GameCanvas.soundMuted = true;
                            break;
                        }
                        case 52: {
                            if (GameCanvas.menuSelection != 4) {
                                GameCanvas.menuSelection = 4;
                                break;
                            }
                            if (!GameCanvas.soundMuted) {
                                playSound(8);
                            }
                            GameCanvas.screenState = 15;
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                    }
                    break;
                }
                // Reached only when creditsVisible is false: any key then leaves for state 210.
                GameCanvas.screenState = 210;
                break;
            }
            case 14:
            case 15: {
                switch (n) {
                    case -7:
                    case 35:
                    case 50: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        GameCanvas.screenState = 210;
                        break;
                    }
                    case -6:
                    case -5:
                    case 42: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        switch (GameCanvas.menuSelection) {
                            case 1: {
                                // States 14 and 15 share one menu; only item 1 behaves differently
                                // between them.
                                if (GameCanvas.screenState == 14) {
                                    midlet.destroyApp(true);
                                    break;
                                }
                                this.sortHighScores();
                                GameCanvas.screenState = 1;
                                this.onExit();
                                // releaseImages() and System.gc() run before onStart(), so memory
                                // held by the dropped images can be reclaimed before the next
                                // screen starts.
                                this.releaseImages();
                                System.gc();
                                this.onStart();
                                GameCanvas.fadeTimer = 20;
                                GameCanvas.ammo = 8;
                                GameCanvas.bonusPoints = 0;
                                // Clearing continueAvailable makes the state 8 back key return to
                                // the main menu instead of state 9.
                                GameCanvas.continueAvailable = false;
                                break;
                            }
                            case 2: {
                                GameCanvas.screenState = 210;
                                GameCanvas.menuSelection = 1;
                                break;
                            }
                        }
                        break;
                    }
                    case -2: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        ++GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection > 2) {
                            GameCanvas.menuSelection = 1;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        --GameCanvas.menuSelection;
                        if (GameCanvas.menuSelection < 1) {
                            GameCanvas.menuSelection = 2;
                            break;
                        }
                        break;
                    }
                    case 49: {
                        if (!GameCanvas.soundMuted) {
                            playSound(8);
                        }
                        // KEY_NUM1 acts at once like confirming item 1, with no highlight step. In
                        // state 14 it exits the app; in state 15 it sorts the high scores and
                        // restarts from state 1.
                        if (GameCanvas.screenState == 14) {
                            midlet.destroyApp(true);
                            break;
                        }
                        this.sortHighScores();
                        GameCanvas.screenState = 1;
                        this.onExit();
                        this.releaseImages();
                        System.gc();
                        this.onStart();
                        GameCanvas.fadeTimer = 20;
                        GameCanvas.ammo = 8;
                        GameCanvas.bonusPoints = 0;
                        GameCanvas.continueAvailable = false;
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (GameCanvas.fadeTimer < 29) {
                    GameCanvas.fadeTimer = 29;
                    GameCanvas.ammo = 8;
                    // Any key skips the intro ahead to fadeTimer 29. bonusPoints becomes centerY -
                    // 81; for example, centerY = 100 gives 19. The screen then always changes to
                    // the main menu, whether or not the skip happened.
                    GameCanvas.bonusPoints = (short)(GameCanvas.centerY - 81);
                    if (!GameCanvas.soundMuted) {
                        playSound(8);
                    }
                }
                GameCanvas.screenState = 2;
                break;
            }
            case 4: {
                // Gameplay input is only accepted while currentPage is 1; on any other page every
                // key is ignored. Keys 52, 54, 50 and 56 mirror -3, -4, -1 and -2.
                if (GameCanvas.currentPage == 1) {
                    switch (n) {
                        case -7:
                        case 35: {
                            // Backing out of gameplay sets creditsVisible. State 9 shows its
                            // option list only while that flag is true; otherwise any key there
                            // jumps straight to state 210.
                            GameCanvas.screenState = 120;
                            GameCanvas.creditsVisible = true;
                            break;
                        }
                        case -5:
                        case 53: {
                            GameCanvas.menuTimer = 0;
                            if (GameCanvas.aerialMode) {
                                if (GameCanvas.bannerState != 2) {
                                    break;
                                }
                            }
                            else if (GameCanvas.bombCount > GameCanvas.enemyCount << 2) {
                                break;
                            }
                            if (GameCanvas.fireHeld) {
                                GameCanvas.fireHeld = true;
                                break;
                            }
                            GameCanvas.fireHeld = true;
                            break;
                        }
                        case -4:
                        case 54: {
                            GameCanvas.moveDirection = 2;
                            break;
                        }
                        case -3:
                        case 52: {
                            GameCanvas.moveDirection = 1;
                            break;
                        }
                        case -2:
                        case 56: {
                            // Vertical movement uses the same bombCount limit, but aerialMode
                            // lifts it regardless of bannerState. bannerState 3 blocks vertical
                            // movement in either mode. Left and right have no such checks.
                            if ((GameCanvas.bombCount <= GameCanvas.enemyCount << 2 || GameCanvas.aerialMode) && GameCanvas.bannerState != 3) {
                                GameCanvas.moveDirection = 4;
                                break;
                            }
                            break;
                        }
                        case -1:
                        case 50: {
                            if ((GameCanvas.bombCount <= GameCanvas.enemyCount << 2 || GameCanvas.aerialMode) && GameCanvas.bannerState != 3) {
                                GameCanvas.moveDirection = 3;
                                break;
                            }
                            break;
                        }
                        case 49: {
                            // Steps dropKindCur backward through 0, 1 and 2. From 1 it stops at 0.
                            // From 0 it wraps to 2 if ammoSlot2 is positive, otherwise to 1 if
                            // ammoCount is positive, otherwise it stays at 0. From 2 it goes to 1
                            // only while ammoCount is positive, otherwise to 0.
                            --GameCanvas.dropKindCur;
                            if (GameCanvas.dropKindCur == 0) {
                                GameCanvas.dropKindCur = 0;
                                break;
                            }
                            if (GameCanvas.dropKindCur < 0 && GameCanvas.ammoSlot2 > 0) {
                                GameCanvas.dropKindCur = 2;
                                break;
                            }
                            if (GameCanvas.ammoCount > 0) {
                                GameCanvas.dropKindCur = 1;
                                break;
                            }
                            GameCanvas.dropKindCur = 0;
                            break;
                        }
                        case 51: {
                            // Steps dropKindCur forward through 0, 1 and 2. From 0 it goes to 1 if
                            // ammoCount is positive, else to 2 if ammoSlot2 is positive, else it
                            // stays at 0. From 1 it goes to 2 only while ammoSlot2 is positive,
                            // otherwise back to 0. From 2 it always wraps to 0.
                            ++GameCanvas.dropKindCur;
                            if (GameCanvas.dropKindCur == 2 && GameCanvas.ammoSlot2 > 0) {
                                GameCanvas.dropKindCur = 2;
                                break;
                            }
                            if (GameCanvas.dropKindCur >= 2) {
                                GameCanvas.dropKindCur = 0;
                                break;
                            }
                            if (GameCanvas.ammoCount > 0) {
                                GameCanvas.dropKindCur = 1;
                                break;
                            }
                            if (GameCanvas.ammoSlot2 > 0) {
                                GameCanvas.dropKindCur = 2;
                                break;
                            }
                            GameCanvas.dropKindCur = 0;
                            break;
                        }
                        case 55:
                        case 57: {
                            // The bomb key is gated exactly like the fire key: in aerialMode it
                            // needs bannerState 2, otherwise bombCount must be within enemyCount *
                            // 4.
                            if (GameCanvas.aerialMode) {
                                if (GameCanvas.bannerState != 2) {
                                    break;
                                }
                            }
                            else if (GameCanvas.bombCount > GameCanvas.enemyCount << 2) {
                                break;
                            }
                            // bombFired2 allows only one bomb at a time. Further presses do
                            // nothing, and ammo2 is not spent, until bombFired2 is cleared
                            // elsewhere.
                            if (GameCanvas.ammo2 > 0 && !GameCanvas.bombFired2) {
                                if (!GameCanvas.soundMuted) {
                                    playSound(2);
                                }
                                --GameCanvas.ammo2;
                                GameCanvas.bombFired2 = true;
                                GameCanvas.itemWidth = 5;
                                // The bomb starts at the player's x and 4 below centerY. With
                                // centerY = 100, decoyY is 104. Its animation starts from
                                // flashFrame 0.
                                GameCanvas.decoyX = GameCanvas.playerX;
                                GameCanvas.decoyY = (short)(GameCanvas.centerY + 4);
                                GameCanvas.flashFrame = 0;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Only the gameplay screen, state 4, reacts to key releases. moveDirection holds a single
     * direction, so releasing any direction key stops movement even while another direction key is
     * still held.
     */
    public void keyReleased(final int n) {
        switch (GameCanvas.screenState) {
            case 4: {
                switch (n) {
                    case 50:
                    case 52:
                    case 54:
                    case 56:
                    case -1:
                    case -2:
                    case -3:
                    case -4: {
                        GameCanvas.moveDirection = 0;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Creates the three players from jar resources. All three share one try block, so if one
     * creation throws, that player and the ones after it stay null and the error is only printed.
     * The finally block runs System.gc() whether loading succeeded or failed.
     */
    private void loadSounds() {
        try {
            this.bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            this.bombPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/bomb.wav"), "audio/x-wav");
            this.explosionPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/expl.wav"), "audio/x-wav");
        }
        catch (Exception ex) {
            // The failure is only printed; the players not created stay null.
            System.out.println(new StringBuffer().append("load wav error").append(ex).toString());
        }
        finally {
            System.gc();
        }
    }

    /**
     * Only codes 2, 5, 6 and 7 select a player. Any other code, such as the 8 and 9 passed by the
     * menus, matches no case and returns without starting anything. Every sound goes through the
     * single sfxPlayer slot, so starting one stops whatever that slot was playing.
     */
    private void playSound(final int n) {
        try {
            switch (n) {
                case 2: {
                    // The previous player is stopped and deallocated before the slot is switched,
                    // so at most one player started here runs at a time. deallocate() moves it
                    // back to REALIZED, and start() prefetches it again, so the same player can be
                    // reused on a later call. If the slot already holds bombPlayer, that sound is
                    // restarted rather than layered.
                    if (this.sfxPlayer != null) {
                        this.sfxPlayer.stop();
                        this.sfxPlayer.deallocate();
                    }
                    (this.sfxPlayer = this.bombPlayer).start();
                    break;
                }
                // Codes 5 and 6 share the explosion sound.
                case 5:
                case 6: {
                    if (this.sfxPlayer != null) {
                        this.sfxPlayer.stop();
                        this.sfxPlayer.deallocate();
                    }
                    (this.sfxPlayer = this.explosionPlayer).start();
                    break;
                }
                case 7: {
                    if (this.sfxPlayer != null) {
                        this.sfxPlayer.stop();
                        this.sfxPlayer.deallocate();
                    }
                    (this.sfxPlayer = this.bgmPlayer).start();
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("  play sound error").append(ex).toString());
        }
    }
}
