/*
 * Runs a vertical shooting game on a full-screen canvas, keeping all game state in static fields,
 * swapping images per screen and saving scores and progress in a record store. run() reschedules
 * itself through Display.callSerially and, once paint has set frameReady, steps the pulse timers,
 * calls updateGame while playing and requests a repaint; paint() draws the screen chosen by
 * screenState and sets frameReady again. While playing, paint calls drawGame, updateCollisions and
 * drawScorePopups in that order, so hits, deaths and stage changes are decided during painting.
 * keyPressed and keyReleased drive screenState, menuSelection, moveDir and fireHeld, and loops
 * share the static counters idx and subIndex.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class StarForceCanvas extends FullCanvas implements Runnable {

    /**
     * Owning application object; the only call made on it is destroyApp(true), from the main
     * menu's exit key and from the exit confirmation screen.
     */
    private StarForce game;
    /**
     * Store named sdata. loadSettings opens it, creating it when absent, and saveSettings reopens
     * it if it is still null. Record 1 holds the whole save.
     */
    private RecordStore recordStore = null;
    /**
     * Created by initSound from soundData; if creation throws it stays null, and playSound's catch
     * then hides the failure.
     */
    private Sound sound = null;
    /**
     * Graphics of backBuffer. drawBackground and drawStarfield paint a static backdrop into it
     * once, on entering play or a stage intro. Most screen draw methods begin by copying
     * backBuffer onto the screen Graphics, so that backdrop is not rebuilt every frame.
     */
    public Graphics bufferGraphics;
    public Image backBuffer;
    /**
     * Single generator behind randomRange, chance and every random spawn, speed, pattern and item
     * roll.
     */
    public Random random = new Random();
    /**
     * Images stay null until loadImages loads them for the current screenState, and are set back
     * to null when a later state no longer needs them. Drawing a null image throws
     * NullPointerException, so a draw method may only use images that loadImages loads for its own
     * state.
     */
    private static Image titleImage;
    private static Image armsImage;
    private static Image bullImage;
    private static Image bangImage;
    private static Image laserImage;
    private static Image itemImage;
    private static Image headImage;
    private static Image warship1Image;
    private static Image warship2Image;
    private static Image bossImage;
    private static Image cloudImage;
    private static Image enemyImage;
    private static Image dropImage;
    private static Image cityImage;
    private static Image logoImage;
    private static Image menuTextImage;
    private static Image selectBarImage;
    private static Image etcTextImage;
    /**
     * Used by run to queue itself with callSerially, which keeps later ticks on the event thread
     * alongside paint and key handling.
     */
    private static Display display;
    public Thread gameThread;
    private boolean running;
    public Runtime runtime = Runtime.getRuntime();
    public long freeMemory = runtime.freeMemory();
    /**
     * Toggles 0, 1, 0, 1 on each run tick that follows a paint. Serves as a two-frame animation
     * offset (ship, drop and shot sprites use pulse or pulse plus a base frame) and makes text and
     * the invulnerable ship blink.
     */
    public static short pulse;
    /**
     * Cycles 0, 1, 2 on each tick. Blinking prompts are drawn while it is nonzero, that is on two
     * ticks out of three.
     */
    public static short pulseTimer;
    /**
     * Selects what paint draws and how keys are read: 0 clearScreenWithFrame, 1 drawIntro, 2
     * drawMainMenu, 3 drawGodSelect, 4 play, 5 drawRanking, 7 drawStageScreen, 8 drawHelp, 9
     * drawPause, 10 drawGameOver, 11 drawAbout, 13 drawStartMenu, 14 and 15 drawQuitConfirm. 90,
     * 200 and 210 are one-paint transitions that build a backdrop and then move to 1, 7 and 4.
     */
    public static short screenState;
    /**
     * Read once when the canvas is built; every layout position in the class is derived from these
     * or from centerX and centerY.
     */
    public final short screenWidth = (short) getWidth();
    public final short screenHeight = (short) getHeight();
    public static short centerX;
    public static short centerY;
    /**
     * Playfield limits for wrapping enemies and dropping shots: top is -20 so enemies can re-enter
     * from just above the screen, bottom is 10 pixels below it, left and right are the screen
     * edges.
     */
    public static short topBound;
    public static short bottomBound;
    public static short rightBound;
    public static short leftBound;
    /**
     * Lowest Y the player may move to, 23 pixels above the bottom and so clear of the 12-pixel
     * status strip.
     */
    public static short groundY;
    /**
     * Horizontal range of the ship; updateGame keeps playerX between shipMinX + 6 and shipMaxX -
     * 6.
     */
    public static short shipMinX;
    public static short shipMaxX;
    /**
     * Position in a loop of 22 stages; after stage 22 is beaten it returns to 1. Boss fights are
     * stages 8, 15, 21 and 22, and drawStageScreen flags 5, 12 and 19 as bonus stages.
     */
    public static short stage;
    /**
     * Counts every stage cleared and never wraps, so it keeps raising enemy fire chances and shot
     * speeds from one loop of stages to the next.
     */
    public static short level;
    /**
     * level / 22, the number of completed 22-stage loops; for level 45 it is 2. It adds to enemy
     * and boss speed, boss health and several fire and drop chances.
     */
    public static short levelBonus;
    /**
     * Scratch percentage handed to chance(); every use clamps it to 100 first.
     */
    public static short hitChance;
    /**
     * Per-type horizontal (B) and vertical (A) base speeds. updateDifficulty turns them into
     * speedLimitB and speedLimitA, which callers index by enemy type: types 1 and 3 use 0, type 2
     * uses 1, type 4 uses 2 and type 5 uses 3.
     */
    public static short[] speedBaseB = {3, 5, 1, 2, 6};
    public static short[] speedBaseA = {4, 6, 1, 1, 6};
    /**
     * Current speed limits filled by updateDifficulty; enemy dx values are drawn from B and dy
     * values from A.
     */
    public static short[] speedLimitB = new short[5];
    public static short[] speedLimitA = new short[5];
    /**
     * Ship centre. playerY is also driven below 0 when the ship flies off the top, and several
     * methods test that to stop work or end the stage.
     */
    public static short playerX;
    public static short playerY;
    /**
     * 1 alive and controllable, 2 hit this frame (drawGame shows a blast and sets 0), 0 dead
     * (drawGame respawns or ends the game on the next frame). Keys in play are ignored unless it
     * is 1.
     */
    public static short playerState;
    /**
     * Next slot of the 10-entry bullet ring used by the gun; spread fire instead flips it between
     * 0 and 5.
     */
    public static short nextBullet;
    /**
     * Includes the ship in play; the status bar shows lives - 1, and drawGame sends the game to
     * game over once it drops below 1.
     */
    public static short lives;
    /**
     * Smart bombs in hand; set to 2 for the altShip ship and 3 for the other at start and on each
     * respawn, and capped at 6 or 8 by bomb pickups.
     */
    public static short bombs;
    /**
     * Which of the two ships is flown. True means warship1: moves 6 per tick, gun shots climb 14,
     * gun and laser deal less boss damage, bombs deal more (22 against 16), two bombs, and at most
     * one bullet kill per frame. False means warship2 with 5-pixel moves, 12-pixel shots and three
     * bombs.
     */
    public static boolean altShip;
    public static int score;
    /**
     * Score that sortRanking inserts into the table; updateCollisions copies score into it each
     * time an enemy is destroyed.
     */
    public static int lastScore;
    /**
     * Six slots: 0 to 4 are shown, saved and loaded in descending order; slot 5 only receives a
     * new score inside sortRanking before the sort pushes the lowest entry into it.
     */
    public static int[] highScores = new int[6];
    /**
     * Parallel to highScores; true marks a score set with the altShip ship, and drawRanking picks
     * the ship icon from it.
     */
    public static boolean[] highScoreShips = new boolean[6];
    public static int swapScore;
    /**
     * Shared loop counters used by nearly every method. A method called inside a loop over idx or
     * subIndex can move that loop's counter, so any call placed inside such a loop must not use
     * them.
     */
    public static short idx;
    public static short subIndex;
    public static short titleFrame;
    public static short titleCounter;
    public static short missileIndex;
    public static short titleAnim;
    public static short titleOffset;
    public static short titleY;
    /**
     * 1-based choice on whichever menu is showing; each screen wraps it within its own item count.
     */
    public static short menuSelection;
    public static short keyHoldCount;
    /**
     * Three flags kept so the save record round-trips them; loadSettings and saveSettings read and
     * write them in this order at the end of the record.
     */
    public static boolean reservedOnFlag = true;
    public static boolean reservedFlag;
    public static boolean spareFlag;
    /**
     * Eight enemy slots; only the first enemyCount are used in a stage.
     */
    public static short[] enemyX = new short[8];
    public static short[] enemyY = new short[8];
    /**
     * 0 idle, 2 flying, 1 hit this frame (drawGame shows the hit blast and sets 3), 3 destroyed
     * (drawGame counts the kill, then respawns the slot or leaves it idle).
     */
    public static short[] enemyState = new short[8];
    /**
     * 1 to 5; picks sprite frame, hit points, speed row, movement rule and shot type. Types 1 and
     * 3 drop straight shots, type 5 drops a shot that bursts near the bottom, types 2 and 4 do not
     * fire.
     */
    public static short[] enemyType = new short[8];
    public static short[] enemyHp = new short[8];
    public static short[] enemyDx = new short[8];
    public static short[] enemyDy = new short[8];
    public static short[] enemyShotX = new short[8];
    public static short[] enemyShotY = new short[8];
    /**
     * Set to 1 on the frame a type-5 shot reaches its burst height, so the next frame shows the
     * burst and frees the shot.
     */
    public static short[] enemyShotLanded = new short[8];
    public static boolean[] enemyShotActive = new boolean[8];
    /**
     * A single falling hazard, parked at x -100 when not in use. Shooting it scores 50, destroys
     * flying enemies within about 17 pixels and may drop a bomb item; touching it costs the ship.
     */
    public static short dropX;
    public static short dropY;
    /**
     * True: falls 10 pixels per tick. False: falls 5 and slides toward the player each tick.
     */
    public static boolean dropFalling;
    /**
     * dropActive holds the latest spawn roll; dropInFlight keeps an already spawned drop moving
     * until it leaves the bottom or is destroyed.
     */
    public static boolean dropActive;
    public static boolean dropInFlight;
    /**
     * Ten stars for non-boss stages from 9 on, scattered by drawBackground and scrolled by
     * drawGame.
     */
    public static short[] starX = new short[10];
    public static short[] starY = new short[10];
    /**
     * Slots in use this stage; it must not exceed 8, the length of the enemy arrays.
     * drawStageScreen sets it for many stages and each cleared stage adds 1.
     */
    public static short enemyCount;
    /**
     * Destroyed enemies this stage, counted by drawGame. Respawning stops once it exceeds 3 *
     * enemyCount + 1 and the wave is over once it exceeds 4 * enemyCount; with 5 enemies those
     * points are 17 and 21 kills.
     */
    public static short killCount;
    /**
     * Ten bullet slots. A slot is freed when its bullet hits something, passes the top, or, for
     * spread shots, leaves a side.
     */
    public static boolean[] bulletActive = new boolean[10];
    /**
     * 0 is a straight gun shot, 1 a spread shot whose sideways drift drawGame chooses from its
     * slot number.
     */
    public static short[] bulletKind = new short[10];
    public static short[] bulletX = new short[10];
    public static short[] bulletY = new short[10];
    public static short[] bulletReserved = new short[10];
    /**
     * Only one laser exists at a time: laserY is the tip climbing the screen, laserX follows the
     * ship while fire is on, laserFrame picks the muzzle sprite.
     */
    public static boolean laserActive;
    public static short laserFrame;
    public static short laserX;
    public static short laserY;
    /**
     * bombFrame counts 1 to 3 in drawGame and hits are applied on frame 1; bombTimer counts down
     * from 5 in updateCollisions while the player is protected; bombX and bombY are the blast
     * centre.
     */
    public static boolean bombActive;
    public static short bombFrame;
    public static short bombX;
    public static short bombY;
    public static short bombTimer;
    /**
     * 0 gun, 1 spread, 2 laser (weapon pickups), 3 shield, 4 bomb; only one item falls at a time.
     */
    public static short itemType;
    public static short itemX;
    public static short itemY;
    public static boolean itemActive;
    /**
     * Set by drawStageScreen for stages 5, 12 and 19. Enemies do not fire, each kill scores
     * double, clearing it adds a life, and losing the ship advances the stage instead of costing a
     * life.
     */
    public static boolean bonusStage;
    public static boolean bossStage;
    /**
     * Final-boss movement in moveTarget: 0 rise and return, 1 dip and return, 2 left and back, 3
     * right and back; any other value only picks a new mode on the next tick.
     */
    public static short bossMoveMode;
    /**
     * False on the outward leg of a moveTarget mode, true on the way back to the home position.
     */
    public static boolean bossReturning;
    public static short bossX;
    public static short bossY;
    public static short bossDx;
    public static short bossDy;
    public static short bossHp;
    /**
     * 8000 / bossHp taken when the stage starts, so barScale * bossHp / 100 gives an 80-pixel bar
     * at full health that shrinks with damage. For bossHp 80, barScale is 100 and the bar is 80
     * wide; at 40 health it is 40.
     */
    public static short barScale;
    // 1 = exploding, 2 = fighting, 3 = player leaving the stage
    public static short bossState;
    /**
     * Up to four boss shots; patterns use slots 0-2 or 0-3, and a new volley is only launched when
     * every slot it uses is free.
     */
    public static short[] bossShotX = new short[4];
    public static short[] bossShotY = new short[4];
    public static boolean[] bossShotActive = new boolean[4];
    /**
     * 0 three-shot fan, 1 four-shot fan; on stage 22 also 2, which revives parked enemies at the
     * boss, and 3, which rolls again.
     */
    public static short bossShotPattern;
    /**
     * Boss beam of stages 21 and 22: beamFrame 0 waits, 1 and 2 show a charge at the boss, and
     * later frames extend beamY downward 32 pixels per frame until it passes the bottom.
     */
    public static boolean beamActive;
    public static short beamFrame;
    public static short beamX;
    public static short beamY;
    /**
     * Gates drawing of the boss shots; cleared when a shot passes the bottom.
     */
    public static boolean bossShotsVisible;
    // hit masks of the four bosses, 4 rows by 6 columns
    public static boolean[][] boss1Mask = {{false, false, false, false, false, false},
            {false, false, true, true, false, false}, {false, true, true, true, true, false},
            {false, true, true, true, true, false}};
    public static boolean[][] boss2Mask = {{false, false, true, true, false, false},
            {false, true, true, true, true, false}, {false, true, true, true, true, false},
            {false, true, false, false, true, false}};
    public static boolean[][] boss3Mask = {{false, false, true, true, false, false},
            {false, true, true, true, true, false}, {false, true, true, true, true, false},
            {false, false, true, true, false, false}};
    public static boolean[][] boss4Mask = {{false, false, false, false, false, false},
            {false, false, true, true, false, false}, {false, false, true, true, false, false},
            {false, false, false, false, false, false}};
    /**
     * Frames of the boss death animation; it grows each frame and sets how many blasts are drawn.
     */
    public static short explosionCount;
    /**
     * Point under test in updateCollisions: a bullet, the laser tip or the bomb centre.
     */
    public static short shotHitX;
    public static short shotHitY;
    public static short startX;
    public static short startY;
    public static short startCount;
    /**
     * 0 gun, 1 spread, 2 laser; keys 1 and 3 cycle it, skipping weapons not yet picked up.
     */
    public static short weaponType;
    /**
     * Ticks until the next shot; drawGame lowers it by one each frame and updateGame sets it to 3,
     * 7 or 10 when firing.
     */
    public static short weaponCooldown;
    /**
     * 0 to 2 each. A gun pickup jumps gunLevel straight to 2 (twin shots); spread and laser
     * pickups raise their level by one, to 2 at most; resetBullets clears all three on every
     * death.
     */
    public static short gunLevel;
    public static short spreadLevel;
    public static short laserLevel;
    /**
     * Absorbs one hit: the hit turns it off, starts 6 ticks of invulnerability and ends collision
     * checks for that frame.
     */
    public static boolean shieldOn;
    /**
     * Set when a boss cell takes a hit so the mask scan stops after one hit; the row loop reads
     * and clears it.
     */
    public static boolean hitThisFrame;
    /**
     * Seven meteor slots, used on stage 12 (5 meteors) and on non-boss stages above 15 (stage - 13
     * meteors, 3 on stage 16 up to 7 on stage 20).
     */
    public static short[] meteorX = new short[7];
    public static short[] meteorY = new short[7];
    public static short[] meteorType = new short[7];
    public static short[] meteorSpeed = new short[7];
    /**
     * Four drifting clouds for stages 1 to 7; slots 1 and 3 move right, 0 and 2 move left.
     */
    public static short[] cloudX = new short[4];
    public static short[] cloudY = new short[4];
    public static short[] cloudSpeed = new short[4];
    /**
     * Per-screen frame timer whose meaning depends on screenState: start-screen delay, stage-intro
     * key lock, star speed, early-stage damage grace and the game-over countdown step.
     */
    public static short frameCounter;
    /**
     * Continue countdown on the game-over screen; startLevel sets it to 9.
     */
    public static short continueCount;
    /**
     * Mask cell of the current boss hit test; onBulletHit and onBossHit read hitCol.
     */
    public static short hitCol;
    public static short hitRow;
    /**
     * Scratch shorts reused across methods for sprite indices, speeds, offsets and counts; their
     * values do not survive a call to another method.
     */
    public static short tempValue;
    public static short hitBaseX;
    public static short hitBaseY;
    public static short tempCount;
    /**
     * Scratch coordinates: dialog origins in menus, cell centres in boss hit tests, hit-box
     * half-sizes in player collision, and the blast position onBulletHit and onBossHit draw at.
     */
    public static int dialogX;
    public static int dialogY;
    /**
     * True once a stage has been started and false again after game over or a return to the title;
     * lets help go back to the pause menu instead of the main menu.
     */
    public static boolean gameStarted;
    /**
     * 0 is the index page; 1-2 and 3-4 are two-page sections; 5 is a single page.
     */
    public static short helpPage;
    /**
     * Ring of five floating score labels; popupIndex is the next slot to overwrite.
     */
    public static short[] popupTimer = new short[5];
    public static short[] popupValue = new short[5];
    public static short[] popupX = new short[5];
    public static short[] popupY = new short[5];
    public static short popupIndex;
    /**
     * Ticks to wait after a wave is cleared before the ship starts flying off the top.
     */
    public static short waveDelay;
    /**
     * Counts presses of key 0 in play; the fire key and the stage start reset it.
     */
    public static short cheatKeyCount;
    /**
     * Ticks left in which updateCollisions skips player damage; 6 after a shield save. drawGame
     * shows the ship only on pulse 1 while it is nonzero.
     */
    public static short invulnerableTimer;
    public static boolean swapShip;
    /**
     * Entry 0 is a heading that drawPause's loop skips; entries 1 to 3 line up with menuSelection.
     */
    public static String[] pauseMenu = {
        "\u6682\u505c", "1.\u7ee7\u7eed\u6e38\u620f", "2.\u5e2e\u52a9", "3.\u9000\u51fa"
    };
    /**
     * Handshake between paint and run: paint sets it after drawing, and run steps the game only
     * when it is set and clears it before requesting the next repaint, so each update is followed
     * by a paint.
     */
    public static boolean frameReady;
    /**
     * True while the pause menu is shown; when false the pause screen only blinks a text slice and
     * any key resumes.
     */
    public static boolean menuOpen;
    /**
     * Progress last read from or written to the record; loadProgress copies it back into play.
     */
    public static boolean savedAltShip;
    public static short saveVersion;
    public static short savedLevel;
    public static short savedEnemies;
    public static short savedStage;
    /**
     * 0 still, 1 left, 2 right, 3 up, 4 down; set by key presses, cleared by keyReleased, and also
     * picks the ship's lean frame.
     */
    public static short moveDir;
    /**
     * Auto-fire switch: the fire key toggles it and keyReleased leaves it alone, so shooting
     * continues until fire is pressed again.
     */
    public static boolean fireHeld;
    private static final byte[] soundData = {
        2, 74, 58, 64, 4, 0, 7, 20, -125, 80,
        0
    };
    private int[] textOffsets = {0, 104, 199, 325, 448, 507, 624};
    /**
     * The two start-menu items, indexed by menuSelection - 1.
     */
    private String[] startMenuItems = {
        "\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f"
    };

    /**
     * Returns a random short whose range does not depend on the sign of nextInt. For 0 <= from <
     * to it gives from up to to - 1: randomRange(3, 7) is 3 + |r % 4|, so 3 to 6. With to 0 it
     * gives from + 1 up to 0, and with to below 0 it gives from + 1 up to to, so randomRange(-6,
     * -2) yields -5 to -2. from and to must differ, since their difference is used as a divisor.
     */
    public short randomRange(int from, int to) {
        if (from == 0) {
            return (short) Math.abs(random.nextInt() % to);
        }
        if (to == 0) {
            return (short) -Math.abs(random.nextInt() % from);
        }
        if (to < 0) {
            return (short) (-Math.abs(random.nextInt() % (from - to)) + to);
        } else {
            return (short) (Math.abs(random.nextInt() % (to - from)) + from);
        }
    }

    /**
     * Draws the 118 by 79 dialog box of the pause menu and confirmation screens: black fill, dark
     * grid every 10 pixels, gold border. It leaves dialogX and dialogY at the box's top-left, 60
     * left of and 45 above the centre.
     */
    public void drawGrid(Graphics g) {
        g.setColor(0, 0, 0);
        dialogX = centerX - 60;
        dialogY = centerY - 45;
        g.fillRect(dialogX, dialogY, 118, 79);
        g.setColor(0x333332);
        for (int x = dialogX; x < dialogX + 118; x += 10) {
            g.drawLine(x, dialogY, x, dialogY + 79);
        }

        for (int y = (short) dialogY; y < dialogY + 79; y += 10) {
            g.drawLine(dialogX, y, dialogX + 118, y);
        }

        g.setColor(0xffcc00);
        g.drawRect(dialogX, dialogY, 118, 79);
    }

    /**
     * Draws a string with its top-left corner at x, y (LEFT | TOP anchor).
     */
    public void drawText(int x, int y, String s, Graphics g) {
        g.drawString(s, x, y, 4 | 0x10);
    }

    /**
     * Draws an image centred on x, y (HCENTER | VCENTER anchor).
     */
    public void drawImageAt(int x, int y, Image img, Graphics g) {
        g.drawImage(img, x, y, 2 | 1);
    }

    /**
     * Draws one frame of a horizontal sprite strip centred on x, y. The clip is set to a single
     * frame-sized window and the strip is shifted left by frame * frameWidth, so only that frame
     * shows: frame 2 of a 9-pixel strip at x 50 clips to 46-54 and draws the strip at 28. The clip
     * is then reset to the whole screen, which discards any clip the caller had set.
     */
    public void drawSpriteFrame(int x, int y, Image image, int frame, int frameWidth, int frameHeight, Graphics g) {
        int left = x - (frameWidth >> 1);
        int top = y - (frameHeight >> 1);
        g.setClip(left, top, frameWidth, frameHeight);
        g.drawImage(image, left - frame * frameWidth, top, 4 | 0x10);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * True with about percent chances in 100: |nextInt % 100| lies in 0 to 99, so 100 or more is
     * always true and 0 or less never.
     */
    public boolean chance(int percent) {
        if (Math.abs(random.nextInt() % 100) < percent) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strict test that value lies inside the open range from center - range to center + range; a
     * distance of exactly range is not near.
     */
    public boolean isNear(short center, short value, int range) {
        if (center - range < value && value < center + range) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the sound once at construction; any exception is ignored and leaves sound as it was.
     */
    public void initSound() {
        try {
            sound = new Sound(soundData, 1);
            sound.init(soundData, 1);
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Plays the prepared sound once; any exception, including one from a null sound, is swallowed
     * so play continues silently.
     */
    public void playSound() {
        try {
            sound.play(1);
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Prepares images for the screenState that is already set, so callers assign screenState
     * first. It keeps the two text images, drops per-screen images, drops gameplay images unless
     * the new state is 4, 8 or 9, runs the collector, and loads what the new state needs. Any
     * failure is printed to the console and leaves the remaining images of that state null.
     */
    public void loadImages() {
        try {
            if (menuTextImage == null) {
                menuTextImage = Image.createImage("/MenuText.png");
            }
            if (etcTextImage == null) {
                etcTextImage = Image.createImage("/EtcText.png");
            }
            if (logoImage != null) {
                logoImage = null;
            }
            if (titleImage != null) {
                titleImage = null;
            }
            if (selectBarImage != null) {
                selectBarImage = null;
            }
            if (cityImage != null) {
                cityImage = null;
            }
            if (laserImage != null) {
                laserImage = null;
            }
            if (bossImage != null) {
                bossImage = null;
            }
            // Gameplay images survive states 4, 8 and 9 so the game can pause, show help and
            // resume without reloading them.
            if (screenState != 4 && screenState != 8 && screenState != 9) {
                if (itemImage != null) {
                    itemImage = null;
                }
                if (armsImage != null) {
                    armsImage = null;
                }
                if (bullImage != null) {
                    bullImage = null;
                }
                if (bangImage != null) {
                    bangImage = null;
                }
                if (enemyImage != null) {
                    enemyImage = null;
                }
                if (dropImage != null) {
                    dropImage = null;
                }
                if (laserImage != null) {
                    laserImage = null;
                }
                if (cloudImage != null) {
                    cloudImage = null;
                }
            }
            // Collecting before loading lets the freed image memory serve the createImage calls
            // that follow.
            System.gc();
            switch (screenState) {
                case 0:
                    logoImage = Image.createImage("/logo.png");
                    break;

                case 1:
                case 2:
                    titleImage = Image.createImage("/Title.png");
                    selectBarImage = Image.createImage("/SelectBar.png");
                    break;

                case 3:
                    warship1Image = Image.createImage("/warship1.png");
                    warship2Image = Image.createImage("/warship2.png");
                    bullImage = Image.createImage("/bull.png");
                    selectBarImage = Image.createImage("/SelectBar.png");
                    break;

                // Play, help and pause share this set, each image loading only if absent. The ship
                // sprite and the status-bar head depend on altShip, and a boss image loads only on
                // stages 8, 15, 21 and 22.
                case 4:
                case 8:
                case 9:
                    if (itemImage == null) {
                        itemImage = Image.createImage("/item.png");
                    }
                    if (armsImage == null) {
                        armsImage = Image.createImage("/arms.png");
                    }
                    if (bullImage == null) {
                        bullImage = Image.createImage("/bull.png");
                    }
                    if (bangImage == null) {
                        bangImage = Image.createImage("/bang.png");
                    }
                    if (enemyImage == null) {
                        enemyImage = Image.createImage("/enemy.png");
                    }
                    if (dropImage == null) {
                        dropImage = Image.createImage("/drop.png");
                    }
                    if (laserImage == null) {
                        laserImage = Image.createImage("/laser.png");
                    }
                    if (altShip) {
                        warship1Image = Image.createImage("/warship1.png");
                        headImage = Image.createImage("/swraith.png");
                    } else {
                        warship2Image = Image.createImage("/warship2.png");
                        headImage = Image.createImage("/ghead.png");
                    }
                    switch (stage) {
                        case 8:
                            bossImage = Image.createImage("/boss1.png");
                            break;

                        case 15:
                            bossImage = Image.createImage("/boss2.png");
                            break;

                        case 21:
                            bossImage = Image.createImage("/boss3.png");
                            break;

                        case 22:
                            bossImage = Image.createImage("/boss4.png");
                            break;

                        default:
                            break;
                    }
                    // bossImage was cleared above, so here it is non-null only on stage 8; clouds
                    // therefore load for stages 1 to 7.
                    if (stage < 9 && bossImage == null) {
                        cloudImage = Image.createImage("/cloud.png");
                    }
                    System.gc();
                    break;

                case 5:
                    selectBarImage = Image.createImage("/SelectBar.png");
                    warship1Image = Image.createImage("/warship1.png");
                    warship2Image = Image.createImage("/warship2.png");
                    break;

                // These states load the city strip; states 200 and 210 paint it into the back
                // buffer through drawWaterBand.
                case 11:
                case 200:
                case 210:
                    cityImage = Image.createImage("/city.png");
                    break;

                case 13:
                    titleImage = Image.createImage("/Title.png");
                    selectBarImage = Image.createImage("/SelectBar.png");
                    break;

                default:
                    break;
            }
        } catch (Exception exception) {
            System.out.println("Image loading error");
        }
    }

    /**
     * Sets up the back buffer and screen geometry, prepares sound, reads the save, resets game
     * values, loads the first screen's images and starts the loop. startThread runs last so the
     * first tick sees every field initialised.
     */
    public StarForceCanvas(StarForce app, Display display) {
        game = app;
        StarForceCanvas.display = display;
        backBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = backBuffer.getGraphics();
        centerX = (short) (screenWidth >> 1);
        centerY = (short) (screenHeight >> 1);
        topBound = -20;
        bottomBound = (short) (screenHeight + 10);
        rightBound = screenWidth;
        leftBound = 0;
        initSound();
        // Runs before resetLevelState, which resets stage, level and lives but not the saved
        // fields or high scores read here.
        loadSettings();
        resetLevelState();
        lastScore = 0;
        frameCounter = 0;
        screenState = 0;
        loadImages();
        frameReady = false;
        pulseTimer = 0;
        pulse = 0;
        startThread();
    }

    /**
     * Starts the loop at most once. The thread runs run() a single time; run then queues itself
     * with display.callSerially, so later ticks run on the event thread one after another with
     * paint and key events.
     */
    public void startThread() {
        running = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Reads record 1 of sdata when the store holds any record, in the exact order saveSettings
     * writes it: a short, five ints, three shorts and nine booleans. Any exception is printed and
     * leaves the fields at their defaults or partly read; the result is always true.
     */
    public boolean loadSettings() {
        try {
            recordStore = RecordStore.openRecordStore("sdata", true);
            if (recordStore.getNumRecords() != 0) {
                byte[] data = recordStore.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);
                saveVersion = dataStream.readShort();
                highScores[0] = dataStream.readInt();
                highScores[1] = dataStream.readInt();
                highScores[2] = dataStream.readInt();
                highScores[3] = dataStream.readInt();
                highScores[4] = dataStream.readInt();
                savedStage = dataStream.readShort();
                savedEnemies = dataStream.readShort();
                savedLevel = dataStream.readShort();
                savedAltShip = dataStream.readBoolean();
                highScoreShips[0] = dataStream.readBoolean();
                highScoreShips[1] = dataStream.readBoolean();
                highScoreShips[2] = dataStream.readBoolean();
                highScoreShips[3] = dataStream.readBoolean();
                highScoreShips[4] = dataStream.readBoolean();
                reservedOnFlag = dataStream.readBoolean();
                reservedFlag = dataStream.readBoolean();
                spareFlag = dataStream.readBoolean();
                byteStream.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Copies the current stage, enemy count, level and ship into the saved fields and writes a
     * 37-byte record (2 + 5 * 4 + 3 * 2 + 9) to record 1, adding it when the store is empty.
     * drawGame calls it after a stage is cleared and on game over.
     */
    public void saveSettings() {
        byte[] data = null;
        int recordCount = 0;
        // Fixed format marker written first; loadSettings reads it back into saveVersion.
        saveVersion = 64;
        savedLevel = level;
        savedEnemies = enemyCount;
        savedStage = stage;
        savedAltShip = altShip;
        try {
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore("sdata", true);
            }
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeShort(saveVersion);
            dataStream.writeInt(highScores[0]);
            dataStream.writeInt(highScores[1]);
            dataStream.writeInt(highScores[2]);
            dataStream.writeInt(highScores[3]);
            dataStream.writeInt(highScores[4]);
            dataStream.writeShort(stage);
            dataStream.writeShort(enemyCount);
            dataStream.writeShort(level);
            dataStream.writeBoolean(altShip);
            dataStream.writeBoolean(highScoreShips[0]);
            dataStream.writeBoolean(highScoreShips[1]);
            dataStream.writeBoolean(highScoreShips[2]);
            dataStream.writeBoolean(highScoreShips[3]);
            dataStream.writeBoolean(highScoreShips[4]);
            dataStream.writeBoolean(reservedOnFlag);
            dataStream.writeBoolean(reservedFlag);
            dataStream.writeBoolean(spareFlag);
            data = byteStream.toByteArray();
            byteStream.close();
            recordCount = recordStore.getNumRecords();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // With fewer than three records the first record is added or replaced here; otherwise
        // writeRecord replaces record 1 with its own error handling. Either way only record 1 is
        // written.
        if (recordCount < 3) {
            try {
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
            } catch (RecordStoreNotOpenException notOpenException) {
                notOpenException.printStackTrace();
            } catch (RecordStoreException storeException) {
                storeException.printStackTrace();
            }
        } else {
            writeRecord(1, data, 0, data.length);
        }
    }

    /**
     * Replaces one record; any failure only prints a console message.
     */
    public void writeRecord(int recordId, byte[] data, int offset, int length) {
        try {
            recordStore.setRecord(recordId, data, offset, length);
        } catch (Exception exception) {
            System.out.println("RMS \u8350\u6ca5 \u4fca\u77fe!");
        }
    }

    /**
     * Continue path from the start menu: restores saved stage, level, enemy count and ship, gives
     * three lives and a zero score, and recomputes speeds for the restored stage and level.
     */
    public void loadProgress() {
        lives = 3;
        level = savedLevel;
        enemyCount = savedEnemies;
        stage = savedStage;
        altShip = savedAltShip;
        score = 0;
        updateDifficulty();
    }

    /**
     * Draws text with a one-pixel border. The six offset copies use the colour the caller set
     * beforehand; the text is then drawn in the given colour at x and x + 1 for a bolder face.
     */
    public void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int red, int green, int blue) {
        g.drawString(s, x + 2, y, anchor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.drawString(s, x + 1, y - 1, anchor);
        g.setColor(red, green, blue);
        g.drawString(s, x, y, anchor);
        g.drawString(s, x + 1, y, anchor);
    }

    /**
     * Values of a brand-new game: stage and level 1, three lives, zero score, five enemies, no
     * boss. run calls it on every tick while the main menu shows, so leaving the menu always
     * starts from these.
     */
    public void resetLevelState() {
        shipMinX = 0;
        shipMaxX = screenWidth;
        groundY = (short) (screenHeight - 23);
        popupIndex = 0;
        score = 0;
        lives = 3;
        stage = 1;
        level = 1;
        enemyCount = 5;
        bonusStage = false;
        bossHp = 0;
        killCount = 1;
        bossStage = false;
        frameCounter = 0;
    }

    /**
     * Clears all bullets, the laser and the bomb, and drops back to the basic gun with every
     * weapon level at 0; called on each death and from drawMainMenu.
     */
    public void resetBullets() {
        for (idx = 0; idx < 10; idx++) {
            bulletActive[idx] = false;
        }

        laserActive = false;
        bombActive = false;
        weaponCooldown = 0;
        nextBullet = 0;
        weaponType = 0;
        laserLevel = 0;
        spreadLevel = 0;
        gunLevel = 0;
    }

    /**
     * Recomputes speed limits from stage and level: base + levelBonus, plus 1 on stages 10 to 15
     * and plus 2 from stage 16, capped at 16 vertically and 15 horizontally. On stage 18 at level
     * 40 (bonus 1), type-1 vertical speed is 4 + 1 + 2 = 7.
     */
    public void updateDifficulty() {
        levelBonus = (short) (level / 22);
        for (idx = 0; idx < 5; idx++) {
            if (stage >= 16) {
                speedLimitA[idx] = (short) (speedBaseA[idx] + levelBonus + 2);
                speedLimitB[idx] = (short) (speedBaseB[idx] + levelBonus + 2);
            } else if (stage > 9 && stage < 16) {
                speedLimitA[idx] = (short) (speedBaseA[idx] + levelBonus + 1);
                speedLimitB[idx] = (short) (speedBaseB[idx] + levelBonus + 1);
            } else {
                speedLimitA[idx] = (short) (speedBaseA[idx] + levelBonus);
                speedLimitB[idx] = (short) (speedBaseB[idx] + levelBonus);
            }

            if (speedLimitA[idx] > 16) {
                speedLimitA[idx] = 16;
            }
            if (speedLimitB[idx] > 15) {
                speedLimitB[idx] = 15;
            }
        }

    }

    /**
     * Paints into the back buffer, centring 32-pixel frames at centerX - 80, -48, -16, +16, +48
     * and +80, so the strip spans 192 pixels around the centre in frame order 3, 0, 1, 2, 3, 0.
     * The 97-pixel frames are centred 38 above screenHeight + waveOffset, so a positive offset
     * lowers the strip; drawBackground uses -11, 16 and 46 for stages 1 to 3.
     */
    public void drawWaterBand(int waveOffset) {
        // City strip built from six frames across the screen width
        int baseY = screenHeight + waveOffset;
        int frameH = 97;
        int waveAnchorY = baseY - 38;
        drawSpriteFrame(centerX - 64 - 16, waveAnchorY, cityImage, 3, 32, frameH, bufferGraphics);
        drawSpriteFrame(centerX - 32 - 16, waveAnchorY, cityImage, 0, 32, frameH, bufferGraphics);
        drawSpriteFrame(centerX - 16, waveAnchorY, cityImage, 1, 32, frameH, bufferGraphics);
        drawSpriteFrame(centerX + 16, waveAnchorY, cityImage, 2, 32, frameH, bufferGraphics);
        drawSpriteFrame(centerX + 32 + 16, waveAnchorY, cityImage, 3, 32, frameH, bufferGraphics);
        drawSpriteFrame(centerX + 64 + 16, waveAnchorY, cityImage, 0, 32, frameH, bufferGraphics);
    }

    /**
     * Builds the play backdrop in the back buffer once, when state 210 is painted; the g parameter
     * is not used. Stages 1 to 3 get a sky colour and a city that sits lower each stage, stages 4
     * to 8 darker fills with a band of fixed stars growing from 10 to 70 pixels deep, and later
     * stages a black fill. Every stage then gets the status strip and one soft-key label.
     */
    public void drawBackground(Graphics g) {
        switch (stage) {
            default:
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

                // Boss stages skip seeding stars, and drawGame does not scroll stars on them
                // either.
                if (bossStage) {
                    break;
                }

                // Only seeds positions; drawGame draws and scrolls these stars every frame.
                for (idx = 0; idx < 10; idx++) {
                    starX[idx] = randomRange(0, screenWidth);
                    starY[idx] = randomRange(0, screenHeight);
                }

                break;

            case 1:
                tempValue = -11;

                bufferGraphics.setColor(0, 192, 255);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

                drawWaterBand(tempValue);
                break;

            case 2:
                tempValue = 16;
                bufferGraphics.setColor(0, 160, 255);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                drawWaterBand(tempValue);
                break;

            case 3:
                tempValue = 46;

                bufferGraphics.setColor(0, 128, 255);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

                drawWaterBand(tempValue);
                break;

            case 4:
                bufferGraphics.setColor(0, 64, 255);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;

            case 5:
                bufferGraphics.setColor(0, 64, 192);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;

            case 6:
                bufferGraphics.setColor(0, 0, 192);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                bufferGraphics.setColor(255, 255, 254);

                for (idx = 0; idx < 5; idx++) {
                    bufferGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 10), 1, 1);
                }
                break;

            case 7:
                bufferGraphics.setColor(0, 0, 128);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                bufferGraphics.setColor(255, 255, 254);

                for (idx = 0; idx < 10; idx++) {
                    bufferGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 40), 1, 1);
                }
                break;

            case 8:
                bufferGraphics.setColor(0, 0, 50);
                bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                bufferGraphics.setColor(255, 255, 254);

                for (idx = 0; idx < 10; idx++) {
                    bufferGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 70), 1, 1);
                }

                break;
        }

        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.setColor(1, 1, 153);
        bufferGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(bufferGraphics, 1);
    }

    /**
     * Backdrop behind the stage intro, painted once in state 200: from stage 9 a black fill with
     * 20 random pixels, before that the stage-1 sky with the city at offset 0.
     */
    public void drawStarfield(Graphics g) {
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        if (stage >= 9) {
            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

            bufferGraphics.setColor(255, 255, 254);
            for (idx = 0; idx < 20; idx++) {
                bufferGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, screenHeight), 1, 1);
            }

            return;
        }

        bufferGraphics.setColor(0, 192, 255);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        drawWaterBand(0);
    }

    /**
     * Queues a rising score label in the five-slot ring, overwriting the oldest, and adds value to
     * score. Most scoring passes through here, so the extra adds on bonus stages in
     * updateCollisions double a kill: type 2 on a bonus stage gives 20 + 20.
     */
    public void addScorePopup(short x, short y, short value) {
        popupValue[popupIndex] = value;
        popupX[popupIndex] = (short) (x - 8);
        popupY[popupIndex] = (short) (y - 8);
        popupTimer[popupIndex] = 5;
        if (++popupIndex >= 5) {
            popupIndex = 0;
        }
        score += value;
    }

    public void drawScorePopups(Graphics g) {
        if (playerY < 0) {
            bossState = 2;
        }

        for (idx = 0; idx < 5; idx++) {
            // Each live label is drawn for five frames, rising 2 pixels per frame.
            if (popupTimer[idx] > 0) {
                popupTimer[idx]--;
                popupY[idx] -= 2;

                g.setFont(Font.getFont(0, 0, 8));
                g.setColor(255, 255, 0);
                g.drawString((new StringBuffer()).append("+").append(popupValue[idx]).toString(), popupX[idx], popupY[idx], 4 | 0x10);
            }
        }

    }

    public void clearBuffer() {
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void clearScreen() {
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

        switch (screenState) {
            default:
                return;
        }
    }

    /**
     * Clears the back buffer and draws a dark blue strip at its bottom; called before help is
     * shown so the help screen's copy of backBuffer starts from a blank page.
     */
    public void drawFooterBar() {
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        bufferGraphics.setColor(0x80);
        bufferGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);
    }

    /**
     * Damage from one gun or spread bullet on a boss cell: 1 with the altShip ship, 2 otherwise,
     * plus 1 on column 2, never below 0; a warship2 bullet on column 2 removes 3. It frees the
     * bullet in slot subIndex, so it must be called from the loop that set subIndex, and sets
     * hitThisFrame to stop the cell scan.
     */
    public void onBulletHit(Graphics g) {
        drawSpriteFrame(dialogX, dialogY, bangImage, 0, 22, 22, g);
        if (altShip) {
            bossHp--;
        } else {
            bossHp -= 2;
        }

        if (hitCol == 2) {
            bossHp--;
        }

        if (bossHp < 0) {
            bossHp = 0;
        }

        bulletActive[subIndex] = false;
        hitThisFrame = true;
    }

    /**
     * Laser damage on a boss cell: 2 or 3 by ship, plus 1 at laser level 2 and plus 1 on column 2.
     * The laser is not consumed, so it can hit on every frame it overlaps the boss.
     */
    public void onBossHit(Graphics g) {
        drawSpriteFrame(dialogX, dialogY, bangImage, 0, 22, 22, g);

        if (altShip) {
            bossHp -= 2;
        } else {
            bossHp -= 3;
        }

        if (laserLevel == 2) {
            bossHp--;
        }
        if (hitCol == 2) {
            bossHp--;
        }
        if (bossHp < 0) {
            bossHp = 0;
        }

        hitThisFrame = true;
    }

    /**
     * Sets up a stage after its intro: speed limits, cloud heights, meteor positions, player
     * start, the drop, a fresh set of enemies, and cleared shots and popups. It relies on
     * drawStageScreen having already set enemyCount, bossX and bossY for this stage.
     */
    public void startLevel() {
        updateDifficulty();

        beamActive = false;
        gameStarted = true;
        helpPage = 0;
        // Start value of the game-over continue countdown.
        continueCount = 9;

        for (idx = 0; idx < 4; idx++) {
            // Cloud x from -20 to 140; the allowed height band moves lower as the stages go on.
            cloudX[idx] = randomRange(-20, 161);

            switch (stage) {
                case 1:
                    cloudY[idx] = randomRange(0, centerY - 20);
                    break;

                case 2:
                    cloudY[idx] = randomRange(0, centerY + 10);
                    break;

                case 3:
                    cloudY[idx] = randomRange(0, centerY + 40);
                    break;

                case 4:
                    cloudY[idx] = randomRange(0, centerY + 60);
                    break;

                case 5:
                    cloudY[idx] = randomRange(30, centerY + 60);
                    break;

                case 6:
                    cloudY[idx] = randomRange(50, centerY + 60);
                    break;

                case 7:
                    cloudY[idx] = randomRange(80, centerY + 60);
                    break;

                case 8:
                    cloudY[idx] = randomRange(centerY + 20, centerY + 60);
                    break;

                default:
                    break;
            }

            // Slots 1 and 3 drift right at 2 and 4; slots 0 and 2 drift left at 1 and 3.
            switch (idx) {
                case 1:
                case 3:
                    cloudSpeed[idx] = (short) (idx + 1);
                    break;

                default:
                    cloudSpeed[idx] = (short) (-idx - 1);
                    break;
            }
        }

        // Meteors begin between one screen height above the top and the centre line, all falling 5
        // per tick; randomRange(0, 2) makes every type 0 or 1.
        for (idx = 0; idx < 7; idx++) {
            meteorX[idx] = randomRange(0, screenWidth);
            meteorY[idx] = randomRange(-screenHeight, centerY);
            meteorType[idx] = randomRange(0, 2);
            meteorSpeed[idx] = 5;
        }

        playerX = centerX;
        playerY = groundY;
        startX = centerX;
        startY = -30;
        startCount = 3;
        dropX = -100;
        dropY = 0;
        // Rolls whether this stage's drop falls straight or homes toward the player.
        dropFalling = chance(50);
        // Enemy types unlock by stage: type 1 only up to stage 3, types 1-2 up to 6, 1-3 up to 9,
        // 1-4 up to 16, then all of 1-5, since randomRange excludes its upper end.
        for (idx = 0; idx < enemyCount; idx++) {
            if (stage > 16) {
                enemyType[idx] = randomRange(1, 6);
            } else if (stage > 9) {
                enemyType[idx] = randomRange(1, 5);
            } else if (stage > 6) {
                enemyType[idx] = randomRange(1, 4);
            } else if (stage > 3) {
                enemyType[idx] = randomRange(1, 3);
            } else {
                enemyType[idx] = 1;
            }

            enemyState[idx] = 2;

            // On stage 22 every enemy starts at the boss position set by drawStageScreen.
            if (stage == 22) {
                enemyX[idx] = bossX;
                enemyY[idx] = bossY;
            } else {
                enemyX[idx] = randomRange(10, screenWidth - 10);
                enemyY[idx] = randomRange(-128, 0);
            }

            // Types 4 and 5 have two hit points; tempValue becomes the speed-row index for the
            // velocity roll below.
            switch (enemyType[idx]) {
                case 1:
                case 3:
                    enemyHp[idx] = 1;
                    tempValue = 0;
                    break;

                case 2:
                    enemyHp[idx] = 1;
                    tempValue = 1;
                    break;

                case 4:
                    enemyHp[idx] = 2;
                    tempValue = 2;
                    break;

                case 5:
                    enemyHp[idx] = 2;
                    tempValue = 3;
                    break;

                default:
                    break;
            }

            // Horizontal speed from -B to B and vertical speed A either up or down, with A and B
            // taken from the type's speed row.
            if (enemyType[idx] >= 1 && enemyType[idx] <= 5) {
                enemyDx[idx] = randomRange(-speedLimitB[tempValue], speedLimitB[tempValue] + 1);

                if (randomRange(0, 2) == 0) {
                    enemyDy[idx] = speedLimitA[tempValue];
                } else {
                    enemyDy[idx] = (short) (-speedLimitA[tempValue]);
                }
            }
        }

        // Also preselects the first choice for the later game-over screen and starts the final
        // boss in its dipping mode.
        playerState = 1;
        killCount = 0;
        menuSelection = 1;
        itemActive = false;
        bossReturning = false;
        bossMoveMode = 1;

        for (idx = 0; idx < 5; idx++) {
            popupTimer[idx] = 0;
        }

        for (idx = 0; idx < 4; idx++) {
            bossShotActive[idx] = false;
        }

        for (idx = 0; idx < 8; idx++) {
            enemyShotActive[idx] = false;
            enemyShotLanded[idx] = 0;
        }

        bombTimer = 0;
        fireHeld = false;
        moveDir = 0;
    }

    /**
     * Draws the title once and switches straight to state 2, so the main menu follows on the next
     * paint.
     */
    public void drawIntro(Graphics g) {
        menuSelection = 1;
        clearBuffer();
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        if (titleOffset < 8) {
            titleOffset += 3;
        }

        dialogX = centerX - 62;
        dialogY = centerY - 72;

        g.drawImage(titleImage, dialogX + 25, dialogY + 22, 4 | 0x10);

        // screenState is set before loadImages so the menu's images are the ones loaded.
        screenState = 2;
        loadImages();
        menuSelection = 1;
    }

    /**
     * Draws one soft-key label in the bottom strip: codes 0 and 2 sit left-aligned at x 2, the
     * rest right-aligned at the right edge. Screens call it twice to label both keys; the clip is
     * reset afterwards.
     */
    public void drawSoftKeys(Graphics g, int keys) {
        g.setFont(Font.getFont(0x20, 0, 8));
        g.setColor(255, 255, 255);

        switch (keys) {
            case 0:
                g.drawString("\u9009 \u62e9", 2, screenHeight - 12, 4 | 0x10);
                break;

            case 1:
                g.drawString("\u9009 \u9879", screenWidth - 2, screenHeight - 12, 8 | 0x10);
                break;

            case 2:
                g.drawString("\u4e0b\u4e00\u9875", 2, screenHeight - 12, 4 | 0x10);
                break;

            case 3:
                g.drawString("\u6682 \u505c", screenWidth - 2, screenHeight - 12, 8 | 0x10);
                break;

            case 4:
                g.drawString("\u9000 \u51fa", screenWidth - 2, screenHeight - 12, 8 | 0x10);
                break;

            case 5:
                g.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight - 12, 8 | 0x10);
                break;

            case 6:
                g.drawString("\u4e0a\u4e00\u9875", screenWidth - 2, screenHeight - 12, 8 | 0x10);
                break;

            default:
                break;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Title, four items 14 pixels apart and a two-part highlight bar on the menuSelection row.
     * Every paint also resets the ship choice to altShip, three lives and the basic weapons, so
     * each new game starts from those.
     */
    public void drawMainMenu(Graphics g) {
        clearBuffer();
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        dialogX = centerX - 62;
        dialogY = centerY - 72;

        g.drawImage(titleImage, dialogX + 25, dialogY + 22, 4 | 0x10);

        dialogX = centerX - 72;
        dialogY = centerY - 8;

        // select bar
        drawSpriteFrame(centerX - 69 + 34, dialogY + 14 * (menuSelection - 1) + 7, selectBarImage, 0, 69, 11, g);
        drawSpriteFrame(centerX + 34, dialogY + 14 * (menuSelection - 1) + 7, selectBarImage, 0, 69, 11, g);

        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(32, 0, 8));
        g.drawString("\u65b0 \u6e38 \u620f", screenWidth / 2, dialogY + 1, 1 | 0x10);
        g.drawString("\u79ef \u5206 \u699c", screenWidth / 2, dialogY + 14 + 1, 1 | 0x10);
        g.drawString("\u5e2e      \u52a9", screenWidth / 2, dialogY + 28 + 1, 1 | 0x10);
        g.drawString("\u5173      \u4e8e", screenWidth / 2, dialogY + 42 + 1, 1 | 0x10);

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(g, 0);
        drawSoftKeys(g, 4);
        altShip = true;
        lives = 3;
        resetBullets();
    }

    /**
     * Start menu: the selected item is drawn in gold and the other in white, 20 pixels apart.
     */
    public void drawStartMenu(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        dialogX = centerX - 62;
        dialogY = centerY - 72;

        g.drawImage(titleImage, dialogX + 25, dialogY + 22, 4 | 0x10);

        dialogX = centerX - 72;
        dialogY = centerY - 82;

        g.setColor(0, 0, 0);
        g.fillRect(0, 50, screenWidth, screenHeight - 50);

        dialogY = centerY - 9;
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(0, 1, 8));
        g.drawString("\u5f00 \u59cb \u6e38 \u620f", 2, dialogY - 4, 4 | 0x10);

        g.setColor(0, 0, 153);
        g.drawLine(centerX - 64, dialogY - 5, centerX + 63, dialogY - 5);
        g.drawLine(centerX - 64, dialogY + 9, centerX + 63, dialogY + 9);

        dialogX = centerX;
        g.setFont(Font.getFont(0, 1, 8));

        for (idx = 0; idx < startMenuItems.length; idx++) {
            if (menuSelection - 1 != idx) {
                g.setColor(0xfffffe);
            } else {
                g.setColor(0xffcc00);
            }
            g.drawString(startMenuItems[idx], dialogX - 50, dialogY + 20 + idx * 20, 4 | 0x10);
        }

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(g, 0);
        drawSoftKeys(g, 5);
    }

    /**
     * Ship choice: two grid boxes, the upper for the altShip ship and the lower for the other. The
     * chosen box gets a red border and a bullet that bobs 10 pixels with pulse.
     */
    public void drawGodSelect(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);
        if (++frameCounter > 34) {
            frameCounter = 0;
        }
        if (++continueCount > 38) {
            continueCount = 0;
        }
        g.setFont(Font.getFont(0, 1, 0));
        g.setColor(0x333332);
        dialogX = centerX - 52;
        dialogY = centerY - 43;
        for (int x = dialogX; x < dialogX + 106; x += 10) {
            g.drawLine(x, dialogY, x, dialogY + 45);
        }

        for (int y = dialogY; y < dialogY + 45; y += 10) {
            g.drawLine(dialogX, y, dialogX + 106, y);
        }

        dialogX = centerX - 52;
        dialogY = centerY + 7;
        for (int x = dialogX; x < dialogX + 106; x += 10) {
            g.drawLine(x, dialogY, x, dialogY + 45);
        }

        for (int y = dialogY; y < dialogY + 45; y += 10) {
            g.drawLine(dialogX, y, dialogX + 106, y);
        }

        g.setColor(0x0050a0);
        g.drawRect(centerX - 52, centerY - 43, 106, 45);
        g.drawRect(centerX - 52, centerY + 7, 106, 45);

        g.setColor(0xff0000);
        if (altShip) {
            g.drawRect(centerX - 52, centerY - 43, 106, 45);
            drawSpriteFrame(centerX - 36, centerY - 22 - pulse * 10, bullImage, 0, 9, 13, g);
        } else {
            g.drawRect(centerX - 52, centerY + 7, 106, 45);
            drawSpriteFrame(centerX - 37, centerY + 28 - pulse * 10, bullImage, 1, 9, 13, g);
        }

        g.setColor(0, 0, 153);
        g.drawLine(centerX - 64, centerY - 64, centerX + 63, centerY - 64);
        g.drawLine(centerX - 64, centerY - 48, centerX + 63, centerY - 48);
        g.setColor(255, 255, 255);
        g.drawString("\u9009 \u62e9 \u795e \u7075", 2, 1, 4 | 0x10);
        g.setColor(0xff0000);
        g.drawString("\u592a\u9633\u795e", centerX - 21, centerY - 40, 4 | 0x10);
        g.setColor(0x0050a0);
        g.drawString("\u6d77\u795e", centerX - 21, centerY + 8, 4 | 0x10);

        // Each clip window matches one frame of its ship strip (19 by 16 and 17 by 17), so only
        // the first frame is visible.
        g.setClip(centerX - 45, centerY - 17, 19, 16);
        g.drawImage(warship1Image, centerX - 45, centerY - 17, 4 | 0x10);
        g.setClip(centerX - 45, centerY + 29, 17, 17);
        g.drawImage(warship2Image, centerX - 45, centerY + 29, 4 | 0x10);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xfffffe);
        g.setFont(Font.getFont(0, 0, 8));
        g.drawString("\u80fd\u91cf \uff1a \u4f4e", centerX - 21, centerY - 24, 4 | 0x10);
        g.drawString("\u901f\u5ea6\uff1a \u5feb", centerX - 21, centerY - 10, 4 | 0x10);

        g.drawString("\u80fd\u91cf \uff1a \u9ad8", centerX - 21, centerY + 24, 4 | 0x10);
        g.drawString("\u901f\u5ea6\uff1a \u6162", centerX - 21, centerY + 38, 4 | 0x10);

        g.setColor(255, 192, 0);

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(g, 0);
        drawSoftKeys(g, 5);
    }

    /**
     * Stage intro, painted repeatedly until a key starts the stage. Every paint sets enemyCount
     * and bonusStage for the listed stages and, on boss stages, boss health and start position, so
     * the values from the last paint before the key are the ones used.
     */
    public void drawStageScreen(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        // Guards against an unset stage by falling back to new-game values.
        if (stage < 1) {
            enemyCount = 3;
            lives = 3;
            stage = 1;
            resetLevelState();
        }

        g.setFont(Font.getFont(0, 1, 16));
        g.setColor(255, 255, 254);
        drawOutlinedText(g, "\u9636\u6bb5", centerX - 25, centerY - 38, 4 | 0x10, 255, 128, 0);

        g.setFont(Font.getFont(0, 1, 0));
        g.setColor(255, 255, 254);
        drawOutlinedText(g, (new StringBuffer()).append("").append(level).toString(), centerX + 8, centerY - 17, 8 | 0x10, 3, 9, 252);

        switch (stage) {
            case 1:
                enemyCount = 3;
                break;

            case 2:
                enemyCount = 4;
                break;

            case 5:
            case 12:
            case 19:
                bonusStage = true;
                enemyCount = 5;
                if (pulse > 0) {
                    g.setFont(Font.getFont(0, 1, 16));
                    g.setColor(255, 255, 254);
                    drawOutlinedText(g, "\u5956\u91d1", centerX - 25, centerY - 55, 4 | 0x10, 255, 128, 0);
                }
                break;

            case 8:
                enemyCount = 7;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u8001\u677f", centerX - 18, centerY - 55, 4 | 0x10, 255, 128, 0);
                bossStage = true;
                // Boss health grows by 16 per completed loop: stage 8 at level 30 (bonus 1) gets
                // 96. The result is then capped at 30000.
                bossHp = (short) (80 + (levelBonus << 4));
                if (bossHp > 30000) {
                    bossHp = 30000;
                }
                break;

            case 9:
                enemyCount = 5;
                break;

            case 15:
                enemyCount = 7;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u8001\u677f", centerX - 18, centerY - 55, 4 | 0x10, 255, 128, 0);
                bossStage = true;
                bossHp = (short) (104 + (levelBonus << 4));
                if (bossHp > 30000) {
                    bossHp = 30000;
                }
                break;

            case 16:
                enemyCount = 5;
                break;

            case 21:
                enemyCount = 5;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u8001\u677f", centerX - 18, centerY - 55, 4 | 0x10, 255, 128, 0);
                bossStage = true;
                bossHp = (short) (120 + (levelBonus << 4));
                if (bossHp > 30000) {
                    bossHp = 30000;
                }
                break;

            case 22:
                enemyCount = 5;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u7ec8\u7ed3", centerX - 25, centerY - 55, 4 | 0x10, 255, 128, 0);
                bossStage = true;
                bossHp = (short) (200 + (levelBonus << 4));
                if (bossHp > 30000) {
                    bossHp = 30000;
                }
                break;

            default:
                break;
        }

        // The final boss enters from 40 above the top moving down at 3 + levelBonus; the others
        // start 30 above the centre moving left or right at that speed, rolled afresh on each
        // paint.
        if (bossStage) {
            bossX = centerX;
            if (stage == 22) {
                bossY = -40;
                bossDy = (short) (3 + levelBonus);
                bossDx = 0;
            } else {
                bossY = (short) (centerY - 30);
                switch (randomRange(0, 2)) {
                    case 0:
                        bossDx = (short) (3 + levelBonus);
                        break;

                    case 1:
                        bossDx = (short) (-(3 + levelBonus));
                        break;

                    default:
                        break;
                }
            }
            // Fighting state with no death animation yet, and no boss shots left over.
            bossState = 2;
            explosionCount = 0;

            for (idx = 0; idx < 4; idx++) {
                bossShotActive[idx] = false;
            }
        }

        g.setFont(Font.getFont(0, 1, 8));

        g.setColor(255, 255, 254);
        g.drawString("\u5f97\u5206", centerX - 30 + 1, centerY, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 30 - 1, centerY, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 30, centerY + 1, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 30, centerY - 1, 4 | 0x10);

        g.setColor(128, 128, 127);
        g.drawString("\u5f97\u5206", centerX - 30, centerY, 4 | 0x10);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);

        drawOutlinedText(g, (new StringBuffer()).append("").append(score).toString(), centerX + 12, centerY, 4 | 0x10, 255, 255, 254);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(255, 255, 0);

        // The prompt blinks, shown two ticks in three; the collector runs on the remaining tick.
        if (pulseTimer > 0) {
            g.drawString("\u8bf7\u6309\u4efb\u610f\u952e", centerX - 30 + 1, screenHeight / 5 * 4 - 5, 4 | 0x10);
            g.drawString("\u8bf7\u6309\u4efb\u610f\u952e", centerX - 30 - 1, screenHeight / 5 * 4 - 5, 4 | 0x10);
            g.drawString("\u8bf7\u6309\u4efb\u610f\u952e", centerX - 30, screenHeight / 5 * 4 + 1 - 5, 4 | 0x10);
            g.drawString("\u8bf7\u6309\u4efb\u610f\u952e", centerX - 30, screenHeight / 5 * 4 - 1 - 5, 4 | 0x10);
            g.setColor(255, 50, 0);
            g.drawString("\u8bf7\u6309\u4efb\u610f\u952e", centerX - 30, screenHeight / 5 * 4 - 5, 4 | 0x10);
        } else {
            System.gc();
        }

        // Counts up to 5; keyPressed ignores keys here until it exceeds 2, so the first three
        // paints cannot be skipped.
        if (frameCounter < 5) {
            frameCounter++;
        }

    }

    /**
     * Draws one play frame and also advances everything that moves per paint: stars, the drop,
     * items, enemy shots, bullets, laser, bomb flash and the boss death and exit. It also resolves
     * deaths and stage ends, so it runs before updateCollisions, which tests the positions left
     * here.
     */
    public void drawGame(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        dialogY = screenHeight;
        dialogX = screenWidth;

        if (++frameCounter > 30000) {
            frameCounter = 0;
        }

        // Clouds on stages 1 to 7; stage 8 has a boss image loaded and skips them.
        if (stage < 9) {
            for (idx = 0; idx < 4; idx++) {
                if (bossImage == null) {
                    drawSpriteFrame(cloudX[idx], cloudY[idx], cloudImage, idx, 31, 13, g);
                }
            }
        } else if (!bossStage) {
            // Stars crawl 1 pixel per frame for the first 150 frames of a stage, then streak at
            // 10, and wrap to the top at a new x.
            if (frameCounter < 150) {
                tempValue = 1;
            } else {
                tempValue = 10;
            }

            for (idx = 0; idx < 10; idx++) {
                starY[idx] += tempValue;

                g.setColor(255, 255, 254);
                g.fillRect(starX[idx], starY[idx], 1, 1);

                if (starY[idx] > screenHeight) {
                    starX[idx] = randomRange(0, screenWidth);
                    starY[idx] = 0;
                }
            }
        }

        // falling meteors
        if (stage == 12 || stage > 15 && !bossStage) {
            // Same meteor count rule as updateGame: 5 on stage 12, stage - 13 above stage 15. A
            // meteor is drawn once it is lower than -10.
            if (stage == 12) {
                tempCount = 5;
            } else if (stage > 15) {
                tempCount = (short) (stage - 13);
            }

            for (idx = 0; idx < tempCount; idx++) {
                if (meteorY[idx] > -10) {
                    drawSpriteFrame(meteorX[idx], meteorY[idx], enemyImage, meteorType[idx] + 5, 18, 18, g);
                }
            }

        }
        // status bar
        drawImageAt(10, screenHeight - 14, headImage, g);
        // Status strip: head icon with spare lives, bomb icon with bomb count, score at the
        // top-left, and weapon icons at the right.
        drawSpriteFrame(28, screenHeight - 14, itemImage, 4, 12, 12, g);

        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(255, 255, 254);
        g.drawString((new StringBuffer()).append("").append(lives - 1).toString(), 18, screenHeight - 17, 4 | 0x10);
        g.drawString((new StringBuffer()).append("").append(bombs).toString(), 35, screenHeight - 17, 4 | 0x10);
        g.drawString((new StringBuffer()).append("").append(score).toString(), 1, 2, 4 | 0x10);

        drawSpriteFrame(dialogX - 14, screenHeight - 13, armsImage, 1, 24, 18, g);

        if (spreadLevel > 0) {
            drawSpriteFrame(dialogX - 14, screenHeight - 13, armsImage, 1, 8, 18, g);
        }

        if (laserLevel > 0) {
            drawSpriteFrame(dialogX - 7, screenHeight - 13, armsImage, 2, 8, 18, g);
        }

        g.setColor(128, 4, 27);

        // A box marks the selected weapon, bright red when that weapon is at level 2.
        switch (weaponType) {
            case 0:
                if (gunLevel == 2) {
                    g.setColor(254, 9, 52);
                }
                g.drawRect(dialogX - 25, screenHeight - 21, 7, 7);
                break;

            case 1:
                if (spreadLevel == 2) {
                    g.setColor(254, 9, 52);
                }
                g.drawRect(dialogX - 18, screenHeight - 21, 7, 7);
                break;

            case 2:
                if (laserLevel == 2) {
                    g.setColor(254, 9, 52);
                }
                g.drawRect(dialogX - 11, screenHeight - 21, 7, 7);
                break;

            default:
                break;
        }

        if (bossStage) {
            switch (bossState) {
                // The blast count grows each frame. Normal bosses move to state 3 after 11 frames;
                // the final boss adds screen-wide blasts and an extra count step per frame from
                // then on, reaching state 3 once the count passes 30.
                case 1:
                    switch (stage) {
                        case 8:
                        case 15:
                        case 21:
                        case 22:
                            g.drawImage(bossImage, bossX, bossY, 2 | 1);
                            break;

                        default:
                            break;
                    }

                    if (stage == 22) {
                        for (idx = 0; idx < explosionCount; idx++) {
                            drawSpriteFrame(randomRange(bossX - 60, bossX + 60), randomRange(bossY - 30, bossY + 30), bangImage, 0, 22, 22, g);
                            drawSpriteFrame(randomRange(bossX - 60, bossX + 60), randomRange(bossY - 30, bossY + 30), bangImage, 1, 22, 22, g);
                            drawSpriteFrame(randomRange(bossX - 50, bossX + 50), randomRange(bossY - 20, bossY + 20), bangImage, 2, 22, 22, g);
                        }

                    } else {
                        for (idx = 0; idx < explosionCount; idx++) {
                            drawSpriteFrame(randomRange(bossX - 25, bossX + 25), randomRange(bossY - 20, bossY + 20), bangImage, 0, 22, 22, g);
                            drawSpriteFrame(randomRange(bossX - 25, bossX + 25), randomRange(bossY - 20, bossY + 20), bangImage, 1, 22, 22, g);
                            drawSpriteFrame(randomRange(bossX - 20, bossX + 20), randomRange(bossY - 10, bossY + 10), bangImage, 2, 22, 22, g);
                        }
                    }

                    explosionCount++;
                    if (explosionCount > 10) {
                        if (stage == 22) {
                            for (idx = 0; idx < explosionCount; idx++) {
                                drawSpriteFrame(randomRange(leftBound, rightBound), randomRange(topBound, bottomBound), bangImage, 0, 22, 22, g);
                                drawSpriteFrame(randomRange(leftBound, rightBound), randomRange(topBound, bottomBound), bangImage, 1, 22, 22, g);
                                drawSpriteFrame(randomRange(leftBound, rightBound), randomRange(topBound, bottomBound), bangImage, 2, 22, 22, g);
                            }

                            explosionCount++;
                            if (explosionCount > 30) {
                                bossState = 3;
                            }
                            break;
                        }
                        bossState = 3;
                    }
                    break;

                case 2:
                    switch (stage) {
                        case 8:
                        case 15:
                        case 21:
                        case 22:
                            g.drawImage(bossImage, bossX, bossY, 2 | 1);
                            break;

                        default:
                            break;
                    }

                    // Boss destroyed: award 300, 500, 800 or 1000 by stage, start the death state
                    // and mark every enemy destroyed so the enemy loop below clears them.
                    if (bossHp <= 0) {
                        switch (stage) {
                            case 8:
                                addScorePopup(bossX, bossY, (short) 300);
                                break;

                            case 15:
                                addScorePopup(bossX, bossY, (short) 500);
                                break;

                            case 21:
                                addScorePopup(bossX, bossY, (short) 800);
                                break;

                            case 22:
                                addScorePopup(bossX, bossY, (short) 1000);
                                break;

                            default:
                                break;
                        }

                        bossState = 1;
                        bossHp = 0;
                        for (idx = 0; idx < enemyCount; idx++) {
                            enemyState[idx] = 3;
                        }

                    }

                    // Pattern 0 uses slots 0 to 2, pattern 1 all four.
                    if (bossShotsVisible) {
                        if (bossShotPattern == 0) {
                            for (idx = 0; idx < 3; idx++) {
                                if (bossShotActive[idx]) {
                                    drawSpriteFrame(bossShotX[idx], bossShotY[idx], dropImage, 4, 24, 27, g);
                                }
                            }

                        } else {
                            for (idx = 0; idx < 4; idx++) {
                                if (bossShotActive[idx]) {
                                    drawSpriteFrame(bossShotX[idx], bossShotY[idx], dropImage, 4, 24, 27, g);
                                }
                            }
                        }
                    }

                    // Stage 21's beam starts 14 pixels lower on the boss.
                    if (beamActive) {
                        if (stage == 21) {
                            idx = 14;
                        } else {
                            idx = 0;
                        }

                        switch (beamFrame) {
                            case 0:
                                beamFrame++;
                                break;

                            case 1:
                            case 2:
                                drawSpriteFrame(bossX, bossY + 6 + idx, laserImage, 6, 20, 20, g);
                                beamFrame++;
                                break;

                            default:
                                // The beam grows 32 pixels per frame with body segments every 18
                                // pixels from the boss to the tip, and ends once the tip passes
                                // the screen bottom.
                                beamY += 32;

                                for (subIndex = (short) (bossY + 8 + idx); subIndex < beamY; subIndex += 18) {
                                    drawSpriteFrame(beamX, subIndex, laserImage, 7, 20, 20, g);
                                }

                                drawSpriteFrame(beamX, beamY, laserImage, 8, 20, 20, g);
                                drawSpriteFrame(bossX, bossY + 6 + idx, laserImage, 6, 20, 20, g);

                                if (beamY > screenHeight) {
                                    beamActive = false;
                                }
                                break;
                        }
                    }
                    break;

                // The ship flies up 10 pixels per frame; once past the top the next stage is
                // queued (stage 22 returns to 1 with five enemies), progress is saved and drawing
                // stops for this frame.
                case 3:
                    explosionCount = 0;
                    playerY -= 10;

                    if (altShip) {
                        drawSpriteFrame(playerX, playerY, warship1Image, pulse, 19, 16, g);
                    } else {
                        drawSpriteFrame(playerX, playerY, warship2Image, pulse, 17, 17, g);
                    }

                    if (playerY < 0) {
                        frameCounter = 0;
                        level++;
                        screenState = 7;
                        loadImages();
                        bossStage = false;

                        if (stage == 22) {
                            stage = 1;
                            enemyCount = 5;
                        } else {
                            stage++;
                        }

                        saveSettings();
                        return;
                    }
                    break;

                default:
                    break;
            }
        } else if (dropActive && killCount < enemyCount << 2 || dropInFlight) {
            if (dropFalling) {
                dropY += 10;
                drawSpriteFrame(dropX, dropY, dropImage, pulse + 2, 24, 27, g);
            } else {
                // A homing drop falls 5 and closes on the player by stage / 5 + 1 per frame: 3
                // pixels on stage 12.
                dropY += 5;
                if (dropX > playerX) {
                    dropX -= stage / 5 + 1;
                } else {
                    dropX += stage / 5 + 1;
                }
                drawSpriteFrame(dropX, dropY, dropImage, pulse + 2, 24, 27, g);
            }

            // Past the bottom: park it and roll again with 10 + 4 * levelBonus percent, at most
            // 100.
            if (dropY > bottomBound) {
                dropX = -100;
                dropY = 0;
                hitChance = (short) (10 + (levelBonus << 2));
                if (hitChance > 100) {
                    hitChance = 100;
                }

                dropActive = chance(hitChance);
                dropFalling = chance(50);
                dropInFlight = false;
            }
        } else {
            // No drop flying: roll each frame with the same chance until 4 * enemyCount kills are
            // counted; success places one at a random x at the top.
            hitChance = (short) (10 + (levelBonus << 2));
            if (hitChance > 100) {
                hitChance = 100;
            }

            if (killCount > (enemyCount << 2) - 1) {
                dropActive = false;
            } else {
                dropActive = chance(hitChance);
            }

            if (dropActive) {
                dropX = randomRange(leftBound, rightBound);
                dropInFlight = true;
            }
        }

        // The item falls 5 pixels per frame and disappears below the screen.
        if (itemActive) {
            itemY += 5;
            if (itemY > screenHeight) {
                itemActive = false;
            }

            drawSpriteFrame(itemX, itemY, itemImage, itemType, 12, 12, g);
        }

        for (idx = 0; idx < enemyCount; idx++) {
            switch (enemyState[idx]) {
                // Shows the hit blast for one frame; the enemy is then handled as destroyed on the
                // next frame.
                case 1:
                    drawSpriteFrame(enemyX[idx], enemyY[idx], bangImage, 0, 22, 22, g);
                    enemyState[idx] = 3;
                    break;

                case 2:
                    if (enemyType[idx] == 1) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], enemyImage, 0, 18, 18, g);
                    } else if (enemyType[idx] == 2) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], enemyImage, 2, 18, 18, g);
                    } else if (enemyType[idx] == 3) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], enemyImage, 1, 18, 18, g);
                    } else if (enemyType[idx] == 4) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], enemyImage, 3, 18, 18, g);
                    } else if (enemyType[idx] == 5) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], enemyImage, 4, 18, 18, g);
                    }
                    break;

                // Counts the kill once and draws its blast only while on screen. The slot's speeds
                // then grow by 1 in size while both are below 20, so each respawn of a slot is
                // faster.
                case 3:
                    killCount++;
                    if (enemyX[idx] > 0 && enemyY[idx] > 0) {
                        drawSpriteFrame(enemyX[idx], enemyY[idx], bangImage, 1, 22, 22, g);
                    }

                    if (Math.abs(enemyDx[idx]) < 20 && Math.abs(enemyDy[idx]) < 20) {
                        if (enemyDx[idx] < 0) {
                            enemyDx[idx]--;
                        } else {
                            enemyDx[idx]++;
                        }

                        if (enemyDy[idx] < 0) {
                            enemyDy[idx]--;
                        } else {
                            enemyDy[idx]++;
                        }
                    }

                    // Stage 22 parks destroyed enemies at -50, -50 where boss pattern 2 finds and
                    // revives them; boss stages respawn only while the boss fights; normal stages
                    // respawn until killCount passes 3 * enemyCount + 1.
                    if (stage == 22) {
                        enemyY[idx] = -50;
                        enemyX[idx] = -50;
                    } else if (bossStage) {
                        if (bossState == 2) {
                            enemyState[idx] = 2;
                            enemyX[idx] = randomRange(centerX - 50, centerX + 50);
                            enemyY[idx] = randomRange(-128, 0);
                        } else {
                            enemyState[idx] = 0;
                        }
                    } else if (!bossStage) {
                        if (killCount > (enemyCount << 1) + enemyCount + 1) {
                            enemyState[idx] = 0;
                        } else {
                            enemyState[idx] = 2;
                            enemyX[idx] = randomRange(centerX - 50, centerX + 50);
                            enemyY[idx] = randomRange(-128, 0);
                        }
                    }

                    // Wave cleared: stop all enemies and shots, park the drop, wait 4 frames
                    // before the exit climb, and grant a life on a bonus stage. Its inner loop
                    // runs idx up to enemyCount, which also ends the enclosing loop for this
                    // frame.
                    if (killCount > enemyCount << 2 && !bossStage && playerState == 1) {
                        for (idx = 0; idx < enemyCount; idx++) {
                            enemyShotActive[idx] = false;
                            enemyState[idx] = 0;
                        }

                        dropX = -100;
                        dropY = 0;
                        waveDelay = 4;
                        if (bonusStage) {
                            lives++;
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        // Enemy shots move here; bonus stages have none.
        if (!bonusStage) {
            for (idx = 0; idx < enemyCount; idx++) {
                switch (enemyType[idx]) {
                    case 1:
                    case 3:
                        if (enemyShotActive[idx]) {
                            if (enemyType[idx] == 1) {
                                tempValue = 5;
                            } else {
                                tempValue = 8;
                            }

                            // Straight shot speed: 5 for type 1 or 8 for type 3, plus level / 4,
                            // at most 14; type 1 at level 12 falls 8 pixels per frame. A shot past
                            // bottomBound is removed.
                            tempCount = (short) (tempValue + (level >> 2));

                            if (enemyType[idx] == 1) {
                                tempValue = 14;
                            } else {
                                tempValue = 16;
                            }

                            if (tempCount > 14) {
                                tempCount = 14;
                            }

                            enemyShotY[idx] += tempCount;
                            if (enemyShotY[idx] > bottomBound) {
                                enemyShotY[idx] = bottomBound;
                                drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, 3, 22, 22, g);
                                enemyShotActive[idx] = false;
                                break;
                            }
                            drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, 3, 22, 22, g);
                        }
                        break;

                    // A type-5 shot falls 4 + level / 4 (at most 8) and stops 40 above the bottom;
                    // that frame sets enemyShotLanded, and the next frame draws a burst and frees
                    // the shot. updateCollisions gives the landed burst a wider 17-pixel reach.
                    case 5:
                        if (enemyShotActive[idx]) {
                            if (enemyShotLanded[idx] != 0) {
                                drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, 2, 22, 22, g);
                                enemyShotLanded[idx] = 0;
                                enemyShotActive[idx] = false;
                                break;
                            }
                            tempCount = (short) (4 + (level >> 2));
                            if (tempCount > 8) {
                                tempCount = 8;
                            }

                            enemyShotY[idx] += tempCount;
                            if (enemyShotY[idx] > screenHeight - 40) {
                                enemyShotY[idx] = (short) (screenHeight - 40);
                                drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, 0, 22, 22, g);
                                enemyShotLanded[idx] = 1;
                                break;
                            }
                            drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, pulse + 3, 22, 22, g);
                        }
                        break;

                    default:
                        break;
                }

            }

        }

        // The cooldown ticks down once per painted frame; updateGame fires only when it is 0 or
        // less.
        weaponCooldown--;

        for (idx = 0; idx < 10; idx++) {
            if (!bulletActive[idx]) {
                continue;
            }

            // A bullet at or above the top is freed but still moves and is drawn this frame.
            if (bulletY[idx] <= 0) {
                bulletActive[idx] = false;
            }
            // Gun shots climb 14 per frame with the altShip ship and 12 with the other.
            if (bulletKind[idx] == 0) {
                bulletY[idx] -= 14;

                if (!altShip) {
                    bulletY[idx] += 2;
                }

                if (altShip) {
                    drawSpriteFrame(bulletX[idx], bulletY[idx], bullImage, 0, 9, 13, g);
                } else {
                    drawSpriteFrame(bulletX[idx], bulletY[idx], bullImage, 1, 9, 13, g);
                }

            } else {
                // Spread shots climb 19 or 15. The slot decides drift: 0 and 5 go straight, 1 and
                // 6 go 6 left, 3 and 8 go 12 left, 2 and 7 go 6 right, 4 and 9 go 12 right. A
                // three-shot volley uses the first three slots of its group and a five-shot volley
                // all five.
                bulletY[idx] -= 19;

                if (!altShip) {
                    bulletY[idx] += 4;
                }

                switch (idx) {
                    case 0:
                    case 5:
                        drawSpriteFrame(bulletX[idx], bulletY[idx], bullImage, 2, 9, 13, g);
                        break;

                    case 1:
                    case 3:
                    case 6:
                    case 8:
                        if (idx != 1 && idx != 6) {
                            bulletX[idx] -= 12;
                        } else {
                            bulletX[idx] -= 6;
                        }
                        if (bulletX[idx] < leftBound) {
                            bulletActive[idx] = false;
                        }
                        drawSpriteFrame(bulletX[idx], bulletY[idx], bullImage, 3, 9, 13, g);
                        break;

                    case 2:
                    case 4:
                    case 7:
                    case 9:
                        if (idx != 2 && idx != 7) {
                            bulletX[idx] += 12;
                        } else {
                            bulletX[idx] += 6;
                        }
                        if (bulletX[idx] > rightBound) {
                            bulletActive[idx] = false;
                        }
                        drawSpriteFrame(bulletX[idx], bulletY[idx], bullImage, 4, 9, 13, g);
                        break;

                    default:
                        break;
                }
                if (idx >= 9) {
                    break;
                }
            }
        }
        // The laser tip rises 32 or 36 per frame; body segments are drawn every 18 pixels from
        // just under the tip down to the ship, with thicker frames at laser level 2. It ends once
        // the tip reaches -12.
        if (laserActive) {
            if (altShip) {
                laserY -= 32;
            } else {
                laserY -= 36;
            }
            if (laserLevel == 2) {
                tempValue = 4;
            } else {
                tempValue = 2;
            }

            for (idx = (short) (laserY + 19); idx < playerY; idx += 18) {
                drawSpriteFrame(laserX, idx, laserImage, tempValue, 20, 20, g);
            }

            drawSpriteFrame(laserX, playerY, laserImage, laserFrame, 20, 20, g);

            if (laserFrame == 0) {
                laserFrame = 1;
            }

            if (laserLevel == 2) {
                tempValue = 5;
            } else {
                tempValue = 3;
            }
            drawSpriteFrame(laserX, laserY, laserImage, tempValue, 20, 20, g);

            if (laserY <= -12) {
                laserActive = false;
            }
        }

        // bombFrame runs 1, 2, 3 and the bomb ends after 3; frames 1 and 3 flash the screen white.
        if (bombActive) {
            if (++bombFrame > 3) {
                bombActive = false;
            }

            if (bombFrame == 1 || bombFrame == 3) {
                g.setColor(255, 255, 254);
                g.fillRect(0, 0, screenWidth, screenHeight);
            }
        }
        switch (playerState) {
            // Dead: blast, reset ship position, bombs and weapons, and go to the stage intro. On a
            // bonus stage no life is lost and the next stage follows; otherwise a life is lost and
            // the same stage restarts. Below one life the ranking is updated and saved and game
            // over is shown.
            case 0:
                if (altShip) {
                    bombs = 2;
                } else {
                    bombs = 3;
                }

                drawSpriteFrame(playerX, playerY, bangImage, 1, 22, 22, g);
                playerX = centerX;
                playerY = (short) (screenHeight - 19);
                frameCounter = 0;
                itemActive = false;
                resetBullets();
                if (bonusStage) {
                    stage++;
                    level++;
                    enemyCount++;
                    bonusStage = false;
                    screenState = 7;
                    loadImages();
                } else {
                    lives--;
                    screenState = 7;
                    loadImages();
                }

                if (lives < 1) {
                    idx = 0;
                    screenState = 10;
                    sortRanking();
                    saveSettings();
                }
                break;

            case 1:
                // While invulnerable the ship shows only on pulse 1, so it blinks. Sprite frames:
                // pulse when level, pulse + 2 moving left, pulse + 4 moving right.
                if (invulnerableTimer > 0 && pulse == 1 || invulnerableTimer == 0) {
                    switch (moveDir) {
                        case 1:
                            if (altShip) {
                                drawSpriteFrame(playerX, playerY, warship1Image, pulse + 2, 19, 16, g);
                                break;
                            }
                            drawSpriteFrame(playerX, playerY, warship2Image, pulse + 2, 17, 17, g);
                            break;

                        case 2:
                            if (altShip) {
                                drawSpriteFrame(playerX, playerY, warship1Image, pulse + 4, 19, 16, g);
                                break;
                            }
                            drawSpriteFrame(playerX, playerY, warship2Image, pulse + 4, 17, 17, g);
                            break;

                        default:
                            if (altShip) {
                                drawSpriteFrame(playerX, playerY, warship1Image, pulse, 19, 16, g);
                                break;
                            }
                            drawSpriteFrame(playerX, playerY, warship2Image, pulse, 17, 17, g);
                            break;
                    }
                }

                // The shield overlay is drawn over the ship.
                if (shieldOn) {
                    drawSpriteFrame(playerX, playerY, dropImage, pulse, 24, 27, g);
                }
                break;

            // Hit: one frame of blast, then drawGame handles the dead state on the next frame.
            case 2:
                drawSpriteFrame(playerX, playerY, bangImage, 2, 22, 22, g);
                playerState = 0;
                break;

            default:
                break;
        }

        // Wave exit: after waveDelay runs out the ship climbs 10 per frame; once past the top,
        // stage, level and enemy count advance and progress is saved.
        if (killCount > enemyCount << 2 && !bossStage && playerState == 1) {
            if (waveDelay == 0) {
                playerY -= 10;
            } else {
                waveDelay--;
                if (waveDelay <= 0) {
                    waveDelay = 0;
                }
            }
            if (playerY < 0) {
                bonusStage = false;
                stage++;
                level++;
                enemyCount++;
                frameCounter = 0;
                screenState = 7;
                loadImages();
                saveSettings();
            }
        }

        if (bossStage) {
            // On the final boss a green 20 by 30 box around its centre is drawn on one tick in
            // three while it fights.
            if (stage == 22 && bossState == 2 && pulseTimer == 0) {
                g.setColor(0, 240, 0);
                g.drawRect(bossX - 10, bossY - 15, 20, 30);
            }
            if (playerY < 0) {
                bossStage = false;
            }

            // boss health bar
            subIndex = (short) (barScale * bossHp / 100);
            tempCount = 8;
            // The bar is up to 80 pixels, orange above 30 and red at 30 or below, inside an
            // 81-pixel frame 8 pixels from the top.
            if (subIndex > 0) {
                if (subIndex > 30) {
                    g.setColor(255, 160, 0);
                } else {
                    g.setColor(255, 50, 0);
                }
                g.fillRect(centerX - 35, tempCount - 2, subIndex + 1, 3);
            }
            g.setColor(255, 255, 254);
            g.drawRect(centerX - 36, tempCount - 3, 81, 4);
        }

        // The stage banner blinks in the first 14 frames of a boss or bonus stage, before 2 *
        // enemyCount kills.
        if (frameCounter < 14 && killCount <= enemyCount << 1 && bossState == 2 && pulse == 1) {
            if (stage == 22) {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u7ec8\u7ed3", centerX - 55, centerY - 55, 4 | 0x10, 255, 128, 0);
            } else if (bossStage) {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u8001\u677f", centerX - 53, centerY - 55, 4 | 0x10, 255, 128, 0);
            } else if (bonusStage) {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u5956\u91d1", centerX - 49, centerY - 55, 4 | 0x10, 255, 128, 0);
            }

            if (bossStage || bonusStage) {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 254);
                drawOutlinedText(g, "\u9636\u6bb5", centerX + 4, centerY - 55, 4 | 0x10, 255, 128, 0);
            }
        }

    }

    /**
     * Type-3 rule after its position update: crossing a side wraps it to the other side at full
     * horizontal speed away from the edge, keeping its vertical direction. Above topBound it is
     * held at the top and sent down; below bottomBound it is put back at topBound moving up, so on
     * the next call the top rule turns it downward.
     */
    public void bounceEnemy(short index, short speedX, short speedY) {
        if (enemyX[index] < leftBound) {
            enemyX[index] = rightBound;
            enemyDx[index] = (short) (-speedX);

            if (enemyDy[index] < 0) {
                enemyDy[index] = (short) (-speedY);
            } else {
                enemyDy[index] = speedY;
            }
        } else if (enemyX[index] > rightBound) {
            enemyX[index] = leftBound;
            enemyDx[index] = speedX;

            if (enemyDy[index] < 0) {
                enemyDy[index] = (short) (-speedY);
            } else {
                enemyDy[index] = speedY;
            }
        }

        if (enemyY[index] < topBound) {
            enemyY[index] = topBound;

            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-speedX);
            } else {
                enemyDx[index] = speedX;
            }

            enemyDy[index] = speedY;

        } else if (enemyY[index] > bottomBound) {
            enemyY[index] = topBound;

            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-speedX);
            } else {
                enemyDx[index] = speedX;
            }

            enemyDy[index] = (short) (-speedY);
        }
    }

    /**
     * Types 2 and 5: a side clamps the enemy and sends it back across, with a new vertical speed
     * from -(speedY - 1) to -2 if rising or 3 to speedY if falling. Leaving the top or bottom
     * restarts it at topBound falling at speedY. Horizontal speed is then capped at vertical speed
     * so the path is never flatter than 45 degrees: dx 5 with dy -3 becomes dx 3.
     */
    public void patrolEnemy(short index, short speedX, short speedY) {
        if (enemyX[index] < leftBound) {
            enemyX[index] = leftBound;
            enemyDx[index] = speedX;

            if (enemyDy[index] < 0) {
                enemyDy[index] = randomRange(-speedY, -2);
            } else {
                enemyDy[index] = randomRange(3, speedY + 1);
            }
        } else if (enemyX[index] > rightBound) {
            enemyX[index] = rightBound;
            enemyDx[index] = (short) (-speedX);

            if (enemyDy[index] < 0) {
                enemyDy[index] = randomRange(-speedY, -2);
            } else {
                enemyDy[index] = randomRange(3, speedY + 1);
            }
        }

        if (enemyY[index] < topBound || enemyY[index] > bottomBound) {
            enemyY[index] = topBound;

            if (enemyDx[index] < 0) {
                enemyDx[index] = randomRange(-speedX + 3, 1);
            } else {
                enemyDx[index] = randomRange(0, speedX - 2);
            }

            enemyDy[index] = speedY;
        }

        if (Math.abs(enemyDx[index]) > Math.abs(enemyDy[index])) {
            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-Math.abs(enemyDy[index]));
            } else {
                enemyDx[index] = (short) Math.abs(enemyDy[index]);
            }
        }
    }

    /**
     * Type 1: wrapping a side or leaving the top or bottom rerolls the velocity until |dx| is at
     * least 1, |dy| at least 2 and |dx| below |dy|, so it always moves more steeply than 45
     * degrees. The loops end only when speedX and speedY are both at least 2, which the type-1
     * speed row always gives.
     */
    public void steerEnemyAcrossScreen(short index, short speedX, short speedY) {
        if (enemyX[index] < leftBound) {
            enemyX[index] = rightBound;

            do {
                enemyDx[index] = randomRange(-speedX, 0);
                enemyDy[index] = randomRange(-speedY, speedY + 1);
            } while (Math.abs(enemyDx[index]) < 1 || Math.abs(enemyDy[index]) < 2 || Math.abs(enemyDx[index]) >= Math.abs(enemyDy[index]));
        } else if (enemyX[index] > rightBound) {
            enemyX[index] = leftBound;

            do {
                enemyDx[index] = randomRange(0, speedX);
                enemyDy[index] = randomRange(-speedY, speedY + 1);
            } while (Math.abs(enemyDx[index]) < 1 || Math.abs(enemyDy[index]) < 2 || Math.abs(enemyDx[index]) >= Math.abs(enemyDy[index]));
        }

        if (enemyY[index] < topBound || enemyY[index] > bottomBound) {
            enemyY[index] = topBound;

            do {
                enemyDx[index] = randomRange(-speedX, speedX + 1);
                enemyDy[index] = randomRange(0, speedY + 1);
            } while (Math.abs(enemyDx[index]) < 1 || Math.abs(enemyDy[index]) < 2 || Math.abs(enemyDx[index]) >= Math.abs(enemyDy[index]));
        }
    }

    /**
     * Type 4: the same wrap and top rules as bounceEnemy plus the 45-degree cap of patrolEnemy.
     * The cap leaves the straight dive set in updateGame (dx 0, dy 7) unchanged.
     */
    public void bounceEnemyClamped(short index, short speedX, short speedY) {

        if (enemyX[index] < leftBound) {
            enemyX[index] = rightBound;
            enemyDx[index] = (short) (-speedX);

            if (enemyDy[index] < 0) {
                enemyDy[index] = (short) (-speedY);
            } else {
                enemyDy[index] = speedY;
            }
        } else if (enemyX[index] > rightBound) {
            enemyX[index] = leftBound;
            enemyDx[index] = speedX;

            if (enemyDy[index] < 0) {
                enemyDy[index] = (short) (-speedY);
            } else {
                enemyDy[index] = speedY;
            }
        }

        if (enemyY[index] < topBound) {
            enemyY[index] = topBound;
            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-speedX);
            } else {
                enemyDx[index] = speedX;
            }

            enemyDy[index] = speedY;
        } else if (enemyY[index] > bottomBound) {
            enemyY[index] = topBound;
            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-speedX);
            } else {
                enemyDx[index] = speedX;
            }

            enemyDy[index] = (short) (-speedY);
        }

        if (Math.abs(enemyDx[index]) > Math.abs(enemyDy[index])) {
            if (enemyDx[index] < 0) {
                enemyDx[index] = (short) (-Math.abs(enemyDy[index]));
            } else {
                enemyDx[index] = (short) Math.abs(enemyDy[index]);
            }
        }
    }

    /**
     * Keeps the boss on its patrol. Bosses of stages 8, 15 and 21 bounce between a margin of 20
     * pixels (30 on stage 21) on each side, their speed reset to 3 + levelBonus at each edge. The
     * final boss moves in out-and-back legs chosen by bossMoveMode.
     */
    public void moveTarget() {
        switch (stage) {
            case 8:
            case 15:
            case 21:
                if (stage == 21) {
                    tempValue = 30;
                } else {
                    tempValue = 20;
                }

                if (bossX < tempValue) {
                    bossX = tempValue;
                    bossDx = (short) (3 + levelBonus);
                    break;
                }
                if (bossX > screenWidth - tempValue) {
                    bossX = (short) (screenWidth - tempValue);
                    bossDx = (short) (-(3 + levelBonus));
                }
                break;

            case 22:
                // Each leg moves 3 + levelBonus per tick outward to its limit, then back to its
                // home line (y centerY - 30 or x centerX), where a new mode from 0 to 9 is rolled;
                // modes 4 to 9 only roll again on the next tick, giving a one-tick pause.
                if (bossMoveMode == 0) {
                    if (!bossReturning) {
                        bossY += (short) (-(3 + levelBonus));
                        if (bossY < -60) {
                            bossReturning = true;
                            bossY = -60;
                        }
                        break;
                    }
                    bossY += 3 + levelBonus;
                    if (bossY > centerY - 30) {
                        bossReturning = false;
                        bossY = (short) (centerY - 30);
                        bossMoveMode = randomRange(0, 10);
                    }
                    break;
                }
                if (bossMoveMode == 1) {
                    if (!bossReturning) {
                        bossY += 3 + levelBonus;
                        if (bossY > centerY) {
                            bossReturning = true;
                            bossY = centerY;
                        }
                        break;
                    }
                    bossY += -(3 + levelBonus);
                    if (bossY < centerY - 30) {
                        bossReturning = false;
                        bossY = (short) (centerY - 30);
                        bossMoveMode = randomRange(0, 10);
                    }
                    break;
                }
                if (bossMoveMode == 2) {
                    if (!bossReturning) {
                        bossX += -(3 + levelBonus);
                        if (bossX < 10) {
                            bossReturning = true;
                            bossX = 10;
                        }
                        break;
                    }
                    bossX += 3 + levelBonus;
                    if (bossX > centerX) {
                        bossReturning = false;
                        bossX = centerX;
                        bossMoveMode = randomRange(0, 10);
                    }
                    break;
                }
                if (bossMoveMode == 3) {
                    if (!bossReturning) {
                        bossX += 3 + levelBonus;
                        if (bossX > screenWidth - 10) {
                            bossReturning = true;
                            bossX = (short) (screenWidth - 10);
                        }
                        break;
                    }
                    bossX += -(3 + levelBonus);
                    if (bossX < centerX) {
                        bossReturning = false;
                        bossX = centerX;
                        bossMoveMode = randomRange(0, 10);
                    }
                    break;
                }
                bossMoveMode = randomRange(0, 10);
                break;

            default:
                break;
        }
    }

    /**
     * Moves the world for one tick: clouds or meteors, boss movement and attacks, enemies with
     * their fire rolls, the player, and new shots. drawGame and updateCollisions act on the
     * positions left here.
     */
    public void updateGame() {

        if (stage < 9) {
            for (idx = 0; idx < 4; idx++) {
                cloudX[idx] += cloudSpeed[idx];

                if (cloudX[idx] < -20) {
                    cloudX[idx] = (short) (screenWidth + 20);
                } else if (cloudX[idx] > screenWidth + 20) {
                    cloudX[idx] = -20;
                }

                // A cloud that wrapped gets a new height from the band of the current stage; these
                // bands differ from those in startLevel.
                if (cloudX[idx] <= -20 || cloudX[idx] >= screenWidth + 20) {
                    if (stage == 1) {
                        cloudY[idx] = randomRange(0, centerY - 20);
                    } else if (stage == 2) {
                        cloudY[idx] = randomRange(0, centerY + 10);
                    } else if (stage == 3) {
                        cloudY[idx] = randomRange(0, centerY + 40);
                    } else if (stage == 4) {
                        cloudY[idx] = randomRange(0, screenHeight);
                    } else if (stage == 5) {
                        cloudY[idx] = randomRange(centerY - 40, screenHeight);
                    } else if (stage == 6) {
                        cloudY[idx] = randomRange(centerY - 20, screenHeight);
                    } else if (stage == 7) {
                        cloudY[idx] = randomRange(centerY, screenHeight);
                    } else if (stage == 8) {
                        cloudY[idx] = randomRange(centerY + 20, screenHeight);
                    }
                }
            }

        } else if (stage == 12 || stage > 15 && !bossStage) {
            if (stage == 12) {
                tempCount = 5;
            } else if (stage > 15) {
                tempCount = (short) (stage - 13);
            }

            for (idx = 0; idx < tempCount; idx++) {
                meteorY[idx] += meteorSpeed[idx];

                // Meteors that pass 30 below the screen restart at a random point above the top.
                if (meteorY[idx] > screenHeight + 30) {
                    meteorY[idx] = randomRange(-screenHeight, -10);
                    meteorX[idx] = randomRange(0, screenWidth);
                }
            }
        }

        if (bossStage) {
            switch (stage) {
                // Stage 8 boss: slides sideways and, when all three shot slots are free, fires a
                // three-shot fan with 20 + 8 * levelBonus percent per tick.
                case 8:
                    bossShotPattern = 0;

                    if (bossState == 2) {
                        if (bossY == centerY - 30) {
                            bossX += bossDx;
                        }

                        moveTarget();
                        hitChance = (short) (20 + (levelBonus << 3));
                        if (hitChance > 100) {
                            hitChance = 100;
                        }

                        if (chance(hitChance)) {
                            short freeShots = 0;
                            for (idx = 0; idx < 3; idx++) {
                                if (!bossShotActive[idx]) {
                                    freeShots++;
                                }
                            }

                            if (freeShots == 3) {
                                for (idx = 0; idx < 3; idx++) {
                                    bossShotsVisible = true;
                                    bossShotX[idx] = bossX;
                                    bossShotY[idx] = bossY;
                                    bossShotActive[idx] = true;
                                }

                            }
                        }

                        // Same movement as pattern 0 in moveBossShots, except that a shot passing
                        // the bottom frees all three slots.
                        for (idx = 0; idx < 3; idx++) {
                            if (bossShotActive[idx]) {
                                bossShotY[idx] += 6;

                                if (idx == 1) {
                                    bossShotX[idx] += 6;
                                }
                                if (idx == 2) {
                                    bossShotX[idx] -= 6;
                                }

                                if (bossShotY[idx] > bottomBound) {
                                    bossShotsVisible = false;
                                    for (subIndex = 0; subIndex < 3; subIndex++) {
                                        bossShotActive[subIndex] = false;
                                    }

                                    break;
                                }

                                if (bossShotX[idx] < leftBound) {
                                    bossShotActive[idx] = false;
                                }
                                if (bossShotX[idx] > rightBound) {
                                    bossShotActive[idx] = false;
                                }
                            }
                        }
                    }
                    break;

                // Stage 15 boss: slides like stage 8 and fires either the three-shot fan (slot 3
                // left free) or the four-shot fan when all four slots are free.
                case 15:
                    if (bossState == 2) {
                        if (bossY == centerY - 30) {
                            bossX += bossDx;
                        }

                        moveTarget();
                        hitChance = (short) (20 + (levelBonus << 3));
                        if (hitChance > 100) {
                            hitChance = 100;
                        }

                        if (chance(hitChance)) {
                            short freeShots = 0;
                            for (idx = 0; idx < 4; idx++) {
                                if (!bossShotActive[idx]) {
                                    freeShots++;
                                }

                            }

                            if (freeShots == 4) {
                                bossShotPattern = randomRange(0, 2);
                                for (idx = 0; idx < 4; idx++) {
                                    bossShotX[idx] = bossX;
                                    bossShotY[idx] = bossY;
                                    bossShotActive[idx] = true;
                                    bossShotsVisible = true;
                                }

                                if (bossShotPattern == 0) {
                                    bossShotActive[3] = false;
                                }
                            }
                        }

                        moveBossShots();
                    }
                    break;

                // Stage 21 boss: stops moving while its beam is active; beam chance is 5 + 4 *
                // levelBonus percent, shots as on stage 15.
                case 21:
                    if (bossState == 2) {
                        if (!beamActive) {
                            bossX += bossDx;
                            moveTarget();
                            hitChance = (short) (5 + (levelBonus << 2));
                            if (hitChance > 100) {
                                hitChance = 100;
                            }

                            if (chance(hitChance)) {
                                beamX = bossX;
                                beamY = bossY;
                                beamFrame = 0;
                                beamActive = true;
                            }
                        }

                        hitChance = (short) (20 + (levelBonus << 3));
                        if (hitChance > 100) {
                            hitChance = 100;
                        }

                        if (chance(hitChance)) {
                            short freeShots = 0;
                            for (idx = 0; idx < 4; idx++) {
                                if (!bossShotActive[idx]) {
                                    freeShots++;
                                }
                            }

                            if (freeShots == 4) {
                                bossShotPattern = randomRange(0, 2);
                                for (idx = 0; idx < 4; idx++) {
                                    bossShotX[idx] = bossX;
                                    bossShotY[idx] = bossY;
                                    bossShotActive[idx] = true;
                                    bossShotsVisible = true;
                                }

                                if (bossShotPattern == 0) {
                                    bossShotActive[3] = false;
                                }
                            }
                        }

                        moveBossShots();
                    }
                    break;

                // Final boss: moves only while no beam is active and attacks only once it is at or
                // below its home line, 31 above the centre.
                case 22:
                    if (bossState == 2) {
                        if (!beamActive) {
                            moveTarget();
                        }
                        if (bossY > centerY - 31) {
                            if (!beamActive) {
                                hitChance = (short) (6 + (levelBonus << 2));
                                if (hitChance > 100) {
                                    hitChance = 100;
                                }

                                // Beam chance is 6 + 4 * levelBonus percent against a roll of 0 to
                                // 99.
                                if (randomRange(0, 100) < hitChance) {
                                    beamX = bossX;
                                    beamY = bossY;
                                    beamFrame = 0;
                                    beamActive = true;
                                }
                            }

                            hitChance = (short) (40 + (levelBonus << 3));
                            if (hitChance > 100) {
                                hitChance = 100;
                            }

                            if (chance(hitChance)) {
                                // A new pattern is picked only when neither the beam nor a volley
                                // is showing, so a started pattern runs to its end first.
                                if (!beamActive && !bossShotsVisible) {
                                    bossShotPattern = randomRange(0, 4);
                                }

                                if (bossShotPattern == 0 || bossShotPattern == 1) {
                                    short freeShots = 0;
                                    for (idx = 0; idx < 4; idx++) {
                                        if (!bossShotActive[idx]) {
                                            freeShots++;
                                        }

                                    }

                                    if (freeShots == 4) {
                                        for (idx = 0; idx < 4; idx++) {
                                            bossShotX[idx] = bossX;
                                            bossShotY[idx] = bossY;
                                            bossShotActive[idx] = true;
                                            bossShotsVisible = true;
                                        }

                                        if (bossShotPattern == 0) {
                                            bossShotActive[3] = false;
                                        }
                                    }
                                }
                            }
                        }

                        switch (bossShotPattern) {
                            case 0:
                            case 1:
                                moveBossShots();
                                break;

                            case 2:
                                // the final boss releases destroyed enemies again
                                for (idx = 0; idx < enemyCount; idx++) {
                                    // Pattern 2 revives every enemy parked at -50, -50 by
                                    // drawGame, placing it at the boss with a random type 1 to 5
                                    // and that type's hit points and speed row.
                                    if (enemyX[idx] == -50 && enemyY[idx] == -50) {
                                        enemyType[idx] = randomRange(1, 6);
                                        enemyState[idx] = 2;
                                        enemyX[idx] = bossX;
                                        enemyY[idx] = bossY;
                                        enemyShotActive[idx] = false;
                                        switch (enemyType[idx]) {
                                            case 1:
                                                enemyHp[idx] = 1;
                                                enemyDx[idx] = randomRange(-speedLimitB[0], speedLimitB[0] + 1);
                                                if (randomRange(0, 2) == 0) {
                                                    enemyDy[idx] = speedLimitA[0];
                                                } else {
                                                    enemyDy[idx] = (short) (-speedLimitA[0]);
                                                }
                                                break;

                                            case 2:
                                                enemyHp[idx] = 1;
                                                enemyDx[idx] = randomRange(-speedLimitB[1], speedLimitB[1] + 1);
                                                if (randomRange(0, 2) == 0) {
                                                    enemyDy[idx] = speedLimitA[1];
                                                } else {
                                                    enemyDy[idx] = (short) (-speedLimitA[1]);
                                                }
                                                break;

                                            case 3:
                                                enemyHp[idx] = 1;
                                                enemyDx[idx] = randomRange(-speedLimitB[0], speedLimitB[0] + 1);
                                                if (randomRange(0, 2) == 0) {
                                                    enemyDy[idx] = speedLimitA[0];
                                                } else {
                                                    enemyDy[idx] = (short) (-speedLimitA[0]);
                                                }
                                                break;

                                            case 4:
                                                enemyHp[idx] = 2;
                                                enemyDx[idx] = randomRange(-speedLimitB[2], speedLimitB[2] + 1);
                                                if (randomRange(0, 2) == 0) {
                                                    enemyDy[idx] = speedLimitA[2];
                                                } else {
                                                    enemyDy[idx] = (short) (-speedLimitA[2]);
                                                }
                                                break;

                                            case 5:
                                                enemyHp[idx] = 2;
                                                enemyDx[idx] = randomRange(-speedLimitB[3], speedLimitB[3] + 1);

                                                if (randomRange(0, 2) == 0) {
                                                    enemyDy[idx] = speedLimitA[3];
                                                } else {
                                                    enemyDy[idx] = (short) (-speedLimitA[3]);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }

                                break;

                            case 3:
                                bossShotPattern = randomRange(0, 4);
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Flying enemies move by their velocity, then their type's rule adjusts position and
        // velocity and may fire.
        for (idx = 0; idx < enemyCount; idx++) {
            if (enemyState[idx] == 2) {
                enemyX[idx] += enemyDx[idx];
                enemyY[idx] += enemyDy[idx];

                switch (enemyType[idx]) {
                    case 1:
                    case 3:
                        if (enemyType[idx] == 1) {
                            steerEnemyAcrossScreen(idx, speedLimitB[0], speedLimitA[0]);
                        } else {
                            bounceEnemy(idx, speedLimitB[0], speedLimitA[0]);
                        }

                        if (!bonusStage) {
                            if (enemyType[idx] == 1) {
                                tempValue = 3;
                            } else {
                                tempValue = 20;
                            }

                            // Fire chance per tick is 3 + level percent for type 1 and 20 + level
                            // for type 3; at level 10 that is 13 and 30. A slot holds one shot at
                            // a time.
                            hitChance = (short) (tempValue + level);
                            if (hitChance > 100) {
                                hitChance = 100;
                            }

                            if (chance(hitChance) && !enemyShotActive[idx]) {
                                enemyShotX[idx] = enemyX[idx];
                                enemyShotY[idx] = enemyY[idx];
                                enemyShotActive[idx] = true;
                            }
                        }

                        break;

                    case 2:
                        patrolEnemy(idx, speedLimitB[1], speedLimitA[1]);
                        break;

                    case 4:
                        // Type 4 dives straight down at 7 when within 9 pixels of the player
                        // horizontally.
                        if (9 > Math.abs(enemyX[idx] - playerX)) {
                            enemyDx[idx] = 0;
                            enemyDy[idx] = 7;
                        }
                        bounceEnemyClamped(idx, speedLimitB[2], speedLimitA[2]);

                        break;

                    case 5:
                        patrolEnemy(idx, speedLimitB[3], speedLimitA[3]);

                        if (!bonusStage) {
                            hitChance = (short) (5 + level);
                            if (hitChance > 100) {
                                hitChance = 100;
                            }

                            // Type 5 fires with 5 + level percent, only while higher than 32
                            // pixels below the centre.
                            if (chance(hitChance) && !enemyShotActive[idx] && enemyY[idx] < centerY + 32) {
                                enemyShotX[idx] = enemyX[idx];
                                enemyShotY[idx] = enemyY[idx];
                                enemyShotActive[idx] = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // The player moves 6 (altShip) or 5 pixels per tick, kept between x shipMinX + 6 and
        // shipMaxX - 6 and between y 20 and groundY.
        switch (moveDir) {
            case 1:
                if (altShip) {
                    playerX -= 6;
                } else {
                    playerX -= 5;
                }

                if (playerX < shipMinX + 6) {
                    playerX = (short) (shipMinX + 6);
                }
                break;

            case 2:
                if (altShip) {
                    playerX += 6;
                } else {
                    playerX += 5;
                }

                if (playerX > shipMaxX - 6) {
                    playerX = (short) (shipMaxX - 6);
                }
                break;

            case 3:
                if (altShip) {
                    playerY -= 6;
                } else {
                    playerY -= 5;
                }

                if (playerY < 20) {
                    playerY = 20;
                }
                break;

            case 4:
                if (altShip) {
                    playerY += 6;
                } else {
                    playerY += 5;
                }

                if (playerY > groundY) {
                    playerY = groundY;
                }
                break;

            default:
                break;
        }

        // No firing while a boss is not fighting or after the wave is cleared; returning here also
        // leaves laserX where it was.
        if (fireHeld) {
            if (bossStage) {
                if (bossState != 2) {
                    return;
                }
            } else if (killCount > enemyCount << 2) {
                return;
            }

            if (weaponCooldown <= 0) {
                switch (weaponType) {
                    case 0:
                        // Gun: one shot from the centre, or twin shots 6 pixels either side at gun
                        // level 2, every 3 ticks, taking slots in turn round the ring.
                        weaponCooldown = 3;

                        if (gunLevel < 2) {
                            bulletX[nextBullet] = playerX;
                            bulletY[nextBullet] = playerY;
                            bulletActive[nextBullet] = true;
                            bulletKind[nextBullet] = 0;

                            if (++nextBullet >= 10) {
                                nextBullet = 0;
                            }

                        } else {
                            bulletX[nextBullet] = (short) (playerX - 6);
                            bulletY[nextBullet] = playerY;
                            bulletActive[nextBullet] = true;
                            bulletKind[nextBullet] = 0;

                            if (++nextBullet >= 10) {
                                nextBullet = 0;
                            }

                            bulletX[nextBullet] = (short) (playerX + 6);
                            bulletY[nextBullet] = playerY;
                            bulletActive[nextBullet] = true;
                            bulletKind[nextBullet] = 0;

                            if (++nextBullet >= 10) {
                                nextBullet = 0;
                            }
                        }
                        break;

                    case 1:
                        weaponCooldown = 7;

                        // spread shots use slots 0-4 or 5-9
                        if (nextBullet >= 5) {
                            nextBullet = 0;
                        } else {
                            nextBullet = 5;
                        }

                        // nextBullet flips group on every attempt, and a volley fires only when
                        // all five slots of the chosen group are free; spread level 2 fires five
                        // shots, otherwise three.
                        if (!bulletActive[nextBullet] && !bulletActive[nextBullet + 1] && !bulletActive[nextBullet + 2]
                                && !bulletActive[nextBullet + 3] && !bulletActive[nextBullet + 4]) {
                            if (spreadLevel == 2) {
                                bulletActive[nextBullet] = bulletActive[nextBullet + 1] = bulletActive[nextBullet + 2] = bulletActive[nextBullet + 3] = bulletActive[nextBullet + 4] = true;
                                bulletX[nextBullet] = bulletX[nextBullet + 1] = bulletX[nextBullet + 2] = bulletX[nextBullet + 3] = bulletX[nextBullet + 4] = playerX;
                                bulletY[nextBullet] = bulletY[nextBullet + 1] = bulletY[nextBullet + 2] = bulletY[nextBullet + 3] = bulletY[nextBullet + 4] = playerY;
                                bulletKind[nextBullet] = bulletKind[nextBullet + 1] = bulletKind[nextBullet + 2] = bulletKind[nextBullet + 3] = bulletKind[nextBullet + 4] = 1;
                            } else {
                                bulletActive[nextBullet] = bulletActive[nextBullet + 1] = bulletActive[nextBullet + 2] = true;
                                bulletX[nextBullet] = bulletX[nextBullet + 1] = bulletX[nextBullet + 2] = playerX;
                                bulletY[nextBullet] = bulletY[nextBullet + 1] = bulletY[nextBullet + 2] = playerY;
                                bulletKind[nextBullet] = bulletKind[nextBullet + 1] = bulletKind[nextBullet + 2] = 1;
                            }
                        }
                        break;

                    case 2:
                        // Only one laser at a time; a new one starts at the ship once the last has
                        // left the top.
                        if (!laserActive) {
                            weaponCooldown = 10;
                            laserY = playerY;
                            laserFrame = 0;
                            laserActive = true;
                        }
                        break;

                    default:
                        break;
                }
            }

            // The laser column follows the ship while fire is on.
            laserX = playerX;
        }
    }

    // moves the boss shots of patterns 0 (three shots) and 1 (four shots)
    private void moveBossShots() {
        // Moves a volley down 6 per tick. Pattern 0: slot 0 straight, 1 right 6, 2 left 6. Pattern
        // 1: slots 0 and 1 go right and left 6, slots 2 and 3 right and left 2.
        if (bossShotPattern == 0) {
            tempValue = 3;
        } else {
            tempValue = 4;
        }

        for (idx = 0; idx < tempValue; idx++) {
            if (bossShotActive[idx]) {
                bossShotY[idx] += 6;

                if (bossShotPattern == 0) {
                    if (idx == 1) {
                        bossShotX[idx] += 6;
                    } else if (idx == 2) {
                        bossShotX[idx] -= 6;
                    }

                } else if (bossShotPattern == 1) {
                    if (idx == 0) {
                        bossShotX[idx] += 6;
                    } else if (idx == 1) {
                        bossShotX[idx] -= 6;
                    } else if (idx == 2) {
                        bossShotX[idx] += 2;
                    } else if (idx == 3) {
                        bossShotX[idx] -= 2;
                    }
                }

                // A shot past the bottom hides the volley and ends this tick's pass; shots that
                // leave a side are freed.
                if (bossShotY[idx] > bottomBound) {
                    bossShotsVisible = false;
                    for (subIndex = 0; subIndex < tempValue; subIndex++) {
                        bossShotActive[idx] = false;
                    }

                    break;
                }

                if (bossShotX[idx] < leftBound) {
                    bossShotActive[idx] = false;
                }

                if (bossShotX[idx] > rightBound) {
                    bossShotActive[idx] = false;
                }
            }
        }
    }

    /**
     * Resolves this frame's contacts after drawGame has moved and drawn everything: pickups,
     * player weapons against boss, boss shots, drop, enemies and meteors, the bomb, and last the
     * damage to the player. Blasts are drawn straight onto g as contacts are found.
     */
    public void updateCollisions(Graphics g) {
        // Nothing to test once the ship has flown off the top.
        if (playerY < 0) {
            return;
        }

        hitThisFrame = false;

        // Pickup within 10 pixels: a bomb item adds one bomb up to 6 (altShip) or 8, a shield item
        // arms the shield, weapon items switch and upgrade; each scores 25.
        if (itemActive && playerState == 1 && 10 > Math.abs(itemX - playerX) && 10 > Math.abs(itemY - playerY)) {
            if (itemType == 4) {
                if (altShip) {
                    if (bombs < 6) {
                        bombs++;
                    }
                } else if (bombs < 8) {
                    bombs++;
                }
            } else if (itemType == 3) {
                shieldOn = true;
            } else {
                weaponType = itemType;

                if (weaponType == 0) {
                    gunLevel = 2;
                }
                if (weaponType == 1 && ++spreadLevel > 2) {
                    spreadLevel = 2;
                }
                if (weaponType == 2 && ++laserLevel > 2) {
                    laserLevel = 2;
                }

            }

            addScorePopup(itemX, itemY, (short) 25);
            itemActive = false;
        }

        // Bullets against the boss mask, skipped while the boss is above y 10. On stage 8 cells
        // are 10 pixels from bossX - 30, bossY - 25, so row 2 column 3 is centred at bossX + 5,
        // bossY, and a bullet within 7 pixels on both axes hits. hitThisFrame ends the scan after
        // a hit.
        if (bossStage) {
            for (subIndex = 0; subIndex < 10; subIndex++) {
                if (bulletActive[subIndex]) {
                    shotHitX = bulletX[subIndex];
                    shotHitY = bulletY[subIndex];

                    for (hitRow = 3; hitRow >= 0; hitRow--) {
                        if (hitThisFrame) {
                            hitThisFrame = false;
                            break;
                        }

                        for (hitCol = 5; hitCol >= 0 && (!hitThisFrame && bossY >= 10); hitCol--) {
                            switch (stage) {
                                case 8:
                                    hitBaseX = (short) (bossX - 30);
                                    hitBaseY = (short) (bossY - 25);

                                    if (boss1Mask[hitRow][hitCol]) {
                                        dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                        dialogY = (short) (hitBaseY + hitRow * 10 + 5);

                                        if (7 > Math.abs(dialogX - shotHitX) && 7 > Math.abs(dialogY - shotHitY)) {
                                            playSound();
                                            onBulletHit(g);
                                        }
                                    }
                                    break;

                                case 15:
                                    hitBaseX = (short) (bossX - 30);
                                    hitBaseY = (short) (bossY - 37);

                                    if (boss2Mask[hitRow][hitCol]) {
                                        dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                        dialogY = (short) (hitBaseY + hitRow * 19 + 8);

                                        if (7 > Math.abs(dialogX - shotHitX) && 10 > Math.abs(dialogY - shotHitY)) {
                                            playSound();
                                            onBulletHit(g);
                                        }
                                    }
                                    break;

                                case 21:
                                    hitBaseX = (short) (bossX - 30);
                                    hitBaseY = (short) (bossY - 32);

                                    if (boss3Mask[hitRow][hitCol]) {
                                        dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                        dialogY = (short) (hitBaseY + hitRow * 15 + 7);

                                        if (7 > Math.abs(dialogX - shotHitX) && 9 > Math.abs(dialogY - shotHitY)) {
                                            playSound();
                                            onBulletHit(g);
                                        }
                                    }
                                    break;

                                case 22:
                                    // Final-boss bullet tests use 18 by 11 cells from bossX - 55,
                                    // bossY - 23 with a 12 by 9 reach; the laser test further down
                                    // uses a different grid.
                                    hitBaseX = (short) (bossX - 55);
                                    hitBaseY = (short) (bossY - 23);

                                    if (boss4Mask[hitRow][hitCol]) {
                                        dialogX = (short) (hitBaseX + hitCol * 18 + 9);
                                        dialogY = (short) (hitBaseY + hitRow * 11 + 6);

                                        if (12 > Math.abs(dialogX - shotHitX) && 9 > Math.abs(dialogY - shotHitY)) {
                                            playSound();
                                            onBulletHit(g);
                                        }
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }

                    }

                }
            }

            // Bullets also destroy boss shots within 11 by 14 pixels; the bullet is freed and its
            // test point moved off-screen so it cannot hit a second shot.
            for (subIndex = 0; subIndex < 10; subIndex++) {
                if (bulletActive[subIndex]) {
                    shotHitX = bulletX[subIndex];
                    shotHitY = bulletY[subIndex];

                    for (missileIndex = 0; missileIndex < 4; missileIndex++) {
                        if (bossShotActive[missileIndex] && 11 > Math.abs(bossShotX[missileIndex] - shotHitX) && 14 > Math.abs(bossShotY[missileIndex] - shotHitY)) {
                            drawSpriteFrame(bossShotX[missileIndex], bossShotY[missileIndex], bangImage, 1, 22, 22, g);
                            playSound();
                            bossShotActive[missileIndex] = false;
                            shotHitY = -10;
                            shotHitX = -10;
                            bulletActive[subIndex] = false;
                        }
                    }
                }
            }

        } else {
            // Outside boss stages bullets can destroy the drop: 50 points, flying enemies within
            // 17 pixels of it are destroyed too, and a bomb item appears 32 percent of the time if
            // none is falling.
            for (subIndex = 0; subIndex < 10; subIndex++) {
                if (!bulletActive[subIndex]) {
                    continue;
                }

                shotHitX = bulletX[subIndex];
                shotHitY = bulletY[subIndex];

                if (dropActive && 11 > Math.abs(dropX - shotHitX) && 14 > Math.abs(dropY - shotHitY)) {
                    addScorePopup(dropX, dropY, (short) 50);
                    drawSpriteFrame(dropX + 2, dropY, bangImage, 2, 22, 22, g);
                    playSound();

                    for (idx = 0; idx < enemyCount; idx++) {
                        if (enemyState[idx] == 2 && 17 > Math.abs(enemyX[idx] - dropX) && 17 > Math.abs(enemyY[idx] - dropY)) {
                            enemyState[idx] = 1;
                            playSound();
                        }
                    }

                    if (!itemActive && randomRange(0, 100) < 32) {
                        itemActive = true;
                        itemType = 4;
                        itemX = dropX;
                        itemY = dropY;
                    }

                    dropX = -100;
                    dropY = 0;
                    dropInFlight = false;
                    bulletActive[subIndex] = false;
                }
            }

        }

        // Bullets against enemies. The label lets the altShip ship stop all bullet tests after one
        // kill or one armour hit per frame.
        enemy_collision_loop:
        for (subIndex = 0; subIndex < 10; subIndex++) {
            if (!bulletActive[subIndex]) {
                continue;
            }
            shotHitX = bulletX[subIndex];
            shotHitY = bulletY[subIndex];
            for (idx = 0; idx < enemyCount; idx++) {
                if (enemyState[idx] != 2 || enemyType[idx] < 1 || enemyType[idx] > 5) {
                    continue;
                }
                // Hit-box half-width 11 for types 1-3 and 12 for types 4-5, half-height 13; isNear
                // makes both strict.
                if (enemyType[idx] <= 3) {
                    tempValue = 11;
                } else {
                    tempValue = 12;
                }

                if (isNear(enemyX[idx], shotHitX, tempValue) && isNear(enemyY[idx], shotHitY, 13)) {
                    bulletActive[subIndex] = false;

                    // Gun shots on types 4 and 5 remove 1 hit point with altShip or 2 otherwise.
                    // With 2 hit points the altShip ship needs two hits (the first only flashes)
                    // and the other ship kills in one; spread bullets kill at once.
                    if (enemyType[idx] >= 4 && weaponType == 0) {
                        if (altShip) {
                            enemyHp[idx]--;
                        } else {
                            enemyHp[idx] -= 2;
                        }
                        if (enemyHp[idx] > 0) {
                            drawSpriteFrame(shotHitX, shotHitY, bangImage, 0, 22, 22, g);
                            if (altShip) {
                                break enemy_collision_loop;
                            }
                        }
                    }

                    playSound();

                    // Kill scores: type 1 10, type 2 20, type 3 30, type 4 50, type 5 40, doubled
                    // on bonus stages.
                    switch (enemyType[idx]) {
                        case 1:
                            if (bonusStage) {
                                score += 10;
                            }
                            addScorePopup(enemyX[idx], enemyY[idx], (short) 10);
                            break;

                        case 2:
                            if (bonusStage) {
                                score += 20;
                            }
                            addScorePopup(enemyX[idx], enemyY[idx], (short) 20);
                            break;

                        case 3:
                            if (bonusStage) {
                                score += 30;
                            }
                            addScorePopup(enemyX[idx], enemyY[idx], (short) 30);
                            break;

                        case 4:
                            if (bonusStage) {
                                score += 50;
                            }
                            addScorePopup(enemyX[idx], enemyY[idx], (short) 50);
                            break;

                        case 5:
                            if (bonusStage) {
                                score += 40;
                            }
                            addScorePopup(enemyX[idx], enemyY[idx], (short) 40);
                            break;

                        default:
                            break;
                    }

                    lastScore = score;
                    if (enemyType[idx] <= 3) {
                        shotHitX = bulletX[subIndex];
                        shotHitY = bulletY[subIndex];
                    }
                    enemyState[idx] = 1;
                    // 18 percent chance of an item of type 0 to 3; bomb items come only from the
                    // drop.
                    if (!itemActive && randomRange(0, 100) < 18) {
                        itemActive = true;
                        itemType = randomRange(0, 4);
                        itemX = enemyX[idx];
                        itemY = enemyY[idx];
                    }

                    if (altShip) {
                        break enemy_collision_loop;
                    }

                }
            }
        }

        // The laser uses its tip as the test point and a half-width of 10, or 14 at level 2. Most
        // laser tests hit anything in the column below the tip and above the ship.
        if (laserActive) {
            shotHitX = laserX;
            shotHitY = laserY;
            tempCount = 10;
            if (laserLevel == 2) {
                tempCount = 14;
            }

            if (bossStage) {
                // Only a level-2 laser cancels the boss beam, and only when aligned within 12
                // pixels with the beam tip below the laser tip.
                if (beamActive && laserLevel == 2 && 12 > Math.abs(beamX - shotHitX) && beamY > shotHitY) {
                    beamActive = false;
                    drawSpriteFrame(beamX, beamY, bangImage, 2, 22, 22, g);
                    playSound();
                }

                for (hitRow = 3; hitRow >= 0; hitRow--) {
                    if (hitThisFrame) {
                        hitThisFrame = false;
                        break;
                    }
                    for (hitCol = 5; hitCol >= 0 && (!hitThisFrame && bossY >= 10); hitCol--) {
                        switch (stage) {
                            case 8:
                                hitBaseX = (short) (bossX - 30);
                                hitBaseY = (short) (bossY - 25);

                                if (boss1Mask[hitRow][hitCol]) {
                                    dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                    dialogY = (short) (hitBaseY + hitRow * 10 + 5);

                                    // On stage 8 a cell counts as hit when its column is within 7
                                    // pixels and the cell lies below the tip; the other bosses use
                                    // box tests.
                                    if (7 > Math.abs(dialogX - shotHitX) && dialogY > shotHitY) {
                                        onBossHit(g);
                                        playSound();
                                    }
                                }
                                break;

                            case 15:
                                hitBaseX = (short) (bossX - 30);
                                hitBaseY = (short) (bossY - 37);

                                if (boss2Mask[hitRow][hitCol]) {
                                    dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                    dialogY = (short) (hitBaseY + hitRow * 19 + 8);

                                    if (7 > Math.abs(dialogX - shotHitX) && 10 > Math.abs(dialogY - shotHitY)) {
                                        onBossHit(g);
                                        playSound();
                                    }
                                }
                                break;

                            case 21:
                                hitBaseX = (short) (bossX - 30);
                                hitBaseY = (short) (bossY - 32);

                                if (boss3Mask[hitRow][hitCol]) {
                                    dialogX = (short) (hitBaseX + hitCol * 10 + 5);
                                    dialogY = (short) (hitBaseY + hitRow * 15 + 7);

                                    if (7 > Math.abs(dialogX - shotHitX) && 9 > Math.abs(dialogY - shotHitY)) {
                                        onBossHit(g);
                                        playSound();
                                    }
                                }
                                break;

                            case 22:
                                // Laser grid for the final boss: 20 by 15 cells from bossX - 60,
                                // bossY - 30.
                                hitBaseX = (short) (bossX - 60);
                                hitBaseY = (short) (bossY - 30);

                                if (boss4Mask[hitRow][hitCol]) {
                                    dialogX = (short) (hitBaseX + hitCol * 20 + 10);
                                    dialogY = (short) (hitBaseY + hitRow * 15 + 7);

                                    if (12 > Math.abs(dialogX - shotHitX) && 9 > Math.abs(dialogY - shotHitY)) {
                                        onBossHit(g);
                                        playSound();
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }

                }

                for (missileIndex = 0; missileIndex < 4; missileIndex++) {
                    if (bossShotActive[missileIndex] && tempCount > Math.abs(bossShotX[missileIndex] - shotHitX) && bossShotY[missileIndex] > shotHitY) {
                        drawSpriteFrame(bossShotX[missileIndex], bossShotY[missileIndex], bangImage, 1, 22, 22, g);
                        playSound();
                        bossShotActive[missileIndex] = false;
                    }
                }

            }

            // The drop, enemy shots and enemies in the laser column between 16 above the tip and
            // the ship are destroyed; laser kills ignore hit points.
            if (dropActive && tempCount > Math.abs(dropX - shotHitX) && dropY > shotHitY - 16 && dropY < playerY) {
                addScorePopup(dropX, dropY, (short) 50);
                drawSpriteFrame(dropX, dropY, bangImage, 2, 22, 22, g);
                playSound();

                for (idx = 0; idx < enemyCount; idx++) {
                    if (enemyState[idx] == 2 && 16 > Math.abs(enemyX[idx] - dropX) && 17 > Math.abs(enemyY[idx] - dropY)) {
                        enemyState[idx] = 1;
                        playSound();
                    }
                }

                if (!itemActive && randomRange(0, 100) < 32) {
                    itemActive = true;
                    itemType = 4;
                    itemX = dropX;
                    itemY = dropY;
                }

                dropX = -100;
                dropY = 0;
                dropInFlight = false;
            }

            for (idx = 0; idx < enemyCount; idx++) {
                if (enemyShotActive[idx] && tempCount > Math.abs(enemyShotX[idx] - shotHitX) && enemyShotY[idx] > shotHitY - 16 && enemyShotY[idx] < playerY) {
                    enemyShotActive[idx] = false;
                    drawSpriteFrame(enemyShotX[idx], enemyShotY[idx], bangImage, 0, 22, 22, g);
                    playSound();

                }

                if (enemyState[idx] == 2 && tempCount > Math.abs(enemyX[idx] - shotHitX) && enemyY[idx] > shotHitY - 16 && enemyY[idx] < playerY) {
                    playSound();
                    if (enemyType[idx] == 1) {
                        if (bonusStage) {
                            score += 10;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 10);
                    } else if (enemyType[idx] == 2) {
                        if (bonusStage) {
                            score += 20;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 20);
                    } else if (enemyType[idx] == 3) {
                        if (bonusStage) {
                            score += 30;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 30);
                    } else if (enemyType[idx] == 4) {
                        if (bonusStage) {
                            score += 50;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 50);
                    } else if (enemyType[idx] == 5) {
                        if (bonusStage) {
                            score += 40;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 40);
                    }
                    if (!itemActive && randomRange(0, 100) < 18) {
                        itemActive = true;
                        itemType = randomRange(0, 4);
                        itemX = enemyX[idx];
                        itemY = enemyY[idx];
                    }
                    lastScore = score;
                    enemyState[idx] = 1;
                }

            }

        }

        // Bomb effects apply once, on the first frame of the flash.
        if (bombActive && bombFrame == 1) {
            // A boss on screen takes 22 (altShip) or 16, plus 8 when the ship is within 20 pixels
            // of the screen centre.
            if (bossStage && bossY > 0) {
                if (altShip) {
                    bossHp -= 22;
                } else {
                    bossHp -= 16;
                }
                if (Math.abs(playerX - centerX) < 20) {
                    bossHp -= 8;
                }
                if (bossHp < 0) {
                    bossHp = 0;
                }
            }

            shotHitX = bombX;
            shotHitY = bombY;

            // Area: within 80 pixels on both axes of the blast centre (the ship's x at launch, 4
            // below the centre line), or within 80 across and 40 up or down of the ship's current
            // position.
            if (dropActive && (80 > Math.abs(dropX - shotHitX) && 80 > Math.abs(dropY - shotHitY)
                    || 80 > Math.abs(dropX - playerX) && 40 > Math.abs(dropY - playerY))) {
                addScorePopup(dropX, dropY, (short) 50);
                drawSpriteFrame(dropX, dropY, bangImage, 2, 22, 22, g);
                playSound();

                if (!itemActive && randomRange(0, 100) < 32) {
                    itemType = 4;
                    itemActive = true;
                    itemX = dropX;
                    itemY = dropY;
                }

                dropX = -100;
                dropY = 0;
                dropInFlight = false;
            }

            for (missileIndex = 0; missileIndex < 4; missileIndex++) {
                if (bossShotActive[missileIndex] && (80 > Math.abs(bossShotX[missileIndex] - shotHitX) && 80 > Math.abs(bossShotY[missileIndex] - shotHitY)
                        || 80 > Math.abs(bossShotX[missileIndex] - playerX) && 40 > Math.abs(bossShotY[missileIndex] - playerY))) {
                    drawSpriteFrame(bossShotX[missileIndex], bossShotY[missileIndex], bangImage, 1, 22, 22, g);
                    playSound();
                    bossShotActive[missileIndex] = false;
                }
            }

            for (idx = 0; idx < enemyCount; idx++) {
                if (enemyShotActive[idx] && (80 > Math.abs(enemyShotX[idx] - shotHitX) && 80 > Math.abs(enemyShotY[idx] - shotHitY)
                        || 80 > Math.abs(enemyShotX[idx] - playerX) && 40 > Math.abs(enemyShotY[idx] - playerY))) {
                    enemyShotActive[idx] = false;
                    playSound();
                }

                if (enemyState[idx] == 2 && (isNear(enemyX[idx], shotHitX, 80) && isNear(enemyY[idx], shotHitY, 80) || isNear(enemyX[idx], playerX, 80) && isNear(enemyY[idx], playerY, 40))) {
                    playSound();
                    if (enemyType[idx] == 1) {
                        if (bonusStage) {
                            score += 10;
                        }

                        addScorePopup(enemyX[idx], enemyY[idx], (short) 10);
                    } else if (enemyType[idx] == 2) {
                        if (bonusStage) {
                            score += 20;
                        }

                        addScorePopup(enemyX[idx], enemyY[idx], (short) 20);
                    } else if (enemyType[idx] == 3) {
                        if (bonusStage) {
                            score += 30;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 30);

                    } else if (enemyType[idx] == 4) {
                        if (bonusStage) {
                            score += 50;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 50);
                    } else if (enemyType[idx] == 5) {
                        if (bonusStage) {
                            score += 40;
                        }
                        addScorePopup(enemyX[idx], enemyY[idx], (short) 40);
                    }

                    if (!itemActive && randomRange(0, 100) < 18) {
                        itemActive = true;
                        itemType = randomRange(0, 4);
                        itemX = enemyX[idx];
                        itemY = enemyY[idx];
                    }

                    lastScore = score;
                    enemyState[idx] = 1;
                }

            }

            // Meteors in the area are sent below the screen, so updateGame respawns them above the
            // top.
            if (stage == 12 || stage > 15 && !bossStage) {
                if (stage == 12) {
                    tempCount = 5;
                } else if (stage > 15) {
                    tempCount = (short) (stage - 13);
                }

                for (idx = 0; idx < tempCount; idx++) {
                    if (80 > Math.abs(meteorX[idx] - shotHitX) && 80 > Math.abs(meteorY[idx] - shotHitY)
                            || 80 > Math.abs(meteorX[idx] - playerX) && 40 > Math.abs(meteorY[idx] - playerY)) {
                        meteorY[idx] = (short) (screenHeight + 30);
                    }
                }

            }
        }

        // Meteors cannot be destroyed by shots: a bullet within 13 pixels is absorbed and the
        // laser only shows a blast.
        if (stage == 12 || stage > 15 && !bossStage) {
            if (stage == 12) {
                tempCount = 5;
            } else if (stage > 15) {
                tempCount = (short) (stage - 13);
            }

            for (idx = 0; idx < tempCount; idx++) {
                for (subIndex = 0; subIndex < 10; subIndex++) {
                    if (!bulletActive[subIndex]) {
                        continue;
                    }

                    shotHitX = bulletX[subIndex];
                    shotHitY = bulletY[subIndex];

                    if (13 > Math.abs(meteorX[idx] - shotHitX) && 13 > Math.abs(meteorY[idx] - shotHitY)) {
                        drawSpriteFrame(shotHitX, shotHitY, bangImage, 0, 22, 22, g);
                        bulletX[subIndex] = -10;
                        bulletY[subIndex] = -10;
                        bulletActive[subIndex] = false;
                    }
                }

                if (laserActive) {
                    shotHitX = laserX;
                    shotHitY = laserY;

                    if (11 > Math.abs(meteorX[idx] - shotHitX) && meteorY[idx] > shotHitY) {
                        drawSpriteFrame(meteorX[idx], meteorY[idx], bangImage, 0, 22, 22, g);
                    }

                }

            }

        }

        // Player damage is skipped in the first 5 frames of a stage, while the boss dies or
        // leaves, after the wave is cleared, during a bomb and while invulnerable.
        if (frameCounter < 5) {
            return;
        }
        if (bossState != 3 && bossState != 1 && enemyCount > 0) {
            if (!bossStage && killCount > enemyCount << 2) {
                return;
            }

            // bombTimer starts at 5 and drops by one per frame here while the bomb lasts.
            if (bombActive) {
                if (--bombTimer < 0) {
                    bombActive = false;
                    bombTimer = 0;
                }

                return;
            }

            if (invulnerableTimer > 0) {
                invulnerableTimer--;
                return;
            }

            // Meteor contact uses a 10-pixel half-size for type 0 and 13 for type 1.
            if ((stage == 12 || stage > 15 && !bossStage) && playerState == 1) {
                if (stage == 12) {
                    tempCount = 5;
                } else if (stage > 15) {
                    tempCount = (short) (stage - 13);
                }

                for (idx = 0; idx < tempCount; idx++) {
                    if (meteorType[idx] == 0 || meteorType[idx] == 1) {
                        if (meteorType[idx] == 0) {
                            dialogX = 10;
                            dialogY = 10;
                        } else {
                            dialogX = 13;
                            dialogY = 13;
                        }

                        if (dialogX > Math.abs(meteorX[idx] - playerX) && dialogY > Math.abs(meteorY[idx] - playerY)) {
                            // Every shield save below works the same way: the shield is spent, 6
                            // ticks of invulnerability start and checks end for this frame.
                            if (shieldOn) {
                                shieldOn = false;
                                invulnerableTimer = 6;
                                drawSpriteFrame(meteorX[idx], meteorY[idx], bangImage, 0, 22, 22, g);
                                return;
                            }
                            playerState = 2;
                            playSound();
                            meteorY[idx] = (short) (screenHeight + 30);
                            break;
                        }
                    }
                }
            }

            // Body contact: 8 pixels for type 1, 10 by 11 for the rest; the enemy is destroyed
            // along with the ship.
            for (idx = 0; idx < enemyCount; idx++) {
                if (playerState == 1 && enemyState[idx] == 2) {
                    if (enemyType[idx] == 1) {
                        dialogX = 8;
                        dialogY = 8;
                    } else {
                        dialogX = 10;
                        dialogY = 11;
                    }

                    if (dialogX > Math.abs(enemyX[idx] - playerX) && dialogY > Math.abs(enemyY[idx] - playerY)) {
                        playSound();
                        if (shieldOn) {
                            shieldOn = false;
                            invulnerableTimer = 6;
                            return;
                        }
                        playerState = 2;
                        enemyState[idx] = 1;
                    }
                }

                if (enemyShotActive[idx]) {
                    if (8 > Math.abs(enemyShotX[idx] - playerX) && 8 > Math.abs(enemyShotY[idx] - playerY)) {
                        playSound();
                        if (shieldOn) {
                            shieldOn = false;
                            invulnerableTimer = 6;
                            return;
                        }
                        playerState = 2;
                        enemyShotActive[idx] = false;
                    }

                    // A landed type-5 shot hurts within 17 pixels.
                    if (enemyType[idx] == 5 && enemyShotY[idx] > screenHeight - 41 && 17 > Math.abs(enemyShotX[idx] - playerX) && 17 > Math.abs(enemyShotY[idx] - playerY)) {
                        playSound();
                        if (shieldOn) {
                            shieldOn = false;
                            invulnerableTimer = 6;
                            return;
                        }

                        playerState = 2;
                    }
                }
            }

            // Touching the drop within 9 pixels; the drop is parked when it kills.
            if (9 > Math.abs(dropX - playerX) && 9 > Math.abs(dropY - playerY)) {
                playSound();
                if (shieldOn) {
                    shieldOn = false;
                    invulnerableTimer = 6;
                    return;
                }

                playerState = 2;
                dropX = -100;
                dropY = 0;
            }

            if (bossStage) {

                for (missileIndex = 0; missileIndex < 4; missileIndex++) {
                    if (bossShotActive[missileIndex] && 9 > Math.abs(bossShotX[missileIndex] - playerX) && 9 > Math.abs(bossShotY[missileIndex] - playerY)) {
                        playSound();

                        if (shieldOn) {
                            shieldOn = false;
                            invulnerableTimer = 6;
                            return;
                        }
                        playerState = 2;
                        bossShotActive[missileIndex] = false;
                    }
                }

                // The beam hits when within 10 pixels across and its tip has reached 32 above the
                // ship.
                if (beamActive && 10 > Math.abs(beamX - playerX) && beamY >= playerY - 32) {
                    playSound();
                    if (shieldOn) {
                        shieldOn = false;
                        invulnerableTimer = 6;
                        return;
                    }

                    playerState = 2;
                    beamActive = false;
                }

                // Boss body contact uses a box per stage: half-sizes 36 by 24, 27 by 42, 29 by 36
                // and 58 by 40 for stages 8, 15, 21 and 22.
                if (playerState == 1) {
                    switch (stage) {
                        case 8:
                            if (36 > Math.abs(bossX - playerX) && 24 > Math.abs(bossY - playerY)) {
                                playSound();

                                if (shieldOn) {
                                    shieldOn = false;
                                    invulnerableTimer = 6;
                                    return;
                                }

                                playerState = 2;
                            }
                            return;

                        case 15:
                            if (27 > Math.abs(bossX - playerX) && 42 > Math.abs(bossY - playerY)) {
                                playSound();

                                if (shieldOn) {
                                    shieldOn = false;
                                    invulnerableTimer = 6;
                                    return;
                                }

                                playerState = 2;
                            }
                            return;

                        case 21:
                            if (29 > Math.abs(bossX - playerX) && 36 > Math.abs(bossY - playerY)) {
                                playSound();
                                if (shieldOn) {
                                    shieldOn = false;
                                    invulnerableTimer = 6;
                                    return;
                                }
                                playerState = 2;
                            }
                            return;

                        case 22:
                            if (58 > Math.abs(bossX - playerX) && 40 > Math.abs(bossY - playerY)) {
                                playSound();
                                if (shieldOn) {
                                    shieldOn = false;
                                    invulnerableTimer = 6;
                                    return;
                                }
                                playerState = 2;
                            }
                            return;

                        default:
                            return;
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * Game over: blinking heading, final score, a continue countdown and a two-choice prompt.
     * startLevel set continueCount to 9 and drawGame reset frameCounter, so the count drops on
     * every third paint and goes below 0 on the 30th, when the title takes over.
     */
    public void drawGameOver(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        if (pulseTimer != 0) {
            g.setFont(Font.getFont(0, 1, 16));

            g.setColor(255, 255, 254);
            g.drawString("\u6e38 \u620f", centerX - 30 - 1, centerY - 57, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30 + 2, centerY - 57, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30, centerY - 57 - 1, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30, centerY - 57 + 2, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30 + 1, centerY - 57 - 1, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30 + 1, centerY - 57 + 2, 4 | 0x10);

            g.setColor(255, 255, 0);
            g.drawString("\u6e38 \u620f", centerX - 30, centerY - 57 + 1, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30 + 1, centerY - 57 + 1, 4 | 0x10);

            g.setColor(255, 255, 254);
            g.drawString("\u7ed3 \u675f", centerX - 30 - 1, centerY - 37, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30 + 2, centerY - 37, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30, centerY - 37 - 1, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30, centerY - 37 + 2, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30 + 1, centerY - 37 - 1, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30 + 1, centerY - 37 + 2, 4 | 0x10);

            g.setColor(255, 255, 0);
            g.drawString("\u7ed3 \u675f", centerX - 30, centerY - 37 + 1, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30 + 1, centerY - 37 + 1, 4 | 0x10);

            g.setColor(255, 50, 0);
            g.drawString("\u6e38 \u620f", centerX - 30, centerY - 57, 4 | 0x10);
            g.drawString("\u6e38 \u620f", centerX - 30 + 1, centerY - 57, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30, centerY - 37, 4 | 0x10);
            g.drawString("\u7ed3 \u675f", centerX - 30 + 1, centerY - 37, 4 | 0x10);
        }

        g.setFont(Font.getFont(0, 1, 8));

        g.setColor(255, 255, 254);
        g.drawString("\u5f97\u5206", centerX - 33 + 1, centerY - 10, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 33 - 1, centerY - 10, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 33, centerY - 10 + 1, 4 | 0x10);
        g.drawString("\u5f97\u5206", centerX - 33, centerY - 10 - 1, 4 | 0x10);

        g.setColor(128, 128, 127);
        g.drawString("\u5f97\u5206", centerX - 33, centerY - 10, 4 | 0x10);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);

        drawOutlinedText(g, (new StringBuffer()).append("").append(score).toString(), centerX + 10, centerY - 10, 4 | 0x10, 255, 255, 254);
        g.setFont(Font.getFont(0, 1, 0));

        g.setColor(255, 255, 254);
        g.drawString("\u7ee7\u7eed\uff1f", centerX - 40, centerY + 11, 4 | 0x10);

        g.setColor(255, 255, 254);
        drawOutlinedText(g, (new StringBuffer()).append("").append(continueCount).toString(), centerX + 38, centerY + 11, 4 | 0x10, 3, 9, 252);
        g.setColor(255, 50, 0);
        g.drawString("\u662f", centerX - 30 + 1, centerY + 30, 4 | 0x10);
        g.drawString("\u662f", centerX - 30 - 1, centerY + 30, 4 | 0x10);
        g.drawString("\u662f", centerX - 30, centerY + 30 + 1, 4 | 0x10);
        g.drawString("\u662f", centerX - 30, centerY + 30 - 1, 4 | 0x10);

        g.drawString("\u5426", centerX + 10 + 1, centerY + 30, 4 | 0x10);
        g.drawString("\u5426", centerX + 10 - 1, centerY + 30, 4 | 0x10);
        g.drawString("\u5426", centerX + 10, centerY + 30 + 1, 4 | 0x10);
        g.drawString("\u5426", centerX + 10, centerY + 30 - 1, 4 | 0x10);

        g.setColor(255, 255, 254);

        // The highlighted choice is redrawn in white over its red outline.
        if (menuSelection == 1) {
            g.drawString("\u662f", centerX - 30, centerY + 30, 4 | 0x10);
        } else {
            g.drawString("\u5426", centerX + 10, centerY + 30, 4 | 0x10);
        }
        frameCounter++;
        if (frameCounter % 3 == 0) {
            continueCount--;
        }

        if (continueCount < 0) {
            frameCounter = 0;
            titleFrame = 0;
            titleAnim = 20;
            titleOffset = 8;
            titleY = 0;
            missileIndex = 0;
            titleCounter = 0;
            subIndex = 0;
            screenState = 1;
            loadImages();
        }

        // Marks the game as not running, so help opened later from the menus returns to the main
        // menu.
        gameStarted = false;
    }

    /**
     * Help: a heading by page group, a rule under it, soft keys by page, then the index menu or
     * one text page.
     */
    public void drawHelp(Graphics g) {
        g.setFont(Font.getFont(0, 1, 0));
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        switch (helpPage) {
            case 0:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("\u5e2e    \u52a9", 2, 1, 4 | 0x10);
                break;

            case 1:
            case 2:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("\u6545 \u4e8b \u60c5 \u8282", 2, 1, 4 | 0x10);
                break;

            case 3:
            case 4:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("\u6e38 \u620f \u89c4 \u5219", 2, 1, 4 | 0x10);
                break;

            case 5:
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("\u8fdb \u653b \u6b66 \u5668", 2, 1, 4 | 0x10);
                break;

            default:
                break;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xfffffe);
        g.drawLine(0, 14, screenWidth, 14);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        // Soft-key codes by page: index 0 and 5, first page of a section 2 and 5, second page of a
        // section 6, page 5 code 5.
        if (helpPage == 0) {
            drawSoftKeys(g, 0);
            drawSoftKeys(g, 5);
        } else if (helpPage == 1 || helpPage == 3) {
            drawSoftKeys(g, 2);
            drawSoftKeys(g, 5);
        } else if (helpPage == 2 || helpPage == 4) {
            drawSoftKeys(g, 6);
        } else {
            drawSoftKeys(g, 5);
        }

        g.setFont(Font.getFont(0, 1, 8));

        switch (helpPage) {
            case 0:
                g.setColor(255, 255, 254);
                g.drawString("1. \u6545\u4e8b\u60c5\u8282", centerX - 60, centerY - 35, 4 | 0x10);
                g.drawString("2. \u6e38\u620f\u89c4\u5219", centerX - 60, centerY - 15, 4 | 0x10);
                g.drawString("3. \u8fdb\u653b\u6b66\u5668", centerX - 60, centerY + 5, 4 | 0x10);

                g.setColor(255, 204, 0);
                // The selected index entry is redrawn in gold over its white copy.
                switch (menuSelection) {
                    case 1:
                        g.drawString("1. \u6545\u4e8b\u60c5\u8282", centerX - 60, centerY - 35, 4 | 0x10);
                        break;
                    case 2:
                        g.drawString("2. \u6e38\u620f\u89c4\u5219", centerX - 60, centerY - 15, 4 | 0x10);
                        break;

                    case 3:
                        g.drawString("3. \u8fdb\u653b\u6b66\u5668", centerX - 60, centerY + 5, 4 | 0x10);
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                g.setColor(0x66ccff);
                drawText(centerX - 55, centerY - 43, "\u5c06\u6765\uff0c\u8ba1\u7b97\u673a\u6280\u672f\u7684", g);
                drawText(centerX - 55, centerY - 30, "\u5f3a\u5927\u529b\u91cf\u5c06\u5141\u8bb8\u4eba\u7c7b", g);
                drawText(centerX - 55, centerY - 17, "\u63a2\u7d22\u5b87\u5b99\u3002", g);
                drawText(centerX - 55, centerY - 4, "", g);
                drawText(centerX - 55, centerY + 9, "\u968f\u7740\u65f6\u95f4\u7684\u63a8\u79fb\uff0c\u4e00", g);
                drawText(centerX - 55, centerY + 22, "\u79cd\u4e0d\u77e5\u540d\u7684\u75c5\u6bd2\u6e17", g);
                drawText(centerX - 55, centerY + 35, "\u900f\u8fdb\u5165\u4e86\u884c\u661f\u7cfb\u3002", g);
                break;

            case 2:
                g.setColor(0x66ccff);
                drawText(centerX - 55, centerY - 43, "\u5176\u5b83\u7684\u884c\u661f\u8fc5\u901f\u7684\u88ab", g);
                drawText(centerX - 55, centerY - 30, "\u4e2d\u95f4\u884c\u661f\u98de\u8239\u611f\u67d3\u3002", g);
                drawText(centerX - 55, centerY - 17, "", g);
                drawText(centerX - 55, centerY - 4, "\u6700\u7ec8\uff0c\u5927\u6279\u6ecb\u751f\u7684\u884c", g);
                drawText(centerX - 55, centerY + 9, "\u661f\u4ea7\u751f\u4e86\u81f4\u547d\u7684\u75c5\u6bd2", g);
                drawText(centerX - 55, centerY + 22, "\u5e76\u4e14\u5f00\u59cb\u4fb5\u7565\u5730\u7403\u3002", g);
                drawText(centerX - 55, centerY + 35, "", g);

                break;

            case 3:
                g.setColor(0x66ccff);
                drawText(centerX - 60, centerY - 43, "\u79fb\u52a8 :      2,4,6,8 \u6216\u8005", g);
                drawText(centerX - 60, centerY - 30, "             (\u65b9 \u5411 \u952e)", g);
                drawText(centerX - 60, centerY - 17, "\u5f00\u706b :    5 \u6216\u8005 \u4e2d\u95f4\u952e", g);
                drawText(centerX - 60, centerY - 4, "          (\u952e\u76d8)", g);
                drawText(centerX - 60, centerY + 9, "\u539f\u5b50\u5f39 :     7 \u6216\u8005 9", g);
                drawText(centerX - 60, centerY + 22, "\u8fdb\u653b\u65b9\u5f0f:   \u8bf7\u63091\u62163", g);
                drawText(centerX - 60, centerY + 35, "", g);

                break;

            case 4:
                g.setColor(0x66ccff);
                drawText(centerX - 55, centerY - 43, "\u4ece1\u523022\u9636\u6bb5\uff0c\u4f60\u5fc5", g);
                drawText(centerX - 55, centerY - 30, "\u987b\u6d88\u706d\u6c61\u67d3\u7684\u75c5\u6bd2\u3002", g);
                drawText(centerX - 55, centerY - 17, "\u5982\u679c\u4f60\u6e05\u9664\u5230\u2018\u5956\u91d1\u9636", g);
                drawText(centerX - 55, centerY - 4, "\u6bb5\u2019\uff0c\u4f60\u5c06\u4f1a\u5f97\u5230\u4e00\u4e2a", g);
                drawText(centerX - 55, centerY + 9, "\u751f\u547d\u503c\u3002", g);
                break;

            case 5:
                g.setColor(0x66ccff);
                drawSpriteFrame(centerX - 50, centerY - 25, itemImage, 0, 12, 12, g);
                drawSpriteFrame(centerX - 50, centerY - 10, itemImage, 1, 12, 12, g);
                drawSpriteFrame(centerX - 50, centerY + 5, itemImage, 2, 12, 12, g);
                drawSpriteFrame(centerX - 50, centerY + 20, itemImage, 3, 12, 12, g);
                drawSpriteFrame(centerX - 50, centerY + 35, itemImage, 4, 12, 12, g);
                drawText(centerX - 40, centerY - 30, ": \u673a\u5173\u70ae", g);
                drawText(centerX - 40, centerY - 15, ": \u6563\u5f39", g);
                drawText(centerX - 40, centerY, ": \u6fc0\u5149\u70ae", g);
                drawText(centerX - 40, centerY + 15, ": \u9632\u62a4\u7f69", g);
                drawText(centerX - 40, centerY + 30, ": \u539f\u5b50\u5f39", g);

                break;

            default:
                break;
        }

    }

    /**
     * Ranking: a 10-pixel grid with brighter lines at x 10 and 120 and y 41 and 171, then five
     * rows 18 pixels apart with rank, score and the ship that set it.
     */
    public void drawRanking(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        DirectUtils.getDirectGraphics(g);
        for (idx = 0; idx < screenWidth; idx += 10) {
            if (idx != 10 && idx != 120) {
                g.setColor(0x333332);
            } else {
                g.setColor(0x666665);
            }
            g.drawLine(idx, centerY - 65, idx, screenHeight);
        }

        for (idx = 11; idx < screenHeight; idx += 10) {
            if (idx != 41 && idx != 171) {
                g.setColor(0x333332);
            } else {
                g.setColor(0x666665);
            }
            g.drawLine(0, idx, screenWidth, idx);
        }

        g.setFont(Font.getFont(0, 0, 8));

        for (idx = 0; idx < 5; idx++) {
            g.setColor(255, 255, 254);
            g.drawString((new StringBuffer()).append("").append(idx + 1).toString(), centerX - 50, centerY - 38 + idx * 18, 4 | 0x10);
            if (lastScore == highScores[idx]) {
                g.setColor(0xffcc00);
                g.drawString((new StringBuffer()).append("").append(highScores[idx]).toString(), centerX + 24, centerY - 38 + idx * 18, 8 | 0x10);
            } else {
                g.setColor(0xffcc00);
                g.drawString((new StringBuffer()).append("").append(highScores[idx]).toString(), centerX + 24, centerY - 38 + idx * 18, 8 | 0x10);
            }
            if (highScoreShips[idx]) {
                drawSpriteFrame(centerX + 47, centerY - 35 + idx * 18, warship1Image, 0, 19, 16, g);
            } else {
                drawSpriteFrame(centerX + 47, centerY - 35 + idx * 18, warship2Image, 0, 17, 17, g);
            }
        }

        g.setColor(0, 0, 153);
        g.drawLine(0, 14, screenWidth, 14);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(32, 0, 8));
        g.drawString("\u79ef \u5206 \u699c", 2, 1, 4 | 0x10);

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(g, 5);
    }

    public void drawAbout(Graphics g) {
        g.drawImage(backBuffer, 0, 0, 4 | 0x10);

        g.setFont(Font.getFont(32, 0, 8));
        g.setColor(255, 255, 255);
        g.drawString("\u5173    \u4e8e", 2, 1, 4 | 0x10);
        g.setColor(0xfffffe);
        g.drawLine(0, 14, screenWidth, 14);

        g.setFont(Font.getFont(32, 0, 8));
        g.drawString("\u5ba2\u670d\u4fe1\u606f:", screenWidth / 2, centerY - 30, 1 | 0x10);
        g.drawString("010-55501234", screenWidth / 2, centerY - 12, 1 | 0x10);
        g.drawString("13800000000", screenWidth / 2, centerY + 3, 1 | 0x10);
        g.drawString("service@support.example", screenWidth / 2, centerY + 18, 1 | 0x10);

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        drawSoftKeys(g, 5);
    }

    /**
     * Puts lastScore into the table when it beats a listed score. The first loop stops at an entry
     * equal to lastScore, so a listed score is not added twice; otherwise it copies lastScore and
     * the ship into slot 5. For {500, 300, 200, 100, 50, 0} and 250, slot 5 becomes 250 and the
     * sort gives {500, 300, 250, 200, 100, 50}; slot 5 is never saved.
     */
    public void sortRanking() {
        for (idx = 0; idx < 6 && highScores[idx] != lastScore; idx++) {
            if (highScores[idx] < lastScore) {
                highScores[5] = lastScore;
                highScoreShips[5] = altShip;
            }
        }

        // Exchange sort over all six entries, descending, swapping each ship flag with its score.
        for (idx = 0; idx < 6; idx++) {
            for (subIndex = (short) (idx + 1); subIndex < 6; subIndex++) {
                if (highScores[idx] < highScores[subIndex]) {
                    swapScore = highScores[idx];
                    highScores[idx] = highScores[subIndex];
                    highScores[subIndex] = swapScore;

                    swapShip = highScoreShips[idx];
                    highScoreShips[idx] = highScoreShips[subIndex];
                    highScoreShips[subIndex] = swapShip;
                }
            }
        }

    }

    /**
     * Pause screen: with the menu open, the three entries in a grid box 17 pixels apart with the
     * selected one redrawn in gold; otherwise a blinking slice of the text image.
     */
    public void drawPause(Graphics g) {
        if (menuOpen) {
            g.setFont(Font.getFont(0, 0, 8));
            drawGrid(g);
            g.setColor(0xfffffe);

            for (idx = 1; idx < pauseMenu.length; idx++) {
                g.drawString(pauseMenu[idx], centerX - 45, centerY - 45 + 17 * idx, 4 | 0x10);
            }

            g.setColor(0xffcc00);
            g.drawString(pauseMenu[menuSelection], centerX - 45, centerY - 45 + 17 * menuSelection, 4 | 0x10);
        } else if (pulse > 0) {
            g.setClip(centerX - 30, centerY - 30, 59, 5);
            g.drawImage(etcTextImage, centerX - 30 - 193, centerY - 30, 4 | 0x10);
        }

        g.setColor(1, 1, 153);
        g.fillRect(0, screenHeight - 12, screenWidth, 12);
        if (menuOpen) {
            drawSoftKeys(g, 0);
        }
        drawSoftKeys(g, 5);
    }

    public void drawQuitConfirm(Graphics g) {
        g.setFont(Font.getFont(0, 0, 8));

        drawGrid(g);
        g.setColor(0xfffffe);
        g.drawString("\u4f60\u60f3", centerX - 38, centerY - 55 + 18, 4 | 0x10);
        // State 15 shows one prompt line and any other state the other, matching keyPressed, where
        // 15 returns to the title and 14 closes the application.
        if (screenState == 15) {
            g.drawString("\u56de\u5230\u4e3b\u83dc\u5355\uff1f", centerX - 38, centerY - 55 + 36, 4 | 0x10);
        } else {
            g.drawString("\u9000\u51fa\u6e38\u620f\uff1f", centerX - 38, centerY - 55 + 36, 4 | 0x10);
        }
        g.drawString("1. \u662f", centerX - 38, centerY - 55 + 54, 4 | 0x10);
        g.drawString("2. \u5426", centerX - 38, centerY - 55 + 72, 4 | 0x10);
        g.setColor(0xffcc00);
        if (menuSelection == 1) {
            g.drawString("1. \u662f", centerX - 38, centerY - 55 + 54, 4 | 0x10);
        }
        if (menuSelection == 2) {
            g.drawString("2. \u5426", centerX - 38, centerY - 55 + 72, 4 | 0x10);
        }
    }

    /**
     * First screen: paints black while frameCounter rises by two per paint, so on the second paint
     * it reaches 4, the state becomes 90 and paint's second switch moves on to the title in the
     * same paint.
     */
    public void clearScreenWithFrame(Graphics g) {
        DirectUtils.getDirectGraphics(g);
        frameCounter++;

        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (++frameCounter >= 3) {
            loadImages();
            screenState = 90;
            frameCounter = 0;
        }
    }

    /**
     * One tick of the loop. Only after a paint has set frameReady does it step pulse and
     * pulseTimer, reset a new game while the main menu shows, move the world while playing, clear
     * frameReady, request a repaint and sleep 100 ms. Either way it queues itself again through
     * callSerially, so ticks continue for the life of the canvas.
     */
    public void run() {
        if (frameReady) {
            if (++pulse > 1) {
                pulse = 0;
            }

            if (++pulseTimer > 2) {
                pulseTimer = 0;
            }

            switch (screenState) {
                case 2:
                    System.gc();
                    resetLevelState();
                    break;

                case 4:
                    updateGame();
                    // The collector runs on every tenth frame during play.
                    if (frameCounter % 10 == 5) {
                        System.gc();
                    }
                    break;

                default:
                    break;
            }
            // Cleared before the repaint request so paint can set it again for the next tick.
            frameReady = false;
            repaint(0, 0, screenWidth, screenHeight);

            try {
                // The pause paces the loop at no more than about ten updates per second.
                Thread.sleep(100L);
            } catch (Exception exception) {
            }

        }

        display.callSerially(this);
    }

    /**
     * Draws the screen for screenState, then handles the transition states, and finally sets
     * frameReady so run may step again.
     */
    public void paint(Graphics g) {
        switch (screenState) {
            case 0:
                clearScreenWithFrame(g);
                break;

            case 1:
                drawIntro(g);
                break;

            case 2:
                System.gc();
                drawMainMenu(g);
                break;

            case 3:
                drawGodSelect(g);
                System.gc();
                break;

            case 5:
                drawRanking(g);
                break;

            case 8:
                drawHelp(g);
                break;

            case 11:
                drawAbout(g);
                break;

            case 4:
                drawGame(g);
                // Collisions are tested after drawing so they see this frame's positions, and
                // blasts drawn during them land on top of the frame.
                updateCollisions(g);
                drawScorePopups(g);
                if (playerY < 0) {
                    bossState = 0;
                }
                break;

            case 7:
                drawStageScreen(g);
                break;

            case 9:
                System.gc();
                drawPause(g);
                break;

            case 10:
                drawGameOver(g);
                break;

            case 13:
                drawStartMenu(g);
                break;

            case 14:
            case 15:
                drawQuitConfirm(g);
                break;

            default:
                break;
        }
        // Transition states last one paint: 90 goes to the title, 200 paints the stage-intro
        // backdrop and goes to 7, 210 paints the play backdrop and goes to 4. The city image is
        // loaded for the backdrop and dropped by the following loadImages, since it is only needed
        // while the back buffer is painted.
        switch (screenState) {
            case 90:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                screenState = 1;
                loadImages();
                break;

            case 200:
                loadImages();
                drawStarfield(g);
                screenState = 7;
                loadImages();
                break;

            case 210:
                loadImages();
                drawBackground(g);
                screenState = 4;
                loadImages();
                break;

            default:
                break;
        }
        frameReady = true;
        g.setColor(252, 4, 27);
    }

    /**
     * Each screen reads raw key codes itself. In play -1, -2, -3 and -4 steer up, down, left and
     * right like digits 2, 8, 4 and 6; 48 to 57 are the digit keys 0 to 9; -5, -6 and * mostly
     * select, -7 and # mostly go back.
     */
    public void keyPressed(int keyCode) {
        switch (screenState) {
            // Any key skips the title to the main menu.
            case 1:
                if (titleAnim < 29) {
                    titleAnim = 29;
                    titleOffset = 8;
                    titleY = (short) (centerY - 81);
                }

                screenState = 2;
                loadImages();
                menuSelection = 1;
                break;

            case 2:
                keyHoldCount = 0;
                switch (keyCode) {
                    // Right soft key or # closes the application.
                    case -7:
                    case Canvas.KEY_POUND:
                        game.destroyApp(true);
                        break;

                    // Select opens the highlighted item: 1 start menu, 2 ranking, 3 help, 4
                    // drawAbout.
                    case -6:
                    case -5:
                    case Canvas.KEY_STAR:
                        playSound();
                        switch (menuSelection) {
                            case 1:
                                screenState = 13;
                                loadImages();
                                break;

                            case 2:
                                screenState = 5;
                                loadImages();
                                break;

                            case 3:
                                screenState = 8;
                                loadImages();
                                menuSelection = 1;
                                break;

                            case 4:
                                screenState = 11;
                                loadImages();
                                break;

                            default:
                                break;
                        }
                        clearScreen();
                        break;

                    case -2:
                        menuSelection++;
                        if (menuSelection > 4) {
                            menuSelection = 1;
                        }
                        break;

                    case -1:
                        menuSelection--;
                        if (menuSelection < 1) {
                            menuSelection = 4;
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Ship choice: back returns to the menu, confirm sets the chosen ship's bombs and goes
            // through state 200 to the stage intro, and any up or down key flips the ship.
            case 3:
                switch (keyCode) {
                    case -7:
                    case Canvas.KEY_POUND:
                        playSound();
                        screenState = 2;
                        loadImages();
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_STAR:
                    case 53:
                        playSound();
                        if (altShip) {
                            bombs = 2;
                        } else {
                            bombs = 3;
                        }

                        screenState = 200;
                        frameCounter = 0;
                        break;

                    case -2:
                    case 50:
                    case -1:
                    case 56:
                        if (altShip) {
                            altShip = false;
                        } else {
                            altShip = true;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 4:
                // Keys in play act only while the ship is alive.
                if (playerState != 1) {
                    break;
                }
                switch (keyCode) {
                    case -7:
                    case Canvas.KEY_POUND:
                        playSound();
                        screenState = 9;
                        loadImages();
                        menuOpen = true;
                        break;

                    // Fire toggles auto-fire instead of holding it, and is refused while a boss is
                    // not fighting or after the wave is cleared.
                    case -5:
                    case 53:
                        cheatKeyCount = 0;
                        if (bossStage ? bossState != 2 : killCount > enemyCount << 2) {
                            break;
                        }
                        if (fireHeld) {
                            fireHeld = false;
                        } else {
                            fireHeld = true;
                        }
                        break;

                    case -4:
                    case 54:
                        moveDir = 2;
                        break;

                    case -3:
                    case 52:
                        moveDir = 1;
                        break;

                    case -2:
                    case 56:
                        // Up and down are locked during the wave-exit and boss-exit climbs so the
                        // ship keeps leaving.
                        if (killCount > enemyCount << 2 && !bossStage || bossState == 3) {
                            break;
                        }
                        moveDir = 4;
                        break;

                    case -1:
                    case 50:
                        if (killCount > enemyCount << 2 && !bossStage || bossState == 3) {
                            break;
                        }
                        moveDir = 3;
                        break;

                    case 48:
                        // pressing 0 seven times clears the wave or defeats the boss
                        if (++cheatKeyCount == 7) {
                            cheatKeyCount = 0;
                            if (bossStage) {
                                bossState = 1;
                            } else {
                                killCount = (short) ((enemyCount << 2) + 1);
                                for (idx = 0; idx < enemyCount; idx++) {
                                    enemyState[idx] = 1;
                                }
                            }
                        }
                        break;

                    case 49:
                        // Key 1 steps to the previous owned weapon: from the gun it wraps to the
                        // laser if owned, else spread if owned, else stays on the gun; from the
                        // laser it goes to spread if owned, else the gun.
                        if (--weaponType == 0) {
                            weaponType = 0;
                        } else if (weaponType < 0 && laserLevel > 0) {
                            weaponType = 2;
                        } else if (spreadLevel > 0) {
                            weaponType = 1;
                        } else {
                            weaponType = 0;
                        }
                        break;

                    case 51:
                        // Key 3 steps forward: gun to spread if owned, else laser if owned, else
                        // gun; spread to laser if owned, else gun; laser back to gun.
                        if (++weaponType == 2 && laserLevel > 0) {
                            weaponType = 2;
                        } else if (weaponType >= 2) {
                            weaponType = 0;
                        } else if (spreadLevel > 0) {
                            weaponType = 1;
                        } else if (laserLevel > 0) {
                            weaponType = 2;
                        } else {
                            weaponType = 0;
                        }
                        break;

                    // Keys 7 and 9 launch a bomb when a fight is on, one is held and none is
                    // active; bombTimer 5 sets the protection length.
                    case 55:
                    case 57:
                        if ((bossStage ? bossState != 2 : killCount > enemyCount << 2) || (bombs <= 0 || bombActive)) {
                            break;
                        }
                        bombs--;
                        bombActive = true;
                        bombTimer = 5;
                        bombX = playerX;
                        bombY = (short) (centerY + 4);
                        bombFrame = 0;
                        break;

                    default:
                        break;
                }
                break;

            case 5:
                switch (keyCode) {
                    case -7:
                    case -6:
                    case Canvas.KEY_POUND:
                    case Canvas.KEY_STAR:
                        playSound();
                        screenState = 2;
                        loadImages();
                        break;

                    default:
                        break;
                }
                break;

            case 7:
                // Starting needs more than two stage-intro paints. barScale comes from the boss
                // health drawStageScreen just set; the division is skipped when health is 0.
                if (frameCounter > 2) {
                    frameCounter = 0;
                    playerState = 1;
                    if (bossHp > 0) {
                        barScale = (short) (8000 / bossHp);
                    }

                    startLevel();
                    // State 210 paints the stage backdrop, then play starts.
                    screenState = 210;
                    cheatKeyCount = 0;
                }
                break;

            case 8:
                switch (helpPage) {
                    case 0:
                        switch (keyCode) {
                            case -7:
                            case Canvas.KEY_POUND:
                                playSound();
                                helpPage = 0;
                                // Leaving the help index returns to the pause menu during a game,
                                // otherwise to the main menu with help still highlighted.
                                if (gameStarted) {
                                    screenState = 9;
                                    loadImages();
                                    menuSelection = 1;
                                    break;
                                }
                                screenState = 2;
                                loadImages();
                                menuSelection = 3;
                                break;

                            case -6:
                            case -5:
                            case Canvas.KEY_STAR:
                                playSound();
                                // Select or digits 1 to 3 open the first page of the chosen
                                // section: page 1, 3 or 5.
                                drawFooterBar();
                                switch (menuSelection) {
                                    case 1:
                                        helpPage = 1;
                                        break;

                                    case 2:
                                        helpPage = 3;
                                        break;

                                    case 3:
                                        helpPage = 5;
                                        break;

                                    default:
                                        break;
                                }
                                break;

                            case -2:
                                menuSelection++;
                                if (menuSelection > 3) {
                                    menuSelection = 1;
                                }
                                break;

                            case -1:
                                menuSelection--;
                                if (menuSelection < 1) {
                                    menuSelection = 3;
                                }
                                break;

                            case 49:
                                helpPage = 1;
                                break;

                            case 50:
                                helpPage = 3;
                                break;

                            case 51:
                                helpPage = 5;
                                break;

                            default:
                                break;
                        }
                        break;

                    case 1:
                    case 2:
                        switch (keyCode) {
                            // Inside a two-page section, -7, -4 and # step back a page, or to the
                            // index from the first page; -6, -3 and * step forward, or to the
                            // index from the last page.
                            case -7:
                            case -4:
                            case Canvas.KEY_POUND:
                                playSound();
                                if (helpPage != 1) {
                                    helpPage--;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            case -6:
                            case -3:
                            case Canvas.KEY_STAR:
                                playSound();
                                if (helpPage != 2) {
                                    helpPage++;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            default:
                                break;
                        }
                        break;

                    case 3:
                    case 4:
                        switch (keyCode) {
                            case -7:
                            case -4:
                            case Canvas.KEY_POUND:
                                playSound();
                                if (helpPage != 3) {
                                    helpPage--;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            case -6:
                            case -3:
                            case Canvas.KEY_STAR:
                                playSound();
                                if (helpPage != 4) {
                                    helpPage++;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            default:
                                break;
                        }
                        break;

                    case 5:
                        switch (keyCode) {
                            case -7:
                            case -4:
                            case Canvas.KEY_POUND:
                                playSound();
                                if (helpPage != 5) {
                                    helpPage--;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            case -6:
                            case -3:
                            case Canvas.KEY_STAR:
                                playSound();
                                if (helpPage != 5) {
                                    helpPage++;
                                    break;
                                }
                                helpPage = 0;
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Pause: -8 resumes at once. Digits 1 to 3 first move the highlight to their entry and
            // act only when it is already there. Resuming goes through 210, which repaints the
            // play backdrop.
            case 9:
                keyHoldCount = 0;
                if (menuOpen) {
                    switch (keyCode) {
                        case -8:
                            screenState = 210;
                            break;

                        case -7:
                        case Canvas.KEY_POUND:
                        case 49:
                            if (menuSelection != 1) {
                                menuSelection = 1;
                                break;
                            }
                            screenState = 210;
                            break;

                        case -6:
                        case -5:
                        case Canvas.KEY_STAR:
                            playSound();
                            switch (menuSelection) {
                                case 1:
                                    screenState = 210;
                                    break;

                                case 2:
                                    menuSelection = 1;
                                    drawFooterBar();
                                    screenState = 8;
                                    loadImages();
                                    break;

                                case 3:
                                    screenState = 15;
                                    menuSelection = 1;
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case -2:
                            menuSelection++;
                            if (menuSelection > 3) {
                                menuSelection = 1;
                            }
                            break;

                        case -1:
                            menuSelection--;
                            if (menuSelection < 1) {
                                menuSelection = 3;
                            }
                            break;

                        case 50:
                            if (menuSelection != 2) {
                                menuSelection = 2;
                                break;
                            }
                            drawFooterBar();
                            screenState = 8;
                            loadImages();
                            break;

                        case 51:
                            if (menuSelection != 3) {
                                menuSelection = 3;
                                break;
                            }
                            screenState = 15;
                            menuSelection = 1;
                            break;

                        default:
                            break;
                    }
                    break;
                }
                // With the menu closed, any key resumes play.
                screenState = 210;
                break;

            // Game over: left and right toggle the choice; select either continues the current
            // stage with a zero score and three lives, or returns to the title.
            case 10:
                switch (keyCode) {
                    case -5:
                    case 53:
                        playSound();

                        switch (menuSelection) {
                            case 1:
                                frameCounter = 0;
                                score = 0;
                                lives = 3;

                                if (altShip) {
                                    bombs = 2;
                                } else {
                                    bombs = 3;
                                }

                                weaponType = 0;
                                screenState = 200;
                                break;

                            case 2:
                                titleFrame = 0;
                                titleAnim = 20;
                                titleOffset = 8;
                                titleY = 0;
                                missileIndex = 0;
                                titleCounter = 0;
                                subIndex = 0;
                                screenState = 1;
                                loadImages();
                                break;

                            default:
                                break;
                        }
                        break;

                    case -4:
                    case 54:
                        if (menuSelection == 1) {
                            menuSelection = 2;
                        } else {
                            menuSelection = 1;
                        }
                        break;

                    case -3:
                    case 52:
                        if (menuSelection == 2) {
                            menuSelection = 1;
                        } else {
                            menuSelection = 2;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 11:
                playSound();
                screenState = 2;
                loadImages();

                break;

            // Start menu: item 1 goes to the ship choice for a new game; item 2 restores saved
            // progress and goes through state 200 to its stage intro.
            case 13:
                keyHoldCount = 0;
                switch (keyCode) {
                    case -7:
                    case Canvas.KEY_POUND:
                        playSound();
                        screenState = 2;
                        loadImages();
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_STAR:
                        playSound();
                        switch (menuSelection) {
                            case 1:
                                screenState = 3;
                                loadImages();
                                clearScreen();
                                break;

                            case 2:
                                screenState = 200;
                                loadProgress();
                                if (altShip) {
                                    bombs = 2;
                                } else {
                                    bombs = 3;
                                }

                                break;

                            default:
                                break;
                        }
                        break;

                    case -2:
                        menuSelection++;
                        if (menuSelection > 2) {
                            menuSelection = 1;
                        }
                        break;

                    case -1:
                        menuSelection--;
                        if (menuSelection < 1) {
                            menuSelection = 2;
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Confirmation: cancel resumes play through 210; yes closes the application from 14,
            // or from 15 updates the ranking and returns to the title. Key 2 cancels and key 1
            // confirms directly.
            case 14:
            case 15:
                switch (keyCode) {
                    case -7:
                    case Canvas.KEY_POUND:
                    case 50:
                        playSound();
                        screenState = 210;
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_STAR:
                        playSound();

                        switch (menuSelection) {
                            case 1:
                                if (screenState == 14) {
                                    game.destroyApp(true);
                                } else {
                                    sortRanking();
                                    screenState = 1;
                                    loadImages();
                                    titleAnim = 20;
                                    titleOffset = 8;
                                    titleY = 0;
                                    gameStarted = false;
                                }
                                break;

                            case 2:
                                screenState = 210;
                                menuSelection = 1;
                                break;

                            default:
                                break;
                        }
                        break;

                    case -2:
                        menuSelection++;
                        if (menuSelection > 2) {
                            menuSelection = 1;
                        }
                        break;

                    case -1:
                        menuSelection--;
                        if (menuSelection < 1) {
                            menuSelection = 2;
                        }
                        break;

                    case 49:
                        if (screenState == 14) {
                            game.destroyApp(true);
                        } else {
                            sortRanking();
                            screenState = 1;
                            loadImages();
                            titleAnim = 20;
                            titleOffset = 8;
                            titleY = 0;
                            gameStarted = false;
                        }
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only movement keys are handled on release, and only in play: releasing any of them stops the
     * ship, even if another direction is still held. Fire is a toggle and is not affected.
     */
    public void keyReleased(int keyCode) {
        switch (screenState) {
            case 4:
                switch (keyCode) {
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    case 50:
                    case 52:
                    case 54:
                    case 56:
                        moveDir = 0;
                        return;

                    default:
                        return;
                }

            default:
                break;
        }
    }

}
