import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Runs the game's screens and state: sets up a new round and draws the start,
// main and god-select menus.
public class GameCanvas extends Canvas implements Runnable {
    private Player musicPlayer;
    private Player soundPlayer;
    public Image background;
    private static Image[] titleImages = new Image[2];
    private static Image[] iconImages = new Image[3];
    private static Image[] effectImages = new Image[5];
    private static Image[] buttonImages = new Image[2];
    private static Image[] checkedIcons = new Image[6];
    private static Image[] bulletFrames = new Image[6];
    private static Image[] enemyImages = new Image[5];
    private static Image[] explosionImages = new Image[5];
    private static Image[] itemImages = new Image[2];
    private static Image dustImageA;
    private static Image dustImageB;
    private static Image unitImage;
    private static Image[] charFrameImages = new Image[3];
    private static Image cursorImage;
    private static Image arrowImageLeft;
    private static Image arrowImageRight;
    private static Image backgroundImage;
    public static short blinkPhase;
    public static short animPhase;
    public static short screenState;
    public final short screenWidth;
    public final short screenHeight;
    public static short centerX;
    public static short centerY;
    public static short baseY;
    public static short stage;
    public static short[] enemySpeedRangeX = new short[5];
    public static short[] enemySpeedY = new short[5];
    public static short playerX;
    public static short playerY;
    public static short currentPage;
    public static short lives;
    public static boolean easyMode;
    public static short loopIndex;
    public static short fadeTimer;
    public static short ammo;
    public static short bonusPoints;
    public static short menuSelection;
    /**
     * The enemy arrays run in parallel. One slot index from 0 to 17 names the same enemy in each.
     */
    public static short[] enemyX = new short[18];
    public static short[] enemyY = new short[18];
    public static short[] enemyState = new short[18];
    public static short[] enemyType = new short[18];
    public static short[] enemyDirX = new short[18];
    public static short[] enemyVelX = new short[18];
    public static short[] enemyVelY = new short[18];
    public static short[] enemyState2 = new short[18];
    public static boolean[] enemyAlive = new boolean[18];
    public static short bgOffsetX;
    public static short bgScroll;
    public static boolean bossActive;
    public static short enemyCount;
    public static short bombCount;
    public static short itemWidth;
    public static boolean dropActive;
    public static short phase;
    public static boolean confirmPending;
    public static short bannerX;
    public static short bannerY;
    public static boolean[] extraActive = new boolean[4];
    public static boolean animating;
    public static short cameraX;
    public static short cameraOffsetY;
    public static short mapTileY;
    public static short[] cloudX2 = new short[7];
    public static short[] cloudRange = new short[7];
    public static short[] cloudY2 = new short[7];
    public static short[] cloudFrame = new short[7];
    public static short[] cloudX = new short[5];
    public static short[] cloudY = new short[5];
    public static short[] dropDirection = new short[5];
    public static short frameTimer;
    public static short countdown;
    public static int displayWidth;
    public static int displayHeight;
    public static boolean continueAvailable;
    public static short cursorTimer;
    public static short[] itemCounts = new short[5];
    public static short moveDirection;
    public static boolean fireHeld;
    private String[] mainMenuItems = {"新游戏", "继续游戏"};

    // --- 初始化游戏状态 ---
    public void initGame() {
        updateColumns();
        animating = false;
        continueAvailable = true;
        cursorTimer = 0;
        countdown = 9;

        // --- 随机化云朵数组 ---
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            cloudX[loopIndex] = randomRange(-20, 161);
            // Only stages 1 to 8 set a height. Any other stage leaves cloudY holding whatever the
            // previous round wrote.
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
            // This alternates sign and grows with the index: slots 0 to 4 get -1, 2, -3, 4, -5.
            switch (loopIndex) {
                case 1:
                case 3:
                    dropDirection[loopIndex] = (short) (loopIndex + 1);
                    break;
                default:
                    dropDirection[loopIndex] = (short) (-loopIndex - 1);
                    break;
            }
        }

