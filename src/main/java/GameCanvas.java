/*
 * Runs a full-screen MIDP vertical shooter on a fixed 240×320 canvas, and nearly all of its state
 * lives in static fields that every method shares. run() queues itself again through
 * Display.callSerially; each pass after a finished paint steps the blink and animation phases,
 * does the work of the current screen (such as updateSprites, initGame or loadBossImages), then
 * repaints and sleeps 50 ms. paint() first turns one-frame screenState values (90, 120, 200, 210)
 * into steady ones, then draws that screen; in gameplay it calls drawFrame, updateGame and
 * paintPopups in that order. Key and pointer handlers only change state fields, and high scores,
 * progress and sound flags are kept in the record store "sdata".
 */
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
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Extends Canvas for drawing and for key and pointer callbacks. It implements Runnable so the same
 * object can be given both to the start-up thread and to Display.callSerially, which drives the
 * frame loop.
 */
public class GameCanvas extends Canvas implements Runnable {

  /**
   * The owning MIDlet. Only its destroyApp(true) is called, from the main menu exit item, the
   * pointer exit row and the quit confirmation.
   */
  private StarForce midlet;
  /**
   * Stays open once loadSaveData has opened or created "sdata". saveRecord reopens it only while
   * it is still null, and writeRecord expects it to be open already.
   */
  private RecordStore recordStore = null;
  /**
   * Graphics of the off-screen background image. paintMenu, paintBackdrop, paintTitle and
   * paintStage draw into it when a screen changes, and each screen then blits background at 0,0
   * before drawing its own parts on the live Graphics.
   */
  public Graphics backGraphics;

  /**
   * The one generator behind randomRange and chance, so every random roll in the game comes from
   * the same sequence.
   */
  public Random random = new Random();

  /**
   * Only index 1 is loaded. drawMainMenu and drawStartMenu draw it clipped to a 138×51 box that
   * starts 52 px from the top.
   */
  private static Image[] titleImages = new Image[2];
  /**
   * Weapon icons in the HUD box. Index 0 is drawn on every frame, index 1 only while spreadLevel
   * is positive and index 2 only while laserLevel is positive, at 21, 14 and 7 px from the right
   * edge.
   */
  private static Image[] hudIcons = new Image[3];
  /**
   * Backdrop of the weapon box, drawn centred 14 px from the right edge and 19 px above the
   * bottom, under the three weapon icons.
   */
  private static Image hudBadge;
  /**
   * Two explosion frames. Index 0 is the small spark for bullet and cell hits, index 1 the larger
   * burst for destroyed enemies, volley shots and the dying player.
   */
  private static Image[] explosionImages = new Image[2];
  /**
   * Largest burst, used for a shot-down drop bomb, the boss death cloud and a landed type 5 enemy
   * shot.
   */
  private static Image bigExplosionImage;
  /**
   * Enemy shot sprites. Shots from types 1 and 3 draw index 0; a falling type 5 shot alternates
   * between both frames with blinkPhase.
   */
  private static Image[] explosionSmallImages = new Image[2];
  /**
   * Spread shot sprites picked by lane: index 0 for the straight lane, 1 for the lanes drifting
   * left and 2 for the lanes drifting right.
   */
  private static Image[] bannerFrames = new Image[3];
  /**
   * Laser tiles. Index 0 is the base on the first frame and 1 the base afterwards; 2 and 3 are
   * body and tip below laserLevel 2, and 4 and 5 the same parts at level 2.
   */
  private static Image[] tileImages = new Image[6];
  /**
   * Drop bomb frames. A straight-falling bomb flips between 0 and 1 with blinkPhase; a homing bomb
   * and every boss volley shot use index 2.
   */
  private static Image[] bombImages = new Image[3];
  /**
   * Pickup sprites indexed directly by itemType 0 to 4, the same order the weapon page of the help
   * screen lists them. Index 4 also serves as the HUD bomb icon.
   */
  private static Image[] characterImages = new Image[5];
  /**
   * HUD life icon: index 0 in easy mode, 1 otherwise. loadBossImages fills only the slot for the
   * chosen mode.
   */
  private static Image[] bossHeadImages = new Image[2];
  /**
   * Easy-mode player frames. 0 and 1 alternate by blinkPhase, 2 is the hit frame, and 3 and 4 lean
   * left. Only index 0 comes from loadImages; the rest are loaded per game and dropped by
   * releaseImages.
   */
  private static Image[] checkedIcons = new Image[6];
  /**
   * Easy-mode right-leaning frames. Slots 3 to 5 are mirrored 16×16 copies of checkedIcons 3 to 5,
   * so the same blinkPhase + 3 index picks the mirror of the left frame.
   */
  private static Image[] gunSpritesRight = new Image[6];
  /**
   * Normal-mode player frames, with the same slot layout as checkedIcons. Index 0 also marks a
   * normal-mode row on the high score table and shows on the character screen.
   */
  private static Image[] bulletFrames = new Image[6];
  /**
   * Normal-mode mirrored frames, built from bulletFrames 3 to 5 the way gunSpritesRight is built
   * for easy mode.
   */
  private static Image[] bombImages2 = new Image[6];
  /**
   * Drawn over a defeated boss on the frame it switches to the exit state, except for the final
   * boss.
   */
  private static Image bombExplosionImage1;
  /**
   * The screen bomb blast, drawn centred on bombX, bombY on bombFrame 0 and 2.
   */
  private static Image bombExplosionImage2;
  /**
   * Boss sprites for stages 8, 15, 21 and 22 in that order. Slots 0 to 2 are loaded per game and
   * slot 3 at start-up, and slot 3 also serves as the panel that slides on the help screen.
   */
  private static Image[] bossImages = new Image[4];
  /**
   * Boss beam parts: 0 and 1 are charge frames, 2 the body segment, 3 the tip and 4 the muzzle
   * drawn at the boss.
   */
  private static Image[] effectFrames = new Image[5];
  /**
   * One sprite per cloud slot, so cloud i always uses image i.
   */
  private static Image[] cloudImages = new Image[5];
  /**
   * The enemy sprites below are loaded lazily by drawFrame when their type is first drawn:
   * mroboImage is type 2, broboImage type 5, hobbangImage type 4, sroboImage1 type 3 and
   * sroboImage2 type 1.
   */
  private static Image mroboImage;
  /**
   * Frame of the boss health bar, drawn centred 12 px from the top over the filled bar.
   */
  private static Image healthBarImage;
  private static Image broboImage;
  private static Image hobbangImage;
  private static Image sroboImage1;
  /**
   * Shield overlay frames, picked by blinkPhase while shieldOn is set.
   */
  private static Image[] buttonFrames = new Image[2];
  /**
   * Player shot sprites: dustImageA in easy mode, dustImageB otherwise. The character screen also
   * previews them above each choice.
   */
  private static Image dustImageA;
  private static Image dustImageB;
  private static Image sroboImage2;
  /**
   * Meteor sprites indexed by meteorType, which initGame rolls as 0 or 1.
   */
  private static Image[] arrowFrames = new Image[2];
  /**
   * Ground pieces. paintMenu and paintBackdrop lay eight of them along the bottom edge, in the
   * order 2, 3, 0, 1 on each side of centre.
   */
  private static Image[] backgroundImages = new Image[4];
  /**
   * Loaded on first use by drawGodSelect. Its two 39×40 halves fill the two choice frames.
   */
  private static Image unitImage;
  /**
   * Only slot 2 is used: a strip whose first 157 px are the highlighted choice frame and whose
   * next 157 px are the plain frame.
   */
  private static Image[] charFrameImages = new Image[3];
  /**
   * Title logo. logoImage is its top-left 240×90 region turned 180 degrees and drawn at the bottom
   * of the title. loadBossImages frees both for a game and releaseImages loads them again.
   */
  private static Image logoBackImage;
  private static Image logoImage;
  /**
   * Lightning art under the top logo. lightningCropImage is a 64×70 region of it turned 180
   * degrees for the lower half; both are freed and reloaded with the logo.
   */
  private static Image leftImage;
  private static Image lightningCropImage;
  /**
   * Highlight bar drawn behind the selected main menu line.
   */
  private static Image cursorImage;
  /**
   * Heading rule. arrowImageRight is an 84×1 region of it turned 180 degrees, so the two halves
   * mirror each other on either side of centerX.
   */
  private static Image arrowImageLeft;
  private static Image arrowImageRight;
  /**
   * Sky strip. Menu screens repeat a 43×8 slice of it, from image column 88, along the bottom
   * edge.
   */
  private static Image backgroundImage;
  /**
   * Board behind the pause and confirm dialogs, loaded lazily by whichever of the two dialogs is
   * drawn first.
   */
  private static Image backgroundImage2;
  private static Image itemImage;

  /**
   * Full-screen off-screen image. Image.createImage(width, height) returns a mutable image, which
   * is what lets backGraphics draw into it.
   */
  public Image background;
  /**
   * Static so run() can re-queue itself through callSerially.
   */
  private static Display display;
  /**
   * Created once by startThread. It only runs the first run() pass; after that the loop continues
   * on the display's serial queue.
   */
  public Thread gameThread;
  private boolean running;
  /**
   * The three players made by loadSounds. sfxPlayer refers to whichever one playSound started
   * last, so the next call can stop and deallocate it first.
   */
  private Player bgmPlayer;
  private Player bombPlayer;
  private Player explosionPlayer;
  private Player sfxPlayer;
  public Runtime runtime = Runtime.getRuntime();
  public long initialFreeMemory = runtime.freeMemory();

  /**
   * Flips between 0 and 1 on each run pass after a paint. Two-frame sprite arrays are indexed by
   * it, and blinking captions are drawn only when it is 1.
   */
  public static short blinkPhase;

  /**
   * Cycles 0, 1, 2 on each run pass. Captions such as the start prompt show only while it is not
   * zero, and the character preview shot climbs with it.
   */
  public static short animPhase;

  /**
   * Screen dispatcher for run, paint and the input handlers. Values 0 to 15 are steady screens;
   * 90, 100, 110, 120, 200 and 210 are one-step transitions that run or paint replace with a
   * steady value.
   */
  public static short screenState;

  /**
   * Fixed at 240 by the constructor whatever the device size; every layout, limit and touch box
   * derives from it.
   */
  public final short screenWidth;

  /**
   * Fixed at 320 by the constructor.
   */
  public final short screenHeight;

  /**
   * Screen centre, 120 and 160 for the fixed size; most layouts and touch boxes are offsets from
   * these.
   */
  public static short centerX;

  public static short centerY;

  /**
   * Set to -20. Enemies are clamped to or restarted at this line, and it is the top of the random
   * spread of the final boss explosion.
   */
  public static short minFrame;

  /**
   * Set to screenHeight + 10, i.e. 330, and used as the lower bound: enemies, drop bombs and boss
   * or enemy shots past it are retired, wrapped or restarted.
   */
  public static short bulletTopLimit;

  /**
   * Horizontal bounds 0 and 240, used for enemy wrapping, volley shot removal and random drop
   * positions.
   */
  public static short bulletRightLimit;

  public static short bulletLeftLimit;

  /**
   * Lowest allowed playerY, screenHeight - 35 = 285; initGame also starts the player there.
   */
  public static short baseY;

  /**
   * Left movement bound: playerX never goes below scrollX + 6.
   */
  public static short scrollX;

  /**
   * Right movement bound: playerX never goes above rightLimitX - 6.
   */
  public static short rightLimitX;

  /**
   * Current stage, 1 to 22. It picks the backdrop, the enemy types, the meteor count and the
   * special stages: bonus at 5, 12 and 19 and bosses at 8, 15, 21 and 22. Clearing 22 sets it back
   * to 1.
   */
  public static short stage;

  /**
   * Stage counter shown on the intro screen. It rises by one per cleared stage and does not wrap
   * with stage, and it drives levelBonus, enemy shot speed and enemy fire chance.
   */
  public static short difficulty;

  /**
   * difficulty / 22, so it is 0 for the first 21 cleared stages and grows by one per full loop. It
   * raises speed limits, boss speed and health, and the attack chances.
   */
  public static short levelBonus;

  public static short gameLevel;

  /**
   * Base horizontal speed limit per enemy row; updateColumns adds the stage and loop bonuses to
   * build speedLimitB.
   */
  public static short[] speedBaseB = new short[] {
    3, 5, 1, 2, 6
  };

  /**
   * Base vertical speed limit per enemy row, the source of speedLimitA.
   */
  public static short[] speedBaseA = new short[] {
    4, 6, 1, 1, 6
  };

  /**
   * Horizontal speed limits per enemy row, written by updateColumns and capped at 15.
   */
  public static short[] speedLimitB = new short[5];

  /**
   * Vertical speed limits per enemy row, written by updateColumns and capped at 16.
   */
  public static short[] speedLimitA = new short[5];

  /**
   * Player centre. Movement keys, drags and updateSprites change it; the stage clear and boss exit
   * sequences fly it off the top, and a negative playerY stops all hit checks.
   */
  public static short playerX;

  public static short playerY;

  /**
   * Player condition: 1 is alive, 2 is hit this frame (drawFrame shows the hit frame), 0 runs the
   * death step on the next frame, and the stage intro sets it back to 1.
   */
  public static short currentPage;

  /**
   * Next write slot in the player bullet ring. The ring is 24, 36 or 60 slots long depending on
   * weapon and level, and each firing path wraps it at its own length.
   */
  public static short bulletIndex;

  /**
   * The HUD shows lives - 1, so three lives display as 2 spare.
   */
  public static short lives;

  /**
   * Bomb stock: 2 in easy mode and 3 otherwise at the start and after each death. Bomb pickups
   * raise it by one up to 6 or 8.
   */
  public static short bombs;

  /**
   * Chosen on the character screen. It picks player and shot sprites, moves the player 6 px
   * instead of 5 per tick, and changes shot speed, damage rules and bomb counts.
   */
  public static boolean easyMode;

  public static int score;

  /**
   * Copy of score taken after each kill. sortHighScores enters it into the table.
   */
  public static int currentScore;

  /**
   * Six entries kept in descending order. Slot 5 is where a new score enters before sorting; only
   * slots 0 to 4 are saved or shown.
   */
  public static int[] highScores = new int[6];

  /**
   * Mode flag for each high score entry, moved together with its score when sorting.
   */
  public static boolean[] highScoreEasyMode = new boolean[6];

  public static int swapScore;

  /**
   * Loop counter shared by almost every method. When a method calls another inside a loop over it,
   * the callee must leave it alone, or the caller's loop position changes.
   */
  public static short loopIndex;

  /**
   * Second shared counter: the bullet slot in updateGame, the inner index in sortHighScores and a
   * y coordinate when drawing the boss beam. drainHealth uses it to retire the bullet that hit.
   */
  public static short currentSlot;

  public static short gameTick;

  public static short combo;

  /**
   * Shared counter for the four boss volley slots in updateGame's scans.
   */
  public static short itemIndex;

  /**
   * Title fade step. updateAnimation raises it by 3 per paint and opens the main menu once it
   * reaches 30; returning to the title sets it to 20.
   */
  public static short fadeTimer;

  public static short ammo;

  public static short bonusPoints;

  /**
   * 1-based highlighted item of whichever menu is on screen. Each screen wraps it within its own
   * item count.
   */
  public static short menuSelection;

  /**
   * Set back to 0 by key presses on the main, start and pause menus.
   */
  public static short inactivity;

  public static boolean bgmEnabled = true;

  /**
   * True means sound effects are off, so a fresh install starts silent until the settings or pause
   * menu flips it. Every playSound call is guarded by !soundMuted.
   */
  public static boolean soundMuted = true;

  /**
   * Toggled by the second settings item and the digit key 2 there, and saved with the record.
   */
  public static boolean musicMuted;

  /**
   * Enemy slot positions. Every enemy array holds 18 slots, and only the first enemyCount are
   * used.
   */
  public static short[] enemyX = new short[18];

  public static short[] enemyY = new short[18];

  /**
   * Enemy slot state: 0 retired, 1 hit (drawn as a spark once, then set to 3), 2 active and
   * moving, 3 exploding, after which the slot respawns or retires.
   */
  public static short[] enemyState = new short[18];

  /**
   * Enemy kind 1 to 5. It picks the sprite, speed row, hit points, hit box, edge rule and fire
   * rule.
   */
  public static short[] enemyType = new short[18];

  /**
   * Hit points: 1 for types 1 to 3, 2 for types 4 and 5. They only matter for the basic gun.
   */
  public static short[] enemyHp = new short[18];

  /**
   * Velocity added to the position each tick; its limits come from the speedLimitA and speedLimitB
   * rows for the type.
   */
  public static short[] enemyVelX = new short[18];

  public static short[] enemyVelY = new short[18];

  /**
   * Position of the enemy's own shot, one per enemy slot.
   */
  public static short[] enemyShotX = new short[18];

  public static short[] enemyShotY = new short[18];

  /**
   * Set for a type 5 shot that reached its landing height; the next frame draws the big burst
   * there and ends the shot.
   */
  public static short[] enemyShotLanded = new short[18];

  /**
   * True while the enemy's shot is in flight. An enemy fires only while it is false, so each enemy
   * has at most one shot out.
   */
  public static boolean[] enemyAlive = new boolean[18];

  /**
   * Drop bomb position. x = -100, y = 0 parks it off screen between drops.
   */
  public static short dropX;

  public static short dropY;

  /**
   * Picks the drop's path: true falls straight 10 px per frame, false falls 5 px while stepping
   * toward playerX.
   */
  public static boolean dropFalling;

  /**
   * Result of the last drop roll. While false, no drop is launched and bullets ignore the bomb.
   */
  public static boolean dropActive;

  /**
   * Set while a rolled drop is falling, so it keeps falling even after killCount passes the stage
   * limit.
   */
  public static boolean dropInFlight;

  /**
   * Ten falling star points for dark ground stages. paintMenu and paintStage reseed them.
   */
  public static short[] fallingStarX = new short[10];

  public static short[] fallingStarY = new short[10];

  /**
   * Number of enemy slots used this stage. paintHud sets it for several stages; other stages keep
   * the count carried over, which each cleared stage raises by one.
   */
  public static short enemyCount;

  /**
   * Counts explosion passes: each enemy in state 3 adds one for each frame it is handled.
   * Thresholds at 2, 3 and 4 times enemyCount drive banners, respawning and the stage clear.
   */
  public static short killCount;

  /**
   * Player bullet slots, 60 in all. The basic gun uses the first 24, the three-way spread 36 and
   * the five-way spread all 60.
   */
  public static boolean[] bulletActive = new boolean[60];

  /**
   * 0 for basic gun bullets, 1 for spread bullets.
   */
  public static short[] bulletKind = new short[60];

  public static short[] bulletX = new short[60];

  public static short[] bulletY = new short[60];

  public static short[] particleVY = new short[60];

  /**
   * Laser state. laserX follows playerX each tick, laserY is the tip climbing up the screen, and
   * laserFrame picks the base tile.
   */
  public static boolean laserActive;

  public static short laserFrame;

  public static short laserX;

  public static short laserY;

  /**
   * Screen bomb state. bombFrame counts the four blast frames, bombX and bombY centre the blast,
   * and bombTimer is the extra count updateGame uses before clearing bombActive.
   */
  public static boolean bombActive;

  public static short bombFrame;

  public static short bombX;

  public static short bombY;

  public static short bombTimer;

  /**
   * Falling pickup. itemType 0 to 2 is a weapon, 3 the shield and 4 a bomb; every spawn checks
   * itemActive, so only one pickup exists at a time.
   */
  public static short itemType;

  public static short itemX;

  public static short itemY;

  public static boolean itemActive;

  /**
   * Set by paintHud for stages 5, 12 and 19. Enemies do not fire, kills score double, clearing the
   * stage gives a life, and dying moves on to the next stage instead of costing one.
   */
  public static boolean bonusStage;

  /**
   * Boss stage flag. paintHud sets it for stages 8, 15, 21 and 22, and it is cleared when the
   * player leaves through the top.
   */
  public static boolean aerialMode;

  /**
   * Movement pattern of the final boss. updatePosition rerolls it to 0 to 9, and only 0 to 3 move.
   */
  public static short phase;

  /**
   * Marks that the final boss is on the return leg of its current pattern.
   */
  public static boolean confirmPending;

  /**
   * Boss reference point. It is the right edge and vertical middle of the sprite as drawn, and the
   * base for hit cells, volleys, the beam and contact boxes.
   */
  public static short bossX;

  public static short bossY;

  /**
   * Boss sideways speed, ±(3 + levelBonus), reversed at the sides by updatePosition.
   */
  public static short bossDx;

  public static short bossDy;

  /**
   * Boss health set by paintHud. Hits drain it down to 0, which starts the defeat sequence.
   */
  public static short bossHp;

  /**
   * 8000 / bossHp, taken when the stage starts, so barScale * bossHp / 100 gives a bar that starts
   * at about 80 px and shrinks with the health.
   */
  public static short barScale;

  /**
   * Boss phase: 2 fighting, 1 exploding, 3 player leaving. Player contacts, bombs, firing and boss
   * attacks all need 2.
   */
  public static short bossState;

  /**
   * Up to four boss volley shots; extraActive marks the live ones.
   */
  public static short[] extraX = new short[4];

  public static short[] extraY = new short[4];

  public static boolean[] extraActive = new boolean[4];

  /**
   * Volley pattern: 0 is three shots and 1 is four. The final boss also uses 2 to send out enemies
   * and 3 to pick again.
   */
  public static short cloudOffset;

  /**
   * Boss beam. beamX and beamY are its start point and growing tip, and beamFrame steps the charge
   * animation.
   */
  public static boolean beamActive;

  public static short beamFrame;

  public static short beamX;

  public static short beamY;

  /**
   * True while a boss volley is out; drawFrame draws volley shots only while it is set.
   */
  public static boolean extraOn;

  /**
   * Hit cells of the stage 8 boss, 4 rows by 6 columns; only true cells can be damaged. The other
   * three masks serve stages 15, 21 and 22 with their own cell sizes.
   */
  public static boolean[][] boss1Mask = {
    {
      false, false, false, false, false, false
    }
    , {
      false, false, true, true, false, false
    }
    , {
      false, true, true, true, true, false
    }
    , {
      false, true, true, true, true, false
    }
  };

  public static boolean[][] boss2Mask = {
    {
      false, false, true, true, false, false
    }
    , {
      false, true, true, true, true, false
    }
    , {
      false, true, true, true, true, false
    }
    , {
      false, true, false, false, true, false
    }
  };

  public static boolean[][] boss3Mask = {
    {
      false, false, true, true, false, false
    }
    , {
      false, true, true, true, true, false
    }
    , {
      false, true, true, true, true, false
    }
    , {
      false, false, true, true, false, false
    }
  };

  public static boolean[][] boss4Mask = {
    {
      false, false, false, false, false, false
    }
    , {
      false, false, true, true, false, false
    }
    , {
      false, false, true, true, false, false
    }
    , {
      false, false, false, false, false, false
    }
  };

  /**
   * Frames spent in the boss death sequence. It also sets how many random bursts are drawn each
   * frame.
   */
  public static short explosionCount;

  public static short mapCursorY;

  public static short mapWidth;

  public static short cameraX;

  public static short cameraOffsetY;

  public static short mapTileY;

  /**
   * Selected weapon: 0 basic gun, 1 spread, 2 laser.
   */
  public static short weaponType;

  /**
   * Fire delay. drawFrame lowers it by one each frame and updateSprites fires only at 0 or below;
   * gun and spread reset it to 0, the laser to 18.
   */
  public static short cooldown;

  /**
   * At 2 the single gun shot becomes a twin shot. A kind 0 pickup sets it to 2.
   */
  public static short gunLevel;

  /**
   * Spread upgrade, 0 to 2. At 2 the spread fires five lanes instead of three.
   */
  public static short spreadLevel;

  /**
   * Laser upgrade, 0 to 2. At 2 the beam is wider, uses other tiles, drains more from the boss and
   * can cut the boss beam.
   */
  public static short laserLevel;

  /**
   * Absorbs the next hit that would harm the player.
   */
  public static boolean shieldOn;

  /**
   * Set by drainHealth and drainHealthFast so the boss cell scan stops after one damaged cell;
   * updateGame clears it.
   */
  public static boolean mapReady;

  /**
   * Seven meteors. Only stage 12 and ground stages from 16 up use them.
   */
  public static short[] meteorX = new short[7];

  public static short[] meteorY = new short[7];

  public static short[] meteorType = new short[7];

  public static short[] meteorSpeed = new short[7];

  /**
   * Five clouds for stages 1 to 8.
   */
  public static short[] cloudX = new short[5];

  public static short[] cloudY = new short[5];

  public static short[] cloudSpeed = new short[5];

  /**
   * General frame timer: intro delay, fade screens, gameplay frames since the last respawn or
   * stage start, and continue countdown pacing.
   */
  public static short frameTimer;

  /**
   * Continue countdown, set to 9 by initGame. drawGodSelect also cycles it from 0 to 38.
   */
  public static short countdown;

  /**
   * Thirty star points for drawStars, placed once in the constructor.
   */
  public static int[] starX = new int[30];

  public static int[] starY = new int[30];

  /**
   * Indices into the star arrays, picking eight stars to draw larger.
   */
  public static int[] starIndex = new int[8];

  public static int starTimer;

  /**
   * Help panel centre y, sliding between centerY - 100 and centerY + 100.
   */
  public static int checkpointX;

  /**
   * Column cursor of the boss cell scan. A hit while it is 2 drains one extra point.
   */
  public static short colIndex;

  /**
   * Row cursor of the boss cell scan.
   */
  public static short hudY;

  /**
   * Scratch value with many uses: hit range, backdrop offset, star fall step, laser tile index,
   * screen margin and volley slot count.
   */
  public static short collisionRange;

  public static short gridOriginX;

  public static short gridOriginY;

  /**
   * Scratch value: meteor count, shot speed, laser half-width and the boss bar's y.
   */
  public static short count;

  /**
   * Scratch pair: the cell centre during hit scans, contact box sizes, the HUD anchor and the
   * spark position drawn by drainHealth.
   */
  public static int displayWidth;

  public static int displayHeight;

  /**
   * True while a game has been started and not ended. The help screen's back action goes to the
   * pause board when it is set and to the main menu otherwise.
   */
  public static boolean continueAvailable;

  /**
   * Help page: 0 is the list, 1 story, 2 rules, 3 weapons.
   */
  public static short cursorTimer;

  /**
   * Score popups in a ring of five; popupTimer counts the paints each has left.
   */
  public static short[] popupTimer = new short[5];

  public static short[] popupValue = new short[5];

  public static short[] popupX = new short[5];

  public static short[] popupY = new short[5];

  public static short popupIndex;

  /**
   * Frames to wait after a ground stage is cleared before the player starts flying off the top.
   */
  public static short optionValueA;

  public static short menuTimer;

  /**
   * Grace frames after the shield absorbs a hit. updateGame skips player contact while it is
   * positive, and drawFrame then shows the player only on blinkPhase 1.
   */
  public static short optionValueC;

  public static boolean swapEasyMode;

  /**
   * Pause board text. Entry 0 is a heading that drawPauseMenu skips; entries 1 to 4 are the
   * choices, matching menuSelection.
   */
  public static String[] menuItems = {
    "暂停", "1.继续游戏", "2.帮助", "3.音效", "4.退出"
  };

  /**
   * Frame handshake: paint sets it when a frame is drawn, and run does its tick only when it is
   * set and clears it before asking for the next repaint.
   */
  public static boolean frameReady;

  /**
   * Set when the game is paused; drawPauseMenu draws the board and choices only while it is true.
   */
  public static boolean creditsVisible;

  /**
   * Progress read from the record. restoreProgress copies these into the live fields when the
   * player continues.
   */
  public static boolean savedEasyMode;

  public static short saveVersion;

  public static short savedDifficulty;

  public static short savedEnemyCount;

  public static short savedStage;

  /**
   * Held direction: 0 none, 1 left, 2 right, 3 up, 4 down. keyReleased sets it back to 0.
   */
  public static short moveDirection;

  /**
   * True while a drag target is 15 px or more away, so run walks the player toward targetX,
   * targetY.
   */
  public static boolean dragging;

  private String[] mainMenuItems = {
    "新游戏", "继续游戏"
  };

  /**
   * Only entry 0 is drawn, on the settings screen.
   */
  private String[] optionMenuItems = {
    "  音效", "2. 背景灯"
  };

  /**
   * Drawn one line at a time on help page 1.
   */
  public String[] storyLines = {
    "将来，计算机技术的强大力量",
    "将允许人类探索宇宙。随着时",
    "间的推移，一种不知名的病毒",
    "渗透进入了行星系。其它的行",
    "星迅速的被中间行星飞船感染。",
    "最终，大批滞生的行星产生了",
    "致命的病毒并且开始侵略地球。"
  };

  public int menuTopMargin = 5;

  public int menuStep = 1;

  /**
   * Latest drag point; run moves the player toward it 4 px per step while dragging.
   */
  public int targetX = 0;

  public int targetY = 0;

  public int playerDeaths = 0;

  public int playerKills = 0;

  /**
   * updateSprites creates shots only while this is true. initGame and the fire key set it.
   */
  public static boolean fireHeld = false;

