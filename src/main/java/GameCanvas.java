import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameCanvas extends Canvas implements Runnable {

  private StarForce midlet;
  private RecordStore recordStore = null;
  public Graphics backGraphics;

  public Random random = new Random();

  private static Image[] titleImages = new Image[2];
  private static Image[] hudIcons = new Image[3];
  private static Image hudBadge;
  private static Image[] explosionImages = new Image[2];
  private static Image bigExplosionImage;
  private static Image[] explosionSmallImages = new Image[2];
  private static Image[] bannerFrames = new Image[3];
  private static Image[] tileImages = new Image[6];
  private static Image[] bombImages = new Image[3];
  private static Image[] characterImages = new Image[5];
  private static Image[] bossHeadImages = new Image[2];
  private static Image[] checkedIcons = new Image[6];
  private static Image[] gunSpritesRight = new Image[6];
  private static Image[] bulletFrames = new Image[6];
  private static Image[] bombImages2 = new Image[6];
  private static Image bombExplosionImage1;
  private static Image bombExplosionImage2;
  private static Image[] bossImages = new Image[4];
  private static Image[] effectFrames = new Image[5];
  private static Image[] cloudImages = new Image[5];
  private static Image mroboImage;
  private static Image healthBarImage;
  private static Image broboImage;
  private static Image hobbangImage;
  private static Image sroboImage1;
  private static Image[] buttonFrames = new Image[2];
  private static Image dustImageA;
  private static Image dustImageB;
  private static Image sroboImage2;
  private static Image[] arrowFrames = new Image[2];
  private static Image[] backgroundImages = new Image[4];
  private static Image unitImage;
  private static Image[] charFrameImages = new Image[3];
  private static Image logoBackImage;
  private static Image logoImage;
  private static Image leftImage;
  private static Image lightningCropImage;
  private static Image cursorImage;
  private static Image arrowImageLeft;
  private static Image arrowImageRight;
  private static Image backgroundImage;
  private static Image backgroundImage2;
  private static Image itemImage;

  public Image background;
  private static Display display;
  public Thread gameThread;
  private boolean running;
  private Player bgmPlayer;
  private Player bombPlayer;
  private Player explosionPlayer;
  private Player sfxPlayer;
  public Runtime runtime = Runtime.getRuntime();
  public long initialFreeMemory = runtime.freeMemory();

  public static short blinkPhase;

  public static short animPhase;

  public static short screenState;

  public final short screenWidth;

  public final short screenHeight;

  public static short centerX;

  public static short centerY;

  public static short minFrame;

  public static short bulletTopLimit;

  public static short bulletRightLimit;

  public static short bulletLeftLimit;

  public static short baseY;

  public static short scrollX;

  public static short rightLimitX;

  public static short stage;

  public static short difficulty;

  public static short powerLevel;

  public static short gameLevel;

  public static short[] weaponTypeTable = new short[] {
    3, 5, 1, 2, 6
  };

  public static short[] weaponDamageTable = new short[] {
    4, 6, 1, 1, 6
  };

  public static short[] columnHeights = new short[5];

  public static short[] columnTops = new short[5];

  public static short playerX;

  public static short playerY;

  public static short currentPage;

  public static short bulletIndex;

  public static short lives;

  public static short ammo2;

  public static boolean easyMode;

  public static int score;

  public static int currentScore;

  public static int[] highScores = new int[6];

  public static boolean[] achievementUnlocked = new boolean[6];

  public static int bonusScore;

  public static short loopIndex;

  public static short currentSlot;

  public static short gameTick;

  public static short combo;

  public static short itemIndex;

  public static short fadeTimer;

  public static short ammo;

  public static short bonusPoints;

  public static short menuSelection;

  public static short inactivity;

  public static boolean bgmEnabled = true;

  public static boolean soundMuted = true;

  public static boolean musicMuted;

  public static short[] enemyX = new short[18];

  public static short[] enemyY = new short[18];

  public static short[] enemyState = new short[18];

  public static short[] enemyType = new short[18];

  public static short[] enemyDirX = new short[18];

  public static short[] enemyVelX = new short[18];

  public static short[] enemyVelY = new short[18];

  public static short[] enemyStartX = new short[18];

  public static short[] enemyKind = new short[18];

  public static short[] enemyState2 = new short[18];

  public static boolean[] enemyAlive = new boolean[18];

  public static short bgOffsetX;

  public static short bgScroll;

  public static boolean bossActive;

  public static boolean bombActive;

  public static boolean bombFired;

  public static short[] bulletX = new short[10];

  public static short[] bulletY = new short[10];

  public static short enemyCount;

  public static short bombCount;

  public static boolean[] bulletActive = new boolean[60];

  public static short[] bulletKind = new short[60];

  public static short[] bulletX2 = new short[60];

  public static short[] bulletY2 = new short[60];

  public static short[] particleVY = new short[60];

  public static boolean bossSpawned;

  public static short bossX;

  public static short hostX;

  public static short bossY;

  public static boolean bombFired2;

  public static short flashFrame;

  public static short decoyX;

  public static short decoyY;

  public static short itemWidth;

  public static short dropKind;

  public static short comboCount;

  public static short comboTimer;

  public static boolean dropActive;

  public static boolean bonusStage;

  public static boolean aerialMode;

  public static short phase;

  public static boolean confirmPending;

  public static short bannerX;

  public static short bannerY;

  public static short bannerSpeed;

  public static short bannerAccel;

  public static short bonusPoints2;

  public static short bossMaxHealth;

  public static short bannerState;

  public static short[] extraX = new short[4];

  public static short[] extraY = new short[4];

  public static boolean[] extraActive = new boolean[4];

  public static short cloudOffset;

  public static boolean animating;

  public static short backgroundOffset;

  public static short backgroundIndex;

  public static short backgroundSpeed;

  public static boolean extraOn;

  public static boolean[][] layoutA = {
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

  public static boolean[][] layoutB = {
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

  public static boolean[][] layoutC = {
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

  public static boolean[][] layoutD = {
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

  public static short bannerTimer;

  public static short mapCursorY;

  public static short mapWidth;

  public static short cameraX;

  public static short cameraOffsetY;

  public static short mapTileY;

  public static short dropKindCur;

  public static short cooldown;

  public static short ammoSlot0;

  public static short ammoCount;

  public static short ammoSlot2;

  public static boolean extraLife;

  public static boolean mapReady;

  public static short[] cloudX2 = new short[7];

  public static short[] cloudRange = new short[7];

  public static short[] cloudY2 = new short[7];

  public static short[] cloudFrame = new short[7];

  public static short[] cloudX = new short[5];

  public static short[] cloudY = new short[5];

  public static short[] dropDirection = new short[5];

  public static short frameTimer;

  public static short countdown;

  public static int[] starX = new int[30];

  public static int[] starY = new int[30];

  public static int[] starIndex = new int[8];

  public static int starTimer;

  public static int checkpointX;

  public static short colIndex;

  public static short hudY;

  public static short collisionRange;

  public static short gridOriginX;

  public static short gridOriginY;

  public static short count;

  public static int displayWidth;

  public static int displayHeight;

  public static boolean continueAvailable;

  public static short cursorTimer;

  public static short[] itemCounts = new short[5];

  public static short[] menuItemY = new short[5];

  public static short[] menuItemWidth = new short[5];

  public static short[] menuItemHeight = new short[5];

  public static short optionIndex;

  public static short optionValueA;

  public static short menuTimer;

  public static short optionValueC;

  public static boolean optionsChanged;

  public static String[] menuItems = {
    "暂停", "1.继续游戏", "2.帮助", "3.音效", "4.退出"
  };

  public static boolean frameReady;

  public static boolean creditsVisible;

  public static boolean savedSoundOn;

  public static short savedDifficulty;

  public static short savedLivesRecord;

  public static short savedLevelRecord;

  public static short savedPowerRecord;

  public static short moveDirection;

  public static boolean dragging;

  private String[] mainMenuItems = {
    "新游戏", "继续游戏"
  };

  private String[] optionMenuItems = {
    "  音效", "2. 背景灯"
  };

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

  public int playerScore = 0;

  public int playerCoins = 0;

  public int playerDeaths = 0;

  public int playerKills = 0;

  public boolean fireHeld = false;

  // Random value between the bounds; a zero bound selects a purely positive or negative range
  public short randomRange(int min, int max) {
    // For example, randomRange(5, 15) gives 5..14 and randomRange(0, 30) gives 0..29. The upper
    // bound is never returned.
    if (min == 0) {
      return (short) Math.abs(this.random.nextInt() % max);
    }
    // For example, randomRange(-10, 0) gives -9..0, because nextInt() % -10 lies in -9..9 before
    // the sign is forced negative.
    if (max == 0) {
      return (short) (-Math.abs(this.random.nextInt() % min));
    }
    if (max < 0) {
      return (short) (-Math.abs(this.random.nextInt() % (min - max)) + max);
    }
    // A zero-width range (min == max with both nonzero) divides by zero and throws
    // ArithmeticException.
    return (short) ((Math.abs(this.random.nextInt() % (max - min))) + min);
  }

  public void drawText(int x, int y, String text, Graphics g) {
    int flags = ((Graphics.TOP | Graphics.LEFT));
    // Graphics.LEFT==4
    g.drawString(text, x, y, flags); // Graphics.TOP == 16
  }

  public void drawImageAt(int x, int y, Image image, Graphics g) {
    // The anchor is the image centre, so x and y name the middle of the image, not its corner.
    int flags = ((Graphics.VCENTER | Graphics.HCENTER));
    g.drawImage(image, x, y, flags);
  }

  public boolean chance(int percentage) {
    // The remainder's absolute value lies in 0..99, so chance(0) is never true, chance(100) always
    // is, and chance(30) holds about 30% of the time.
    return Math.abs(this.random.nextInt() % 100) < percentage;
  }

  public boolean isNear(short position1, short position2, int range) {
    // Both ends are exclusive: position2 must lie strictly inside (position1 - range, position1 +
    // range), so a range of 0 never matches.
    return position1 - range < position2
        && position2 < (position1 + range);
  }

  public void onStart() {
  }

  public void onPause() {
  }

  public void onResume() {
  }

  public void loadImages() {
    // All loads share one try, so the first failure stops every later load and leaves those fields
    // null.
    try {
      GameCanvas.itemImage = Image.createImage("/item.png");

      characterImages[0] = Image.createImage("/item3.png");
      characterImages[1] = Image.createImage("/item1.png");
      characterImages[2] = Image.createImage("/item2.png");
      characterImages[3] = Image.createImage("/item4.png");
      characterImages[4] = Image.createImage("/bitem.png");

      checkedIcons[0] = Image.createImage("/wraith1.png");
      // This slot holds the same Image object as checkedIcons[0], not a second copy. The same
      // applies to bombImages2[0] below.
      gunSpritesRight[0] = checkedIcons[0];

      GameCanvas.dustImageA = Image.createImage("/lazers.png");

      bulletFrames[0] = Image.createImage("/goliath1.png");
      bombImages2[0] = bulletFrames[0];

      GameCanvas.dustImageB = Image.createImage("/shot2.png");

      GameCanvas.logoBackImage = Image.createImage("/LogoBack.png");
      // The cropped region is 240x90 from the top-left of LogoBack.png, turned 180 degrees. The
      // source must be at least that size or createImage throws.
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

  public void loadBossImages() {
    // The title and menu images are dropped before the in-game sets are loaded, which keeps both
    // groups from being held at once. releaseImages reloads them.
    GameCanvas.cursorImage = null;
    GameCanvas.logoImage = null;
    GameCanvas.lightningCropImage = null;
    GameCanvas.leftImage = null;
    GameCanvas.logoBackImage = null;

    try {
      // Only one of the two sprite sets is loaded, chosen by easyMode. Either checkedIcons,
      // gunSpritesRight and bossHeadImages[0] are filled, or bulletFrames, bombImages2 and
      // bossHeadImages[1]. The other set stays null.
      if (easyMode) {
        checkedIcons[1] = Image.createImage("/wraith2.png");
        checkedIcons[2] = Image.createImage("/wraithi.png");
        checkedIcons[3] = Image.createImage("/wraithr1.png");
        checkedIcons[4] = Image.createImage("/wraithr2.png");
        checkedIcons[5] = Image.createImage("/wraithi2.png");

        bossHeadImages[0] = Image.createImage("/swraith.png");

        gunSpritesRight[1] = checkedIcons[1];
        gunSpritesRight[2] = checkedIcons[2];
        // The mirrored copies take the top-left 16x16 of the source. A smaller source image
        // throws, and the single catch then skips every later load in this method, including the
        // boss images.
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

      bossImages[0] = Image.createImage("/boss1.png");
      bossImages[1] = Image.createImage("/boss2.png");
      bossImages[2] = Image.createImage("/boss3.png");
    } catch (Exception e) {
      System.out.println("Image loading error5");
    }
  }

  public void releaseImages() {
    // Index 0 of each sprite array is kept because loadImages sets it, not loadBossImages. The
    // same holds for bossImages[3].
    checkedIcons[5] = checkedIcons[4] = checkedIcons[3] = checkedIcons[2] = checkedIcons[1] = null;
    gunSpritesRight[5] = gunSpritesRight[4] = gunSpritesRight[3] = gunSpritesRight[2] = gunSpritesRight[1] = null;
    bulletFrames[5] = bulletFrames[4] = bulletFrames[3] = bulletFrames[2] = bulletFrames[1] = null;
    bombImages2[5] = bombImages2[4] = bombImages2[3] = bombImages2[2] = bombImages2[1] = null;
    bossImages[2] = bossImages[1] = bossImages[0] = null;

    // Load failures here are swallowed without output, which leaves the corresponding title images
    // null.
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

  public void drawStars(Graphics g) {
    g.setColor(255, 255, 0xFE);
    // loopIndex is a single static counter shared by every loop in the class. Nothing that also
    // uses it can be called from inside one of these loops.
    this.loopIndex = 0;
    while (this.loopIndex < 30) {
      g.fillRect(starX[this.loopIndex], starY[this.loopIndex], 1, 1);
      this.loopIndex++;
    }
    this.loopIndex = 0;
    while (this.loopIndex < 8) {
      // Eight of the 30 stars are redrawn as 3x3 blocks centred on the star pixel, which makes
      // them look brighter.
      g.fillRect(starX[starIndex[this.loopIndex]] - 1, starY[starIndex[this.loopIndex]] - 1, 3, 3);
      this.loopIndex++;
    }
    // starTimer starts at 0, so the first call chooses the highlighted stars. After that a new set
    // of eight is picked every 5..14 calls, and the same star may be picked more than once.
    if (--starTimer <= 0) {
      starTimer = this.randomRange(5, 15);
      this.loopIndex = 0;
      while (this.loopIndex < 8) {
        starIndex[this.loopIndex] = this.randomRange(0, 30);
        this.loopIndex++;
      }
    }
  }

  public GameCanvas(StarForce midlet, Display display) {
    this.setFullScreenMode(true);
    // The logical screen is fixed at 240x320 whatever the device reports. All layout values below
    // derive from these, for example centerX 120, centerY 160 and bulletTopLimit 330.
    this.screenWidth = 240;
    this.screenHeight = 320;

    this.midlet = midlet;
    GameCanvas.display = display;
    this.background = Image.createImage(this.screenWidth, this.screenHeight);
    this.backGraphics = this.background.getGraphics();

    centerX = (short) (this.screenWidth >> 1);
    centerY = (short) (this.screenHeight >> 1);
    minFrame = -20;
    bulletTopLimit = (short) (this.screenHeight + 10);
    bulletRightLimit = this.screenWidth;
    bulletLeftLimit = 0;

    // Saved data is read before resetStage, and resetStage does not touch the saved* fields. The
    // stored progress therefore survives until restoreProgress copies it into the live fields.
    this.loadSaveData();
    this.resetStage();
    currentScore = 0;
    frameTimer = 0;
    screenState = 0;

    this.loadImages();
    this.onStart();
    this.loadSounds();

    frameReady = false;
    animPhase = 0;
    blinkPhase = 0;
    starTimer = 0;
    this.loopIndex = 0;
    // Stars get x in 0..239 and y in 22..304, keeping them off the top 22 and bottom 15 rows.
    while (this.loopIndex < 30) {
      starX[this.loopIndex] = this.randomRange(0, this.screenWidth);
      starY[this.loopIndex] = this.randomRange(22, this.screenHeight - 15);
      this.loopIndex++;
    }

    // The thread starts last so that the run loop sees images, sounds and state already set up.
    this.startThread();
  }

  public void startThread() {
    this.running = true;
    // Only the first call creates a thread. Later calls just set running again.
    if (this.gameThread == null) {
      this.gameThread = new Thread(this);
      this.gameThread.start();
    }
  }

  public boolean loadSaveData() {
    try {
      // The store is opened with create set and left open. saveRecord and writeRecord reuse
      // this.recordStore afterwards.
      this.recordStore = RecordStore.openRecordStore("sdata", true);
      if (this.recordStore.getNumRecords() != 0) {
        byte[] dummy;
        dummy = this.recordStore.getRecord(1);

        ByteArrayInputStream byteStream = new ByteArrayInputStream(dummy);
        DataInputStream dataStream = new DataInputStream(byteStream);

        // Only record 1 is read, and only highScores[0..4] and achievementUnlocked[0..4] are
        // stored, so index 5 of each array keeps its in-memory value. A short or malformed record
        // throws partway through, and the fields read before that point keep their new values.
        savedDifficulty = dataStream.readShort();
        GameCanvas.highScores[0] = dataStream.readInt();
        GameCanvas.highScores[1] = dataStream.readInt();
        GameCanvas.highScores[2] = dataStream.readInt();
        GameCanvas.highScores[3] = dataStream.readInt();
        GameCanvas.highScores[4] = dataStream.readInt();

        savedPowerRecord = dataStream.readShort();
        savedLevelRecord = dataStream.readShort();
        savedLivesRecord = dataStream.readShort();
        savedSoundOn = dataStream.readBoolean();

        GameCanvas.achievementUnlocked[0] = dataStream.readBoolean();
        GameCanvas.achievementUnlocked[1] = dataStream.readBoolean();
        GameCanvas.achievementUnlocked[2] = dataStream.readBoolean();
        GameCanvas.achievementUnlocked[3] = dataStream.readBoolean();
        GameCanvas.achievementUnlocked[4] = dataStream.readBoolean();

        bgmEnabled = dataStream.readBoolean();
        soundMuted = dataStream.readBoolean();
        musicMuted = dataStream.readBoolean();

        byteStream.close();
      }
    } catch (Exception ioexception) {
      ioexception.printStackTrace();
    }
    // This always returns true, whether or not anything was loaded.
    return true;
  }

  public void saveRecord() {
    byte[] dummy = null;
    int recordCount = 0;

    // The saved* fields are set from the live values before writing, so a later restoreProgress in
    // the same session sees what was just stored without rereading the store.
    savedDifficulty = 64;
    savedLivesRecord = difficulty;
    savedLevelRecord = enemyCount;
    savedPowerRecord = stage;
    savedSoundOn = easyMode;

    try {
      this.recordStore = RecordStore.openRecordStore("sdata", true);
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);

      // The record layout is one short, five ints, three shorts and nine booleans, 37 bytes in
      // all. loadSaveData reads the fields back in exactly this order, so any field added, removed
      // or moved must change both methods together.
      dataStream.writeShort(savedDifficulty);
      dataStream.writeInt(GameCanvas.highScores[0]);
      dataStream.writeInt(GameCanvas.highScores[1]);
      dataStream.writeInt(GameCanvas.highScores[2]);
      dataStream.writeInt(GameCanvas.highScores[3]);
      dataStream.writeInt(GameCanvas.highScores[4]);

      // stage, enemyCount and difficulty go out in the slots that loadSaveData reads into
      // savedPowerRecord, savedLevelRecord and savedLivesRecord, the same mapping as the
      // assignments above.
      dataStream.writeShort(stage);
      dataStream.writeShort(enemyCount);
      dataStream.writeShort(difficulty);
      dataStream.writeBoolean(easyMode);

      dataStream.writeBoolean(GameCanvas.achievementUnlocked[0]);
      dataStream.writeBoolean(GameCanvas.achievementUnlocked[1]);
      dataStream.writeBoolean(GameCanvas.achievementUnlocked[2]);
      dataStream.writeBoolean(GameCanvas.achievementUnlocked[3]);
      dataStream.writeBoolean(GameCanvas.achievementUnlocked[4]);

      dataStream.writeBoolean(bgmEnabled);
      dataStream.writeBoolean(soundMuted);
      dataStream.writeBoolean(musicMuted);
      dummy = byteStream.toByteArray();
      byteStream.close();
      recordCount = this.recordStore.getNumRecords();
    } catch (Exception ioexception) {
      ioexception.printStackTrace();
    }
    // Both branches end up writing record 1. Only an empty store gets addRecord, which creates
    // that first record id.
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
      // This path writes the same record 1, with failures only logged.
      this.writeRecord(1, dummy, 0, dummy.length);
    }
  }

  public void writeRecord(int recordId, byte[] data, int offset, int length) {
    try {
      // Any failure is caught and only printed, so the caller never learns that the write did not
      // happen.
      this.recordStore.setRecord(recordId, data, offset, length);
    } catch (Exception ioexception) {
      System.out.println("RMS 荐沥 侩闭!");
    }
  }

  public void restoreProgress() {
    lives = 3;
    // Only stage, enemyCount, difficulty and easyMode come from the save. Lives always restart at
    // 3 and score at 0.
    difficulty = savedLivesRecord;
    enemyCount = savedLevelRecord;
    stage = savedPowerRecord;
    easyMode = savedSoundOn;
    score = 0;
    this.updateColumns();
  }

  public void resetStage() {
    scrollX = 0;
    rightLimitX = this.screenWidth;
    // baseY comes to 285, which is 35 rows above the bottom of the 320-row screen.
    baseY = (short) (this.screenHeight - 35);
    optionIndex = 0;
    score = 0;
    lives = 3;
    stage = 1;
    difficulty = 1;
    // A new game starts with stage 1, difficulty 1 and enemyCount 15. restoreProgress overwrites
    // these three with the saved values.
    enemyCount = 15;
    bonusStage = false;
    bonusPoints2 = 0;
    bombCount = 1;
    aerialMode = false;
    frameTimer = 0;
  }

  public void resetRound() {
    // Only slots 0..23 of the 60 bulletActive entries are cleared here. Slots 24..59 keep whatever
    // state they had.
    this.loopIndex = 0;
    while (this.loopIndex < 24) {
      GameCanvas.bulletActive[this.loopIndex] = false;
      this.loopIndex++;
    }
    bossSpawned = false;
    bombFired2 = false;
    cooldown = 0;
    bulletIndex = 0;
    dropKindCur = 0;
    ammoSlot2 = 0;
    ammoCount = 0;
    ammoSlot0 = 0;
  }

}