        // --- 随机化云朵2数组 ---
        for (loopIndex = 0; loopIndex < 7; loopIndex++) {
            // cloudRange is drawn from -screenHeight, so some of these start a full screen above
            // the top.
            cloudX2[loopIndex] = randomRange(0, screenWidth);
            cloudRange[loopIndex] = randomRange(-screenHeight, centerY);
            cloudY2[loopIndex] = randomRange(0, 2);
            cloudFrame[loopIndex] = 5;
        }

        // --- 重置玩家状态 ---
        playerX = centerX;
        playerY = baseY;
        cameraX = centerX;
        cameraOffsetY = -30;
        mapTileY = 3;
        bgOffsetX = -100;
        bgScroll = 0;
        bossActive = chance(50);

        // --- 根据关卡随机生成敌人 ---
        for (loopIndex = 0; loopIndex < enemyCount; loopIndex++) {
            // The type pool widens with the stage. Stages 1 to 3 spawn only type 1, and each
            // threshold passed raises the upper bound by one.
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
            // On stage 22 every enemy spawns on the banner position instead of at a random spot
            // above the screen.
            if (stage == 22) {
                enemyX[loopIndex] = bannerX;
                enemyY[loopIndex] = bannerY;
            } else {
                enemyX[loopIndex] = randomRange(10, screenWidth - 10);
                enemyY[loopIndex] = randomRange(-128, 0);
            }

            // Types outside 1 to 5 match no case and keep the direction and velocity left in that
            // slot from an earlier round. Types 1 and 3 share speed slot 0, type 2 uses slot 1,
            // type 4 slot 2 and type 5 slot 3.
            switch (enemyType[loopIndex]) {
                case 1:
                case 3:
                    enemyDirX[loopIndex] = 1;
                    // The upper bound is one past the positive speed, so with an exclusive upper
                    // bound the draw covers -range to +range inclusive.
                    enemyVelX[loopIndex] = randomRange(-enemySpeedRangeX[0], enemySpeedRangeX[0] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = enemySpeedY[0];
                    } else {
                        // Negating a short yields an int, so the cast is needed to store it back.
                        enemyVelY[loopIndex] = (short) -enemySpeedY[0];
                    }
                    break;
                case 2:
                    enemyDirX[loopIndex] = 1;
                    enemyVelX[loopIndex] = randomRange(-enemySpeedRangeX[1], enemySpeedRangeX[1] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = enemySpeedY[1];
                    } else {
                        enemyVelY[loopIndex] = (short) -enemySpeedY[1];
                    }
                    break;
                case 4:
                    enemyDirX[loopIndex] = 2;
                    enemyVelX[loopIndex] = randomRange(-enemySpeedRangeX[2], enemySpeedRangeX[2] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = enemySpeedY[2];
                    } else {
                        enemyVelY[loopIndex] = (short) -enemySpeedY[2];
                    }
                    break;
                case 5:
                    enemyDirX[loopIndex] = 2;
                    enemyVelX[loopIndex] = randomRange(-enemySpeedRangeX[3], enemySpeedRangeX[3] + 1);
                    if (randomRange(0, 2) == 0) {
                        enemyVelY[loopIndex] = enemySpeedY[3];
                    } else {
                        enemyVelY[loopIndex] = (short) -enemySpeedY[3];
                    }
                    break;
            }
        }