  // Random value between the bounds; a zero bound selects a purely positive or negative range
  public short randomRange(int min, int max) {
    // A zero min gives 0 to max - 1 for positive max: the remainder of nextInt can be negative, so
    // Math.abs folds it. For example randomRange(0, 30) gives 0 to 29. max is the divisor here and
    // must not be 0.
    if (min == 0) {
      return (short) Math.abs(this.random.nextInt() % max);
    }
    // A zero max with a negative min gives min + 1 to 0, e.g. randomRange(-5, 0) gives -4 to 0.
    if (max == 0) {
      return (short) (-Math.abs(this.random.nextInt() % min));
    }
    // A negative max gives min + 1 to max, because the divisor is min - max and the folded
    // remainder is subtracted from max: randomRange(-6, -2) gives -5 to -2.
    if (max < 0) {
      return (short) (-Math.abs(this.random.nextInt() % (min - max)) + max);
    }
    // General case, min to max - 1: randomRange(-20, 161) gives -20 to 160 and randomRange(1, 6)
    // gives 1 to 5. max - min is the divisor, so callers need distinct bounds.
    return (short) ((Math.abs(this.random.nextInt() % (max - min))) + min);
  }

  /**
   * Draws text with its top-left corner at x, y.
   */
  public void drawText(int x, int y, String text, Graphics g) {
    int flags = ((Graphics.TOP | Graphics.LEFT));
    // Graphics.LEFT==4
    g.drawString(text, x, y, flags); // Graphics.TOP == 16
  }

  /**
   * Centres the image on x, y, so most sprite positions in this class are centre points rather
   * than corners.
   */
  public void drawImageAt(int x, int y, Image image, Graphics g) {
    int flags = ((Graphics.VCENTER | Graphics.HCENTER));
    g.drawImage(image, x, y, flags);
  }

  /**
   * True in about percentage calls out of 100: the folded remainder is 0 to 99, so chance(0) never
   * passes and chance(100) always does.
   */
  public boolean chance(int percentage) {
    return Math.abs(this.random.nextInt() % 100) < percentage;
  }

  /**
   * True when position2 lies strictly inside position1 ± range; range 11 accepts a difference of
   * up to 10 either way.
   */
  public boolean isNear(short position1, short position2, int range) {
    return position1 - range < position2
        && position2 < (position1 + range);
  }

  /**
   * Empty hooks called at screen changes; they do nothing in this class.
   */
  public void onStart() {
  }

  public void onPause() {
  }

  public void onResume() {
  }

  /**
   * Loads the start-up art in one try block. The first createImage that throws skips every load
   * after it, leaving those slots null, and a fixed message is printed.
   */
  public void loadImages() {
    try {
      GameCanvas.itemImage = Image.createImage("/item.png");

      characterImages[0] = Image.createImage("/item3.png");
      characterImages[1] = Image.createImage("/item1.png");
      characterImages[2] = Image.createImage("/item2.png");
      characterImages[3] = Image.createImage("/item4.png");
      characterImages[4] = Image.createImage("/bitem.png");

      checkedIcons[0] = Image.createImage("/wraith1.png");
      // Slot 0 of the right-facing array shares the unmirrored idle frame, since idle needs no
      // mirror.
      gunSpritesRight[0] = checkedIcons[0];

      GameCanvas.dustImageA = Image.createImage("/lazers.png");

      bulletFrames[0] = Image.createImage("/goliath1.png");
      bombImages2[0] = bulletFrames[0];

      GameCanvas.dustImageB = Image.createImage("/shot2.png");

      GameCanvas.logoBackImage = Image.createImage("/LogoBack.png");
      // The rotated copy is cut from the top-left 240×90 of the source, so the source must be at
      // least that large or createImage throws and the rest of loading is skipped.
      GameCanvas.logoImage = Image.createImage(GameCanvas.logoBackImage, 0, 0, 240, 90, Sprite.TRANS_ROT180);

      GameCanvas.leftImage = Image.createImage("/Lightning.png");
      GameCanvas.lightningCropImage = Image.createImage(GameCanvas.leftImage, 0, 0, 64, 70, Sprite.TRANS_ROT180);

      GameCanvas.cursorImage = Image.createImage("/SelectBar.png");

      GameCanvas.arrowImageLeft = Image.createImage("/TitleLine.png");
      GameCanvas.arrowImageRight = Image.createImage(GameCanvas.arrowImageLeft, 0, 0, 84, 1, Sprite.TRANS_ROT180);

      GameCanvas.backgroundImage = Image.createImage("/Sky.png");

      backgroundImages[0] = Image.createImage("/bg_1.png");
      backgroundImages[1] = Image.createImage("/bg_2.png");
      backgroundImages[2] = Image.createImage("/bg_3.png");
      backgroundImages[3] = Image.createImage("/bg_4.png");

      titleImages[1] = Image.createImage("/Title1.png");

      bombExplosionImage1 = Image.createImage("/bombex1.png");
      bombExplosionImage2 = Image.createImage("/bombex2.png");

      tileImages[0] = Image.createImage("/energyb.png");
      tileImages[1] = Image.createImage("/energys.png");
      tileImages[2] = Image.createImage("/shocks.png");
      tileImages[3] = Image.createImage("/shockshead.png");
      tileImages[4] = Image.createImage("/shockb.png");
      tileImages[5] = Image.createImage("/shockbhead.png");

      bannerFrames[0] = Image.createImage("/3shot3.png");
      bannerFrames[1] = Image.createImage("/3shot2.png");
      bannerFrames[2] = Image.createImage("/3shot1.png");

      buttonFrames[0] = Image.createImage("/shield1.png");
      buttonFrames[1] = Image.createImage("/shield2.png");

      cloudImages[0] = Image.createImage("/cloud4.png");
      cloudImages[1] = Image.createImage("/cloud2.png");
      cloudImages[2] = Image.createImage("/cloud5.png");
      cloudImages[3] = Image.createImage("/cloud1.png");
      cloudImages[4] = Image.createImage("/cloud3.png");

      healthBarImage = Image.createImage("/life-b.png");

      effectFrames[0] = Image.createImage("/energybe.png");
      effectFrames[1] = Image.createImage("/energyse.png");
      effectFrames[2] = Image.createImage("/shockse.png");
      effectFrames[3] = Image.createImage("/shocksheade.png");
      effectFrames[4] = Image.createImage("/lazerno.png");

      bossImages[3] = Image.createImage("/boss4.png");

      arrowFrames[0] = Image.createImage("/stone2.png");
      arrowFrames[1] = Image.createImage("/stone1.png");

      // Only slot 2 is filled; slot 1 is set to null explicitly.
      charFrameImages[2] = Image.createImage("/CharFrame.png");
      charFrameImages[1] = null;

      hudIcons[0] = Image.createImage("/items3.png");
      hudIcons[1] = Image.createImage("/items1.png");
      hudIcons[2] = Image.createImage("/items2.png");

      explosionImages[0] = Image.createImage("/ex4.png");
      explosionImages[1] = Image.createImage("/exm2.png");

      explosionSmallImages[0] = Image.createImage("/ex1.png");
      explosionSmallImages[1] = Image.createImage("/ex3.png");

      bombImages[0] = Image.createImage("/bomb2.png");
      bombImages[1] = Image.createImage("/bomb1.png");
      bombImages[2] = Image.createImage("/bomb3.png");

      bigExplosionImage = Image.createImage("/exm1.png");

      hudBadge = Image.createImage("/ibox.png");
    } catch (Exception e) {
      System.out.println("Image loading error4");
    }
  }

  /**
   * Prepares a game. It frees the title art, then loads the player frames for the chosen mode only
   * and the three per-game boss sprites. easyMode must already be set; run calls this in state
   * 110, after the character choice and initGame.
   */
  public void loadBossImages() {
    GameCanvas.cursorImage = null;
    GameCanvas.logoImage = null;
    GameCanvas.lightningCropImage = null;
    GameCanvas.leftImage = null;
    GameCanvas.logoBackImage = null;

    try {
      // Mirrored frames are cut as 16×16 regions with TRANS_MIRROR, so each source frame must be
      // at least 16×16.
      if (easyMode) {
        checkedIcons[1] = Image.createImage("/wraith2.png");
        checkedIcons[2] = Image.createImage("/wraithi.png");
        checkedIcons[3] = Image.createImage("/wraithr1.png");
        checkedIcons[4] = Image.createImage("/wraithr2.png");
        checkedIcons[5] = Image.createImage("/wraithi2.png");

        bossHeadImages[0] = Image.createImage("/swraith.png");

        gunSpritesRight[1] = checkedIcons[1];
        gunSpritesRight[2] = checkedIcons[2];
        gunSpritesRight[3] = Image.createImage(checkedIcons[3], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
        gunSpritesRight[4] = Image.createImage(checkedIcons[4], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
        gunSpritesRight[5] = Image.createImage(checkedIcons[5], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
      } else {
        bulletFrames[1] = Image.createImage("/goliath2.png");
        bulletFrames[2] = Image.createImage("/goliathi.png");
        bulletFrames[3] = Image.createImage("/goliathr1.png");
        bulletFrames[4] = Image.createImage("/goliathr2.png");
        bulletFrames[5] = Image.createImage("/goliathi2.png");

        bossHeadImages[1] = Image.createImage("/ghead.png");

        bombImages2[1] = bulletFrames[1];
        bombImages2[2] = bulletFrames[2];
        bombImages2[3] = Image.createImage(bulletFrames[3], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
        bombImages2[4] = Image.createImage(bulletFrames[4], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
        bombImages2[5] = Image.createImage(bulletFrames[5], 0, 0, 16, 16, Sprite.TRANS_MIRROR);
      }

      // Boss 4 comes from loadImages and is not loaded again here.
      bossImages[0] = Image.createImage("/boss1.png");
      bossImages[1] = Image.createImage("/boss2.png");
      bossImages[2] = Image.createImage("/boss3.png");
    } catch (Exception e) {
      System.out.println("Image loading error5");
    }
  }

  /**
   * Undoes loadBossImages for a return to the title. It drops per-game player frames 1 to 5 and
   * bosses 0 to 2, keeps the slot-0 frames that loadImages owns, then reloads the title art; load
   * errors are swallowed.
   */
  public void releaseImages() {
    checkedIcons[5] = checkedIcons[4] = checkedIcons[3] = checkedIcons[2] = checkedIcons[1] = null;
    gunSpritesRight[5] = gunSpritesRight[4] = gunSpritesRight[3] = gunSpritesRight[2] = gunSpritesRight[1] = null;
    bulletFrames[5] = bulletFrames[4] = bulletFrames[3] = bulletFrames[2] = bulletFrames[1] = null;
    bombImages2[5] = bombImages2[4] = bombImages2[3] = bombImages2[2] = bombImages2[1] = null;
    bossImages[2] = bossImages[1] = bossImages[0] = null;

    try {
      GameCanvas.logoBackImage = Image.createImage("/LogoBack.png");
      GameCanvas.logoImage = Image.createImage(GameCanvas.logoBackImage, 0, 0, 240, 90, Sprite.TRANS_ROT180);

      GameCanvas.leftImage = Image.createImage("/Lightning.png");
      GameCanvas.lightningCropImage = Image.createImage(GameCanvas.leftImage, 0, 0, 64, 70, Sprite.TRANS_ROT180);

      GameCanvas.cursorImage = Image.createImage("/SelectBar.png");
    } catch (Exception e) {
    }
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  public void onShow() {
  }

  public void onHide() {
  }

  /**
   * Draws the 30 star points as single pixels and eight of them again as 3×3 squares. Every 5 to
   * 14 calls starTimer runs out and eight new stars are picked.
   */
  public void drawStars(Graphics g) {
    g.setColor(255, 255, 0xFE);
    this.loopIndex = 0;
    while (this.loopIndex < 30) {
      g.fillRect(starX[this.loopIndex], starY[this.loopIndex], 1, 1);
      this.loopIndex++;
    }
    this.loopIndex = 0;
    while (this.loopIndex < 8) {
      g.fillRect(starX[starIndex[this.loopIndex]] - 1, starY[starIndex[this.loopIndex]] - 1, 3, 3);
      this.loopIndex++;
    }
    // starTimer starts at 0, so the first call picks its eight stars at once.
    if (--starTimer <= 0) {
      starTimer = this.randomRange(5, 15);
      this.loopIndex = 0;
      while (this.loopIndex < 8) {
        starIndex[this.loopIndex] = this.randomRange(0, 30);
        this.loopIndex++;
      }
    }
  }

  /**
   * Sets the fixed 240×320 layout, reads the record, loads art and sounds, seeds the star field
   * and starts the loop. The record is read before resetStage; resetStage overwrites the live
   * stage fields, while the loaded values wait in the saved fields for restoreProgress.
   */
  public GameCanvas(StarForce midlet, Display display) {
    // Every layout below uses the fixed 240×320 values rather than the canvas's reported size.
    this.setFullScreenMode(true);
    this.screenWidth = 240;
    this.screenHeight = 320;

    this.midlet = midlet;
    GameCanvas.display = display;
    // Image.createImage(width, height) gives a mutable image, filled white until something is
    // drawn into it.
    this.background = Image.createImage(this.screenWidth, this.screenHeight);
    this.backGraphics = this.background.getGraphics();

    centerX = (short) (this.screenWidth >> 1);
    centerY = (short) (this.screenHeight >> 1);
    // These limits are derived once here and read as constants everywhere else.
    minFrame = -20;
    bulletTopLimit = (short) (this.screenHeight + 10);
    bulletRightLimit = this.screenWidth;
    bulletLeftLimit = 0;

    this.loadSaveData();
    this.resetStage();
    currentScore = 0;
    frameTimer = 0;
    // screenState 0 starts the short intro delay run by tickIntro.
    screenState = 0;

    this.loadImages();
    this.onStart();
    this.loadSounds();

    // With frameReady false, run only re-queues itself until the first paint has finished.
    frameReady = false;
    animPhase = 0;
    blinkPhase = 0;
    starTimer = 0;
    this.loopIndex = 0;
    while (this.loopIndex < 30) {
      starX[this.loopIndex] = this.randomRange(0, this.screenWidth);
      // Stars stay between y 22 and 304, clear of the score line at the top and the HUD at the
      // bottom.
      starY[this.loopIndex] = this.randomRange(22, this.screenHeight - 15);
      this.loopIndex++;
    }

    // Started last, so the first run pass sees fully prepared state.
    this.startThread();
  }

  /**
   * Marks the loop as running and creates the thread only once; later calls do not start a second
   * one.
   */
  public void startThread() {
    this.running = true;
    if (this.gameThread == null) {
      this.gameThread = new Thread(this);
      this.gameThread.start();
    }
  }

  /**
   * Reads record 1 of "sdata" if the store has any record. The layout is a short version, five int
   * scores, stage, enemy count and difficulty as shorts, the easy flag, five score mode flags and
   * three sound flags: 37 bytes. Errors are printed and it returns true either way.
   */
  public boolean loadSaveData() {
    try {
      this.recordStore = RecordStore.openRecordStore("sdata", true);
      // An empty store leaves every field at its in-memory default.
      if (this.recordStore.getNumRecords() != 0) {
        byte[] dummy;
        dummy = this.recordStore.getRecord(1);

        ByteArrayInputStream byteStream = new ByteArrayInputStream(dummy);
        DataInputStream dataStream = new DataInputStream(byteStream);

        // Only record 1 is read, and only highScores[0..4] and highScoreEasyMode[0..4] are
        // stored, so index 5 of each array keeps its in-memory value. A short or malformed record
        // throws partway through, and the fields read before that point keep their new values.
        saveVersion = dataStream.readShort();
        GameCanvas.highScores[0] = dataStream.readInt();
        GameCanvas.highScores[1] = dataStream.readInt();
        GameCanvas.highScores[2] = dataStream.readInt();
        GameCanvas.highScores[3] = dataStream.readInt();
        GameCanvas.highScores[4] = dataStream.readInt();

        savedStage = dataStream.readShort();
        savedEnemyCount = dataStream.readShort();
        savedDifficulty = dataStream.readShort();
        savedEasyMode = dataStream.readBoolean();

        GameCanvas.highScoreEasyMode[0] = dataStream.readBoolean();
        GameCanvas.highScoreEasyMode[1] = dataStream.readBoolean();
        GameCanvas.highScoreEasyMode[2] = dataStream.readBoolean();
        GameCanvas.highScoreEasyMode[3] = dataStream.readBoolean();
        GameCanvas.highScoreEasyMode[4] = dataStream.readBoolean();

        bgmEnabled = dataStream.readBoolean();
        soundMuted = dataStream.readBoolean();
        musicMuted = dataStream.readBoolean();

        byteStream.close();
      }
    } catch (Exception ioexception) {
      ioexception.printStackTrace();
    }
    return true;
  }

  /**
   * Writes the same 37-byte layout loadSaveData reads. It first mirrors the live progress into the
   * saved fields, so a later restoreProgress resumes exactly this stage.
   */
  public void saveRecord() {
    byte[] dummy = null;
    int recordCount = 0;

    // The version stamp 64 goes first; loadSaveData reads it back into saveVersion without
    // checking it.
    saveVersion = 64;
    savedDifficulty = difficulty;
    savedEnemyCount = enemyCount;
    savedStage = stage;
    savedEasyMode = easyMode;

    try {
      // The store normally stays open from loadSaveData; this reopens it only if that never
      // succeeded.
      if (this.recordStore == null) {
        this.recordStore = RecordStore.openRecordStore("sdata", true);
      }
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);

      dataStream.writeShort(saveVersion);
      dataStream.writeInt(GameCanvas.highScores[0]);
      dataStream.writeInt(GameCanvas.highScores[1]);
      dataStream.writeInt(GameCanvas.highScores[2]);
      dataStream.writeInt(GameCanvas.highScores[3]);
      dataStream.writeInt(GameCanvas.highScores[4]);

      // stage, enemyCount and difficulty go out in the slots that loadSaveData reads into
      // savedStage, savedEnemyCount and savedDifficulty, the same mapping as the
      // assignments above.
      dataStream.writeShort(stage);
      dataStream.writeShort(enemyCount);
      dataStream.writeShort(difficulty);
      dataStream.writeBoolean(easyMode);

      dataStream.writeBoolean(GameCanvas.highScoreEasyMode[0]);
      dataStream.writeBoolean(GameCanvas.highScoreEasyMode[1]);
      dataStream.writeBoolean(GameCanvas.highScoreEasyMode[2]);
      dataStream.writeBoolean(GameCanvas.highScoreEasyMode[3]);
      dataStream.writeBoolean(GameCanvas.highScoreEasyMode[4]);

      dataStream.writeBoolean(bgmEnabled);
      dataStream.writeBoolean(soundMuted);
      dataStream.writeBoolean(musicMuted);
      dummy = byteStream.toByteArray();
      byteStream.close();
      recordCount = this.recordStore.getNumRecords();
    } catch (Exception ioexception) {
      ioexception.printStackTrace();
    }
    // With fewer than three records, an empty store gets its first record added, which becomes
    // record 1 in a new store, and otherwise record 1 is overwritten in place. Three or more
    // records go through writeRecord, which also targets record 1.
    if (recordCount < 3) {
      try {
        if (this.recordStore.getNumRecords() == 0) {
          this.recordStore.addRecord(dummy, 0, dummy.length);
        } else {
          recordStore.setRecord(1, dummy, 0, dummy.length);
        }
      } catch (RecordStoreNotOpenException rsoe) {
        rsoe.printStackTrace();
      } catch (RecordStoreException ioe) {
        ioe.printStackTrace();
      }
    } else {
      this.writeRecord(1, dummy, 0, dummy.length);
    }
  }

  /**
   * Overwrites one record and prints a fixed message instead of throwing.
   */
  public void writeRecord(int recordId, byte[] data, int offset, int length) {
    try {
      this.recordStore.setRecord(recordId, data, offset, length);
    } catch (Exception ioexception) {
      System.out.println("RMS 荐沥 侩闭!");
    }
  }

  /**
   * Continues from the saved point with three lives and zero score, then recomputes the speed
   * limits so they match the restored stage and difficulty.
   */
  public void restoreProgress() {
    lives = 3;
    difficulty = savedDifficulty;
    enemyCount = savedEnemyCount;
    stage = savedStage;
    easyMode = savedEasyMode;
    score = 0;
    this.updateColumns();
  }

  /**
   * Fresh-run defaults: stage 1, difficulty 1, 15 enemies, three lives, zero score and no boss.
   * The main menu tick in run calls it again on every pass.
   */
  public void resetStage() {
    scrollX = 0;
    rightLimitX = this.screenWidth;
    baseY = (short) (this.screenHeight - 35);
    popupIndex = 0;
    score = 0;
    lives = 3;
    stage = 1;
    difficulty = 1;
    enemyCount = 15;
    bonusStage = false;
    bossHp = 0;
    // killCount starts at 1 here; initGame sets it to 0 when a stage actually begins.
    killCount = 1;
    aerialMode = false;
    frameTimer = 0;
  }

  /**
   * Clears the basic-gun bullet slots, the laser and bomb flags and all weapon upgrades, so a
   * death or a trip to the menu starts again with the plain single gun.
   */
  public void resetRound() {
    this.loopIndex = 0;
    while (this.loopIndex < 24) {
      GameCanvas.bulletActive[this.loopIndex] = false;
      this.loopIndex++;
    }
    laserActive = false;
    bombActive = false;
    cooldown = 0;
    bulletIndex = 0;
    weaponType = 0;
    laserLevel = 0;
    spreadLevel = 0;
    gunLevel = 0;
  }


    // Column sizes grow with difficulty and later stages, capped at 15/16.
    public void updateColumns() {
        // levelBonus is difficulty / 22: 0 until difficulty 22, then 1 up to 43, and so on.
        levelBonus = (short) (difficulty / 22);
        for(loopIndex = 0;loopIndex< 5;loopIndex++) {
            // Tier bonus: +2 from stage 16, +1 for stages 10 to 15, none below. Example: stage 12
            // at difficulty 12 gives row 0 a vertical limit of 4 + 0 + 1 = 5 and a horizontal one
            // of 3 + 0 + 1 = 4.
            if (stage >= 16) {
                speedLimitA[loopIndex] = (short) (speedBaseA[loopIndex] + levelBonus + 2);
                speedLimitB[loopIndex] = (short) (speedBaseB[loopIndex] + levelBonus + 2);
            } else {
                if (stage > 9 && stage < 16) {
                    speedLimitA[loopIndex] = (short) (speedBaseA[loopIndex] + levelBonus + 1);
                    speedLimitB[loopIndex] = (short) (speedBaseB[loopIndex] + levelBonus + 1);
                } else {
                    speedLimitA[loopIndex] = (short) (speedBaseA[loopIndex] + levelBonus);
                    speedLimitB[loopIndex] = (short) (speedBaseB[loopIndex] + levelBonus);
                }
            }

            // The top cap is one higher than the height cap. At stage 16 or later with difficulty
            // 66, levelBonus is 3, so index 1 gets top 6+3+2 = 11 and height 5+3+2 = 10.
            if (speedLimitA[loopIndex] > 16) {
                speedLimitA[loopIndex] = 16;
            }

            if (speedLimitB[loopIndex] > 15) {
                speedLimitB[loopIndex] = 15;
            }
        }

    }

    /**
     * Paints the stage backdrop into the off-screen image. Stages 1 to 3 are lighter skies with
     * ground pieces sunk 0, 16 and 46 px below the bottom, 4 to 8 darken, 6 to 8 add random specks
     * near the top, and later stages are black. It ends with the soft-key label in the
     * bottom-right corner.
     */
    public void paintMenu(Graphics graphics) {
        switch(stage) {
            case 1:
                this.backGraphics.setColor(0, 192, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                // Anchor 32|8 is BOTTOM|RIGHT and 32|4 BOTTOM|LEFT, so four pieces end at centerX
                // - 96 up to centerX and four start at centerX up to centerX + 96, in 32 px steps.
                this.backGraphics.drawImage(backgroundImages[2], centerX - 96, screenHeight, 32|8);
                this.backGraphics.drawImage(backgroundImages[3], centerX - 64, screenHeight, 32|8);
                this.backGraphics.drawImage(backgroundImages[0], centerX - 32, screenHeight, 32|8);
                this.backGraphics.drawImage(backgroundImages[1], centerX, screenHeight, 32|8);
                this.backGraphics.drawImage(backgroundImages[2], centerX, screenHeight, 32|4);
                this.backGraphics.drawImage(backgroundImages[3], centerX + 32, screenHeight, 32|4);
                this.backGraphics.drawImage(backgroundImages[0], centerX + 64, screenHeight, 32|4);
                this.backGraphics.drawImage(backgroundImages[1], centerX + 96, screenHeight, 32|4);
                break;
            case 2:
                // collisionRange serves here as the vertical offset that pushes the ground pieces
                // lower.
                collisionRange = 16;
                this.backGraphics.setColor(0, 160, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                this.backGraphics.drawImage(backgroundImages[2], centerX - 96, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[3], centerX - 64, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[0], centerX - 32, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[1], centerX, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[2], centerX, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[3], centerX + 32, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[0], centerX + 64, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[1], centerX + 96, screenHeight + collisionRange, 32|4);
                break;
            case 3:
                collisionRange = 46;
                this.backGraphics.setColor(0, 128, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                this.backGraphics.drawImage(backgroundImages[2], centerX - 96, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[3], centerX - 64, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[0], centerX - 32, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[1], centerX, screenHeight + collisionRange, 32|8);
                this.backGraphics.drawImage(backgroundImages[2], centerX, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[3], centerX + 32, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[0], centerX + 64, screenHeight + collisionRange, 32|4);
                this.backGraphics.drawImage(backgroundImages[1], centerX + 96, screenHeight + collisionRange, 32|4);
                break;
            case 4:
                this.backGraphics.setColor(0, 64, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            case 5:
                this.backGraphics.setColor(0, 64, 192);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            case 6:
                this.backGraphics.setColor(0, 0, 192);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                this.backGraphics.setColor(255, 255, 255);

                for(loopIndex = 0;loopIndex< 5;loopIndex++) {
                    // The specks are drawn only when the backdrop is painted, so they stay put
                    // until the next time play is entered or resumed.
                    this.backGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 10), 1, 1);
                }

                break;
            case 7:
                this.backGraphics.setColor(0, 0, 128);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                this.backGraphics.setColor(255, 255, 255);

                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    this.backGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 40), 1, 1);
                }

                break;
            case 8:
                this.backGraphics.setColor(0, 0, 50);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                this.backGraphics.setColor(255, 255, 255);

                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    this.backGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, 70), 1, 1);
                }

                break;
            default:
                this.backGraphics.setColor(0, 0, 0);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                if (aerialMode) {
                    break;
                }

                // This only refills the first ten fallingStarX/Y entries with random positions;
                // nothing here draws them.
                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    fallingStarX[loopIndex] = randomRange(0, screenWidth);
                    fallingStarY[loopIndex] = randomRange(0, screenHeight);
                }
                break;
        }

        this.backGraphics.setFont(Font.getFont(0, 0, 8));
        this.backGraphics.setColor(255, 255, 255);
        // Clipping to the bottom-right strip keeps the label from drawing over the rest of the
        // backdrop.
        this.backGraphics.setClip(centerX, screenHeight - 18, centerX, 18);
        this.backGraphics.drawString("\u9009 \u9879", screenWidth - 2, screenHeight, 32|8);
        this.backGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Simpler backdrop used before the stage intro and behind the help screen: sky and ground
     * pieces before stage 9, a black field with 20 random specks from stage 9 on.
     */
    public void paintBackdrop(Graphics graphics) {
        if (stage < 9) {
            this.backGraphics.setColor(0, 192, 255);
            this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
            this.backGraphics.drawImage(backgroundImages[2], centerX - 96, screenHeight, 32|8);
            this.backGraphics.drawImage(backgroundImages[3], centerX - 64, screenHeight, 32|8);
            this.backGraphics.drawImage(backgroundImages[0], centerX - 32, screenHeight, 32|8);
            this.backGraphics.drawImage(backgroundImages[1], centerX, screenHeight, 32|8);
            this.backGraphics.drawImage(backgroundImages[2], centerX, screenHeight, 32|4);
            this.backGraphics.drawImage(backgroundImages[3], centerX + 32, screenHeight, 32|4);
            this.backGraphics.drawImage(backgroundImages[0], centerX + 64, screenHeight, 32|4);
            this.backGraphics.drawImage(backgroundImages[1], centerX + 96, screenHeight, 32|4);
        } else {
            this.backGraphics.setColor(0, 0, 0);
            this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
            this.backGraphics.setColor(255, 255, 255);

            for(loopIndex = 0;loopIndex< 20;loopIndex++) {
                this.backGraphics.fillRect(randomRange(0, screenWidth), randomRange(0, screenHeight), 1, 1);
            }
        }

    }

    // Queues a floating "+value" popup in a ring of five slots and adds the value to the score.
    public void addPopup(short x, short y, short value) {
        // The popup lives for five paints, starting 8 px up and left of the given point.
        popupValue[popupIndex] = value;
        popupX[popupIndex] = (short) (x - 8);
        popupY[popupIndex] = (short) (y - 8);
        popupTimer[popupIndex] = 5;
        // When the ring wraps, the oldest popup is overwritten even if it is still showing.
        popupIndex = (short) (popupIndex + 1);
        if (popupIndex >= 5) {
            popupIndex = 0;
        }

        // Every score award that shows a popup comes through here, so the shown value and the
        // credited amount always match.
        score += value;
    }

    public void paintPopups(Graphics graphics) {
        // This has a side effect in a paint method: bossState becomes 2 whenever playerY is
        // negative.
        if (playerY < 0) {
            bossState = 2;
        }

        // Each live popup moves up 2 px per paint for five paints, ending 10 px above where it
        // started, then stops being drawn.
        for(loopIndex = 0;loopIndex< 5;loopIndex++) {
            if (popupTimer[loopIndex] > 0) {
                popupTimer[loopIndex]--;
                popupY[loopIndex] -= 2;
                graphics.setFont(Font.getFont(0, 0, 8));
                graphics.setColor(255, 255, 0);
                graphics.drawString(new StringBuffer().append("+").append(popupValue[loopIndex]).toString(), popupX[loopIndex], popupY[loopIndex], 16|4);
            }
        }

    }

    /**
     * Paints the title art into the off-screen image: the logo at the top, its rotated copy at the
     * bottom, and the lightning art and its rotated crop between them.
     */
    public void paintTitle() {
        this.backGraphics.setColor(0, 0, 0);
        this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
        this.backGraphics.drawImage(logoBackImage, screenWidth / 2, 0, 16|1);
        this.backGraphics.drawImage(logoImage, screenWidth / 2, screenHeight, 32|1);
        this.backGraphics.drawImage(leftImage, centerX, 90, 16|1);
        this.backGraphics.drawImage(lightningCropImage, centerX, screenHeight - 90, 32|1);
    }

    /**
     * Clears the off-screen image to black for a menu screen. Input handlers call it right after
     * changing screenState, so the next blit shows a fresh background; some states also get a grey
     * strip along the bottom.
     */
    public void paintStage() {
        this.backGraphics.setColor(0);
        this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
        switch(screenState) {
            case 5:
                this.backGraphics.setColor(128);
                this.backGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);
                break;
            case 3:
            case 6:
            case 11:
                this.backGraphics.setColor(128);
                this.backGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);
                break;
            case 8:
                this.backGraphics.setColor(128);
                this.backGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);