        // --- 重置游戏计数器 ---
        currentPage = 1;
        bombCount = 0;
        menuSelection = 1;
        dropActive = false;
        confirmPending = false;
        phase = 1;
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            itemCounts[loopIndex] = 0;
        }
        for (loopIndex = 0; loopIndex < 4; loopIndex++) {
            extraActive[loopIndex] = false;
        }
        // This runs after the spawn loop, so every slot, placed enemies included, starts the round
        // with enemyAlive false.
        for (loopIndex = 0; loopIndex < 18; loopIndex++) {
            enemyAlive[loopIndex] = false;
            enemyState2[loopIndex] = 0;
        }
        itemWidth = 0;
        fireHeld = true;
        moveDirection = 0;
    }

    // --- 更新动画 ---
    public void updateAnimation(Graphics graphics) {
        menuSelection = 1;
        // From 0 this gives 3, 6, 9 and then stops, so ammo can end at up to 10.
        if (ammo < 8) {
            ammo += 3;
        }
        displayWidth = centerX - 72;
        displayHeight = centerY - 100;

        // fadeTimer climbs by 3 per call. From 0 it passes 21, 24 and 27, adding 10 bonus points
        // each time for 30 in all, then reaches 30 and switches to screen 2.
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
        // The clip stays set on the Graphics until changed, so it is reset after every clipped
        // draw.
        graphics.setClip(0, 0, screenWidth, screenHeight);

        for (loopIndex = 0; loopIndex < 6; loopIndex++) {
            displayWidth = centerX;
            displayHeight = centerY - 20;
            // menuSelection is 1-based. The cursor's 24-pixel step matches the spacing of the six
            // labels below.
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

        // Every paint of this menu sets easy mode, three lives and calls resetRound, so showing
        // the menu also resets that state.
        easyMode = true;
        lives = 3;
        resetRound();
    }

    // --- 绘制开始菜单 ---
    public void drawStartMenu(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        // With displayWidth at centerX-72 the left arrows land at centerX-84, the same x the
        // god-select screen uses.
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

        // displayWidth is reused as the origin. The right arrows sit at centerX and the menu items
        // at centerX-58.
        displayWidth = centerX;
        graphics.drawImage(arrowImageRight, displayWidth, displayHeight, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(arrowImageRight, displayWidth, displayHeight + 22, Graphics.LEFT | Graphics.TOP);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        // Only the selected item, menuSelection-1, is drawn in 0xffcc00. The others are white.
        for (loopIndex = 0; loopIndex < mainMenuItems.length; loopIndex++) {
            if ((menuSelection - 1) != loopIndex) {
                graphics.setColor(0xffffff);
            } else {
                graphics.setColor(0xffcc00);
            }
            graphics.drawString(mainMenuItems[loopIndex], displayWidth - 58, displayHeight + 35 + loopIndex * 25,
                    Graphics.LEFT | Graphics.TOP);
        }

        // Each 43-pixel slice draws the image 88 pixels to the left, so the clip shows image
        // columns 88 to 130 every time. The same 43x8 piece repeats along the bottom strip.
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

        // frameTimer wraps through 0 to 34 and countdown through 0 to 38. countdown starts this
        // screen at 9 after initGame.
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

        // Drawing the frame 157 pixels left of the clip shows the second 157-wide cell of the
        // image. The highlighted draw further down uses no offset and so shows the first cell.
        graphics.setClip(centerX - 81, centerY - 58, 157, 54);
        graphics.drawImage(charFrameImages[2], centerX - 81 - 157, centerY - 58,
                Graphics.LEFT | Graphics.TOP);
        graphics.setClip(centerX - 81, centerY + 14, 157, 54);
        graphics.drawImage(charFrameImages[2], centerX - 81 - 157, centerY + 14,
                Graphics.LEFT | Graphics.TOP);

        graphics.setClip(centerX - 76, centerY - 52, 39, 40);
        // The image is loaded on the first draw only. A failed load leaves it null, so the load is
        // tried again next frame.
        if (unitImage == null) {
            try {
                unitImage = javax.microedition.lcdui.Image.createImage("/Unit.png");
            } catch (Exception ignored) {
            }
        }
        graphics.drawImage(unitImage, centerX - 76, centerY - 52, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(centerX - 76, centerY + 19, 39, 40);
        // The -39 offset shows the second 39-pixel cell of the same image in the lower slot. The
        // upper slot shows the first.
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

        // easyMode picks the upper entry for the highlight and marker, otherwise the lower one.
        // blinkPhase above 0 shows the frame, and the marker rises 10 pixels per animPhase step.
        if (easyMode) {
            if (blinkPhase > 0) {
                graphics.setClip(centerX - 82, centerY - 59, 157, 54);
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
        // Anchored bottom-right, 2 pixels in from the right edge of the screen.
        graphics.drawString("返 回", screenWidth - 2, screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
    }

}