                // Opening the help screen also reseeds the falling star points.
                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    fallingStarX[loopIndex] = randomRange(0, screenWidth);
                    fallingStarY[loopIndex] = randomRange(0, screenHeight - 12);
                }
                break;
            case 13:
                this.backGraphics.drawImage(logoBackImage, 0, 0, 16|4);
                this.backGraphics.setColor(128);
                this.backGraphics.fillRect(0, screenHeight - 12, screenWidth, 12);
                break;
            default:
                break;
        }

    }

    public void reset() {
    }

    /**
     * Applies one bullet hit to a boss cell: a spark at the cell centre left in displayWidth and
     * displayHeight, 1 damage in easy mode or 2 otherwise plus 1 in column 2, floored at 0. It
     * retires the bullet in slot currentSlot and sets mapReady to end the scan; in normal mode a
     * column 2 hit costs 3.
     */
    public void drainHealth(Graphics graphics) {
        drawImageAt(displayWidth, displayHeight, explosionImages[0], graphics);
        if (easyMode) {
            --bossHp;
        } else {
            bossHp -= 2;
        }

        if (colIndex == 2) {
            --bossHp;
        }

        if (bossHp < 0) {
            bossHp = 0;
        }

        bulletActive[currentSlot] = false;
        mapReady = true;
    }

    /**
     * Laser counterpart of drainHealth; mapReady ends the scan after its first call, so the laser
     * drains the boss at most once per frame.
     */
    public void drainHealthFast(Graphics graphics) {
        drawImageAt(displayWidth, displayHeight, explosionImages[0], graphics);
        // This is the harsher variant. It drains 2 or 3, plus 1 each for laserLevel == 2 and
        // colIndex == 2, so up to 5 per call. Unlike drainHealth it leaves bulletActive unchanged.
        if (easyMode) {
            bossHp -= 2;
        } else {
            bossHp -= 3;
        }

        if (laserLevel == 2) {
            --bossHp;
        }

        if (colIndex == 2) {
            --bossHp;
        }

        if (bossHp < 0) {
            bossHp = 0;
        }

        mapReady = true;
    }

    private Player musicPlayer;
    private Player soundPlayer;
    private static Image[] iconImages = new Image[3];
    private static Image[] effectImages = new Image[5];
    private static Image[] buttonImages = new Image[2];
    private static Image[] enemyImages = new Image[5];
    private static Image[] itemImages = new Image[2];

    // --- 初始化游戏状态 ---
    public void initGame() {
        updateColumns();
        beamActive = false;
        continueAvailable = true;
        cursorTimer = 0;
        countdown = 9;

        // --- 随机化云朵数组 ---
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            // Clouds start between x -20 and 160. Their heights depend on the stage, and stages
            // past 8 keep their old heights since the switch has no case for them.
            cloudX[loopIndex] = randomRange(-20, 161);
            switch (stage) {
                case 1:
                    cloudY[loopIndex] = randomRange(0, centerY - 20);
                    break;
                case 2:
                    cloudY[loopIndex] = randomRange(0, centerY + 10);
                    break;
                case 3:
                    cloudY[loopIndex] = randomRange(0, centerY + 40);
                    break;
                case 4:
                    cloudY[loopIndex] = randomRange(0, centerY + 60);
                    break;
                case 5:
                    cloudY[loopIndex] = randomRange(30, centerY + 60);
                    break;
                case 6:
                    cloudY[loopIndex] = randomRange(50, centerY + 60);
                    break;
                case 7:
                    cloudY[loopIndex] = randomRange(80, centerY + 60);
                    break;
                case 8:
                    cloudY[loopIndex] = randomRange(centerY + 20, centerY + 60);
                    break;
            }
            switch (loopIndex) {
                case 1:
                case 3:
                    // Clouds alternate direction with rising speed: slot 0 moves -1, 1 moves +2, 2
                    // moves -3, 3 moves +4 and 4 moves -5 px per tick.
                    cloudSpeed[loopIndex] = (short) (loopIndex + 1);
                    break;
                default:
                    cloudSpeed[loopIndex] = (short) (-loopIndex - 1);
                    break;
            }
        }

        // --- 随机化云朵2数组 ---
        for (loopIndex = 0; loopIndex < 7; loopIndex++) {
            // meteorY is drawn from -screenHeight, so some of these start a full screen above
            // the top.
            meteorX[loopIndex] = randomRange(0, screenWidth);
            meteorY[loopIndex] = randomRange(-screenHeight, centerY);
            meteorType[loopIndex] = randomRange(0, 2);
            // Every meteor falls 5 px per tick.
            meteorSpeed[loopIndex] = 5;
        }

        // --- 重置玩家状态 ---
        playerX = centerX;
        playerY = baseY;
        cameraX = centerX;
        cameraOffsetY = -30;
        mapTileY = 3;
        dropX = -100;
        dropY = 0;
        // About half of the stages start with a straight-falling drop bomb and the rest with a
        // homing one.
        dropFalling = chance(50);

        // --- 根据关卡随机生成敌人 ---
        for (loopIndex = 0; loopIndex < enemyCount; loopIndex++) {
            // The enemy mix grows with the stage: stages 1 to 3 have only type 1, 4 to 6 types 1
            // and 2, 7 to 9 types 1 to 3, 10 to 16 types 1 to 4, and 17 on types 1 to 5.
            if (stage > 16) {
                enemyType[loopIndex] = randomRange(1, 6);
            } else if (stage > 9) {
                enemyType[loopIndex] = randomRange(1, 5);
            } else if (stage > 6) {
                enemyType[loopIndex] = randomRange(1, 4);
            } else if (stage > 3) {
                enemyType[loopIndex] = randomRange(1, 3);
            } else {
                enemyType[loopIndex] = 1;
            }

            enemyState[loopIndex] = 2;
            // On stage 22 every enemy spawns on the boss position instead of at a random spot
            // above the screen.
            if (stage == 22) {
                enemyX[loopIndex] = bossX;
                enemyY[loopIndex] = bossY;
            } else {
                // Elsewhere enemies start above the top edge, between y -128 and -1, and at least
                // 10 px from the sides, so they drift in over the first frames.
                enemyX[loopIndex] = randomRange(10, screenWidth - 10);
                enemyY[loopIndex] = randomRange(-128, 0);
            }

            switch (enemyType[loopIndex]) {
                case 1:
                case 3:
                    enemyHp[loopIndex] = 1;
                    // Horizontal speed is rolled from -limit to +limit; vertical speed is always
                    // the full limit, up or down with equal odds.
                    enemyVelX[loopIndex] = randomRange(-speedLimitB[0], speedLimitB[0] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = speedLimitA[0];
                    } else {
                        enemyVelY[loopIndex] = (short) -speedLimitA[0];
                    }
                    break;
                case 2:
                    enemyHp[loopIndex] = 1;
                    enemyVelX[loopIndex] = randomRange(-speedLimitB[1], speedLimitB[1] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = speedLimitA[1];
                    } else {
                        enemyVelY[loopIndex] = (short) -speedLimitA[1];
                    }
                    break;
                case 4:
                    enemyHp[loopIndex] = 2;
                    enemyVelX[loopIndex] = randomRange(-speedLimitB[2], speedLimitB[2] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = speedLimitA[2];
                    } else {
                        enemyVelY[loopIndex] = (short) -speedLimitA[2];
                    }
                    break;
                case 5:
                    enemyHp[loopIndex] = 2;
                    enemyVelX[loopIndex] = randomRange(-speedLimitB[3], speedLimitB[3] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = speedLimitA[3];
                    } else {
                        enemyVelY[loopIndex] = (short) -speedLimitA[3];
                    }
                    break;
            }
        }

        // --- 重置游戏计数器 ---
        currentPage = 1;
        // killCount restarts at 0, so the clear threshold of four times enemyCount is counted from
        // here.
        killCount = 0;
        menuSelection = 1;
        itemActive = false;
        confirmPending = false;
        phase = 1;
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            popupTimer[loopIndex] = 0;
        }
        for (loopIndex = 0; loopIndex < 4; loopIndex++) {
            extraActive[loopIndex] = false;
        }
        // All 18 shot slots are cleared, not only enemyCount of them, so no shot from the last
        // stage carries over.
        for (loopIndex = 0; loopIndex < 18; loopIndex++) {
            enemyAlive[loopIndex] = false;
            enemyShotLanded[loopIndex] = 0;
        }
        bombTimer = 0;
        // fireHeld is set so the player fires automatically from the first tick.
        fireHeld = true;
        moveDirection = 0;
    }

    // --- 更新动画 ---
    public void updateAnimation(Graphics graphics) {
        menuSelection = 1;
        if (ammo < 8) {
            ammo += 3;
        }
        // displayWidth and displayHeight hold the panel origin used by the clip below.
        displayWidth = centerX - 72;
        displayHeight = centerY - 100;

        if (fadeTimer < 30) {
            fadeTimer += 3;
        }

        if (fadeTimer > 20 && fadeTimer < 30) {
            graphics.setClip(displayWidth + 20, displayHeight + 21, 113, 44);
            if (fadeTimer >= 25) {
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            bonusPoints += 10;
        } else if (fadeTimer >= 30) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            screenState = 2;
        }
    }

    // --- 绘制主菜单 ---
    public void drawMainMenu(Graphics graphics) {
        paintTitle();
        graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        graphics.setClip(centerX - 69, 52, 138, 51);
        graphics.drawImage(titleImages[1], centerX, 52, Graphics.HCENTER | Graphics.TOP);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Every pass draws all six labels; only the highlight bar depends on loopIndex.
        for (loopIndex = 0; loopIndex < 6; loopIndex++) {
            displayWidth = centerX;
            displayHeight = centerY - 20;
            if ((menuSelection - 1) == loopIndex) {
                graphics.drawImage(cursorImage, displayWidth, displayHeight + 2 + (24 * loopIndex),
                        Graphics.HCENTER | Graphics.TOP);
            }
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            graphics.drawString("开始游戏", displayWidth, displayHeight, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("设       置", displayWidth, displayHeight + 24, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("积 分 榜", displayWidth, displayHeight + 48, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("帮       助", displayWidth, displayHeight + 72, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("关       于", displayWidth, displayHeight + 96, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("退       出", displayWidth, displayHeight + 120, Graphics.HCENTER | Graphics.TOP);
        }

        // Each menu paint defaults the next game to easy mode with three lives and no weapon
        // upgrades, so the character screen opens on the easy choice.
        easyMode = true;
        lives = 3;
        resetRound();
    }

    // --- 绘制开始菜单 ---
    public void drawStartMenu(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        displayWidth = centerX - 72;
        displayHeight = centerY - 100;
        graphics.setClip(centerX - 69, 52, 138, 51);
        graphics.drawImage(titleImages[1], centerX, 52, Graphics.HCENTER | Graphics.TOP);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        displayHeight = centerY - 9;
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.drawString("开始游戏", screenWidth / 2, displayHeight + 1, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(arrowImageLeft, displayWidth - 12, displayHeight, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(arrowImageLeft, displayWidth - 12, displayHeight + 22, Graphics.LEFT | Graphics.TOP);

        displayWidth = centerX;
        graphics.drawImage(arrowImageRight, displayWidth, displayHeight, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(arrowImageRight, displayWidth, displayHeight + 22, Graphics.LEFT | Graphics.TOP);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        for (loopIndex = 0; loopIndex < mainMenuItems.length; loopIndex++) {
            if ((menuSelection - 1) != loopIndex) {
                graphics.setColor(0xffffff);
            } else {
                graphics.setColor(0xffcc00);
            }
            graphics.drawString(mainMenuItems[loopIndex], displayWidth - 58, displayHeight + 35 + loopIndex * 25,
                    Graphics.LEFT | Graphics.TOP);
        }

        // Repeats a 43×8 slice of the sky strip across the bottom: each column is clipped to 43 px
        // and the image is shifted 88 px left, so image columns 88 to 130 show in each.
        for (loopIndex = 0; loopIndex < screenWidth; loopIndex += 43) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("返 回", screenWidth - 2, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // --- 诸神选择 ---
    public void drawGodSelect(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        // On this screen frameTimer and countdown only run as wrapping counters.
        if (++frameTimer > 34) {
            frameTimer = 0;
        }
        if (++countdown > 38) {
            countdown = 0;
        }

        graphics.drawImage(arrowImageLeft, centerX - 84, 24, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(arrowImageLeft, centerX - 84, 50, Graphics.LEFT | Graphics.TOP);

        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.drawString("选 择 神 灵", screenWidth / 2, 26, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(arrowImageRight, centerX, 24, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(arrowImageRight, centerX, 50, Graphics.LEFT | Graphics.TOP);

        graphics.setClip(centerX - 81, centerY - 58, 157, 54);
        // Drawn 157 px left of the clip, so the plain frame shows the second 157 px of the strip.
        graphics.drawImage(charFrameImages[2], centerX - 81 - 157, centerY - 58,
                Graphics.LEFT | Graphics.TOP);
        graphics.setClip(centerX - 81, centerY + 14, 157, 54);
        graphics.drawImage(charFrameImages[2], centerX - 81 - 157, centerY + 14,
                Graphics.LEFT | Graphics.TOP);

        graphics.setClip(centerX - 76, centerY - 52, 39, 40);
        if (unitImage == null) {
            try {
                unitImage = javax.microedition.lcdui.Image.createImage("/Unit.png");
            } catch (Exception ignored) {
            }
        }
        // The first unit shows the left 39 px of Unit.png; the second, shifted 39 px left, shows
        // the next 39 px.
        graphics.drawImage(unitImage, centerX - 76, centerY - 52, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(centerX - 76, centerY + 19, 39, 40);
        graphics.drawImage(unitImage, centerX - 76 - 39, centerY + 19, Graphics.LEFT | Graphics.TOP);

        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setClip(centerX, centerY - 51, 50, 20);
        graphics.setColor(0xff0000);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("太阳神", centerX, centerY - 51, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(centerX, centerY + 20, 60, 20);
        graphics.setColor(0xff0000);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("海神", centerX, centerY + 20, Graphics.LEFT | Graphics.TOP);

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(checkedIcons[0], centerX - 20, centerY - 27, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(bulletFrames[0], centerX - 20, centerY + 42, Graphics.LEFT | Graphics.TOP);

        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("能量 ： 低", centerX + 4, centerY - 38, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("速度 ： 快", centerX + 4, centerY - 24, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("能量 ： 高", centerX + 4, centerY + 33, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("速度 ： 慢", centerX + 4, centerY + 47, Graphics.LEFT | Graphics.TOP);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        if (easyMode) {
            if (blinkPhase > 0) {
                graphics.setClip(centerX - 82, centerY - 59, 157, 54);
                // Drawn at the clip origin, so the highlighted frame is the first 157 px of the
                // strip, placed 1 px up and left of the plain one.
                graphics.drawImage(charFrameImages[2], centerX - 82, centerY - 59,
                        Graphics.LEFT | Graphics.TOP);
            }
            graphics.drawImage(dustImageA, centerX - 11, centerY - 32 - (animPhase * 10),
                    Graphics.VCENTER | Graphics.HCENTER);
        } else {
            if (blinkPhase > 0) {
                graphics.setClip(centerX - 82, centerY + 13, 157, 54);
                graphics.drawImage(charFrameImages[2], centerX - 82, centerY + 13,
                        Graphics.LEFT | Graphics.TOP);
            }
            graphics.drawImage(dustImageB, centerX - 12, centerY + 38 - (animPhase * 10),
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        for (loopIndex = 0; loopIndex < screenWidth; loopIndex += 43) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20,
                    Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("返 回", screenWidth - 2, screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
    }

    // 绘制关卡开始画面
    public void paintHud(Graphics g)
    {
        // 背景
        g.drawImage(background, 0, 0, 4 | 16);
        // 初始化
        if (stage < 1)
        {
            // A stage below 1 restarts from new-game defaults; resetStage then sets enemyCount to
            // 15 and stage to 1, overriding the two lines before it.
            enemyCount = 13;
            lives = 3;
            stage = 1;
            resetStage();
        }
        // 阶段
        g.setFont(Font.getFont(0, 1, 16));
        // Stage intro, painted every frame in state 7. Each caption is drawn as white copies
        // offset by a pixel with the coloured text on top. The switch below also sets the stage's
        // enemy count, bonus flag and boss health, so they are in place before initGame runs.
        g.setColor(255, 255, 255);
        g.drawString("阶段", centerX - 25 + 2, centerY - 35, 4 | 16);
        g.drawString("阶段", centerX - 25 - 1, centerY - 35, 4 | 16);
        g.drawString("阶段", centerX - 25, centerY - 35 + 1, 4 | 16);
        g.drawString("阶段", centerX - 25, centerY - 35 - 1, 4 | 16);
        g.drawString("阶段", centerX - 25 + 1, centerY - 35 + 1, 4 | 16);
        g.drawString("阶段", centerX - 25 + 1, centerY - 35 - 1, 4 | 16);
        g.setColor(255, 128, 0);
        g.drawString("阶段", centerX - 25, centerY - 35, 4 | 16);
        g.drawString("阶段", centerX - 25 + 1, centerY - 35, 4 | 16);
        // 阶段数字
        g.setFont(Font.getFont(0, 1, 0));
        g.setColor(255, 255, 255);
        // The number shown is difficulty, which keeps counting after stage wraps from 22 back to
        // 1.
        String text = "" + difficulty;
        g.drawString(text, centerX + 8 + 2, centerY - 15, 8 | 16);
        g.drawString(text, centerX + 8 - 1, centerY - 15, 8 | 16);
        g.drawString(text, centerX + 8, centerY - 15 + 1, 8 | 16);
        g.drawString(text, centerX + 8, centerY - 15 - 1, 8 | 16);
        g.drawString(text, centerX + 8 + 1, centerY - 15 + 1, 8 | 16);
        g.drawString(text, centerX + 8 + 1, centerY - 15 - 1, 8 | 16);
        g.setColor(0x03, 0x09, 0xfc);
        g.drawString(text, centerX + 8, centerY - 15, 8 | 16);
        g.drawString(text, centerX + 8 + 1, centerY - 15, 8 | 16);
        // 按关卡设置
        switch (stage)
        {
            // Stages not listed keep the enemyCount carried over from the last clear.
            case 1:
                enemyCount = 13;
                break;
            case 2:
                enemyCount = 14;
                break;
            case 5:
            case 12:
            case 19:
                // 奖励关卡
                bonusStage = true;
                // Bonus stages always use 15 enemies, and their caption blinks with blinkPhase.
                enemyCount = 15;
                if (blinkPhase > 0)
                {
                    g.setFont(Font.getFont(0, 1, 16));
                    g.setColor(255, 255, 255);
                    g.drawString("奖金", centerX - 25 + 2, centerY - 55, 4 | 16);
                    g.drawString("奖金", centerX - 25 - 1, centerY - 55, 4 | 16);
                    g.drawString("奖金", centerX - 25, centerY - 55 + 1, 4 | 16);
                    g.drawString("奖金", centerX - 25, centerY - 55 - 1, 4 | 16);
                    g.drawString("奖金", centerX - 25 + 1, centerY - 55 + 1, 4 | 16);
                    g.drawString("奖金", centerX - 25 + 1, centerY - 55 - 1, 4 | 16);
                    g.setColor(255, 128, 0);
                    g.drawString("奖金", centerX - 25, centerY - 55, 4 | 16);
                    g.drawString("奖金", centerX - 25 + 1, centerY - 55, 4 | 16);
                }
                break;
            case 8:
                // 第一个Boss关卡
                enemyCount = 17;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 255);
                g.drawString("老板", centerX - 18 + 2, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 - 1, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 - 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 - 1, 4 | 16);
                g.setColor(255, 128, 0);
                g.drawString("老板", centerX - 18, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55, 4 | 16);
                // 激活空中模式参数
                aerialMode = true;
                // levelBonus << 4 adds 16 per level, e.g. level 2 gives 80 + 32 = 112. The cap is
                // checked after the cast to short.
                bossHp = (short) (80 + (levelBonus << 4));
                if (bossHp > 30000) bossHp = 30000;
                break;
            case 15:
                // 第二个Boss关卡
                enemyCount = 17;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 255);
                g.drawString("老板", centerX - 18 + 2, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 - 1, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 - 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 - 1, 4 | 16);
                g.setColor(255, 128, 0);
                g.drawString("老板", centerX - 18, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55, 4 | 16);
                // 激活空中模式参数
                aerialMode = true;
                // Second boss: 104 health plus 16 per loop, e.g. 120 when levelBonus is 1.
                bossHp = (short) (104 + (levelBonus << 4));
                if (bossHp > 30000) bossHp = 30000;
                break;
            case 9:
            case 16:
                enemyCount = 15;
                break;
            case 21:
                // 第三个Boss关卡
                enemyCount = 15;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 255);
                g.drawString("老板", centerX - 18 + 2, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 - 1, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18, centerY - 55 - 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 + 1, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55 - 1, 4 | 16);
                g.setColor(255, 128, 0);
                g.drawString("老板", centerX - 18, centerY - 55, 4 | 16);
                g.drawString("老板", centerX - 18 + 1, centerY - 55, 4 | 16);
                // 激活空中模式参数
                aerialMode = true;
                // Third boss: 120 health plus 16 per loop.
                bossHp = (short) (120 + (levelBonus << 4));
                if (bossHp > 30000) bossHp = 30000;
                break;
            case 22:
                // 最终关卡
                enemyCount = 15;
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(255, 255, 255);
                g.drawString("终结", centerX - 25 + 2, centerY - 55, 4 | 16);
                g.drawString("终结", centerX - 25 - 1, centerY - 55, 4 | 16);
                g.drawString("终结", centerX - 25, centerY - 55 + 1, 4 | 16);
                g.drawString("终结", centerX - 25, centerY - 55 - 1, 4 | 16);
                g.drawString("终结", centerX - 25 + 1, centerY - 55 + 1, 4 | 16);
                g.drawString("终结", centerX - 25 + 1, centerY - 55 - 1, 4 | 16);
                g.setColor(255, 128, 0);
                g.drawString("终结", centerX - 25, centerY - 55, 4 | 16);
                g.drawString("终结", centerX - 25 + 1, centerY - 55, 4 | 16);
                // 激活空中模式参数
                aerialMode = true;
                // Final boss: 200 health plus 16 per loop.
                bossHp = (short) (200 + (levelBonus << 4));
                if (bossHp > 30000) bossHp = 30000;
                break;
            default:
                break;
        }
        // 空中模式初始化：根据关卡设置Banner参数
        if (aerialMode)
        {
            // Every boss starts horizontally centred.
            bossX = centerX;
            if (stage == 22)
            {
                // 最终关卡特殊处理
                bossY = -40;
                // The final boss enters from above. initGame sets phase 1, whose first leg moves
                // it down to centerY before its patterns begin.
                bossDy = (short) (3 + levelBonus);
                bossDx = 0;
            }
            else
            {
                // 普通Banner：随机左右方向
                bossY = (short) (centerY - 30);
                // Only results 0 and 1 set a speed. Any other value leaves bossDx as it was
                // from an earlier stage.
                switch (this.randomRange(0, 2))
                {
                    case 0:
                        bossDx = (short) (3 + levelBonus);
                        break;
                    case 1:
                        bossDx = (short) -(3 + levelBonus);
                        break;
                }
            }
            // 激活状态
            bossState = 2;
            // explosionCount restarts so the defeat sequence counts from zero.
            explosionCount = 0;
            // 重置所有Banner独立激活状态
            for (loopIndex = 0; loopIndex < 4; loopIndex++) extraActive[loopIndex] = false;
        }
        // 得分
        g.setFont(Font.getFont(0, 1, 8));
        g.setColor(255, 255, 255);
        g.drawString("得分", centerX - 25 + 1, centerY, 4 | 16);
        g.drawString("得分", centerX - 25 - 1, centerY, 4 | 16);
        g.drawString("得分", centerX - 25, centerY + 1, 4 | 16);
        g.drawString("得分", centerX - 25, centerY - 1, 4 | 16);
        g.setColor(128, 128, 128);
        g.drawString("得分", centerX - 25, centerY, 4 | 16);
        // 得分内容
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);
        // The score of the run so far, drawn with a black outline and a white face.
        String scoreString = "" + score;
        g.drawString(scoreString, centerX + 17 + 2, centerY, 4 | 16);
        g.drawString(scoreString, centerX + 17 - 1, centerY, 4 | 16);
        g.drawString(scoreString, centerX + 17, centerY + 1, 4 | 16);
        g.drawString(scoreString, centerX + 17, centerY - 1, 4 | 16);
        g.drawString(scoreString, centerX + 17 + 1, centerY + 1, 4 | 16);
        g.drawString(scoreString, centerX + 17 + 1, centerY - 1, 4 | 16);
        g.setColor(255, 255, 255);
        g.drawString(scoreString, centerX + 17, centerY, 4 | 16);
        g.drawString(scoreString, centerX + 17 + 1, centerY, 4 | 16);
        // 底部开始提示
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0xff, 0xff, 0x00);
        if (animPhase > 0)
        {
            // screenHeight / 5 * 4 puts the prompt at y 256.
            g.drawString("点击屏幕开始", centerX + 1, screenHeight / 5 * 4, 1 | 16);
            g.drawString("点击屏幕开始", centerX - 1, screenHeight / 5 * 4, 1 | 16);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4 + 1, 1 | 16);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4 - 1, 1 | 16);
            g.setColor(255, 50, 0);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4, 1 | 16);
        }
        else
        {
            // Garbage collection runs on the paints where the prompt is hidden.
            System.gc();
        }
        // 修改帧率计数器
        if (frameTimer < 5) frameTimer++;
    }

      public static short hitChance;

 /**
  * Draws one gameplay frame and moves the state that advances with drawing: falling stars, the
  * drop bomb, pickup, enemy explosions and shots, player bullets, laser, bomb blast, death and
  * respawn, the stage clear and the boss sequence. paint calls updateGame right after it, so hit
  * tests see the positions this method leaves.
  */
 public void drawFrame(Graphics g) {
        g.drawImage(background, 0, 0, 20);
        // displayWidth and displayHeight hold the screen size here; the HUD weapon box is placed
        // from displayWidth.
        displayHeight = screenHeight;
        displayWidth = screenWidth;
        // Wrapping at 30000 keeps the short from overflowing on long stages.
        if(++frameTimer > 30000)
            frameTimer = 0;
        // Stages 1 to 8 draw the five clouds. Later ground stages draw falling stars instead, and
        // boss stages from 9 on draw neither.
        if(stage < 9)
        {
            for(loopIndex = 0; loopIndex < 5; loopIndex++)
                drawImageAt(cloudX[loopIndex], cloudY[loopIndex], cloudImages[loopIndex], g);

        } else
        if(!aerialMode)
        {
            // collisionRange is the stars' fall step here.
            if(frameTimer < 150)
                collisionRange = 1;
            else
                collisionRange = 10;
            // In stages 9 and up on the ground, fallingStarX/Y hold 10 falling star points. They
            // fall 1 px per frame for the first 150 frames and 10 after that. Each point restarts
            // at the top at a random x once it passes the bottom.
            for(loopIndex = 0; loopIndex < 10; loopIndex++)
            {
                fallingStarY[loopIndex] += collisionRange;
                g.setColor(255, 255, 255);
                g.fillRect(fallingStarX[loopIndex], fallingStarY[loopIndex], 1, 1);
                if(fallingStarY[loopIndex] > screenHeight)
                {
                    fallingStarX[loopIndex] = randomRange(0, screenWidth);
                    fallingStarY[loopIndex] = 0;
                }
            }

        }
        // Meteors are drawn only on stage 12 and ground stages after 15, and only once they are
        // below y -10.
        if(stage == 12 || stage > 15 && !aerialMode)
        {
            if(stage == 12)
                count = 5;
            else
            if(stage > 15)
                count = (short)(stage - 13);
            for(loopIndex = 0; loopIndex < count; loopIndex++)
                if(meteorY[loopIndex] > -10)
                    drawImageAt(meteorX[loopIndex], meteorY[loopIndex], arrowFrames[meteorType[loopIndex]], g);

        }
        // HUD: life icon and bomb icon at the bottom left with their counts above them, and the
        // score at the top left, each with a one-pixel black outline behind the white text.
        if(easyMode)
            drawImageAt(10, screenHeight - 20, bossHeadImages[0], g);
        else
            drawImageAt(10, screenHeight - 20, bossHeadImages[1], g);
        drawImageAt(28, screenHeight - 20, characterImages[4], g);
        // black outline first, then the white text on top
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 19, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 17, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5 - 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(bombs)).toString(), 36, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(bombs)).toString(), 34, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(bombs)).toString(), 35, screenHeight - 20 - 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(bombs)).toString(), 35, screenHeight - 20 - 5 - 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 3, 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 1, 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5 - 1, 16 | 4);
        g.setColor(0xffffff);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(bombs)).toString(), 35, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5, 16 | 4);
        // Weapon box at the bottom right. The frame marks the selected weapon in red, and turns
        // blue when that weapon is at level 2.
        drawImageAt(displayWidth - 14, screenHeight - 19, hudBadge, g);
        drawImageAt(displayWidth - 21, screenHeight - 19, hudIcons[0], g);
        if(spreadLevel > 0)
            drawImageAt(displayWidth - 14, screenHeight - 19, hudIcons[1], g);
        if(laserLevel > 0)
            drawImageAt(displayWidth - 7, screenHeight - 19, hudIcons[2], g);
        g.setColor(0xfc041b);
        switch(weaponType)
        {
        case 0: // '\0'
            if(gunLevel == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 25, screenHeight - 26 + 3, 7, 7);
            break;

        case 1: // '\001'
            if(spreadLevel == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 18, screenHeight - 26 + 3, 7, 7);
            break;

        case 2: // '\002'
            if(laserLevel == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 11, screenHeight - 26 + 3, 7, 7);
            break;
        }
        if(aerialMode)
        {
            // bossState steps from 2 to 1 to 3. State 2 is the fight and drops to 1 when
            // bossHp reaches 0. State 1 shows the explosions until explosionCount passes its
            // limit. State 3 flies the player off the top.
            switch(bossState)
            {
            case 3: // '\003'
                explosionCount = 0;
                // The player flies up 10 px per frame. Once past the top the stage advances,
                // difficulty grows, the intro screen is queued and progress is saved; beating
                // stage 22 restarts at stage 1 with 15 enemies.
                playerY -= 10;
                if(easyMode)
                    drawImageAt(playerX, playerY, checkedIcons[blinkPhase], g);
                else
                    drawImageAt(playerX, playerY, bulletFrames[blinkPhase], g);
                if(playerY < 0)
                {
                    frameTimer = 0;
                    difficulty++;
                    screenState = 7;
                    aerialMode = false;
                    if(stage == 22)
                    {
                        stage = 1;
                        enemyCount = 15;
                        onEnter();
                    } else
                    {
                        stage++;
                    }
                    saveRecord();
                    // Returning here skips the rest of the frame, including the player state
                    // handling.
                    return;
                }
                break;

            case 1: // '\001'
                switch(stage)
                {
                case 8: // '\b'
                    // Anchor 2|8 is VCENTER|RIGHT, so bossX is the right edge of the boss image
                    // and bossY its vertical middle.
                    g.drawImage(bossImages[0], bossX, bossY, 2 | 8);
                    break;

                case 15: // '\017'
                    g.drawImage(bossImages[1], bossX, bossY, 2 | 8);
                    break;

                case 21: // '\025'
                    g.drawImage(bossImages[2], bossX, bossY, 2 | 8);
                    break;

                case 22: // '\026'
                    g.drawImage(bossImages[3], bossX, bossY, 2 | 8);
                    break;
                }
                // explosionCount bursts are drawn each frame, so the cloud thickens as the
                // sequence runs. The final boss spreads them 60 px across and 30 px down, the
                // others 25 and 20.
                if(stage == 22)
                {
                	for(loopIndex = 0; loopIndex < explosionCount; loopIndex++) {
                		drawImageAt(randomRange(bossX - 60, bossX + 60), randomRange(bossY - 30, bossY + 30), explosionImages[0], g);
                		drawImageAt(randomRange(bossX - 60, bossX + 60), randomRange(bossY - 30, bossY + 30), explosionImages[1], g);
                		drawImageAt(randomRange(bossX - 50, bossX + 50), randomRange(bossY - 20, bossY + 20), bigExplosionImage, g);
                	}
                } else {
                	 for(loopIndex = 0; loopIndex < explosionCount; loopIndex++) {
                		 drawImageAt(randomRange(bossX - 25, bossX + 25), randomRange(bossY - 20, bossY + 20), explosionImages[0], g);
                		 drawImageAt(randomRange(bossX - 25, bossX + 25), randomRange(bossY - 20, bossY + 20), explosionImages[1], g);
                		 drawImageAt(randomRange(bossX - 20, bossX + 20), randomRange(bossY - 10, bossY + 10), bigExplosionImage, g);
                	 }
                }

                if(!soundMuted)
                    playSound(6);
                explosionCount++;
                // A normal boss moves to the exit state on the 11th frame. The final boss then
                // also fills the screen with bursts and counts twice per frame, reaching 32 about
                // ten frames later.
                if(explosionCount > 10)
                {
                    if(stage == 22)
                    {
                    	 for(loopIndex = 0; loopIndex < explosionCount; loopIndex++) {
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), explosionImages[0], g);
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), explosionImages[1], g);
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), bigExplosionImage, g);
                    	 }
                        explosionCount++;
                        if(explosionCount > 30)
                        {
                            bossState = 3;
                            if(!soundMuted)
                                playSound(2);
                        }
                    } else
                    {
                        bossState = 3;
                        drawImageAt(bossX, bossY, bombExplosionImage1, g);
                        if(!soundMuted)
                            playSound(2);
                    }
                }
                break;

            case 2: // '\002'

                switch(stage)
                {
                case 8: // '\b'
                    g.drawImage(bossImages[0], bossX, bossY, 2 | 8);
                    break;

                case 15: // '\017'
                    g.drawImage(bossImages[1], bossX, bossY, 2 | 8);
                    break;

                case 21: // '\025'
                    g.drawImage(bossImages[2], bossX, bossY, 2 | 8);
                    break;

                case 22: // '\026'
                    g.drawImage(bossImages[3], bossX, bossY, 2 | 8);
                    break;
                }
                // On the first frame with no health, the boss's score popup is added, the fight
                // ends and every enemy is set to explode; with bossState no longer 2 they retire
                // instead of respawning.
                if(bossHp <= 0)
                {
                    switch(stage)
                    {
                    case 8: // '\b'
                    {
                        addPopup(bossX, bossY, (short)300);
                        break;
                    }
                    case 15: // '\017'
                    {
                        addPopup(bossX, bossY, (short)500);
                        break;
                    }
                    case 21: // '\025'
                    {
                        addPopup(bossX, bossY, (short)800);
                        break;
                    }
                    case 22: // '\026'
                    {
                        addPopup(bossX, bossY, (short)1000);
                        break;
                    }
                    }
                    bossState = 1;
                    bossHp = 0;
                    for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
                        enemyState[loopIndex] = 3;

                }
                // Volley shots are drawn only for the slots the current pattern uses: three for
                // pattern 0, four otherwise.
                if(extraOn)
                    if(cloudOffset == 0)
                    {
                        for(loopIndex = 0; loopIndex < 3; loopIndex++)
                            if(extraActive[loopIndex])
                                drawImageAt(extraX[loopIndex], extraY[loopIndex], bombImages[2], g);

                    } else
                    {
                        for(loopIndex = 0; loopIndex < 4; loopIndex++)
                            if(extraActive[loopIndex])
                                drawImageAt(extraX[loopIndex], extraY[loopIndex], bombImages[2], g);

                    }
                if(beamActive)
                {
                    // The stage 21 beam leaves the boss 14 px lower than the others.
                    if(stage == 21)
                        loopIndex = 14;
                    else
                        loopIndex = 0;
                    drawImageAt(bossX, bossY + loopIndex, effectFrames[4], g);
                    // Beam animation: frame 0 shows only the muzzle, frames 1 and 2 the charge,
                    // then the tip advances 32 px per frame with body segments every 18 px back to
                    // the boss until it passes the bottom.
                    switch(beamFrame)
                    {
                    case 0: // '\0'
                        beamFrame++;
                        break;

                    case 1: // '\001'
                        drawImageAt(bossX, bossY + 6 + loopIndex, effectFrames[0], g);
                        beamFrame++;
                        break;

                    case 2: // '\002'
                        drawImageAt(bossX, bossY + 6 + loopIndex, effectFrames[1], g);
                        beamFrame++;
                        break;

                    default:
                        beamY += 32;
                        // currentSlot holds a y coordinate in this loop.
                        for(currentSlot = (short)(bossY + 8 + loopIndex); currentSlot < beamY; currentSlot += 18)
                            drawImageAt(beamX, currentSlot, effectFrames[2], g);

                        drawImageAt(beamX, beamY, effectFrames[3], g);
                        drawImageAt(bossX, bossY + 6 + loopIndex, effectFrames[1], g);
                        if(beamY > screenHeight)
                            beamActive = false;
                        break;
                    }
                }
                break;
            }
        } else
 	    if(dropActive && killCount < enemyCount << 2 || dropInFlight)
        {
            if(dropFalling)
            {
                // Straight path: 10 px per frame, flickering between the two frames.
                dropY += 10;
                drawImageAt(dropX, dropY, bombImages[blinkPhase], g);
            } else
            {
                dropY += 5;
                // Homing path: 5 px down and stage / 5 + 1 px toward the player each frame, e.g. 3
                // px sideways on stage 12.
                if(dropX > playerX)
                    dropX -= stage / 5 + 1;
                else
                    dropX += stage / 5 + 1;
                drawImageAt(dropX, dropY, bombImages[2], g);
            }
            if(dropY > bulletTopLimit)
            {
                dropX = -100;
                dropY = 0;
                // hitChance is 10 + 4 * levelBonus, capped at 100. levelBonus 5 gives 30, and
                // levelBonus 23 would give 102, which is clamped.
                hitChance = (short)(10 + (levelBonus << 2));
                if(hitChance > 100)
                    hitChance = 100;
                dropActive = chance(hitChance);
                dropFalling = chance(50);
                dropInFlight = false;
            }
        } else {
        	// With no drop in play, one roll per frame decides whether a new drop starts at a
        	// random x along the top.
        	hitChance = (short)(10 + (levelBonus << 2));
            if(hitChance > 100)
                hitChance = 100;
            // No new bomb is rolled once killCount reaches 4 * enemyCount.
            if(killCount > (enemyCount << 2) - 1) {
                dropActive = false;
            } else {
                dropActive = chance(hitChance);
            }
            if(dropActive)
            {
                dropX = randomRange(bulletLeftLimit, bulletRightLimit);
                dropInFlight = true;
            }
        }

        // The pickup falls 5 px per frame and ends once it passes the bottom.
        if(itemActive)
        {
            itemY += 5;
            if(itemY > screenHeight)
                itemActive = false;
            drawImageAt(itemX, itemY, characterImages[itemType], g);
        }
        for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
        {
            switch(enemyState[loopIndex])
            {
            // A hit enemy shows the small spark for one frame and then enters the explosion state.
            case 1: // '\001'
                drawImageAt(enemyX[loopIndex], enemyY[loopIndex], explosionImages[0], g);
                enemyState[loopIndex] = 3;
                break;

            case 2: // '\002'
                // enemy sprites are loaded on first use
                if(enemyType[loopIndex] == 1)
                {
                    if(sroboImage2 == null)
                        try
                        {
                            sroboImage2 = Image.createImage("/srobo2.png");
                        }
                        catch(Exception ex) { }
                    drawImageAt(enemyX[loopIndex], enemyY[loopIndex], sroboImage2, g);
                }
                else {
                    if(enemyType[loopIndex] == 2) {
                        if(mroboImage == null) {
                         try
                            {
                                mroboImage = Image.createImage("/mrobo.png");
                            }
                            catch(Exception ex) { }
                        }
                        drawImageAt(enemyX[loopIndex], enemyY[loopIndex], mroboImage, g);
                    } else
                    {
                        if(enemyType[loopIndex] == 3)
                        {
                            if(sroboImage1 == null)
                                try
                                {
                                    sroboImage1 = Image.createImage("/srobo1.png");
                                }
                                catch(Exception ex) { }
                            drawImageAt(enemyX[loopIndex], enemyY[loopIndex], sroboImage1, g);
                        } else
                        {
                            if(enemyType[loopIndex] == 4)
                            {
                                if(hobbangImage == null)
                                    try
                                    {
                                        hobbangImage = Image.createImage("/hobbang.png");
                                    }
                                    catch(Exception ex) { }
                                drawImageAt(enemyX[loopIndex], enemyY[loopIndex], hobbangImage, g);
                            } else
                            if(enemyType[loopIndex] == 5)
                            {
                                if(broboImage == null)
                                    try
                                    {
                                        broboImage = Image.createImage("/brobo.png");
                                    }
                                    catch(Exception ex) { }
                                drawImageAt(enemyX[loopIndex], enemyY[loopIndex], broboImage, g);
                            }
                        }
                    }
                }
                break;

            case 3: // '\003'
                // killCount rises once for every pass over an enemy in state 3. Outside stage 22
                // the state is changed below, so that is one count per destroy. In stage 22 the
                // state stays 3, so each such enemy adds one every frame.
                killCount++;
                if(enemyX[loopIndex] > 0 && enemyY[loopIndex] > 0) {
                	drawImageAt(enemyX[loopIndex], enemyY[loopIndex], explosionImages[1], g);
                }
                // Each pass through state 3 speeds the enemy up by one on each axis while both
                // speeds are below 20. Respawning keeps those speeds, so enemies come back faster
                // each time.
                if(Math.abs(enemyVelX[loopIndex]) < 20 && Math.abs(enemyVelY[loopIndex]) < 20)
                {
                    if(enemyVelX[loopIndex] < 0)
                        enemyVelX[loopIndex]--;
                    else
                        enemyVelX[loopIndex]++;
                    if(enemyVelY[loopIndex] < 0)
                        enemyVelY[loopIndex]--;
                    else
                        enemyVelY[loopIndex]++;
                }

                if(stage == 22)
                {
                    enemyY[loopIndex] = enemyX[loopIndex] = -50;
                } else
                if(aerialMode)
                {
                    if(bossState == 2)
                    {
                        enemyState[loopIndex] = 2;
                        enemyX[loopIndex] = randomRange(centerX - 50, centerX + 50);
                        enemyY[loopIndex] = randomRange(-128, 0);
                    } else
                    {
                        enemyState[loopIndex] = 0;
                    }
                } else
                if(!aerialMode)
                {
                    // A ground enemy respawns above the top until killCount passes three times
                    // enemyCount plus one, e.g. 47 for 15 enemies, after which it retires.
                    if(killCount > (enemyCount << 1) + enemyCount + 1)
                    {
                        enemyState[loopIndex] = 0;
                    } else
                    {
                        enemyState[loopIndex] = 2;
                        enemyX[loopIndex] = randomRange(centerX - 50, centerX + 50);
                        enemyY[loopIndex] = randomRange(-128, 0);
                    }
                }
                // The stage is cleared once killCount exceeds four times enemyCount (60 for 15
                // enemies) while the player is on page 1 in ground mode. The inner loop reuses
                // loopIndex and leaves it at enemyCount, so the outer enemy loop ends after this
                // enemy.
                if(killCount > enemyCount << 2 && !aerialMode && currentPage == 1)
                {
                    for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
                    {
                        enemyAlive[loopIndex] = false;
                        enemyState[loopIndex] = 0;
                    }

                    dropX = -100;
                    dropY = 0;
                    optionValueA = 4;
                    if(bonusStage)
                        lives++;
                }
                break;
            }
        }
        // Enemy shots move only outside bonus stages.
        if(!bonusStage)
        {
            for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
                switch(enemyType[loopIndex])
                {
                case 1: // '\001'
                case 3: // '\003'
                    if(enemyAlive[loopIndex])
                    {
                        if(enemyType[loopIndex] == 1)
                            collisionRange = 5;
                        else
                            collisionRange = 8;
                        // Shot speed is 5 for type 1 or 8 for type 3, plus difficulty / 4, capped
                        // at 14. Example: a type 3 shot at difficulty 10 falls 8 + 2 = 10 px per
                        // frame.
                        count = (short)(collisionRange + (difficulty >> 2));
                        if(enemyType[loopIndex] == 1)
                            collisionRange = 14;
                        else
                            collisionRange = 16;
                        if(count > 14)
                            count = 14;
                        enemyShotY[loopIndex] += count;
                        // A shot past the bottom is drawn one last time at the limit and then
                        // retired.
                        if(enemyShotY[loopIndex] > bulletTopLimit)
                        {
                            enemyShotY[loopIndex] = bulletTopLimit;
                            drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], explosionSmallImages[0], g);
                            enemyAlive[loopIndex] = false;
                        } else {
                        	drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], explosionSmallImages[0], g);
                        }
                    }
                    continue;

                case 5: // '\005'
                    if(enemyAlive[loopIndex])
                        if(enemyShotLanded[loopIndex] != 0)
                        {
                            drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], bigExplosionImage, g);
                            enemyShotLanded[loopIndex] = 0;
                            enemyAlive[loopIndex] = false;
                        } else
                        {
                            // Speed is 4 + difficulty / 4, capped at 8. Landing at screenHeight -
                            // 40 sets enemyShotLanded. On the next frame the big explosion is drawn
                            // and the shot is retired, so the burst lasts two frames.
                            count = (short)(4 + (difficulty >> 2));
                            if(count > 8)
                                count = 8;
                            enemyShotY[loopIndex] += count;
                            if(enemyShotY[loopIndex] > screenHeight - 40)
                            {
                                enemyShotY[loopIndex] = (short)(screenHeight - 40);
                                drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], explosionImages[0], g);
                                enemyShotLanded[loopIndex] = 1;
                            } else
                            {
                            	drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], explosionSmallImages[blinkPhase], g);
                            }
                        }
                    break;
                }

        }

        // cooldown drops by one per frame; updateSprites fires again when it is at or below 0.
        cooldown--;
        if(weaponType != 0)
        {
            if(weaponType == 1 && bulletKind[loopIndex] == 1)
                if(spreadLevel == 2)
                {
                    // five-way spread
                    for(loopIndex = 0; loopIndex < 60; loopIndex++)
                        if(bulletActive[loopIndex])
                        {
                            if(bulletY[loopIndex] <= 0)
                                bulletActive[loopIndex] = false;
                            // Spread shots rise 35 px per frame, 31 outside easy mode. A shot at
                            // or above the top is retired but still moved and drawn on this frame.
                            bulletY[loopIndex] -= 35;
                            if(!easyMode)
                                bulletY[loopIndex] += 4;
                            // Five shots are written to consecutive slots and the ring length 60
                            // is a multiple of five, so slot % 5 always names the lane: drifts of
                            // -12, -6, 0, +6 and +12 px per frame.
                            if(loopIndex % 5 == 0)
                            {
                                bulletX[loopIndex] -= 12;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 5 == 1)
                            {
                                bulletX[loopIndex] -= 6;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 5 == 2)
                            {
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[0], g);
                            } else
                            if(loopIndex % 5 == 3)
                            {
                                bulletX[loopIndex] += 6;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[2], g);
                            } else
                            if(loopIndex % 5 == 4)
                            {
                                bulletX[loopIndex] += 12;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[2], g);
                            }
                        }

                } else
                {
                    // three-way spread
                    for(loopIndex = 0; loopIndex < 36; loopIndex++)
                        if(bulletActive[loopIndex])
                        {
                            if(bulletY[loopIndex] <= 0)
                                bulletActive[loopIndex] = false;
                            // Three-way shots rise 30 px per frame, 26 outside easy mode.
                            bulletY[loopIndex] -= 30;
                            if(!easyMode)
                                bulletY[loopIndex] += 4;
                            // The 36-slot ring is a multiple of three, so slot % 3 always names
                            // the lane: -6, 0 and +6 px per frame.
                            if(loopIndex % 3 == 0)
                            {
                                bulletX[loopIndex] -= 6;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 3 == 1)
                            {
                            	drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[0], g);
                            } else
                            if(loopIndex % 3 == 2)
                            {
                                bulletX[loopIndex] += 6;
                                drawImageAt(bulletX[loopIndex], bulletY[loopIndex], bannerFrames[2], g);
                            }
                        }

                }

        } else {
        	 if(bulletKind[loopIndex] == 0) {
                 for(loopIndex = 0; loopIndex < 24; loopIndex++) {
                     if(bulletActive[loopIndex])
                     {
                         if(bulletY[loopIndex] <= 0)
                             bulletActive[loopIndex] = false;
                         // Basic shots rise 25 px per frame, 23 outside easy mode, in the 24-slot
                         // ring.
                         bulletY[loopIndex] -= 25;
                         if(!easyMode) {
                             bulletY[loopIndex] += 2;
                         }
                         if(easyMode)
                             drawImageAt(bulletX[loopIndex], bulletY[loopIndex], dustImageA, g);
                         else
                             drawImageAt(bulletX[loopIndex], bulletY[loopIndex], dustImageB, g);
                     }
                 }
        	 }

        }

        // The beam runs from playerY up to laserY, which climbs 32 px per frame in easy mode and 36
        // otherwise. A segment is drawn every 18 px, and the beam ends once laserY is at -12 or
        // above the screen.
        if(laserActive)
        {
            if(easyMode)
                laserY -= 32;
            else
                laserY -= 36;
            // Tiles 4 and 5 replace 2 and 3 when laserLevel is 2.
            if(laserLevel == 2)
                collisionRange = 4;
            else
                collisionRange = 2;
            // loopIndex serves as a y coordinate while body tiles are drawn 18 px apart from just
            // below the tip down to the player.
            for(loopIndex = (short)(laserY + 19); loopIndex < playerY; loopIndex += 18)
                drawImageAt(laserX, loopIndex, tileImages[collisionRange], g);

            // laserFrame picks base tile 0 on the first frame and 1 afterwards.
            drawImageAt(laserX, playerY, tileImages[laserFrame], g);
            if(laserFrame == 0)
                laserFrame = 1;
            if(laserLevel == 2)
                collisionRange = 5;
            else
                collisionRange = 3;
            drawImageAt(laserX, laserY, tileImages[collisionRange], g);
            if(laserY <= 0 - 12)
                laserActive = false;
        }
        if(bombActive)
        {
            // The explosion shows on bombFrame 0 and 2 and is hidden on 1 and 3. After the fourth
            // frame the whole screen is painted white and the effect ends.
            switch(bombFrame)
            {
            case 0: // '\0'
            case 2: // '\002'
                g.drawImage(bombExplosionImage2, bombX, bombY, 2 | 1);
                break;

            default:

                break;
            }
            // Bomb timing: the bomb key sets bombFrame 0, this method draws it and moves to 1, and
            // updateGame in the same paint applies the blast because it acts on bombFrame 1. The
            // fourth frame ends with the white flash.
            if(++bombFrame > 3)
            {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                bombActive = false;
            }
        }
        switch(currentPage)
        {
        // Easy mode restarts with 2 bombs and normal mode with 3.
        case 0: // '\0'
            if(easyMode)
                bombs = 2;
            else
                bombs = 3;
            // Death step: the burst is drawn where the player was, the player returns to the
            // bottom centre, frameTimer restarts the contact grace, and weapons reset.
            drawImageAt(playerX, playerY, explosionImages[1], g);
            playerX = centerX;
            playerY = (short)(screenHeight - 19);
            frameTimer = 0;
            itemActive = false;
            resetRound();
            // Dying on a bonus stage skips to the next stage without losing a life.
            if(bonusStage)
            {
                stage++;
                difficulty++;
                enemyCount++;
                bonusStage = false;
                screenState = 7;
            } else
            {
                lives--;
                screenState = 7;
            }
            // With no lives left the continue screen replaces the stage intro, and the score is
            // entered in the table and saved.
            if(lives < 1)
            {
                loopIndex = 0;
                screenState = 10;
                sortHighScores();
                saveRecord();
            }
            break;

        case 1: // '\001'
            // While shield grace runs the player is drawn only on blinkPhase 1, so it flickers.
            if(optionValueC > 0 && blinkPhase == 1)
            {
                switch(moveDirection)
                {
                case 1: // '\001'
                    if(easyMode)
                        drawImageAt(playerX, playerY, checkedIcons[blinkPhase + 3], g);
                    else
                        drawImageAt(playerX, playerY, bulletFrames[blinkPhase + 3], g);
                    break;

                // Moving right uses the mirrored frames. Anchor 2|1 is VCENTER|HCENTER, the same
                // centring drawImageAt uses.
                case 2: // '\002'
                    if(easyMode)
                        g.drawImage(gunSpritesRight[blinkPhase + 3], playerX, playerY, 2 | 1);
                    else
                        g.drawImage(bombImages2[blinkPhase + 3], playerX, playerY, 2 | 1);
                    break;

                default:
                    if(easyMode)
                        drawImageAt(playerX, playerY, checkedIcons[blinkPhase], g);
                    else
                        drawImageAt(playerX, playerY, bulletFrames[blinkPhase], g);
                    break;
                }
            } else
            if(optionValueC == 0)
            {
                switch(moveDirection)
                {
                case 1: // '\001'
                    if(easyMode)
                        drawImageAt(playerX, playerY, checkedIcons[blinkPhase + 3], g);
                    else
                        drawImageAt(playerX, playerY, bulletFrames[blinkPhase + 3], g);
                    break;

                case 2: // '\002'
                    if(easyMode)
                        g.drawImage(gunSpritesRight[blinkPhase + 3], playerX, playerY, 2 | 1);
                    else
                        g.drawImage(bombImages2[blinkPhase + 3], playerX, playerY, 2 | 1);
                    break;

                default:
                    if(easyMode)
                        drawImageAt(playerX, playerY, checkedIcons[blinkPhase], g);
                    else
                        drawImageAt(playerX, playerY, bulletFrames[blinkPhase], g);
                    break;
                }
            }
            // buttonFrames has only 2 entries, so blinkPhase must be 0 or 1 whenever shieldOn is
            // set.
            if(shieldOn)
                drawImageAt(playerX, playerY, buttonFrames[blinkPhase], g);
            break;

        // The hit frame is shown once, and the next frame runs the death step.
        case 2: // '\002'
            if(easyMode)
                drawImageAt(playerX, playerY, checkedIcons[2], g);
            else
                drawImageAt(playerX, playerY, bulletFrames[2], g);
            currentPage = 0;
            break;
        }
        if(killCount > enemyCount << 2 && !aerialMode && currentPage == 1)
        {
            // After the four-frame wait the player climbs 10 px per frame; off the top the next
            // stage is set up and saved, as at the end of a boss stage.
            if(optionValueA == 0)
            {
                playerY -= 10;
            } else
            {
                optionValueA--;
                if(optionValueA <= 0)
                    optionValueA = 0;
            }
            if(playerY < 0)
            {
                bonusStage = false;
                stage++;
                difficulty++;
                enemyCount++;
                frameTimer = 0;
                screenState = 7;
                saveRecord();
            }
        }
        if(aerialMode)
        {
            // In the stage 22 fight a green 20x30 box marks the boss while animPhase is 0.
            if(stage == 22 && bossState == 2 && animPhase == 0)
            {
                g.setColor(0, 240, 0);
                g.drawRect(bossX - 10, bossY - 15, 20, 30);
            }
            // The boss stage ends once the player is off the top.
            if(playerY < 0)
                aerialMode = false;
            // boss health bar
            currentSlot = (short)(barScale * bossHp / 100);
            count = (short)(12);
            if(currentSlot > 0)
            {
                if(currentSlot > 30)
                    g.setColor(255, 160, 0);
                else
                    g.setColor(255, 50, 0);
                // The bar starts 30 px left of centre, 10 px from the top, and is 5 px high.
                g.fillRect(centerX - 30, count - 2, currentSlot + 1, 5);
            }
            drawImageAt(centerX, count, healthBarImage, g);
        }
        // Banners show for the first 14 frames of a stage, blinking with blinkPhase, and only
        // while killCount is at most twice enemyCount and bossState is 2.
        if(frameTimer < 14 && killCount <= enemyCount << 1 && bossState == 2 && blinkPhase == 1)
        {
            if(stage == 22)
            {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(0xffffff);
                g.drawString("终结", (centerX - 48) + 2, centerY - 55, 16 | 4);
                g.drawString("终结", (centerX - 48) - 1, centerY - 55, 16 | 4);
                g.drawString("终结", centerX - 48, (centerY - 55) + 1, 16 | 4);
                g.drawString("终结", centerX - 48, (centerY - 55) - 1, 16 | 4);
                g.drawString("终结", (centerX - 48) + 1, (centerY - 55) + 1, 16 | 4);
                g.drawString("终结", (centerX - 48) + 1, (centerY - 55) - 1, 16 | 4);
                g.setColor(0xff8000);
                g.drawString("终结", centerX - 48, centerY - 55, 16 | 4);
                g.drawString("终结", (centerX - 48) + 1, centerY - 55, 16 | 4);
            } else
                if(aerialMode)
                {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(0xffffff);
                g.drawString("老板", (centerX - 46) + 2, centerY - 55, 16 | 4);
                g.drawString("老板", (centerX - 46) - 1, centerY - 55, 16 | 4);
                g.drawString("老板", centerX - 46, (centerY - 55) + 1, 16 | 4);
                g.drawString("老板", centerX - 46, (centerY - 55) - 1, 16 | 4);
                g.drawString("老板", (centerX - 46) + 1, (centerY - 55) + 1, 16 | 4);
                g.drawString("老板", (centerX - 46) + 1, (centerY - 55) - 1, 16 | 4);
                g.setColor(0xff8000);
                g.drawString("老板", centerX - 46, centerY - 55, 16 | 4);
                g.drawString("老板", (centerX - 46) + 1, centerY - 55, 16 | 4);
            }
            else if(bonusStage) {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(0xffffff);
                g.drawString("奖金", (centerX - 52) + 2, centerY - 55, 16 | 4);
                g.drawString("奖金", (centerX - 52) - 1, centerY - 55, 16 | 4);
                g.drawString("奖金", centerX - 52, (centerY - 55) + 1, 16 | 4);
                g.drawString("奖金", centerX - 52, (centerY - 55) - 1, 16 | 4);
                g.drawString("奖金", (centerX - 52) + 1, (centerY - 55) + 1, 16 | 4);
                g.drawString("奖金", (centerX - 52) + 1, (centerY - 55) - 1, 16 | 4);
                g.setColor(0xff8000);
                g.drawString("奖金", centerX - 52, centerY - 55, 16 | 4);
                g.drawString("奖金", (centerX - 52) + 1, centerY - 55, 16 | 4);
            }
            if(aerialMode || bonusStage)
            {
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(0xffffff);
                g.drawString("阶段", (centerX + 11) + 2, centerY - 55, 16 | 4);
                g.drawString("阶段", (centerX + 11) - 1, centerY - 55, 16 | 4);
                g.drawString("阶段", centerX + 11, (centerY - 55) + 1, 16 | 4);
                g.drawString("阶段", centerX + 11, (centerY - 55) - 1, 16 | 4);
                g.drawString("阶段", (centerX + 11) + 1, (centerY - 55) + 1, 16 | 4);
                g.drawString("阶段", (centerX + 11) + 1, (centerY - 55) - 1, 16 | 4);
                g.setColor(0xff8000);
                g.drawString("阶段", centerX + 11, centerY - 55, 16 | 4);
                g.drawString("阶段", (centerX + 11) + 1, centerY - 55, 16 | 4);
            }
        }
    }

    /**
     * Edge rule for type 3. Leaving a side puts it at the opposite edge still moving the same way
     * at the full limits. Above minFrame it is clamped and sent down; below bulletTopLimit it
     * jumps to minFrame moving up, so the next tick clamps it and sends it down. Example, step 6:
     * y 332 becomes -20 with speed -6, then -26 clamps to -20 with +6.
     */
    public void stepBounce(short i, short velocity, short step) {
        if (enemyX[i] < bulletLeftLimit) {
            enemyX[i] = bulletRightLimit;
            enemyVelX[i] = (short)(-velocity);
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = (short)(-step);
            } else {
                enemyVelY[i] = step;
            }
        } else if (enemyX[i] > bulletRightLimit) {
            enemyX[i] = bulletLeftLimit;
            enemyVelX[i] = velocity;
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = (short)(-step);
            } else {
                enemyVelY[i] = step;
            }
        }

        if (enemyY[i] < minFrame) {
            enemyY[i] = minFrame;
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-velocity);
            } else {
                enemyVelX[i] = velocity;
            }
            enemyVelY[i] = step;
        } else if (enemyY[i] > bulletTopLimit) {
            enemyY[i] = minFrame;
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-velocity);
            } else {
                enemyVelX[i] = velocity;
            }
            enemyVelY[i] = (short)(-step);
        }
    }

    /**
     * Edge rule for types 2 and 5. A side hit clamps the enemy and reflects it inward at the full
     * limit, with a new vertical speed that keeps its sign: 3 to step downward, or -step + 1 to -2
     * upward. Leaving top or bottom restarts it at minFrame moving down at step with a smaller
     * random sideways speed; then sideways speed is capped at the vertical one.
     */
    public void stepClamped(short i, short velocity, short step) {
        if (enemyX[i] < bulletLeftLimit) {
            enemyX[i] = bulletLeftLimit;
            enemyVelX[i] = velocity;
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = randomRange(-step, -2);
            } else {
                enemyVelY[i] = randomRange(3, step + 1);
            }
        } else if (enemyX[i] > bulletRightLimit) {
            enemyX[i] = bulletRightLimit;
            enemyVelX[i] = (short)(-velocity);
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = randomRange(-step, -2);
            } else {
                enemyVelY[i] = randomRange(3, step + 1);
            }
        }

        if (enemyY[i] < minFrame || enemyY[i] > bulletTopLimit) {
            enemyY[i] = minFrame;
            if (enemyVelX[i] < 0) {
                // Sideways speed after a restart: -velocity + 3 to 0 when moving left, 0 to
                // velocity - 3 otherwise; velocity 5 gives -2 to 0 or 0 to 2.
                enemyVelX[i] = randomRange(-velocity + 3, 1);
            } else {
                enemyVelX[i] = randomRange(0, velocity - 2);
            }
            enemyVelY[i] = step;
        }

        // keep the horizontal speed no larger than the vertical one
        if (Math.abs(enemyVelX[i]) > Math.abs(enemyVelY[i])) {
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-Math.abs(enemyVelY[i]));
            } else {
                enemyVelX[i] = (short)Math.abs(enemyVelY[i]);
            }
        }
    }

    /**
     * Edge rule for type 1: leaving any edge rerolls both speeds until the move is mostly
     * vertical. The loops end only if such a pair exists, which needs velocity and step of at
     * least 2; this row's limits start at 3 and 4.
     */
    public void stepSpin(short i, short velocity, short step) {
        // each loop rerolls the velocity until it is mostly vertical and not too slow
        if (enemyX[i] < bulletLeftLimit) {
            enemyX[i] = bulletRightLimit;
            do {
                // Wrapping from the left edge keeps it moving left: -(velocity - 1) to 0 sideways
                // and -step to step vertically.
                enemyVelX[i] = randomRange(-velocity, 0);
                enemyVelY[i] = randomRange(-step, step + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        } else if (enemyX[i] > bulletRightLimit) {
            enemyX[i] = bulletLeftLimit;
            do {
                enemyVelX[i] = randomRange(0, velocity);
                enemyVelY[i] = randomRange(-step, step + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        }

        if (enemyY[i] < minFrame || enemyY[i] > bulletTopLimit) {
            enemyY[i] = minFrame;
            do {
                enemyVelX[i] = randomRange(-velocity, velocity + 1);
                // Restarting from the top always moves down, since the vertical roll is 0 to step
                // and must be at least 2.
                enemyVelY[i] = randomRange(0, step + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        }
    }

    /**
     * Edge rule for type 4: the same wrap and restart as stepBounce, then sideways speed is capped
     * at the vertical one.
     */
    public void stepClampedAbs(short i, short velocity, short step) {
        if (enemyX[i] < bulletLeftLimit) {
            enemyX[i] = bulletRightLimit;
            enemyVelX[i] = (short)(-velocity);
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = (short)(-step);
            } else {
                enemyVelY[i] = step;
            }
        } else if (enemyX[i] > bulletRightLimit) {
            enemyX[i] = bulletLeftLimit;
            enemyVelX[i] = velocity;
            if (enemyVelY[i] < 0) {
                enemyVelY[i] = (short)(-step);
            } else {
                enemyVelY[i] = step;
            }
        }

        if (enemyY[i] < minFrame) {
            enemyY[i] = minFrame;
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-velocity);
            } else {
                enemyVelX[i] = velocity;
            }
            enemyVelY[i] = step;
        } else if (enemyY[i] > bulletTopLimit) {
            enemyY[i] = minFrame;
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-velocity);
            } else {
                enemyVelX[i] = velocity;
            }
            enemyVelY[i] = (short)(-step);
        }

        if (Math.abs(enemyVelX[i]) > Math.abs(enemyVelY[i])) {
            if (enemyVelX[i] < 0) {
                enemyVelX[i] = (short)(-Math.abs(enemyVelY[i]));
            } else {
                enemyVelX[i] = (short)Math.abs(enemyVelY[i]);
            }
        }
    }

    /**
     * Only stages 8, 15, 21 and 22 move anything. All other stages leave the boss as it is.
     */
    public void updatePosition() {
        switch (stage) {
            case 8:
            case 15:
            case 21:
                if (stage == 21) {
                    // This is the margin kept from each side. With screenWidth 240 and margin 20,
                    // bossX 230 becomes 220 and the speed becomes -(3 + levelBonus).
                    collisionRange = 30;
                } else {
                    collisionRange = 20;
                }
                // Stages 8, 15 and 21 only turn around here; the sideways step itself is added in
                // updateSprites.
                if (bossX < collisionRange) {
                    bossX = collisionRange;
                    bossDx = (short)(3 + levelBonus);
                } else if (bossX > screenWidth - collisionRange) {
                    bossX = (short)(screenWidth - collisionRange);
                    bossDx = (short)(-(3 + levelBonus));
                }
                break;

            case 22:
                // Phases 0 to 3 each make an outbound leg and then a return leg, and
                // confirmPending marks the return. Any other phase value just redraws the phase,
                // which leaves the boss idle for that frame.
                if (phase == 0) {
                    if (!confirmPending) {
                        bossY += (short)(-(3 + levelBonus));
                        if (bossY < -60) {
                            confirmPending = true;
                            bossY = -60;
                        }
                    } else {
                        bossY += (short)(3 + levelBonus);
                        if (bossY > centerY - 30) {
                            confirmPending = false;
                            bossY = (short)(centerY - 30);
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase == 1) {
                    if (!confirmPending) {
                        bossY += (short)(3 + levelBonus);
                        if (bossY > centerY) {
                            confirmPending = true;
                            bossY = centerY;
                        }
                    } else {
                        bossY += (short)(-(3 + levelBonus));
                        if (bossY < centerY - 30) {
                            confirmPending = false;
                            bossY = (short)(centerY - 30);
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase == 2) {
                    if (!confirmPending) {
                        bossX += (short)(-(3 + levelBonus));
                        if (bossX < 10) {
                            confirmPending = true;
                            bossX = 10;
                        }
                    } else {
                        bossX += (short)(3 + levelBonus);
                        if (bossX > centerX) {
                            confirmPending = false;
                            bossX = centerX;
                            // Phases 0 and 1 end with bossY at centerY - 30, and phases 2 and 3
                            // end with bossX at centerX. Each phase changes only one axis.
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase != 3) {
                    // randomRange(0, 10) gives 0 to 9, so six rolls in ten land on an idle value
                    // and roll again next tick.
                    phase = randomRange(0, 10);
                } else if (!confirmPending) {
                    bossX += (short)(3 + levelBonus);
                    if (bossX > screenWidth - 10) {
                        confirmPending = true;
                        bossX = (short)(screenWidth - 10);
                    }
                } else {
                    bossX += (short)(-(3 + levelBonus));
                    if (bossX < centerX) {
                        confirmPending = false;
                        bossX = centerX;
                        phase = randomRange(0, 10);
                    }
                }
                break;
        }
    }

     /**
      * Advances one gameplay tick for run: clouds or meteors, the boss's movement and attacks,
      * enemy movement and firing, player movement, and new player shots. This method only creates
      * shots; drawFrame moves them.
      */
     public void updateSprites() {
        if (GameCanvas.stage < 9) {
          // Five clouds drift sideways at their own cloudSpeed and wrap once they are 20
          // pixels past either edge.
          for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 5; GameCanvas.loopIndex++) {
            GameCanvas.cloudX[GameCanvas.loopIndex] += GameCanvas.cloudSpeed[GameCanvas.loopIndex];
            if (GameCanvas.cloudX[GameCanvas.loopIndex] < -20) {
              GameCanvas.cloudX[GameCanvas.loopIndex] = (short)(screenWidth + 20);
            } else if (GameCanvas.cloudX[GameCanvas.loopIndex] > screenWidth + 20) {
              GameCanvas.cloudX[GameCanvas.loopIndex] = -20;
            }
            // A wrap leaves the cloud exactly at -20 or screenWidth + 20, which this test catches,
            // and gives it a new height for the stage. Example: x -19 at speed -3 becomes -22,
            // wraps to 260 and rolls a new y.
            if (GameCanvas.cloudX[GameCanvas.loopIndex] <= -20 || GameCanvas.cloudX[GameCanvas.loopIndex] >= screenWidth + 20) {
              if (GameCanvas.stage == 1) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(0, GameCanvas.centerY - 20);
              } else if (GameCanvas.stage == 2) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(0, GameCanvas.centerY + 10);
              } else if (GameCanvas.stage == 3) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(0, GameCanvas.centerY + 40);
              } else if (GameCanvas.stage == 4) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(0, screenHeight);
              } else if (GameCanvas.stage == 5) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(GameCanvas.centerY - 40, screenHeight);
              } else if (GameCanvas.stage == 6) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(GameCanvas.centerY - 20, screenHeight);
              } else if (GameCanvas.stage == 7) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(GameCanvas.centerY, screenHeight);
              } else if (GameCanvas.stage == 8) {
                GameCanvas.cloudY[GameCanvas.loopIndex] = randomRange(GameCanvas.centerY + 20, screenHeight);
              }
            }
          }
        } else if (GameCanvas.stage == 12 || GameCanvas.stage > 15 && !GameCanvas.aerialMode) {
          if (GameCanvas.stage == 12) {
            GameCanvas.count = 5;
          } else if (GameCanvas.stage > 15) {
            // Stage 16 gives 3 meteors and stage 20 gives 7. meteorY, meteorSpeed and meteorX hold
            // 7 entries, so this path needs stage 20 or lower.
            GameCanvas.count = (short)(GameCanvas.stage - 13);
          }
          for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.count; GameCanvas.loopIndex++) {
            // A meteor more than 30 px below the bottom restarts between one screen height above
            // the top and y -11, at a new x.
            GameCanvas.meteorY[GameCanvas.loopIndex] += GameCanvas.meteorSpeed[GameCanvas.loopIndex];
            if (GameCanvas.meteorY[GameCanvas.loopIndex] > screenHeight + 30) {
              GameCanvas.meteorY[GameCanvas.loopIndex] = randomRange(-screenHeight, -10);
              GameCanvas.meteorX[GameCanvas.loopIndex] = randomRange(0, screenWidth);
            }
          }
        }
        if (GameCanvas.aerialMode) {
          switch (GameCanvas.stage) {
            case 8:
              // Stage 8 only uses the three-slot spread, so cloudOffset is held at 0 every tick,
              // even while bossState is not 2.
              GameCanvas.cloudOffset = 0;
              if (GameCanvas.bossState != 2) break;
              // The stage 8 boss slides sideways only at its home height of centerY - 30.
              if (GameCanvas.bossY == GameCanvas.centerY - 30) {
                GameCanvas.bossX += GameCanvas.bossDx;
              }
              updatePosition();
              // Volley chance per tick is 20% plus 8 per loop, capped at 100, and a volley starts
              // only when all three slots are free.
              GameCanvas.hitChance = (short)(20 + (GameCanvas.levelBonus << 3));
              if (GameCanvas.hitChance > 100) {
                GameCanvas.hitChance = 100;
              }
              if (chance(GameCanvas.hitChance)) {
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 3; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 3) {
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 3; GameCanvas.loopIndex++) {
                    GameCanvas.extraOn = true;
                    // All shots start at the boss's position. Each tick slot 0 falls straight,
                    // slot 1 drifts right 6 and slot 2 drifts left 6, and all fall 6.
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bossX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bossY;
                    GameCanvas.extraActive[GameCanvas.loopIndex] = true;
                  }
                }
              }
              for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 3; GameCanvas.loopIndex++) {
                
                if (!GameCanvas.extraActive[GameCanvas.loopIndex]) continue;
                GameCanvas.extraY[GameCanvas.loopIndex] += 6;
                if (GameCanvas.loopIndex == 1) {
                  GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                }
                if (GameCanvas.loopIndex == 2) {
                  GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                }
                // When any shot passes the bottom all three are cleared and the scan stops, so the
                // volley ends as a whole.
                if (GameCanvas.extraY[GameCanvas.loopIndex] > GameCanvas.bulletTopLimit) {
                  GameCanvas.extraOn = false;
                  for (GameCanvas.currentSlot = 0; GameCanvas.currentSlot < 3; GameCanvas.currentSlot++) {
                    GameCanvas.extraActive[GameCanvas.currentSlot] = false;
                  }
                  break;
                }
                // A shot that leaves either side is dropped on its own.
                if (GameCanvas.extraX[GameCanvas.loopIndex] < GameCanvas.bulletLeftLimit) {
                  GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] <= GameCanvas.bulletRightLimit)
                  continue;
                GameCanvas.extraActive[GameCanvas.loopIndex] = false;
              }
              break;
            case 15: {
              if (GameCanvas.bossState != 2) break;
              if (GameCanvas.bossY == GameCanvas.centerY - 30) {
                GameCanvas.bossX += GameCanvas.bossDx;
              }
              updatePosition();
              GameCanvas.hitChance = (short)(20 + (GameCanvas.levelBonus << 3));
              if (GameCanvas.hitChance > 100) {
                GameCanvas.hitChance = 100;
              }
              if (chance(GameCanvas.hitChance)) {
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 4) {
                  // Stage 15 picks pattern 0 (three shots: straight, +6, -6) or 1 (four shots: +6,
                  // -6, +2, -2 px per tick); pattern 0 switches the fourth slot off.
                  GameCanvas.cloudOffset = randomRange(0, 2);
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bossX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bossY;
                    GameCanvas.extraActive[GameCanvas.loopIndex] = true;
                    GameCanvas.extraOn = true;
                  }
                  if (GameCanvas.cloudOffset == 0) {
                    GameCanvas.extraActive[3] = false;
                  }
                }
              }
              // collisionRange holds the slot count of the pattern in use.
              if (GameCanvas.cloudOffset == 0) {
                GameCanvas.collisionRange = 3;
              } else {
                GameCanvas.collisionRange = 4;
              }
              for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.collisionRange; GameCanvas.loopIndex++) {
                
                if (!GameCanvas.extraActive[GameCanvas.loopIndex])continue;
                GameCanvas.extraY[GameCanvas.loopIndex] += 6;
                if (GameCanvas.cloudOffset == 0) {
                  if (GameCanvas.loopIndex == 1) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                  } else if (GameCanvas.loopIndex == 2) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                  }
                } else if (GameCanvas.cloudOffset == 1) {
                  if (GameCanvas.loopIndex == 0) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                  } else if (GameCanvas.loopIndex == 1) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                  } else if (GameCanvas.loopIndex == 2) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 2;
                  } else if (GameCanvas.loopIndex == 3) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 2;
                  }
                }
                if (GameCanvas.extraY[GameCanvas.loopIndex] > GameCanvas.bulletTopLimit) {
                  GameCanvas.extraOn = false;
                  for (GameCanvas.currentSlot = 0; GameCanvas.currentSlot < GameCanvas.collisionRange; GameCanvas.currentSlot++) {
                    GameCanvas.extraActive[GameCanvas.currentSlot] = false;
                  }
                  break;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] < GameCanvas.bulletLeftLimit) {
                  GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] <= GameCanvas.bulletRightLimit)
                  continue;
                GameCanvas.extraActive[GameCanvas.loopIndex] = false;
              }
              break;
            }
            case 21:
              // Here the boss moves sideways every tick while no beam is out, with no check on
              // its height.
              if (GameCanvas.bossState != 2) break;
              if (!GameCanvas.beamActive) {
                GameCanvas.bossX += GameCanvas.bossDx;
                updatePosition();
                // Beam chance is 5% plus 4 per loop, rolled only while no beam is out.
                GameCanvas.hitChance = (short)(5 + (GameCanvas.levelBonus << 2));
                if (GameCanvas.hitChance > 100) {
                  GameCanvas.hitChance = 100;
                }
                if (chance(GameCanvas.hitChance)) {
                  // The boss's current position is stored as the start point of the animated
                  // attack. Setting beamActive stops the boss's sideways move and updatePosition
                  // until it is cleared.
                  GameCanvas.beamX = GameCanvas.bossX;
                  GameCanvas.beamY = GameCanvas.bossY;
                  GameCanvas.beamFrame = 0;
                  GameCanvas.beamActive = true;
                }
              }
              // Volleys are rolled separately, so one can start while the beam is out.
              GameCanvas.hitChance = (short)(20 + (GameCanvas.levelBonus << 3));
              if (GameCanvas.hitChance > 100) {
                GameCanvas.hitChance = 100;
              }
              if (chance(GameCanvas.hitChance)) {
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 4) {
                  GameCanvas.cloudOffset = randomRange(0, 2);
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bossX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bossY;
                    GameCanvas.extraActive[GameCanvas.loopIndex] = true;
                    GameCanvas.extraOn = true;
                  }
                  if (GameCanvas.cloudOffset == 0) {
                    GameCanvas.extraActive[3] = false;
                  }
                }
              }
              if (GameCanvas.cloudOffset == 0) {
                GameCanvas.collisionRange = 3;
              } else {
                GameCanvas.collisionRange = 4;
              }
              for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.collisionRange; GameCanvas.loopIndex++) {
                
                if (!GameCanvas.extraActive[GameCanvas.loopIndex]) continue;
                GameCanvas.extraY[GameCanvas.loopIndex] += 6;
                if (GameCanvas.cloudOffset == 0) {
                  if (GameCanvas.loopIndex == 1) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                  } else if (GameCanvas.loopIndex == 2) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                  }
                } else if (GameCanvas.cloudOffset == 1) {
                  if (GameCanvas.loopIndex == 0) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                  } else if (GameCanvas.loopIndex == 1) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                  } else if (GameCanvas.loopIndex == 2) {
                    GameCanvas.extraX[GameCanvas.loopIndex] += 2;
                  } else if (GameCanvas.loopIndex == 3) {
                    GameCanvas.extraX[GameCanvas.loopIndex] -= 2;
                  }
                }
                if (GameCanvas.extraY[GameCanvas.loopIndex] > GameCanvas.bulletTopLimit) {
                  GameCanvas.extraOn = false;
                  for (GameCanvas.currentSlot = 0; GameCanvas.currentSlot < GameCanvas.collisionRange; GameCanvas.currentSlot++) {
                    GameCanvas.extraActive[GameCanvas.currentSlot] = false;
                  }
                  break;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] < GameCanvas.bulletLeftLimit) {
                  GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] <= GameCanvas.bulletRightLimit)
                  continue;
                GameCanvas.extraActive[GameCanvas.loopIndex] = false;
              }
              break;
            case 22:
              if (GameCanvas.bossState != 2) break;
              if (!GameCanvas.beamActive) {
                updatePosition();
              }
              // Attacks start only while the boss is at or below centerY - 30.
              if (GameCanvas.bossY > GameCanvas.centerY - 31) {
                if (!GameCanvas.beamActive) {
                  // Final boss beam chance is 6% plus 4 per loop, rolled through randomRange over
                  // the same 0 to 99 range that chance uses.
                  GameCanvas.hitChance = (short)(6 + (GameCanvas.levelBonus << 2));
                  if (GameCanvas.hitChance > 100) {
                    GameCanvas.hitChance = 100;
                  }
                  if (randomRange(0, 100) < GameCanvas.hitChance) {
                    GameCanvas.beamX = GameCanvas.bossX;
                    GameCanvas.beamY = GameCanvas.bossY;
                    GameCanvas.beamFrame = 0;
                    GameCanvas.beamActive = true;
                  }
                }
                // The volley roll is 40% plus 8 per loop.
                GameCanvas.hitChance = (short)(40 + (GameCanvas.levelBonus << 3));
                if (GameCanvas.hitChance > 100) {
                  GameCanvas.hitChance = 100;
                }
                if (chance(GameCanvas.hitChance)) {
                  if (!GameCanvas.beamActive && !GameCanvas.extraOn) {
                    // A new pattern is drawn only when neither a beam nor a volley is out, so a
                    // volley keeps its pattern to the end.
                    GameCanvas.cloudOffset = randomRange(0, 4);
                  }
                  if (GameCanvas.cloudOffset == 0 || GameCanvas.cloudOffset == 1) {
                    short slotCount = 0;
                    for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                      if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                    }
                    if (slotCount == 4) {
                      for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                        GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bossX;
                        GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bossY;
                        GameCanvas.extraActive[GameCanvas.loopIndex] = true;
                        GameCanvas.extraOn = true;
                      }
                      if (GameCanvas.cloudOffset == 0) {
                         GameCanvas.extraActive[3] = false;
                      }
                    }
                  }
                }
              }
              // cloudOffset 0 and 1 move volley shots, 2 spawns enemies at the boss, and 3 draws
              // a fresh pattern for the next tick.
              switch (GameCanvas.cloudOffset) {
                case 0:
                case 1:
                  if (GameCanvas.cloudOffset == 0) {
                    GameCanvas.collisionRange = 3;
                  } else {
                    GameCanvas.collisionRange = 4;
                  }
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.collisionRange; GameCanvas.loopIndex++) {
                    if (!GameCanvas.extraActive[GameCanvas.loopIndex]) continue;
                    GameCanvas.extraY[GameCanvas.loopIndex] += 6;
                    if (GameCanvas.cloudOffset == 0) {
                      if (GameCanvas.loopIndex == 1) {
                        GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                      } else if (GameCanvas.loopIndex == 2) {
                        GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                      }
                    } else if (GameCanvas.cloudOffset == 1) {
                      if (GameCanvas.loopIndex == 0) {
                        GameCanvas.extraX[GameCanvas.loopIndex] += 6;
                      } else if (GameCanvas.loopIndex == 1) {
                        GameCanvas.extraX[GameCanvas.loopIndex] -= 6;
                      } else if (GameCanvas.loopIndex == 2) {
                        GameCanvas.extraX[GameCanvas.loopIndex] += 2;
                      } else if (GameCanvas.loopIndex == 3) {
                        GameCanvas.extraX[GameCanvas.loopIndex] -= 2;
                      }
                    }
                    if (GameCanvas.extraY[GameCanvas.loopIndex] > GameCanvas.bulletTopLimit) {
                      GameCanvas.extraOn = false;
                      for (GameCanvas.currentSlot = 0; GameCanvas.currentSlot < GameCanvas.collisionRange; GameCanvas.currentSlot++) {
                        GameCanvas.extraActive[GameCanvas.currentSlot] = false;
                      }
                      break;
                    }
                    if (GameCanvas.extraX[GameCanvas.loopIndex] < GameCanvas.bulletLeftLimit) {
                      GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                    }
                    if (GameCanvas.extraX[GameCanvas.loopIndex] <= GameCanvas.bulletRightLimit)
                      continue;
                    GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                  }
                  break;
                case 2:
                  // Pattern 2 reuses enemies that drawFrame parked at -50, -50 after exploding:
                  // each returns at the boss with a random type 1 to 5 and no shot.
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.enemyCount; GameCanvas.loopIndex++) {
                    if (GameCanvas.enemyX[GameCanvas.loopIndex] != -50 || GameCanvas.enemyY[GameCanvas.loopIndex] != -50) continue;
                    GameCanvas.enemyType[GameCanvas.loopIndex] = randomRange(1, 6);
                    GameCanvas.enemyState[GameCanvas.loopIndex] = 2;
                    GameCanvas.enemyX[GameCanvas.loopIndex] = GameCanvas.bossX;
                    GameCanvas.enemyY[GameCanvas.loopIndex] = GameCanvas.bossY;
                    GameCanvas.enemyAlive[GameCanvas.loopIndex] = false;
                    switch (GameCanvas.enemyType[GameCanvas.loopIndex]) {
                      case 1:
                        GameCanvas.enemyHp[GameCanvas.loopIndex] = 1;
                        // Horizontal speed is drawn around zero from the type's speedLimitB
                        // entry. Vertical speed has the fixed size of speedLimitA with a random
                        // sign. Types 1 and 3 share row 0, type 2 uses row 1, type 4 row 2 and
                        // type 5 row 3.
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.speedLimitB[0], GameCanvas.speedLimitB[0] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.speedLimitA[0];
                        } else {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.speedLimitA[0]);
                        }
                        break;
                      case 2:
                        GameCanvas.enemyHp[GameCanvas.loopIndex] = 1;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.speedLimitB[1], GameCanvas.speedLimitB[1] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.speedLimitA[1];
                        } else {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.speedLimitA[1]);
                        }
                        break;
                      case 3:
                        GameCanvas.enemyHp[GameCanvas.loopIndex] = 1;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.speedLimitB[0], GameCanvas.speedLimitB[0] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.speedLimitA[0];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.speedLimitA[0]);
                        break;
                      case 4:
                        GameCanvas.enemyHp[GameCanvas.loopIndex] = 2;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.speedLimitB[2], GameCanvas.speedLimitB[2] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.speedLimitA[2];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.speedLimitA[2]);
                        break;
                      case 5:
                        GameCanvas.enemyHp[GameCanvas.loopIndex] = 2;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.speedLimitB[3], GameCanvas.speedLimitB[3] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.speedLimitA[3];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.speedLimitA[3]);
                    }
                  }
                  break;
                case 3:
                  // Pattern 3 only picks the next pattern, 0 to 3.
                  GameCanvas.cloudOffset = randomRange(0, 4);
              }
          }
        }
        // Enemy movement: each active enemy moves by its velocity, then its type's edge rule fixes
        // position and speed.
        for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.enemyCount; GameCanvas.loopIndex++) {
          if (GameCanvas.enemyState[GameCanvas.loopIndex] != 2) continue;
          GameCanvas.enemyX[GameCanvas.loopIndex] += GameCanvas.enemyVelX[GameCanvas.loopIndex];
          GameCanvas.enemyY[GameCanvas.loopIndex] += GameCanvas.enemyVelY[GameCanvas.loopIndex];
          switch (GameCanvas.enemyType[GameCanvas.loopIndex]) {
            case 1:
            case 3:
              if (GameCanvas.enemyType[GameCanvas.loopIndex] == 1) {
                stepSpin(GameCanvas.loopIndex, GameCanvas.speedLimitB[0], GameCanvas.speedLimitA[0]);
              } else {
                stepBounce(GameCanvas.loopIndex, GameCanvas.speedLimitB[0], GameCanvas.speedLimitA[0]);
              }
              // Bonus stage enemies never fire.
              if (GameCanvas.bonusStage) break;
              if (GameCanvas.enemyType[GameCanvas.loopIndex] == 1) {
                GameCanvas.collisionRange = 3;
              } else {
                GameCanvas.collisionRange = 20;
              }
              // Fire chance is 3% for type 1 or 20% for type 3, plus difficulty, capped at 100.
              GameCanvas.hitChance = (short)(GameCanvas.collisionRange + GameCanvas.difficulty);
              if (GameCanvas.hitChance > 100) {
                GameCanvas.hitChance = 100;
              }
              if (!chance(GameCanvas.hitChance) || GameCanvas.enemyAlive[GameCanvas.loopIndex]) break;
              // The firing point is stored in enemyShotX and enemyShotY from the enemy's current
              // position.
              GameCanvas.enemyShotX[GameCanvas.loopIndex] = GameCanvas.enemyX[GameCanvas.loopIndex];
              GameCanvas.enemyShotY[GameCanvas.loopIndex] = GameCanvas.enemyY[GameCanvas.loopIndex];
              GameCanvas.enemyAlive[GameCanvas.loopIndex] = true;
              break;
            case 2:
              stepClamped(GameCanvas.loopIndex, GameCanvas.speedLimitB[1], GameCanvas.speedLimitA[1]);
              break;
            case 4:
              // A type 4 enemy within 8 px of the player's x stops moving sideways and dives at 7
              // px per tick.
              if (9 > Math.abs(GameCanvas.enemyX[GameCanvas.loopIndex] - GameCanvas.playerX)) {
                GameCanvas.enemyVelX[GameCanvas.loopIndex] = 0;
                GameCanvas.enemyVelY[GameCanvas.loopIndex] = 7;
              }
              stepClampedAbs(GameCanvas.loopIndex, GameCanvas.speedLimitB[2], GameCanvas.speedLimitA[2]);
              break;
            case 5:
              stepClamped(GameCanvas.loopIndex, GameCanvas.speedLimitB[3], GameCanvas.speedLimitA[3]);
              if (GameCanvas.bonusStage) break;
              // Type 5 fires with chance 5% plus difficulty, and only while above centerY + 32.
              GameCanvas.hitChance = (short)(5 + GameCanvas.difficulty);
              if (GameCanvas.hitChance > 100) {
                GameCanvas.hitChance = 100;
              }
              if (!chance(GameCanvas.hitChance) || GameCanvas.enemyAlive[GameCanvas.loopIndex] || GameCanvas.enemyY[GameCanvas.loopIndex] >= GameCanvas.centerY + 32) break;
              GameCanvas.enemyShotX[GameCanvas.loopIndex] = GameCanvas.enemyX[GameCanvas.loopIndex];
              GameCanvas.enemyShotY[GameCanvas.loopIndex] = GameCanvas.enemyY[GameCanvas.loopIndex];
              GameCanvas.enemyAlive[GameCanvas.loopIndex] = true;
          }
        }
        // The player moves 6 px per tick in easy mode and 5 otherwise, clamped 6 px from the sides
        // and between y 20 and baseY.
        switch (GameCanvas.moveDirection) {
          case 1:
            if (GameCanvas.easyMode) {
              GameCanvas.playerX -= 6;
            } else {
              GameCanvas.playerX -= 5;
            }
            if (GameCanvas.playerX < GameCanvas.scrollX + 6) {
              GameCanvas.playerX = (short)(GameCanvas.scrollX + 6);
            }
            break;
          case 2:
            if (GameCanvas.easyMode) {
              GameCanvas.playerX += 6;
            } else {
              GameCanvas.playerX += 5;
            }
            if (GameCanvas.playerX > GameCanvas.rightLimitX - 6) {
              GameCanvas.playerX = (short)(GameCanvas.rightLimitX - 6);
            }
            break;
          case 3:
            if (GameCanvas.easyMode) {
              GameCanvas.playerY -= 6;
            } else {
              GameCanvas.playerY -= 5;
            }
            if (GameCanvas.playerY < 20) {
              GameCanvas.playerY = 20;
            }
            break;
          case 4:
            if (GameCanvas.easyMode) {
              GameCanvas.playerY += 6;
            } else {
              GameCanvas.playerY += 5;
            }
            if (GameCanvas.playerY > GameCanvas.baseY) {
              GameCanvas.playerY = GameCanvas.baseY;
            }
            break;
        }
        // laserX keeps the player's x after this tick's movement.
        laserX = GameCanvas.playerX;
        if (!GameCanvas.fireHeld) return;
        if (GameCanvas.aerialMode) {
          // In aerialMode the player fires only while bossState is 2.
          if (GameCanvas.bossState != 2) return;
        } else if (GameCanvas.killCount > (GameCanvas.enemyCount << 2)) {
          return;
        }

        // New shots start at the player; drawFrame moves them from the next paint on.
        if (cooldown <= 0) {
          switch (GameCanvas.weaponType) {
            case 0:
              cooldown = 0;
              if (GameCanvas.gunLevel < 2) {
                // Fire mode 0 uses a 24-slot ring. It fires one shot while gunLevel is below 2,
                // and otherwise a twin shot 6 pixels to either side of the player.
                GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                if (++GameCanvas.bulletIndex >= 24) {
                  GameCanvas.bulletIndex = 0;
                }
              } else {
                GameCanvas.bulletX[GameCanvas.bulletIndex] = (short)(GameCanvas.playerX - 6);
                GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                if (++GameCanvas.bulletIndex >= 24) {
                   GameCanvas.bulletIndex = 0;
                }
                GameCanvas.bulletX[GameCanvas.bulletIndex] = (short)(GameCanvas.playerX + 6);
                GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                if (++GameCanvas.bulletIndex >= 24) {
                   GameCanvas.bulletIndex = 0;
                }
              }
              break;
            case 1:
              cooldown = 0;
  
               // Mode 1 fires five shots into a 60-slot ring when spreadLevel is 2, and otherwise
               // three shots into a 36-slot ring. All start at the player's position with kind 1.
               if (GameCanvas.spreadLevel == 2) {
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
               } else {
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
               }
              break;
            // The laser fires only when no beam is out, then waits 18 frames before the next.
            case 2:
              if (laserActive) break;
              cooldown = 18;
              laserY = GameCanvas.playerY;
              laserFrame = (short)0;
              laserActive = true;
          }
        }
      }

    public static short hitX;
    public static short hitY;

    /**
     * Runs one frame of hit resolution: pickups, bullets, the beam from laserX/laserY, the
     * screen-wide blast, clouds, and finally contacts with the player. Every scan reuses the
     * shared static cursors (currentSlot, loopIndex, itemIndex, hudY, colIndex) and scratch values
     * (hitX, hitY, displayWidth, displayHeight, count). Nothing called from inside a scan may
     * change them.
     */
    public void updateGame(Graphics graphics)
    {
        // Nothing is checked once the player has flown off the top at the end of a stage.
        if (playerY < 0)
        {
            return;
        }

        // Clearing mapReady gives the frame's first boss cell scan a fresh start.
        mapReady = false;

        // pick up a dropped item
        if (itemActive && currentPage == 1 && 10 > Math.abs(itemX - playerX) && 10 > Math.abs(itemY - playerY))
        {
            // The pickup is collected when it is within 9 px of the player on both axes while the
            // player is alive.
            if (!soundMuted)
            {
                playSound(0);
            }
            // Kind 4 raises bombs up to 6 in easy mode or 8 otherwise. Kind 3 grants the shield,
            // and kinds 0 to 2 become weaponType.
            if (itemType == 4)
            {
                if (easyMode)
                {
                    if (bombs < 6)
                    {
                        bombs++;
                    }
                }
                else if (bombs < 8)
                {
                    bombs++;
                }
            }
            else if (itemType == 3)
            {
                shieldOn = true;
            }
            else
            {
                weaponType = itemType;
                if (weaponType == 0)
                {
                    // Kind 0 sets gunLevel to 2. Kinds 1 and 2 add one to their counter, capped
                    // at 2.
                    gunLevel = 2;
                }
                if (weaponType == 1)
                {
                    spreadLevel++;
                    if (spreadLevel > 2)
                    {
                        spreadLevel = 2;
                    }
                }
                if (weaponType == 2)
                {
                    laserLevel++;
                    if (laserLevel > 2)
                    {
                        laserLevel = 2;
                    }
                }
            }
            // Every pickup is worth 25 points.
            addPopup(itemX, itemY, (short) 25);
            // Only one drop can exist at a time, and every spawn below checks that itemActive is
            // false first.
            itemActive = false;
        }

        // Boss stages test player bullets against boss cells and volley shots; ground stages test
        // them against the drop bomb instead.
        if (aerialMode)
        {
            // bullets against the boss hit cells
            currentSlot = 0;
            while (currentSlot < 24)
            {
                if (bulletActive[currentSlot])
                {
                    hitX = bulletX[currentSlot];
                    hitY = bulletY[currentSlot];
                    hudY = 3;
                    while (hudY >= 0)
                    {
                        // After a hit, drainHealth sets mapReady; the next row ends the scan and
                        // clears the flag, so one bullet drains the boss at most once.
                        if (mapReady)
                        {
                            mapReady = false;
                            break;
                        }
                        colIndex = 5;
                        // Cells are scanned from row 3 and column 5 down to 0, and only while
                        // bossY is at least 10. Stages other than 8, 15, 21 and 22 match no
                        // case, so no cell is tested.
                        while (colIndex >= 0 && !mapReady && bossY >= 10)
                        {
                            switch (stage)
                            {
                                case 8:
                                    // Worked example for stage 8 with bossX 100 and bossY 50:
                                    // the origin is (70, 25). Cell row 1, column 2 then centres at
                                    // (95, 40), and a bullet within 6 px on both axes hits it.
                                    gridOriginX = (short) (bossX - 30);
                                    gridOriginY = (short) (bossY - 25);
                                    if (boss1Mask[hudY][colIndex])
                                    {
                                        displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                        displayHeight = (short) (gridOriginY + hudY * 10 + 5);
                                        if (7 > Math.abs(displayWidth - hitX) && 7 > Math.abs(displayHeight - hitY))
                                        {
                                            drainHealth(graphics);
                                            if (!soundMuted)
                                            {
                                                playSound(6);
                                            }
                                        }
                                    }
                                    break;
                                case 15:
                                    gridOriginX = (short) (bossX - 30);
                                    gridOriginY = (short) (bossY - 37);
                                    if (boss2Mask[hudY][colIndex])
                                    {
                                        displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                        displayHeight = (short) (gridOriginY + hudY * 19 + 8);
                                        if (7 > Math.abs(displayWidth - hitX) && 10 > Math.abs(displayHeight - hitY))
                                        {
                                            drainHealth(graphics);
                                            if (!soundMuted)
                                            {
                                                playSound(6);
                                            }
                                        }
                                    }
                                    break;
                                case 21:
                                    gridOriginX = (short) (bossX - 30);
                                    gridOriginY = (short) (bossY - 32);
                                    if (boss3Mask[hudY][colIndex])
                                    {
                                        displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                        displayHeight = (short) (gridOriginY + hudY * 15 + 7);
                                        if (7 > Math.abs(displayWidth - hitX) && 9 > Math.abs(displayHeight - hitY))
                                        {
                                            drainHealth(graphics);
                                            if (!soundMuted)
                                            {
                                                playSound(6);
                                            }
                                        }
                                    }
                                    break;
                                case 22:
                                    // Layout D cells are 20 px wide from an origin 60 px left of
                                    // bossX. Column 2 therefore centres at bossX - 10, with a
                                    // tolerance of 11 px across.
                                    gridOriginX = (short) (bossX - 60);
                                    gridOriginY = (short) (bossY - 30);
                                    if (boss4Mask[hudY][colIndex])
                                    {
                                        displayWidth = (short) (gridOriginX + colIndex * 20 + 10);
                                        displayHeight = (short) (gridOriginY + hudY * 15 + 7);
                                        if (12 > Math.abs(displayWidth - hitX) && 9 > Math.abs(displayHeight - hitY))
                                        {
                                            drainHealth(graphics);
                                            if (!soundMuted)
                                            {
                                                playSound(6);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            colIndex = (short) (colIndex - 1);
                        }
                        hudY = (short) (hudY - 1);
                    }
                }
                currentSlot = (short) (currentSlot + 1);
            }
            currentSlot = 0;
            while (currentSlot < 24)
            {
                if (bulletActive[currentSlot])
                {
                    hitX = bulletX[currentSlot];
                    hitY = bulletY[currentSlot];
                    itemIndex = 0;
                    while (itemIndex < 4)
                    {
                        // A bullet within 10 px across and 13 px down of a volley shot destroys
                        // it. hitX and hitY move to -10, so the same bullet meets no other shot in
                        // this pass.
                        if (extraActive[itemIndex] && 11 > Math.abs(extraX[itemIndex] - hitX) && 14 > Math.abs(extraY[itemIndex] - hitY))
                        {
                            drawImageAt(extraX[itemIndex], extraY[itemIndex], explosionImages[1], graphics);
                            extraActive[itemIndex] = false;
                            hitY = -10;
                            hitX = -10;
                            bulletActive[currentSlot] = false;
                        }
                        itemIndex = (short) (itemIndex + 1);
                    }
                }
                currentSlot = (short) (currentSlot + 1);
            }
        }
        else
        {
            currentSlot = 0;
            while (currentSlot < 24)
            {
                if (bulletActive[currentSlot])
                {
                    hitX = bulletX[currentSlot];
                    hitY = bulletY[currentSlot];
                    // Bomb hit window: within 10 px across and 13 px down of the bomb at
                    // (dropX, dropY).
                    if (dropActive && 11 > Math.abs(dropX - hitX) && 14 > Math.abs(dropY - hitY))
                    {
                        if (!soundMuted)
                        {
                            playSound(5);
                        }
                        // Shooting the drop bomb scores 50 and also blows up active enemies within
                        // 16 px of it.
                        addPopup(dropX, dropY, (short) 50);
                        drawImageAt(dropX, dropY, bigExplosionImage, graphics);
                        loopIndex = 0;
                        while (loopIndex < enemyCount)
                        {
                            if (enemyState[loopIndex] == 2 && 17 > Math.abs(enemyX[loopIndex] - dropX) && 17 > Math.abs(enemyY[loopIndex] - dropY))
                            {
                                enemyState[loopIndex] = 1;
                            }
                            loopIndex = (short) (loopIndex + 1);
                        }
                        // 32% of shot-down drops leave a bomb pickup, if no pickup is already
                        // falling.
                        if (!itemActive && randomRange(0, 100) < 32)
                        {
                            itemActive = true;
                            itemType = 4;
                            itemX = dropX;
                            itemY = dropY;
                        }
                        dropX = -100;
                        dropY = 0;
                        dropInFlight = false;
                        bulletActive[currentSlot] = false;
                    }
                }
                currentSlot = (short) (currentSlot + 1);
            }
        }

        // bullets against enemies
        currentSlot = 0;
        bulletLoop:
        while (currentSlot < 24)
        {
            if (bulletActive[currentSlot])
            {
                hitX = bulletX[currentSlot];
                hitY = bulletY[currentSlot];
                loopIndex = 0;
                while (loopIndex < enemyCount)
                {
                    // Bullets against enemies: within 10 px across (11 for types 4 and 5) and 12
                    // px down. The scan covers bullet slots 0 to 23.
                    if (enemyState[loopIndex] == 2 && enemyType[loopIndex] >= 1 && enemyType[loopIndex] <= 5)
                    {
                        if (enemyType[loopIndex] <= 3)
                        {
                            collisionRange = 11;
                        }
                        else
                        {
                            collisionRange = 12;
                        }
                        if (isNear(enemyX[loopIndex], hitX, (int) collisionRange) && isNear(enemyY[loopIndex], hitY, 13))
                        {
                            if (!soundMuted)
                            {
                                playSound(5);
                            }
                            bulletActive[currentSlot] = false;
                            // Enemy types 4 and 5 soak damage in enemyHp while weaponType is 0.
                            // Each hit takes 1 in easy mode and 2 otherwise.
                            if (enemyType[loopIndex] >= 4 && weaponType == 0)
                            {
                                // With 2 hit points, in easy mode the first gun hit leaves 1,
                                // draws a spark and ends every bullet check for this frame; the
                                // second hit kills. In normal mode the first hit takes both
                                // points, so the kill goes through at once.
                                if (easyMode)
                                {
                                    enemyHp[loopIndex]--;
                                }
                                else
                                {
                                    enemyHp[loopIndex] = (short) (enemyHp[loopIndex] - 2);
                                }
                                if (enemyHp[loopIndex] > 0)
                                {
                                    drawImageAt(hitX, hitY, explosionImages[0], graphics);
                                    if (easyMode)
                                    {
                                        break bulletLoop;
                                    }
                                }
                            }
                            // A bonus stage adds the kill's value once more. addPopup credits it
                            // and shows it for every type, whatever the stage.
                            switch (enemyType[loopIndex])
                            {
                                case 1:
                                    if (bonusStage)
                                    {
                                        score += 10;
                                    }
                                    // The popup's value is the same as the bonus added above for
                                    // this type.
                                    addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                                    break;
                                case 2:
                                    if (bonusStage)
                                    {
                                        score += 20;
                                    }
                                    addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                                    break;
                                case 3:
                                    if (bonusStage)
                                    {
                                        score += 30;
                                    }
                                    addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                                    break;
                                case 4:
                                    if (bonusStage)
                                    {
                                        score += 50;
                                    }
                                    addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                                    break;
                                case 5:
                                    if (bonusStage)
                                    {
                                        score += 40;
                                    }
                                    addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                                    break;
                                default:
                                    break;
                            }
                            // currentScore follows the score after every kill, ready for
                            // sortHighScores.
                            currentScore = score;
                            if (enemyType[loopIndex] <= 3)
                            {
                                hitX = bulletX[currentSlot];
                                hitY = bulletY[currentSlot];
                            }
                            // The enemy is marked hit; drawFrame shows the spark and starts its
                            // explosion.
                            enemyState[loopIndex] = 1;
                            // 18% of kills drop a random pickup of kind 0 to 3 when none is
                            // falling.
                            if (!itemActive && randomRange(0, 100) < 18)
                            {
                                itemActive = true;
                                itemType = randomRange(0, 4);
                                itemX = enemyX[loopIndex];
                                itemY = enemyY[loopIndex];
                            }
                            // Easy mode stops after the first kill of the frame. Normal mode keeps
                            // scanning, so one bullet can take several overlapping enemies.
                            if (easyMode)
                            {
                                break bulletLoop;
                            }
                        }
                    }
                    loopIndex++;
                }
            }
            currentSlot++;
        }

        // The beam reaches down from (laserX, laserY). count is its horizontal half-width: 10, or 14
        // when laserLevel is at its cap of 2.
        if (laserActive)
        {
            hitX = laserX;
            hitY = laserY;
            count = 10;
            if (laserLevel == 2)
            {
                count = 14;
            }
            if (aerialMode)
            {
                // The boss beam is only hit once laserLevel is at 2. The test is within 11
                // px across and anywhere below the beam's top.
                if (beamActive && laserLevel == 2 && 12 > Math.abs(beamX - hitX) && beamY > hitY)
                {
                    beamActive = false;
                    drawImageAt(beamX, beamY, bigExplosionImage, graphics);
                    if (!soundMuted)
                    {
                        playSound(6);
                    }
                }
                // The laser scans the same boss cells with drainHealthFast. For stage 8 any true
                // cell within 6 px across and below the laser tip counts; the other stages also
                // require the cell to be near the tip vertically.
                hudY = 3;
                while (hudY >= 0)
                {
                    if (mapReady)
                    {
                        mapReady = false;
                        break;
                    }
                    colIndex = 5;
                    while (colIndex >= 0 && !mapReady && bossY >= 10)
                    {
                        switch (stage)
                        {
                            case 8:
                                gridOriginX = (short) (bossX - 30);
                                gridOriginY = (short) (bossY - 25);
                                if (boss1Mask[hudY][colIndex])
                                {
                                    displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                    displayHeight = (short) (gridOriginY + hudY * 10 + 5);
                                    if (7 > Math.abs(displayWidth - hitX) && displayHeight > hitY)
                                    {
                                        drainHealthFast(graphics);
                                        if (!soundMuted)
                                        {
                                            playSound(6);
                                        }
                                    }
                                }
                                break;
                            case 15:
                                gridOriginX = (short) (bossX - 30);
                                gridOriginY = (short) (bossY - 37);
                                if (boss2Mask[hudY][colIndex])
                                {
                                    displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                    displayHeight = (short) (gridOriginY + hudY * 19 + 8);
                                    if (7 > Math.abs(displayWidth - hitX) && 10 > Math.abs(displayHeight - hitY))
                                    {
                                        drainHealthFast(graphics);
                                        if (!soundMuted)
                                        {
                                            playSound(6);
                                        }
                                    }
                                }
                                break;
                            case 21:
                                gridOriginX = (short) (bossX - 30);
                                gridOriginY = (short) (bossY - 32);
                                if (boss3Mask[hudY][colIndex])
                                {
                                    displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                    displayHeight = (short) (gridOriginY + hudY * 15 + 7);
                                    if (7 > Math.abs(displayWidth - hitX) && 9 > Math.abs(displayHeight - hitY))
                                    {
                                        drainHealthFast(graphics);
                                        if (!soundMuted)
                                        {
                                            playSound(6);
                                        }
                                    }
                                }
                                break;
                            case 22:
                                gridOriginX = (short) (bossX - 60);
                                gridOriginY = (short) (bossY - 30);
                                if (boss4Mask[hudY][colIndex])
                                {
                                    displayWidth = (short) (gridOriginX + colIndex * 20 + 10);
                                    displayHeight = (short) (gridOriginY + hudY * 15 + 7);
                                    if (12 > Math.abs(displayWidth - hitX) && 9 > Math.abs(displayHeight - hitY))
                                    {
                                        drainHealthFast(graphics);
                                        if (!soundMuted)
                                        {
                                            playSound(6);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        colIndex = (short) (colIndex - 1);
                    }
                    hudY = (short) (hudY - 1);
                }
                itemIndex = 0;
                while (itemIndex < 4)
                {
                    // Volley shots closer than count px across and below the laser tip are
                    // destroyed, with no score.
                    if (extraActive[itemIndex] && count > Math.abs(extraX[itemIndex] - hitX) && extraY[itemIndex] > hitY)
                    {
                        drawImageAt(extraX[itemIndex], extraY[itemIndex], explosionImages[1], graphics);
                        extraActive[itemIndex] = false;
                        if (!soundMuted)
                        {
                            playSound(6);
                        }
                    }
                    itemIndex = (short) (itemIndex + 1);
                }
            }
            // The laser destroys the drop bomb between 16 px above its tip and the player, scoring
            // 50 with a 32% bomb pickup, as a bullet hit does.
            if (dropActive && count > Math.abs(dropX - hitX) && dropY > (hitY - 16) && dropY < playerY)
            {
                if (!soundMuted)
                {
                    playSound(5);
                }
                addPopup(dropX, dropY, (short) 50);
                drawImageAt(dropX, dropY, bigExplosionImage, graphics);
                loopIndex = 0;
                while (loopIndex < enemyCount)
                {
                    if (enemyState[loopIndex] == 2 && 16 > Math.abs(enemyX[loopIndex] - dropX) && 17 > Math.abs(enemyY[loopIndex] - dropY))
                    {
                        enemyState[loopIndex] = 1;
                    }
                    loopIndex = (short) (loopIndex + 1);
                }
                if (!itemActive && randomRange(0, 100) < 32)
                {
                    itemActive = true;
                    itemType = 4;
                    itemX = dropX;
                    itemY = dropY;
                }
                dropX = -100;
                dropY = 0;
                dropInFlight = false;
            }
            loopIndex = 0;
            while (loopIndex < enemyCount)
            {
                // The second enemy set uses enemyShotX/enemyShotY as its position and enemyAlive
                // as its live flag. It is only removed, with no score or drop.
                if (enemyAlive[loopIndex] && (count > Math.abs(enemyShotX[loopIndex] - hitX)) && (enemyShotY[loopIndex] > hitY - 16) && (enemyShotY[loopIndex] < playerY))
                {
                    enemyAlive[loopIndex] = false;
                    drawImageAt(enemyShotX[loopIndex], enemyShotY[loopIndex], explosionImages[0], graphics);
                    if (!soundMuted)
                    {
                        playSound(5);
                    }
                }
                // Enemies between 16 px above the tip and the player, closer than count px across,
                // die at once whatever their hit points, with the same scores and drops as bullet
                // kills.
                if (enemyState[loopIndex] == 2 && count > Math.abs(enemyX[loopIndex] - hitX) && enemyY[loopIndex] > hitY - 16 && enemyY[loopIndex] < playerY)
                {
                    if (!soundMuted)
                    {
                        playSound(5);
                    }
                    if (enemyType[loopIndex] == 1)
                    {
                        if (bonusStage)
                        {
                            score += 10;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                    }
                    else if (enemyType[loopIndex] == 2)
                    {
                        if (bonusStage)
                        {
                            score += 20;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                    }
                    else if (enemyType[loopIndex] == 3)
                    {
                        if (bonusStage)
                        {
                            score += 30;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                    }
                    else if (enemyType[loopIndex] == 4)
                    {
                        if (bonusStage)
                        {
                            score += 50;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                    }
                    else if (enemyType[loopIndex] == 5)
                    {
                        if (bonusStage)
                        {
                            score += 40;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                    }
                    if (!itemActive && randomRange(0, 100) < 18)
                    {
                        itemActive = true;
                        itemType = randomRange(0, 4);
                        itemX = enemyX[loopIndex];
                        itemY = enemyY[loopIndex];
                    }
                    currentScore = score;
                    enemyState[loopIndex] = 1;
                }
                loopIndex = (short) (loopIndex + 1);
            }
        }

        // screen-wide blast
        if (bombActive && (bombFrame == 1))
        {
            // The blast costs bossHp 22 in easy mode or 16 otherwise, and 8 more when
            // playerX is within 19 of centerX. The result is clamped at 0.
            if (aerialMode && (bossY > 0))
            {
                if (easyMode)
                {
                    bossHp -= 22;
                }
                else
                {
                    bossHp -= 16;
                }
                if (Math.abs(playerX - centerX) < 20)
                {
                    bossHp -= 8;
                }
                if (bossHp < 0)
                {
                    bossHp = 0;
                }
            }
            hitX = bombX;
            hitY = bombY;
            // Blast area: within 79 px on both axes of the bomb, or within 79 px across and 39 px
            // down of the player.
            if (dropActive && ((80 > Math.abs(dropX - hitX)) && (80 > Math.abs(dropY - hitY)) || (80 > Math.abs(dropX - playerX)) && (40 > Math.abs(dropY - playerY))))
            {
                // The blast scores the drop bomb like a shot, but the bomb does not take nearby
                // enemies with it.
                addPopup(dropX, dropY, (short) 50);
                drawImageAt(dropX, dropY, bigExplosionImage, graphics);
                if (!itemActive && randomRange(0, 100) < 32)
                {
                    itemType = 4;
                    itemActive = true;
                    itemX = dropX;
                    itemY = dropY;
                }
                dropX = -100;
                dropY = 0;
                dropInFlight = false;
            }
            itemIndex = 0;
            while (itemIndex < 4)
            {
                if (extraActive[itemIndex] && ((80 > Math.abs(extraX[itemIndex] - hitX)) && (80 > Math.abs(extraY[itemIndex] - hitY)) || (80 > Math.abs(extraX[itemIndex] - playerX)) && (40 > Math.abs(extraY[itemIndex] - playerY))))
                {
                    drawImageAt(extraX[itemIndex], extraY[itemIndex], explosionImages[1], graphics);
                    extraActive[itemIndex] = false;
                }
                itemIndex = (short) (itemIndex + 1);
            }
            loopIndex = 0;
            while (loopIndex < enemyCount)
            {
                if (enemyAlive[loopIndex] && ((80 > Math.abs(enemyShotX[loopIndex] - hitX)) && (80 > Math.abs(enemyShotY[loopIndex] - hitY)) || (80 > Math.abs(enemyShotX[loopIndex] - playerX)) && (40 > Math.abs(enemyShotY[loopIndex] - playerY))))
                {
                    enemyAlive[loopIndex] = false;
                }
                // The isNear thresholds match the explicit 80/40 boxes used for the other targets.
                if (enemyState[loopIndex] == 2 && ((isNear(enemyX[loopIndex], hitX, 80)) && (isNear(enemyY[loopIndex], hitY, 80)) || (isNear(enemyX[loopIndex], playerX, 80)) && (isNear(enemyY[loopIndex], playerY, 40))))
                {
                    // Enemies caught by the blast score and drop pickups as if shot.
                    if (enemyType[loopIndex] == 1)
                    {
                        if (bonusStage)
                        {
                            score += 10;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                    }
                    else if (enemyType[loopIndex] == 2)
                    {
                        if (bonusStage)
                        {
                            score += 20;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                    }
                    else if (enemyType[loopIndex] == 3)
                    {
                        if (bonusStage)
                        {
                            score += 30;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                    }
                    else if (enemyType[loopIndex] == 4)
                    {
                        if (bonusStage)
                        {
                            score += 50;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                    }
                    else if (enemyType[loopIndex] == 5)
                    {
                        if (bonusStage)
                        {
                            score += 40;
                        }
                        addPopup(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                    }
                    if (!itemActive && randomRange(0, 100) < 18)
                    {
                        itemActive = true;
                        itemType = randomRange(0, 4);
                        itemX = enemyX[loopIndex];
                        itemY = enemyY[loopIndex];
                    }
                    currentScore = score;
                    enemyState[loopIndex] = 1;
                }
                loopIndex = (short) (loopIndex + 1);
            }
            if (stage == 12 || (stage > 15 && !aerialMode))
            {
                if (stage == 12)
                {
                    count = 5;
                }
                else if (stage > 15)
                {
                    count = (short) (stage - 13);
                }
                loopIndex = 0;
                while (loopIndex < count)
                {
                    if ((80 > Math.abs(meteorX[loopIndex] - hitX)) && (80 > Math.abs(meteorY[loopIndex] - hitY)) || (80 > Math.abs(meteorX[loopIndex] - playerX)) && (40 > Math.abs(meteorY[loopIndex] - playerY)))
                    {
                        // Meteors are not destroyed: they move 30 px below the screen, and the
                        // next tick restarts them above the top.
                        meteorY[loopIndex] = (short) (screenHeight + 30);
                    }
                    loopIndex = (short) (loopIndex + 1);
                }
            }
        }

        if (stage == 12 || (stage > 15 && !aerialMode))
        {
            if (stage == 12)
            {
                count = 5;
            }
            else if (stage > 15)
            {
                count = (short) (stage - 13);
            }
            loopIndex = 0;
            while (loopIndex < count)
            {
                currentSlot = 0;
                while (currentSlot < 24)
                {
                    if (bulletActive[currentSlot])
                    {
                        hitX = bulletX[currentSlot];
                        hitY = bulletY[currentSlot];
                        // Bullets that meet a meteor within 12 px are absorbed; the meteor is
                        // unharmed.
                        if (13 > Math.abs(meteorX[loopIndex] - hitX) && 13 > Math.abs(meteorY[loopIndex] - hitY))
                        {
                            drawImageAt(hitX, hitY, explosionImages[0], graphics);
                            bulletX[currentSlot] = -10;
                            bulletY[currentSlot] = -10;
                            bulletActive[currentSlot] = false;
                        }
                    }
                    currentSlot = (short) (currentSlot + 1);
                }
                if (laserActive)
                {
                    hitX = laserX;
                    hitY = laserY;
                    // The laser only sparks on meteors below its tip; it neither stops nor
                    // destroys them.
                    if ((11 > Math.abs(meteorX[loopIndex] - hitX)) && (meteorY[loopIndex] > hitY))
                    {
                        drawImageAt(meteorX[loopIndex], meteorY[loopIndex], explosionImages[0], graphics);
                    }
                }
                loopIndex = (short) (loopIndex + 1);
            }
        }

        // Player contacts begin only once frameTimer reaches 5, a short grace after each respawn
        // and stage start.
        if (frameTimer < 5)
        {
            return;
        }

        // collisions with the player
        if ((bossState != 3) && (bossState != 1) && (enemyCount > 0))
        {
            // Off the aerial stages, player contacts are skipped while killCount exceeds four
            // times enemyCount, e.g. more than 20 with 5 enemies.
            if (!aerialMode && killCount > (enemyCount << 2))
            {
                return;
            }
            // While the blast is active, player contacts are skipped. With bombTimer at n the flag
            // clears on the (n + 1)th call, e.g. 2 gives three calls.
            if (bombActive)
            {
                bombTimer = (short) (bombTimer - 1);
                if (bombTimer < 0)
                {
                    bombActive = false;
                    bombTimer = 0;
                }
                return;
            }
            if (optionValueC > 0)
            {
                // Each call uses one grace frame, so the 6 set by a shield keeps the player
                // untouchable for six calls.
                optionValueC = (short) (optionValueC - 1);
                return;
            }
            if ((stage == 12 || (stage > 15 && !aerialMode)) && (currentPage == 1))
            {
                if (stage == 12)
                {
                    count = 5;
                }
                else if (stage > 15)
                {
                    count = (short) (stage - 13);
                }
                loopIndex = 0;
                while (loopIndex < count)
                {
                    // Only cloud kinds 0 and 1 can hit the player, with boxes of 9 and 12 px. Any
                    // other meteorType value is harmless.
                    if ((meteorType[loopIndex] == 0) || (meteorType[loopIndex] == 1))
                    {
                        // Meteor kind 0 hits within 9 px, kind 1 within 12 px.
                        if (meteorType[loopIndex] == 0)
                        {
                            displayWidth = 10;
                            displayHeight = 10;
                        }
                        else
                        {
                            displayWidth = 13;
                            displayHeight = 13;
                        }
                        if (displayWidth > Math.abs(meteorX[loopIndex] - playerX) && displayHeight > Math.abs(meteorY[loopIndex] - playerY))
                        {
                            if (!soundMuted)
                            {
                                playSound(5);
                            }
                            // A shield (shieldOn) absorbs exactly one hit. It is consumed, grace
                            // frames start, and the rest of this call is skipped.
                            if (shieldOn)
                            {
                                shieldOn = false;
                                optionValueC = 6;
                                drawImageAt(meteorX[loopIndex], meteorY[loopIndex], explosionImages[0], graphics);
                                return;
                            }
                            // The meteor is moved off screen so it restarts above the top.
                            currentPage = 2;
                            meteorY[loopIndex] = (short) (screenHeight + 30);
                            // Only the first cloud that hits counts. Enemy contacts below still
                            // run, and shieldOn is already known to be false here.
                            break;
                        }
                    }
                    loopIndex = (short) (loopIndex + 1);
                }
            }
            loopIndex = 0;
            while (loopIndex < enemyCount)
            {
                if (currentPage == 1 && (enemyState[loopIndex] == 2))
                {
                    // Enemy contact box: 7 px for type 1, 9 px across and 10 px down for the
                    // others. The enemy explodes along with the player.
                    if (enemyType[loopIndex] == 1)
                    {
                        displayWidth = 8;
                        displayHeight = 8;
                    }
                    else
                    {
                        displayWidth = 10;
                        displayHeight = 11;
                    }
                    if (displayWidth > Math.abs(enemyX[loopIndex] - playerX) && displayHeight > Math.abs(enemyY[loopIndex] - playerY))
                    {
                        if (!soundMuted)
                        {
                            playSound(5);
                        }
                        if (shieldOn)
                        {
                            shieldOn = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        enemyState[loopIndex] = 1;
                    }
                }
                if (enemyAlive[loopIndex])
                {
                    // An enemy shot within 7 px hits the player and is used up.
                    if ((8 > Math.abs(enemyShotX[loopIndex] - playerX)) && (8 > Math.abs(enemyShotY[loopIndex] - playerY)))
                    {
                        if (shieldOn)
                        {
                            shieldOn = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        enemyAlive[loopIndex] = false;
                    }
                    // A landed type 5 shot also hurts within 16 px while it sits at its landing
                    // height of screenHeight - 40.
                    if ((enemyType[loopIndex] == 5) && (enemyShotY[loopIndex] > (screenHeight - 41)) && (17 > Math.abs(enemyShotX[loopIndex] - playerX)) && (17 > Math.abs(enemyShotY[loopIndex] - playerY)))
                    {
                        if (!soundMuted)
                        {
                            playSound(5);
                        }
                        if (shieldOn)
                        {
                            shieldOn = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                    }
                }
                loopIndex = (short) (loopIndex + 1);
            }
            // The drop bomb hits within 8 px and is parked off screen. A parked bomb at x -100 is
            // over 100 px from any player position, so only a live drop can hit.
            if ((9 > Math.abs(dropX - playerX)) && (9 > Math.abs(dropY - playerY)))
            {
                if (!soundMuted)
                {
                    playSound(5);
                }
                if (shieldOn)
                {
                    shieldOn = false;
                    optionValueC = 6;
                    return;
                }
                currentPage = 2;
                dropX = -100;
                dropY = 0;
            }
            if (aerialMode)
            {
                itemIndex = 0;
                while (itemIndex < 4)
                {
                    // Volley shots hit within 8 px and are used up.
                    if (extraActive[itemIndex] && (9 > Math.abs(extraX[itemIndex] - playerX)) && (9 > Math.abs(extraY[itemIndex] - playerY)))
                    {
                        if (!soundMuted)
                        {
                            playSound(6);
                        }
                        if (shieldOn)
                        {
                            shieldOn = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        extraActive[itemIndex] = false;
                    }
                    itemIndex = (short) (itemIndex + 1);
                }
                // The boss beam reaches the player when it is within 9 px across and no
                // more than 32 px above playerY.
                if (beamActive && (10 > Math.abs(beamX - playerX)) && (beamY >= (playerY - 32)))
                {
                    if (!soundMuted)
                    {
                        playSound(6);
                    }
                    if (shieldOn)
                    {
                        shieldOn = false;
                        optionValueC = 6;
                        return;
                    }
                    currentPage = 2;
                    beamActive = false;
                }
                if (currentPage == 1)
                {
                    // Boss body boxes by stage, measured from bossX, bossY: stage 8 reaches 35 px
                    // across and 23 down, 15 reaches 26 and 41, 21 reaches 28 and 35, and the
                    // final boss 57 and 39.
                    switch (stage)
                    {
                        case 8:
                            if ((36 > Math.abs(bossX - playerX)) && (24 > Math.abs(bossY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (shieldOn)
                                {
                                    shieldOn = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 15:
                            if ((27 > Math.abs(bossX - playerX)) && (42 > Math.abs(bossY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (shieldOn)
                                {
                                    shieldOn = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 21:
                            if ((29 > Math.abs(bossX - playerX)) && (36 > Math.abs(bossY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (shieldOn)
                                {
                                    shieldOn = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 22:
                            if ((58 > Math.abs(bossX - playerX)) && (40 > Math.abs(bossY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (shieldOn)
                                {
                                    shieldOn = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }
    }

    private static Image[] enemyFrames = new Image[5];
    private static Image[] lifeImages = new Image[2];
    public static int optionX;
    public static int optionY;

    //继续游戏界面
    public void paintContinue(Graphics graphics) {
        // Continue screen after the last life: a blinking caption, the final score, the countdown
        // and two choices, the current one drawn white over the red. If the countdown runs out the
        // game returns to the title fade.
        graphics.drawImage(background, 0, 0, 0x10 | 4);
        // The title lines appear only when animPhase is non-zero. The score, countdown and
        // yes/no choices are always drawn.
        if (animPhase != 0) {
            graphics.setFont(Font.getFont(0, 1, 16));
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u6e38 \u620f", centerX - 25 - 1, centerY - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25 + 2, centerY - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25, centerY - 55 - 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25, centerY - 55 + 2, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25 + 1, centerY - 55 - 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25 + 1, centerY - 55 + 2, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 - 1, centerY - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 + 2, centerY - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25, centerY - 35 - 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25, centerY - 35 + 2, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 + 1, centerY - 35 - 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 + 1, centerY - 35 + 2, 0x10 | 4);
            graphics.setColor(255, 255, 0);
            graphics.drawString("\u6e38 \u620f", centerX - 25, centerY - 55 + 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25 + 1, centerY - 55 + 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25, centerY - 35 + 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 + 1, centerY - 35 + 1, 0x10 | 4);
            graphics.setColor(255, 50, 0);
            graphics.drawString("\u6e38 \u620f", centerX - 25, centerY - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", centerX - 25 + 1, centerY - 55, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25, centerY - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", centerX - 25 + 1, centerY - 35, 0x10 | 4);
        }
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u5f97\u5206", centerX - 25 + 1, centerY - 11, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", centerX - 25 - 1, centerY - 11, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", centerX - 25, centerY - 11 + 1, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", centerX - 25, centerY - 11 - 1, 0x10 | 4);
        graphics.setColor(128, 128, 128);
        graphics.drawString("\u5f97\u5206", centerX - 25, centerY - 11, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0, 0, 0);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17 + 2, centerY - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17 - 1, centerY - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17, centerY - 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17, centerY - 11 - 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17 + 1, centerY - 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17 + 1, centerY - 11 - 1, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17, centerY - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), centerX + 17 + 1, centerY - 11, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 1, 0));
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u7ee7\u7eed\uff1f", centerX - 30, centerY + 11, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48 + 2, centerY + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48 - 1, centerY + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48, centerY + 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48, centerY + 11 - 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48 + 1, centerY + 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48 + 1, centerY + 11 - 1, 0x10 | 4);
        graphics.setColor(3, 9, 252);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48, centerY + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(countdown).toString(), centerX + 48 + 1, centerY + 11, 0x10 | 4);
        graphics.setColor(255, 50, 0);
        graphics.drawString("\u662f", centerX - 30 + 1, centerY + 40, 0x10 | 4);
        graphics.drawString("\u662f", centerX - 30 - 1, centerY + 40, 0x10 | 4);
        graphics.drawString("\u662f", centerX - 30, centerY + 40 + 1, 0x10 | 4);
        graphics.drawString("\u662f", centerX - 30, centerY + 40 - 1, 0x10 | 4);
        graphics.drawString("\u5426", centerX + 10 + 1, centerY + 40, 0x10 | 4);
        graphics.drawString("\u5426", centerX + 10 - 1, centerY + 40, 0x10 | 4);
        graphics.drawString("\u5426", centerX + 10, centerY + 40 + 1, 0x10 | 4);
        graphics.drawString("\u5426", centerX + 10, centerY + 40 - 1, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        // Choice 1 starts a new run from the current stage in the key and pointer handlers; choice
        // 2 returns to the title.
        if (menuSelection == 1) {
            graphics.drawString("\u662f", centerX - 30, centerY + 40, 0x10 | 4);
        } else {
            graphics.drawString("\u5426", centerX + 10, centerY + 40, 0x10 | 4);
        }
        //每3帧倒计时减一
        frameTimer++;
        // The countdown runs on repaints, not on time: it drops once every third call. With
        // frameTimer at 0 and the countdown at 9, it goes below zero on the 30th paint, so its
        // speed follows the repaint rate.
        if (frameTimer % 3 == 0) {
            countdown--;
        }
        //倒计时结束，重置数据
        if (countdown < 0) {
            // Timing out resets the title fade counters, frees game art and reloads the title art,
            // the same as choosing the second option.
            frameTimer = 0;
            gameTick = 0;
            fadeTimer = 20;
            ammo = 8;
            bonusPoints = 0;
            itemIndex = 0;
            combo = 0;
            currentSlot = 0;
            screenState = 1;
            onExit();
            releaseImages();
            onStart();
        }
        // Clearing continueAvailable sends the help screen's back action to the main menu from now
        // on.
        continueAvailable = false;
    }

    //帮助界面
    public void paintHelp(Graphics graphics) {
        // Help screen over the backdrop: the panel slides in for the list and out for a page, then
        // the page heading, the sky strip and back label, and the page content are drawn.
        graphics.setFont(Font.getFont(0, 1, 0));
        graphics.drawImage(background, 0, 0, 0x10 | 4);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        paintBackdrop(graphics);
        //面板滑动
        if (cursorTimer == 0) {
            // The panel slides 38 px per paint and is clamped. From centerY-100 to
            // centerY+100 is 200 px: five steps make 190, and the sixth clamps. checkpointX is
            // static, so the slide resumes from wherever the last help paint left it.
            checkpointX += 38;
            if (checkpointX >= centerY + 100) {
                checkpointX = centerY + 100;
            }
        } else {
            checkpointX -= 38;
            if (checkpointX <= centerY - 100) {
                checkpointX = centerY - 100;
            }
        }
        // The anchor 2|1 is VCENTER|HCENTER, so checkpointX is the panel's centre, not its top.
        graphics.drawImage(bossImages[3], centerX, checkpointX, 2 | 1);
        switch (cursorTimer) {
            case 0:
                graphics.drawImage(arrowImageLeft, centerX - 84, 24, 0x10 | 4);
                graphics.drawImage(arrowImageLeft, centerX - 84, 50, 0x10 | 4);
                graphics.drawImage(arrowImageRight, centerX, 24, 0x10 | 4);
                graphics.drawImage(arrowImageRight, centerX, 50, 0x10 | 4);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u5e2e    \u52a9", screenWidth / 2, 26, 0x10 | 1);
                break;
            case 1:
                // The title is clipped to a 22 px band starting at centerY-48, so only that
                // band is drawn while the panel slides.
                graphics.setClip(0, centerY - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6545 \u4e8b \u60c5 \u8282", screenWidth / 2, centerY - 48, 0x10 | 1);
                break;
            case 2:
                graphics.setClip(0, centerY - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6e38 \u620f \u89c4 \u5219", screenWidth / 2, centerY - 48, 0x10 | 1);
                break;
            case 3:
                graphics.setClip(0, centerY - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6b66 \u5668 \u5217 \u8868", screenWidth / 2, centerY - 48, 0x10 | 1);
                break;
            default:
                break;
        }
        //底栏
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            loopIndex += 43;
        }
        graphics.setClip(0, screenHeight - 14, screenWidth, 14);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight, 0x20 | 8);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        switch (cursorTimer) {
            case 0:
                graphics.setFont(Font.getFont(0, 1, 8));
                graphics.setColor(255, 255, 255);
                graphics.drawString("1. \u6545\u4e8b\u60c5\u8282", centerX - 70, centerY - 45, 0x10 | 4);
                graphics.drawString("2. \u6e38\u620f\u89c4\u5219", centerX - 70, centerY - 23, 0x10 | 4);
                graphics.drawString("3. \u6b66\u5668\u5217\u8868", centerX - 70, centerY - 1, 0x10 | 4);
                graphics.setColor(255, 204, 0);
                switch (menuSelection) {
                    case 1:
                        graphics.drawString("1. \u6545\u4e8b\u60c5\u8282", centerX - 70, centerY - 45, 0x10 | 4);
                        // Case 0 returns right after drawing the highlight, so nothing after this
                        // switch runs for the list.
                        return;
                    case 2:
                        graphics.drawString("2. \u6e38\u620f\u89c4\u5219", centerX - 70, centerY - 23, 0x10 | 4);
                        return;
                    case 3:
                        graphics.drawString("3. \u6b66\u5668\u5217\u8868", centerX - 70, centerY - 1, 0x10 | 4);
                        return;
                    default:
                        return;
                }
            case 1:
                {
                    graphics.setColor(6737151);
                    int lineY = centerY - 20;
                    // Each story line goes 20 px below the previous one, starting at
                    // centerY-20.
                    for (int lineIndex = 0; lineIndex < storyLines.length; lineIndex++) {
                        graphics.drawString(storyLines[lineIndex], 20, lineY, 0x10 | 4);
                        lineY += 20;
                    }
                    break;
                }
            case 2:
                {
                    int lineY = centerY - 20;
                    graphics.setColor(6737151);
                    graphics.drawString("\u79fb\u52a8 : \u62d6\u52a8\u5c4f\u5e55 \u6216 \u65b9\u5411\u952e", 16, lineY,
                            0x10 | 4);
                    lineY += 20;
                    graphics.drawString("\u706b\u529b\u5f00\u5173 : \u786e\u8ba4\u952e", 16, lineY, 0x10 | 4);
                    lineY += 20;
                    graphics.drawString("\u539f\u5b50\u5f39 : \u70b9\u51fb\u539f\u5b50\u5f39\u56fe\u6807", 16, lineY,
                            0x10 | 4);
                    lineY += 20;
                    graphics.drawString("\u8fdb\u653b\u65b9\u5f0f \uff1a \u70b9\u51fb\u6b66\u5668\u56fe\u6807", 16, lineY,
                            0x10 | 4);
                    lineY += 25;
                    graphics.drawString("\u4ece1\u523022\u9636\u6bb5\uff0c\u4f60\u5fc5\u987b\u6d88\u706d\u6c61", 16, lineY,
                            0x10 | 4);
                    lineY += 20;
                    graphics.drawString("\u67d3\u7684\u75c5\u6bd2\u3002\u5982\u679c\u4f60\u6e05\u9664\u5230\u2018\u5956\u91d1",
                            16, lineY, 0x10 | 4);
                    lineY += 20;
                    graphics.drawString("\u9636\u6bb5\u2019\uff0c\u4f60\u5c06\u4f1a\u5f97\u5230\u4e00\u4e2a\u751f\u547d\u503c\u3002",
                            16, lineY, 0x10 | 4);
                    break;
                }
            case 3:
                graphics.setColor(6737151);
                // The icons sit at 20 px steps from centerY-7. Each label is placed 8 px above
                // its icon's y at centerX-55.
                drawImageAt(centerX - 65, centerY - 7, characterImages[0], graphics);
                drawImageAt(centerX - 65, centerY + 13, characterImages[1], graphics);
                drawImageAt(centerX - 65, centerY + 33, characterImages[2], graphics);
                drawImageAt(centerX - 65, centerY + 53, characterImages[3], graphics);
                drawImageAt(centerX - 65, centerY + 73, characterImages[4], graphics);
                drawText(centerX - 55, centerY - 15, ": \u673a\u5173\u70ae", graphics);
                drawText(centerX - 55, centerY + 5, ": \u6563\u5f39", graphics);
                drawText(centerX - 55, centerY + 25, ": \u6fc0\u5149\u70ae", graphics);
                drawText(centerX - 55, centerY + 45, ": \u9632\u62a4\u7f69", graphics);
                drawText(centerX - 55, centerY + 65, ": \u539f\u5b50\u5f39", graphics);
                break;
            default:
                break;
        }
    }

    //积分榜界面
    public void paintHighScores(Graphics graphics) {
        // High score table: a grid of 10 px lines, ranks 1 to 5, scores right-aligned with a mode
        // icon per row, then the heading and back label.
        graphics.drawImage(background, 0, 0, 0x10 | 4);
        //网格背景
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            if (loopIndex != 10 && loopIndex != 120) {
                graphics.setColor(3355443);
            } else {
                graphics.setColor(6710886);
            }
            // Lines at x 10 and 120 are drawn lighter than the rest.
            graphics.drawLine(loopIndex, 0, loopIndex, screenHeight - 25);
            loopIndex += 10;
        }
        loopIndex = 0;
        while (loopIndex < screenHeight - 25) {
            if (loopIndex != 41 && loopIndex != 171) {
                graphics.setColor(3355443);
            } else {
                graphics.setColor(6710886);
            }
            graphics.drawLine(0, loopIndex, screenWidth, loopIndex);
            loopIndex += 10;
        }
        graphics.setFont(Font.getFont(0, 0, 8));
        loopIndex = 1;
        // Rank i is drawn at centerY-82+25*i. For i=1 that is centerY-57, the same row as
        // highScores[0], so rank i labels highScores[i-1].
        while (loopIndex < 6) {
            graphics.setColor(255, 255, 255);
            graphics.drawString(new StringBuffer().append("").append(loopIndex).toString(), centerX - 60, centerY - 82 + loopIndex * 25,
                    0x10 | 4);
            loopIndex++;
        }
        loopIndex = 0;
        // Only the first five of the six entries are drawn here. highScores[5] and
        // highScoreEasyMode[5] are never shown.
        while (loopIndex < 5) {
            if (currentScore == highScores[loopIndex]) {
                graphics.setColor(16763904);
                // The anchor 0x10|8 is TOP|RIGHT, so the scores right-align at centerX+24 and
                // their digits line up.
                graphics.drawString(new StringBuffer().append("").append(highScores[loopIndex]).toString(), centerX + 24,
                        centerY - 57 + loopIndex * 25, 0x10 | 8);
            } else {
                graphics.setColor(16763904);
                graphics.drawString(new StringBuffer().append("").append(highScores[loopIndex]).toString(), centerX + 24,
                        centerY - 57 + loopIndex * 25, 0x10 | 8);
            }
            // The icon is the easy or normal idle frame, showing which mode made the score.
            if (highScoreEasyMode[loopIndex]) {
                drawImageAt(centerX + 55, centerY - 52 + loopIndex * 25, checkedIcons[0], graphics);
            } else {
                drawImageAt(centerX + 55, centerY - 52 + loopIndex * 25, bulletFrames[0], graphics);
            }
            loopIndex++;
        }
        graphics.drawImage(arrowImageLeft, centerX - 84, 24, 0x10 | 4);
        graphics.drawImage(arrowImageLeft, centerX - 84, 50, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 24, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u79ef \u5206 \u699c", screenWidth / 2, 26, 0x10 | 1);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }

    //设置界面
    public void paintSettings(Graphics graphics) {
        // optionX is reused: first for the label column at centerX-70, then at 365 for the
        // toggle column at centerX+30. Every item sits on the same row, optionY+52, which
        // works out to centerY-16.
        optionX = centerX - 70;
        optionY = centerY - 68;
        graphics.drawImage(background, 0, 0, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(16777215);
        graphics.drawString(optionMenuItems[0], optionX, optionY + 52, 0x10 | 4);
        // This is drawn before optionX moves, so the slash sits at centerX+45, between the two
        // toggle words at centerX+30 and centerX+53.
        graphics.drawString("/", optionX + 115, optionY + 52, 0x10 | 4);
        optionX = centerX + 30;
        // The two toggle words swap colours between 0xFFFFFF and 0xFFCC00 as soundMuted changes.
        if (soundMuted) {
            graphics.setColor(16777215);
            graphics.drawString("\u5f00", optionX, optionY + 52 + 0, 0x10 | 4);
            graphics.setColor(16763904);
            graphics.drawString("\u5173", optionX + 23, optionY + 52 + 0, 0x10 | 4);
        } else {
            graphics.setColor(16763904);
            graphics.drawString("\u5f00", optionX, optionY + 52 + 0, 0x10 | 4);
            graphics.setColor(16777215);
            graphics.drawString("\u5173", optionX + 23, optionY + 52 + 0, 0x10 | 4);
        }
        graphics.drawImage(arrowImageLeft, centerX - 84, 24, 0x10 | 4);
        graphics.drawImage(arrowImageLeft, centerX - 84, 50, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 24, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u8bbe    \u7f6e", screenWidth / 2, 26, 0x10 | 1);
        graphics.setColor(0, 255, 255);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        // Select label at the bottom left and back label at the bottom right; the pointer handler
        // toggles sound from the left corner and saves on back.
        graphics.drawString("\u9009 \u62e9", 2, screenHeight, 0x20 | 4);
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }

    //关于界面
    public void paintAbout(Graphics graphics) {
        // About screen: heading, a red caption and fixed text lines centred below it, then the
        // usual bottom strip and back label.
        graphics.drawImage(background, 0, 0, 0x10 | 4);
        graphics.drawImage(arrowImageLeft, centerX - 84, 24, 0x10 | 4);
        graphics.drawImage(arrowImageLeft, centerX - 84, 50, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 24, 0x10 | 4);
        graphics.drawImage(arrowImageRight, centerX, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u5173    \u4e8e", screenWidth / 2, 26, 0x10 | 1);
        graphics.setFont(Font.getFont(0, 0, 0));
        graphics.setColor(255, 0, 0);
        graphics.drawString("\u5ba2\u670d\u4fe1\u606f:", screenWidth / 2, centerY - 46, 1 | 0x10);
        graphics.setColor(0, 255, 255);
        graphics.drawString("010-00000000", screenWidth / 2, centerY - 20, 1 | 0x10);
        graphics.drawString("13800000000", screenWidth / 2, centerY, 1 | 0x10);
        graphics.drawString("service@support.example", screenWidth / 2, centerY + 20, 1 | 0x10);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(backgroundImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }

	/**
	 * Enters currentScore into the table and re-sorts it. The first pass puts the score in slot 5
	 * if an entry before any equal one is lower, so a score already in the table is not added
	 * twice. The second pass sorts all six in descending order, pushing the lowest into slot 5,
	 * where it is neither saved nor shown.
	 */
	public void sortHighScores() {
		loopIndex = 0;
		// Example: with {50, 40, 30, 20, 10, 0} and currentScore 20 the pass stops at slot 3 and
		// nothing is written.
		while (loopIndex < 6 && highScores[loopIndex] != currentScore) {
			if (highScores[loopIndex] < currentScore) {
				highScores[5] = currentScore;
				highScoreEasyMode[5] = easyMode;
			}
			loopIndex++;
		}
		loopIndex = 0;
			// This is a descending exchange sort that swaps highScoreEasyMode along with
			// highScores, so each flag stays with its score. swapScore and swapEasyMode are
			// overwritten as swap temporaries. Example: {50,40,30,20,10,0} with currentScore 25
			// becomes {50,40,30,25,20,10}.
			while (loopIndex < 6) {
				currentSlot = (short)(loopIndex+1);
				while (currentSlot < 6) {
					if (highScores[loopIndex] < highScores[currentSlot]) {
						swapScore = highScores[loopIndex];
						highScores[loopIndex] = highScores[currentSlot];
						highScores[currentSlot] = swapScore;
						swapEasyMode = highScoreEasyMode[loopIndex];
						highScoreEasyMode[loopIndex] = highScoreEasyMode[currentSlot];
						highScoreEasyMode[currentSlot] = swapEasyMode;
					}
					currentSlot = (short)(currentSlot+1);
				}
				loopIndex = (short)(loopIndex+1);
			
		}
	}

	/**
	 * Pause board: choices 1 to 4 drawn 17 px apart from centerY - 33, the highlighted one in
	 * gold, with the sound state beside choice 3. Without creditsVisible only the clip is touched.
	 */
	public void drawPauseMenu(Graphics graphics) {
		if (creditsVisible) {
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (backgroundImage2 == null) {
				try {
					backgroundImage2 = Image.createImage("/bord.png");
				} catch (Exception exception) {}
			}
			graphics.drawImage(backgroundImage2, centerX, centerY,Graphics.HCENTER | Graphics.VCENTER  );
			for(loopIndex=1;loopIndex<menuItems.length;loopIndex++){
				if(loopIndex == menuSelection ){
					graphics.setColor(16763904);
				}else{
					graphics.setColor(255, 255, 255);
				}
				
				graphics.drawString(menuItems[loopIndex],centerX-40-1,centerY-50+loopIndex*17,Graphics.TOP | Graphics.LEFT);
				if(loopIndex==3){
					if(!soundMuted){
						graphics.setColor(255, 50, 0);
						// The first label shows while sound is on, the second, in white, while it
						// is muted.
						graphics.drawString("开",centerX+15,centerY-50+51,Graphics.TOP | Graphics.LEFT);
					}else{
						graphics.setColor(255, 255, 255);
						graphics.drawString("关",centerX+15,centerY-50+51,Graphics.TOP | Graphics.LEFT);
					}
				}
				
			}
			
			
			
		} else{
			if (blinkPhase > 0) {
				graphics.setClip(centerX-25, centerY-30, 59, 5);
			}
		}

			graphics.setClip(0, 0, screenWidth, screenHeight);
			return;
	}

	/**
	 * Yes/no dialog on the pause board. State 15 asks about returning to the main menu, state 14
	 * about quitting; the rows sit at centerY + 4 and centerY + 22, and the selected one is
	 * redrawn in gold.
	 */
	public void drawExitConfirm(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (backgroundImage2 == null) {
			try {
				backgroundImage2 = Image.createImage("/bord.png");
			} catch (Exception exception) {}
		}
		graphics.drawImage(backgroundImage2, centerX, centerY,Graphics.HCENTER | Graphics.VCENTER  );
		graphics.setColor(16777215);
		graphics.drawString("你想", centerX - 35, centerY - 50+18, Graphics.TOP | Graphics.LEFT);
		if (screenState == 15) {
			graphics.drawString("返回主菜单？", centerX - 35, centerY - 50+36, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawString("退出游戏？", centerX - 35, centerY - 50+36, Graphics.TOP | Graphics.LEFT);
		}

		graphics.drawString("1. 是", centerX - 35, centerY - 50+54, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("2. 否", centerX - 35, centerY - 50+72, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(16763904);
		if (menuSelection == 1) {
			graphics.drawString("1. 是", centerX - 35, centerY - 50+54, Graphics.TOP | Graphics.LEFT);
		}

		if (menuSelection == 2) {
			graphics.drawString("2. 否", centerX - 35, centerY - 50+72, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Holds the first screen for four paints, then hands over to state 90, which plays the intro
	 * tune and starts the title fade.
	 */
	public void tickIntro(Graphics graphics) {
		frameTimer++;
		if (frameTimer >= 4) {
			screenState = 90;
			frameTimer = 0;
		}
	}
	
	/**
	 * One loop step, queued again at the end through callSerially. It acts only after paint has
	 * set frameReady: it flips the phases, does the current state's work, clears frameReady,
	 * repaints, waits for that paint and sleeps 50 ms, so the game runs at most about 20 frames
	 * per second.
	 */
	public void run() {		

		if (frameReady) {
			if (++blinkPhase > 1) {
				blinkPhase = 0;
			}

			if (++animPhase > 2) {
				animPhase = 0;
			}

			switch (screenState) {
				case 4:
					// 拖动时每帧最多向触点移动 4 像素
					if (dragging) {
						
						if (Math.abs(targetX - (int)playerX) > 4) {
							// abs(d) / d is the sign of the distance, so each axis moves exactly 4
							// px toward the target until it is within 4 px, then snaps onto it.
							playerX = (short)(playerX+(Math.abs(targetX - (int)playerX) / (targetX - playerX)) * 4);
						} else {
							playerX = (short) targetX;
						}
						if(Math.abs(targetY - (int)playerY) > 4){
							playerY = (short)(playerY +(Math.abs(targetY - (int)playerY) / (targetY - playerY)) * 4);
						} else {
							playerY = (short) targetY;
						}
					}
					// One gameplay tick per painted frame.
					updateSprites();
					if(frameTimer%10==5){
						System.gc();
					}
					
					
					break;
					
				case 110:
					// Stage start: set up the stage, then load the mode's art. 210 makes the next
					// paint draw the stage backdrop and enter gameplay.
					initGame();
					loadBossImages();
					onHide();
					onShow();

					screenState = 210;
					break;

				case 100:
					// New game or continue: the hooks run, memory is collected, and 200 makes the
					// next paint draw the backdrop and show the stage intro.
					onResume();

					onExit();

					System.gc();

					onEnter();

					screenState = 200;

					break;
				case 2:

					System.gc();
					// While the main menu shows, every tick resets the run to new-game defaults.
					resetStage();

					break;

			}

			frameReady = false;

			repaint(0, 0, screenWidth, screenHeight);

			// serviceRepaints returns only after paint has run, so frameReady is set again before
			// the sleep.
			serviceRepaints();

			try {
				 Thread.sleep(50);
			}
			catch (Exception exception) {
			}
		}
	

		display.callSerially(this);
	}

	/**
	 * Draws the current screen. The first switch resolves one-frame transitions: 90 plays the
	 * intro tune and starts the fade, 120 opens the pause board, 200 paints the backdrop and shows
	 * the intro, 210 paints the stage backdrop and resumes play. The second switch draws the
	 * resulting screen in the same call, and frameReady is set last so run can take its next step.
	 */
	public void paint(Graphics graphics) {
		switch (screenState) {
			
			case 90:
				if(!soundMuted){
					playSound(7); }

				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				screenState = 1;
				break;

			case 120:

				screenState = 9;

				break;
			
			case 200:
				paintBackdrop(graphics);
				screenState = 7;
				break;

			case 210:

				paintMenu(graphics);

				screenState = 4;

				break;
		}

		switch (screenState) {
  
			case 0:
				tickIntro(graphics);
				break;

			case 2:
				System.gc();
				drawMainMenu(graphics);
				break;

			case 3:
				drawGodSelect(graphics);
				System.gc();
				break;

			case 1:
				updateAnimation(graphics);
				break;

			// 游戏画面

			case 4:
				// Order matters: drawFrame moves objects, handles death and shows the bomb's first
				// frame before updateGame tests hits against those positions.
				drawFrame(graphics);
				updateGame(graphics);
				paintPopups(graphics);
				if(playerY<0){
					bossState = 0;
				}

				break;

			case 5:
				paintHighScores(graphics);
				break;

			case 6:
				paintSettings(graphics);
				break;

			case 7:

				paintHud(graphics);
				break;

			case 8:
				paintHelp(graphics);
				break;

			case 9:
				System.gc();
				drawPauseMenu(graphics);
				break;

			case 10:
				System.gc();
				paintContinue(graphics);
				break;

			case 11:
				paintAbout(graphics);
				break;
			case 13:
				drawStartMenu(graphics);
				break;
			case 14:
			case 15:
				drawExitConfirm(graphics);

		}

		frameReady = true;
	}

	/**
	 * Dragging in gameplay. Points at the screen edges and in the bottom 30 px HUD band are
	 * ignored, so pressing the HUD buttons does not move the ship.
	 */
	public void pointerDragged(int x, int y) {
		switch (screenState) {
			
			case 4:
				boolean dragValid = x > 0 && x < screenWidth && y > 0 &&
				y < screenHeight - 30;
				if(!dragValid){
					break;
				}
				targetX = x;
				targetY = y;
				// A touch within 15 pixels on both axes moves the player at once. A farther touch
				// becomes a target that run approaches 4 pixels per frame. targetX and
				// targetY hold that target.
				if(Math.abs(playerX-x) < 15 &&Math.abs(playerY-y) <15 ){
					dragging = false;
					playerX = (short)x;
					playerY = (short)y;
				}else{
					dragging = true ;
					targetX = x;
					targetY = y;
				}

				break;
		}


	}

	/**
	 * Presses mostly move the highlight, and pointerReleased then performs the action. Gameplay is
	 * the exception: pause, bomb and weapon switching act on the press.
	 */
	public void pointerPressed(int x, int y) {
		switch (screenState) {
  
			case 2:
				// Main menu rows are 24 px tall from centerY - 21, matching the drawn labels; only
				// the highlight moves here.
				if (x > centerX - 40 && x < centerX + 40 && y > centerY - 21 && y < centerY + 3) {
					menuSelection = 1;
					return;
				}   

				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 3 && y < centerY + 27) {
					menuSelection = 2;
					return;
				}

				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 27 && y < centerY + 50) {
					menuSelection = 3;
					return;
				}

				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 51 && y < centerY + 74) {
					menuSelection = 4;
					return;
				}
				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 74 && y < centerY + 97) {
					menuSelection = 5;
					return;
				}
				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 97 && y < centerY + 120) {
					menuSelection = 6;

				}

				break;

			case 3:
				// Fixed boxes over the upper and lower character frames pick the mode on press;
				// the release sets the bomb count and starts.
				if (x > 30 && x < 90 && y > 95 && y < 150) {
					easyMode = true;
					return;
				}
				if (x > 30 && x < 90 && y > 170 && y < 225) {
					easyMode = false;
					return;
				}
				if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
					if(!soundMuted){
						playSound(8);
					}
					screenState = 2;
					menuSelection = 1;
				}

				break;

			case 4:
				// 右下角：暂停
				if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 15 && y < screenHeight) {
					// The pause box is the bottom-right 60×15 corner; state 120 opens the board on
					// the next paint.
					screenState = 120;
					creditsVisible = true;
					return;
				}
				// 左下角：消耗一个 bombs 放出炸弹
				if (x > 0 && x < 35 && y > screenHeight - 30 && y < screenHeight) {
					// With aerialMode a bomb needs bossState 2. Otherwise killCount must not
					// exceed four times enemyCount (enemyCount 3 allows up to 12). It also needs
					// bombs above zero and no bomb already out (bombActive).
					if ((aerialMode ? bossState != 2 : killCount > enemyCount << 2) || bombs <= 0 || bombActive) {
						return;
					}
					if(!soundMuted){
						playSound(2);
					}
					bombs--;
					bombActive = true;
					bombTimer = 5;
					bombX = playerX;
					bombY = (short) (centerY + 4);
					bombFrame = 0;
					return;
				}
				// 右侧按钮：循环切换 weaponType
				if (x > screenWidth - 30 && x < screenWidth && y > screenHeight - 30 && y < screenHeight - 15) {
					// Cycles 0 → 2 → 1 → 0, skipping kind 2 when laserLevel is empty and kind 1
					// when spreadLevel is empty. From 0 with both empty it stays 0.
					if (--weaponType == 0) {
						weaponType = 0;
						return;
					}
					if (weaponType < 0 && laserLevel > 0) {
						weaponType = 2;
						return;
					}
					if (spreadLevel > 0) {
						weaponType = 1;
						return;
					}
					weaponType = 0;
				}

				break;

			case 5:
				if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
					if(!soundMuted){
						playSound(8);
					}
					screenState = 2;
					menuSelection = 3;
				}

				break;
		
			case 6:
				if (x > 0 && x < 60 && y > screenHeight - 40 && y < screenHeight) {
					if(soundMuted){
						soundMuted = false ;
					}else{
						soundMuted = true;
					}
				}
					if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
				if(!soundMuted){
					playSound(8);
				}
					screenState = 2;
					menuSelection = 2;
					saveRecord();
				}

				break;

			case 8:
				switch (cursorTimer) {
					case 0:
						if (x > centerX - 70 && x < centerX && y > centerY - 46  && y < centerY - 24) {
							menuSelection = 1;
							return;
						}
						if (x > centerX - 70 && x < centerX && y > centerY - 24 && y < centerY - 2) {
							menuSelection = 2;
							
							return;
						}
						if (x > centerX - 70 && x < centerX && y > centerY - 2 && y < centerY + 20) {
							menuSelection = 3;
							return;
						}
						break   ;
					case 1:

						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
						}

						break;
					case 2:

						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
						}

						break;

					case 3:

						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
						}

					default:

						break;
				}

				break;

			case 9:
				// These fixed rectangles from y 125 line up with the pause board rows for the
				// 240×320 layout.
				if (x > 70 && x < 150 && y > 125 && y < 140) {
					menuSelection = 1;
					return;
				}
				if (x > 70 && x < 150 && y > 144 && y < 158) {
					menuSelection = 2;
					return;
				}

				if (x > 70 && x < 150 && y > 162 && y < 176) {
					menuSelection = 3;
					return;
				}
				if (x > 70 && x < 150 && y > 180 && y < 194) {
					menuSelection = 4;
					return;
				}

				break;

			case 10:

				if (x > centerX - 30 && x < centerX && y > centerY + 40 && y <  centerY + 60) {
					menuSelection = 1;
					return;
				}
				if (x > centerX + 10 && x < centerX + 40 && y > centerY + 40 && y <  centerY + 60) {
					menuSelection = 2;
					return;
				}

				break;

			case 11:
				if (x > screenWidth-60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
					if(!soundMuted){
						playSound(8);
					}
					screenState = 2;
					menuSelection = 5;
				}

				break;

			case 13:

					if (x > centerX - 60 && x < centerX  && y > centerY +25 && y < centerY+49) {
					menuSelection = 1;
					return;
				}

					if (x > centerX - 60 && x < centerX  && y > centerY +50 && y < centerY+74) {
					menuSelection = 2;
					return;
					}
					if (x > screenWidth-60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
						if(!soundMuted){
							playSound(8);
						}
					screenState = 2;
					menuSelection = 1;
				}

				break;

			case 15:
					if (x > 75 && x < 140  && y > 155 && y < 180) {
					menuSelection = 1;
					return;
				}

					if (x > 75 && x < 140  && y > 185 && y < 200) {
					menuSelection = 2;
					return;
				}

				break;
		}
	}

	/**
	 * Performs the action under the release point for the current screen, mirroring what the
	 * select keys do in keyPressed.
	 */
	public void pointerReleased(int x, int y) {
		switch (screenState) {
			case 2:
				if (x > centerX - 40 && x < centerX + 40 && y > centerY - 21 && y < centerY + 3) {
					// Each main menu row opens its screen and the last calls destroyApp;
					// paintStage then refreshes the off-screen background for the new screen.
					screenState = 13;
				} else 
				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 3 && y < centerY + 27) {
					screenState = 6;
					menuSelection = 1;
				} else 

				if (x > centerX - 40 && x < centerX + 40 && y > centerY + 27 && y < centerY + 50) {
					screenState = 5;
				} else 

				if(x > centerX - 40 && x < centerX+40 && y > centerY +51 && y < centerY + 74){
					screenState = 8;
					menuSelection = 1;
					checkpointX = centerY+100;
				} else 
				if(x > centerX - 40 && x < centerX+40 && y > centerY +74 && y < centerY + 97){
					screenState = 11;
				} else 
				if(x > centerX - 40 && x < centerX+40 && y > centerY +97 && y < centerY + 120){
					midlet.destroyApp(true);
				}
				paintStage();
				break;

			case 3:

				// The upper box (easyMode set on press) starts with bombs 2, and the lower box
				// starts with 3.
				if (x > 30 && x < 90 && y > 95 &&  y < 150 ) {
					bombs = 2;
					screenState = 100;
					frameTimer = 0;
					break;
				} else
						if (x > 30 && x < 90 && y > 170 &&y < 225 ) {
					bombs = 3;
					screenState = 100;
					frameTimer = 0;
					break;
				}

				break;

			case 7:

				// Starting the stage needs frameTimer above 2, so the intro must have painted at
				// least three times.
				if (frameTimer > 2) {
					frameTimer = 0;

					currentPage = 1;

					// Guards the division. Example: bossHp 4 gives barScale 2000. If
					// bossHp is 0 the previous value is kept.
					if (bossHp > 0) {
						barScale = (short) (8000 / bossHp);
					}

					screenState = 110;
					if(!soundMuted){
						playSound(8);
					}

					menuTimer = 0;

				}

				break;

			case 8:
				switch (cursorTimer) {
					case 0:
						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
							// The help back action returns to the pause board during a game and to
							// the main menu otherwise.
							if (continueAvailable) {
								screenState = 9;
								menuSelection = 1;
							} else {
								screenState = 2;
								menuSelection = 4;
							}
						}

						if (x > centerX - 70 && x < centerX  && y > centerY -46&& y < centerY - 24) {
							cursorTimer = 1;
						}
						if (x > centerX - 70 && x < centerX  && y > centerY-24 && y < centerY - 2) {
							cursorTimer = 2;
						}
						if (x > centerX - 70 && x < centerX  && y > centerY -2&& y < centerY + 20) {
							cursorTimer = 3;
						}    

				
						break;
					case 1:

						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
							if(!soundMuted){
								playSound(8);
							}
							cursorTimer = 0;
						}
						break   ;
					case 2:

						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
							if(!soundMuted){
								playSound(8);
							}
							cursorTimer = 0;
						}
						break   ;
					case 3:
						if (x > screenWidth - 60 && x < screenWidth && y > screenHeight - 40 && y < screenHeight) {
							if(!soundMuted){
								playSound(8);
							}
							cursorTimer = 0;
						}
					default:
						break;
				}

				break;

			case 9:

				if (x > 70 && x < 150 && y > 125 && y < 140) {
					// Resuming goes through 210, so the stage backdrop is repainted before play
					// continues.
					screenState = 210;
				} else 
				if (x > 70 && x < 150 && y > 144 && y < 158) {
					menuSelection = 1;
					reset();
					checkpointX = centerY+100;
					screenState = 8;
				} else 

				if (x > 70 && x < 150 && y > 162 && y < 176) {
					if (!soundMuted) {
						soundMuted = true;
					} else {
						soundMuted = false;
					}
				} else 

				if (x > 70 && x < 150 && y > 180 && y < 194) {
					screenState = 15;
					menuSelection = 1;
				}
				paintStage();
				break;



			case 10:

				if (x > centerX - 30 && x < centerX && y > centerY + 40 && y <  centerY + 60) {
					// Continuing resets score and lives but keeps stage and difficulty, so the run
					// picks up at the stage where it ended.
					frameTimer = 0;
					score = 0;
					lives = 3;
					if (easyMode) {
						bombs = 2;
					} else {
						bombs = 3;
					}
					weaponType = 0;
					onEnter();
					screenState = 200;
					break;
				}

				if (x > centerX + 10 && x < centerX + 10+30 && y > centerY + 40 && y <  centerY + 60) {
					// Declining goes back to the title fade from 20 and frees game art.
					gameTick = 0;
					fadeTimer = 20;
					ammo = 8;
					bonusPoints = 0;
					itemIndex = 0;
					combo = 0;
					currentSlot = 0;
					screenState = 1;
					onExit();
					releaseImages();
					System.gc();
					onStart();
					break;
				}

				break;



			case 13:

				if (x > centerX - 60 && x < centerX  && y > centerY +25 && y < centerY+49) {
					// New game opens character select; continue restores the saved stage and goes
					// straight to the start sequence.
					screenState = 3;
					onPause();
					paintStage();
					break;
				}

				if (x > centerX - 60 && x < centerX  && y > centerY +50 && y < centerY+74) {
					screenState = 100;
				
					restoreProgress();
					if(easyMode){
					bombs = 2;
					break;
					}
					bombs = 3;
					break;
				}

				break;

			case 15:
				if (x > 75 && x < 140 && y > 155 && y < 180) {
					// Quitting to the menu enters the score into the table before returning to the
					// title fade.
					sortHighScores();
					screenState = 1;
					onExit();
					releaseImages();
					System.gc();
					onStart();
					fadeTimer = 20;
					ammo = 8;
					bonusPoints = 0;
					continueAvailable = false;
					break;
				}

				if (x > 75 && x < 140 && y > 185 && y < 200) {
					screenState = 210;
					break;
				}

				break;

		}

	}

    // Dispatches key presses according to the current screen state.
    public void keyPressed(final int n) {
        // Key codes 35 and 42 are # and *, and 48 to 57 the digit keys. The negative codes are
        // handled by role: -1 and -2 move a list up and down, -3 and -4 act as left and right, -5
        // selects, and -6 and -7 are the two soft keys.
        switch (GameCanvas.screenState) {
            case 2: {
                GameCanvas.inactivity = 0;
                switch (n) {
                    case -7:
                    case 35: {
                        // On the main menu # and one soft key quit at once.
                        midlet.destroyApp(true);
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
                        this.paintStage();
                        break;
                    }
                    case -2: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        // Down moves to the next item and wraps from 6 to 1; up wraps from 1 to 6.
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
                        // In easy mode bombs is 2, otherwise 3. States 10 and 13 apply the same
                        // rule.
                        if (GameCanvas.easyMode) {
                            GameCanvas.bombs = 2;
                        }
                        else {
                            GameCanvas.bombs = 3;
                        }
                        GameCanvas.screenState = 100;
                        GameCanvas.frameTimer = 0;
                        break;
                    }
                    case -2:
                    case 50: {
                        if (!GameCanvas.soundMuted) {
                            playSound(9);
                        }
                        // Up and down both flip between the two characters.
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
                                this.onPause();
                                this.paintStage();
                                break;
                            }
                            case 2: {
                                GameCanvas.screenState = 100;
                                // Continuing skips the difficulty screen: saved progress is
                                // restored and the game goes straight to state 100. bombs is then
                                // set from the current easyMode.
                                this.restoreProgress();
                                if (GameCanvas.easyMode) {
                                    GameCanvas.bombs = 2;
                                    break;
                                }
                                GameCanvas.bombs = 3;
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
                                if (!GameCanvas.soundMuted) {
                                    playSound(9);
                                }
                                // Item 1 toggles sound effects and item 2 music; the digit keys 1
                                // and 2 below do the same directly.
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
                                    GameCanvas.bombs = 2;
                                }
                                else {
                                    GameCanvas.bombs = 3;
                                }
                                // A new run resets score, lives and weaponType before onEnter()
                                // runs. In easy mode bombs becomes 2, otherwise 3, matching states
                                // 3 and 13.
                                GameCanvas.weaponType = 0;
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
                                // 1, 2 and 3.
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
                                GameCanvas.cursorTimer = 2;
                                break;
                            }
                            case 51: {
                                if (!GameCanvas.soundMuted) {
                                    playSound(8);
                                }
                                GameCanvas.cursorTimer = 3;
                                break;
                            }
                        }
                        break;
                    }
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
                    // Value 3 is a single page, so both back-type and forward-type keys return to
                    // the list.
                    case 3: {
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
                                if (GameCanvas.cursorTimer != 3) {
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
                // Any key starts the stage once the intro has painted three times, the same rule
                // as a tap.
                if (GameCanvas.frameTimer > 2) {
                    GameCanvas.frameTimer = 0;
                    GameCanvas.currentPage = 1;
                    if (GameCanvas.bossHp > 0) {
                        // The guard means a zero or negative bossHp leaves barScale
                        // unchanged instead of dividing by zero. For example, bossHp = 40
                        // gives 8000 / 40 = 200. With a divisor of at least 1 the result is at
                        // most 8000, so the short cast cannot overflow.
                        GameCanvas.barScale = (short)(8000 / GameCanvas.bossHp);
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
                // If the board is not showing, any key goes back to play through state 210.
                if (GameCanvas.creditsVisible) {
                    switch (n) {
                        // -8 resumes at once.
                        case -8: {
                            GameCanvas.screenState = 210;
                            break;
                        }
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
                                    GameCanvas.checkpointX = GameCanvas.centerY + 100;
                                    GameCanvas.screenState = 8;
                                    break;
                                }
                                case 3: {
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
                // A key during the title fade jumps to its end and opens the main menu.
                if (GameCanvas.fadeTimer < 29) {
                    GameCanvas.fadeTimer = 29;
                    GameCanvas.ammo = 8;
                    GameCanvas.bonusPoints = (short)(GameCanvas.centerY - 81);
                    if (!GameCanvas.soundMuted) {
                        playSound(8);
                    }
                }
                GameCanvas.screenState = 2;
                break;
            }
            case 4: {
                // Gameplay keys act only while the player is alive.
                if (GameCanvas.currentPage == 1) {
                    switch (n) {
                        case -7:
                        case 35: {
                            GameCanvas.screenState = 120;
                            GameCanvas.creditsVisible = true;
                            break;
                        }
                        case -5:
                        case 53: {
                            GameCanvas.menuTimer = 0;
                            if (GameCanvas.aerialMode) {
                                if (GameCanvas.bossState != 2) {
                                    break;
                                }
                            }
                            else if (GameCanvas.killCount > GameCanvas.enemyCount << 2) {
                                break;
                            }
                            // Both branches set fireHeld, so the fire key only ever turns firing
                            // on.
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
                            // Vertical movement uses the same killCount limit, but aerialMode
                            // lifts it regardless of bossState. bossState 3 blocks vertical
                            // movement in either mode. Left and right have no such checks.
                            if ((GameCanvas.killCount <= GameCanvas.enemyCount << 2 || GameCanvas.aerialMode) && GameCanvas.bossState != 3) {
                                GameCanvas.moveDirection = 4;
                                break;
                            }
                            break;
                        }
                        case -1:
                        case 50: {
                            if ((GameCanvas.killCount <= GameCanvas.enemyCount << 2 || GameCanvas.aerialMode) && GameCanvas.bossState != 3) {
                                GameCanvas.moveDirection = 3;
                                break;
                            }
                            break;
                        }
                        case 49: {
                            // Steps weaponType backward through 0, 1 and 2. From 1 it stops at 0.
                            // From 0 it wraps to 2 if laserLevel is positive, otherwise to 1 if
                            // spreadLevel is positive, otherwise it stays at 0. From 2 it goes to 1
                            // only while spreadLevel is positive, otherwise to 0.
                            --GameCanvas.weaponType;
                            if (GameCanvas.weaponType == 0) {
                                GameCanvas.weaponType = 0;
                                break;
                            }
                            if (GameCanvas.weaponType < 0 && GameCanvas.laserLevel > 0) {
                                GameCanvas.weaponType = 2;
                                break;
                            }
                            if (GameCanvas.spreadLevel > 0) {
                                GameCanvas.weaponType = 1;
                                break;
                            }
                            GameCanvas.weaponType = 0;
                            break;
                        }
                        case 51: {
                            // Steps weaponType forward through 0, 1 and 2. From 0 it goes to 1 if
                            // spreadLevel is positive, else to 2 if laserLevel is positive, else it
                            // stays at 0. From 1 it goes to 2 only while laserLevel is positive,
                            // otherwise back to 0. From 2 it always wraps to 0.
                            ++GameCanvas.weaponType;
                            if (GameCanvas.weaponType == 2 && GameCanvas.laserLevel > 0) {
                                GameCanvas.weaponType = 2;
                                break;
                            }
                            if (GameCanvas.weaponType >= 2) {
                                GameCanvas.weaponType = 0;
                                break;
                            }
                            if (GameCanvas.spreadLevel > 0) {
                                GameCanvas.weaponType = 1;
                                break;
                            }
                            if (GameCanvas.laserLevel > 0) {
                                GameCanvas.weaponType = 2;
                                break;
                            }
                            GameCanvas.weaponType = 0;
                            break;
                        }
                        case 55:
                        case 57: {
                            // The bomb key is gated exactly like the fire key: in aerialMode it
                            // needs bossState 2, otherwise killCount must be within enemyCount *
                            // 4.
                            if (GameCanvas.aerialMode) {
                                if (GameCanvas.bossState != 2) {
                                    break;
                                }
                            }
                            else if (GameCanvas.killCount > GameCanvas.enemyCount << 2) {
                                break;
                            }
                            // bombActive allows only one bomb at a time. Further presses do
                            // nothing, and bombs is not spent, until bombActive is cleared
                            // elsewhere.
                            if (GameCanvas.bombs > 0 && !GameCanvas.bombActive) {
                                if (!GameCanvas.soundMuted) {
                                    playSound(2);
                                }
                                --GameCanvas.bombs;
                                GameCanvas.bombActive = true;
                                GameCanvas.bombTimer = 5;
                                // The bomb starts at the player's x and 4 below centerY. With
                                // centerY = 100, bombY is 104. Its animation starts from
                                // bombFrame 0.
                                GameCanvas.bombX = GameCanvas.playerX;
                                GameCanvas.bombY = (short)(GameCanvas.centerY + 4);
                                GameCanvas.bombFrame = 0;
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
     * Releasing any direction key stops movement, even if another direction is still held.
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
     * Creates the three players from bundled resources: a MIDI tune and two WAV effects. A failure
     * leaves the players after it null, and the error is printed.
     */
    private void loadSounds() {
        try {
            this.bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            this.bombPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/bomb.wav"), "audio/x-wav");
            this.explosionPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/expl.wav"), "audio/x-wav");
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("load wav error").append(ex).toString());
        }
        finally {
            System.gc();
        }
    }

    /**
     * Stops and frees whichever player ran last, then starts the requested one, so one sound plays
     * at a time. Code 2 is the bomb sound, 5 and 6 the explosion, 7 the intro tune; other codes
     * such as 8 and 9 match no case and play nothing.
     */
    private void playSound(final int n) {
        try {
            switch (n) {
                case 2: {
                    if (this.sfxPlayer != null) {
                        this.sfxPlayer.stop();
                        // deallocate releases the player's resources, and start prefetches again
                        // on its own, so the same three players can be reused.
                        this.sfxPlayer.deallocate();
                    }
                    (this.sfxPlayer = this.bombPlayer).start();
                    break;
                }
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
