import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * This canvas paints the continue, help, high-score, settings and about screens from static game
 * state. The image arrays are static and shared by every instance.
 */
public class GameCanvas extends Canvas implements Runnable {
    private Player musicPlayer;
    private Player soundPlayer;
    public Image backgroundImage;
    private static Image[] effectFrames = new Image[6];
    private static Image[] weaponIcons = new Image[5];
    private static Image[] markOnImages = new Image[6];
    private static Image[] markOffImages = new Image[6];
    private static Image[] menuImages = new Image[4];
    private static Image[] enemyFrames = new Image[5];
    private static Image[] bulletFrames = new Image[5];
    private static Image[] buttonImages = new Image[2];
    private static Image[] lifeImages = new Image[2];
    private static Image titleLeftImage;
    private static Image titleRightImage;
    private static Image bottomBarImage;
    public static short gameOverMode;
    public static short gameState;
    /**
     * The width and height belong to the instance, but the half sizes are static and shared by all
     * instances.
     */
    public final short screenWidth;
    public final short screenHeight;
    public static short screenHalfW;
    public static short screenHalfH;
    public static int score;
    public static int newHighScore;
    public static int[] highScores = new int[6];
    public static boolean[] highScoreMarks = new boolean[6];
    /**
     * This is a shared static loop counter. Each paint method overwrites it, so it holds no value
     * between calls.
     */
    public static short loopIndex;
    public static short stageIndex;
    public static short weaponLevel;
    public static short weaponKind;
    public static short shieldTime;
    public static short playerEnergy;
    public static short bombCount;
    public static short stageProgress;
    public static short menuSelection;
    public static boolean soundOn = true;
    public static short continueTicks;
    public static short continueCountdown;
    public static int panelY;
    public static int optionX;
    public static int optionY;
    public static boolean continueFlag;
    public static short helpPage;
    private String[] optionLabels = {"  \u97f3\u6548", "2. \u80cc\u666f\u706f"};

    //继续游戏界面
    public void paintContinue(Graphics graphics) {
        // The title lines appear only when gameOverMode is non-zero. The score, countdown and
        // yes/no choices are always drawn.
        if (gameOverMode != 0) {
            // Font.getFont takes face, style and size. Here 0,1,16 is SYSTEM, BOLD, LARGE.
            // Elsewhere 8 is SMALL, 0 is MEDIUM, 32 is PROPORTIONAL and style 0 is PLAIN.
            graphics.setFont(Font.getFont(0, 1, 16));
            graphics.setColor(255, 255, 255);
            // Outline pass: the text is drawn in white at offsets from -1 to +2 around x and x+1.
            // Drawing at both x and x+1 thickens the glyphs, so the halo reaches one pixel left
            // and two pixels right and down.
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 - 1, screenHalfH - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 + 2, screenHalfH - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25, screenHalfH - 55 - 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25, screenHalfH - 55 + 2, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 + 1, screenHalfH - 55 - 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 + 1, screenHalfH - 55 + 2, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 - 1, screenHalfH - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 + 2, screenHalfH - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25, screenHalfH - 35 - 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25, screenHalfH - 35 + 2, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 + 1, screenHalfH - 35 - 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 + 1, screenHalfH - 35 + 2, 0x10 | 4);
            graphics.setColor(255, 255, 0);
            // A yellow copy one pixel lower sits between the halo and the red face drawn next. The
            // draw order sets the layering.
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25, screenHalfH - 55 + 1, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 + 1, screenHalfH - 55 + 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25, screenHalfH - 35 + 1, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 + 1, screenHalfH - 35 + 1, 0x10 | 4);
            graphics.setColor(255, 50, 0);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25, screenHalfH - 55, 0x10 | 4);
            graphics.drawString("\u6e38 \u620f", screenHalfW - 25 + 1, screenHalfH - 55, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25, screenHalfH - 35, 0x10 | 4);
            graphics.drawString("\u7ed3 \u675f", screenHalfW - 25 + 1, screenHalfH - 35, 0x10 | 4);
        }
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u5f97\u5206", screenHalfW - 25 + 1, screenHalfH - 11, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", screenHalfW - 25 - 1, screenHalfH - 11, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", screenHalfW - 25, screenHalfH - 11 + 1, 0x10 | 4);
        graphics.drawString("\u5f97\u5206", screenHalfW - 25, screenHalfH - 11 - 1, 0x10 | 4);
        graphics.setColor(128, 128, 128);
        graphics.drawString("\u5f97\u5206", screenHalfW - 25, screenHalfH - 11, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(0, 0, 0);
        // A black halo goes under a white face drawn at x and x+1, the same thickening trick as
        // the title.
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17 + 2, screenHalfH - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17 - 1, screenHalfH - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17, screenHalfH - 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17, screenHalfH - 11 - 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17 + 1, screenHalfH - 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17 + 1, screenHalfH - 11 - 1, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17, screenHalfH - 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(score).toString(), screenHalfW + 17 + 1, screenHalfH - 11, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 1, 0));
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u7ee7\u7eed\uff1f", screenHalfW - 30, screenHalfH + 11, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48 + 2, screenHalfH + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48 - 1, screenHalfH + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48, screenHalfH + 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48, screenHalfH + 11 - 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48 + 1, screenHalfH + 11 + 1, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48 + 1, screenHalfH + 11 - 1, 0x10 | 4);
        // The countdown face is 3,9,252 over a white halo.
        graphics.setColor(3, 9, 252);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48, screenHalfH + 11, 0x10 | 4);
        graphics.drawString(new StringBuffer().append("").append(continueCountdown).toString(), screenHalfW + 48 + 1, screenHalfH + 11, 0x10 | 4);
        graphics.setColor(255, 50, 0);
        graphics.drawString("\u662f", screenHalfW - 30 + 1, screenHalfH + 40, 0x10 | 4);
        graphics.drawString("\u662f", screenHalfW - 30 - 1, screenHalfH + 40, 0x10 | 4);
        graphics.drawString("\u662f", screenHalfW - 30, screenHalfH + 40 + 1, 0x10 | 4);
        graphics.drawString("\u662f", screenHalfW - 30, screenHalfH + 40 - 1, 0x10 | 4);
        graphics.drawString("\u5426", screenHalfW + 10 + 1, screenHalfH + 40, 0x10 | 4);
        graphics.drawString("\u5426", screenHalfW + 10 - 1, screenHalfH + 40, 0x10 | 4);
        graphics.drawString("\u5426", screenHalfW + 10, screenHalfH + 40 + 1, 0x10 | 4);
        graphics.drawString("\u5426", screenHalfW + 10, screenHalfH + 40 - 1, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        // Only 1 highlights the first choice. Any other value, including 0, highlights the second.
        if (menuSelection == 1) {
            graphics.drawString("\u662f", screenHalfW - 30, screenHalfH + 40, 0x10 | 4);
        } else {
            graphics.drawString("\u5426", screenHalfW + 10, screenHalfH + 40, 0x10 | 4);
        }
        //每3帧倒计时减一
        continueTicks++;
        // The countdown runs on repaints, not on time: it drops once every third call. With
        // continueTicks at 0 and the countdown at 9, it goes below zero on the 30th paint, so its
        // speed follows the repaint rate.
        if (continueTicks % 3 == 0) {
            continueCountdown--;
        }
        //倒计时结束，重置数据
        if (continueCountdown < 0) {
            continueTicks = 0;
            weaponLevel = 0;
            playerEnergy = 20;
            bombCount = 8;
            stageProgress = 0;
            shieldTime = 0;
            weaponKind = 0;
            stageIndex = 0;
            gameState = 1;
            initLevel();
            initPlayer();
            initGame();
        }
        // This is cleared on every paint, not only when the countdown expires.
        continueFlag = false;
    }

    //帮助界面
    public void paintHelp(Graphics graphics) {
        graphics.setFont(Font.getFont(0, 1, 0));
        graphics.drawImage(backgroundImage, 0, 0, 0x10 | 4);
        // Resetting the clip to the full screen keeps an earlier clip on this Graphics from
        // limiting the backdrop.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        paintBackdrop(graphics);
        //面板滑动
        if (helpPage == 0) {
            // The panel slides 38 px per paint and is clamped. From screenHalfH-100 to
            // screenHalfH+100 is 200 px: five steps make 190, and the sixth clamps. panelY is
            // static, so the slide resumes from wherever the last help paint left it.
            panelY += 38;
            if (panelY >= screenHalfH + 100) {
                panelY = screenHalfH + 100;
            }
        } else {
            panelY -= 38;
            if (panelY <= screenHalfH - 100) {
                panelY = screenHalfH - 100;
            }
        }
        // The anchor 2|1 is VCENTER|HCENTER, so panelY is the panel's centre, not its top.
        graphics.drawImage(menuImages[3], screenHalfW, panelY, 2 | 1);
        switch (helpPage) {
            case 0:
                graphics.drawImage(titleLeftImage, screenHalfW - 84, 24, 0x10 | 4);
                graphics.drawImage(titleLeftImage, screenHalfW - 84, 50, 0x10 | 4);
                graphics.drawImage(titleRightImage, screenHalfW, 24, 0x10 | 4);
                graphics.drawImage(titleRightImage, screenHalfW, 50, 0x10 | 4);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u5e2e    \u52a9", screenWidth / 2, 26, 0x10 | 1);
                break;
            case 1:
                // The title is clipped to a 22 px band starting at screenHalfH-48, so only that
                // band is drawn while the panel slides.
                graphics.setClip(0, screenHalfH - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6545 \u4e8b \u60c5 \u8282", screenWidth / 2, screenHalfH - 48, 0x10 | 1);
                break;
            case 2:
                graphics.setClip(0, screenHalfH - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6e38 \u620f \u89c4 \u5219", screenWidth / 2, screenHalfH - 48, 0x10 | 1);
                break;
            case 3:
                graphics.setClip(0, screenHalfH - 48, screenWidth, 22);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(32, 0, 16));
                graphics.drawString("\u6b66 \u5668 \u5217 \u8868", screenWidth / 2, screenHalfH - 48, 0x10 | 1);
                break;
            default:
                break;
        }
        //底栏
        loopIndex = 0;
        // This tiles the bottom bar in 43 px columns. Each column is clipped to 43x8 and the image
        // is drawn 88 px to the left, so only the image slice from x=88 to x=130 shows in every
        // column.
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(bottomBarImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            loopIndex += 43;
        }
        // The clip from the last tile is still active. It is replaced with the bottom 14 px strip
        // before the soft-key label is drawn with a BOTTOM|RIGHT anchor.
        graphics.setClip(0, screenHeight - 14, screenWidth, 14);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight, 0x20 | 8);
        // The full-screen clip must be restored here. Otherwise the 22 px title band set for pages
        // 1 to 3, or the bottom strip, would cut off the body text below.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        switch (helpPage) {
            case 0:
                graphics.setFont(Font.getFont(0, 1, 8));
                graphics.setColor(255, 255, 255);
                graphics.drawString("1. \u6545\u4e8b\u60c5\u8282", screenHalfW - 70, screenHalfH - 45, 0x10 | 4);
                graphics.drawString("2. \u6e38\u620f\u89c4\u5219", screenHalfW - 70, screenHalfH - 23, 0x10 | 4);
                graphics.drawString("3. \u6b66\u5668\u5217\u8868", screenHalfW - 70, screenHalfH - 1, 0x10 | 4);
                graphics.setColor(255, 204, 0);
                // Each inner case returns, and that is what stops outer case 0 (which has no
                // break) from falling into case 1 and drawing the story text over the menu. Any
                // inner path that doesn't return would fall through. The selected entry is redrawn
                // in 255,204,0 over the white copy.
                switch (menuSelection) {
                    case 1:
                        graphics.drawString("1. \u6545\u4e8b\u60c5\u8282", screenHalfW - 70, screenHalfH - 45, 0x10 | 4);
                        return;
                    case 2:
                        graphics.drawString("2. \u6e38\u620f\u89c4\u5219", screenHalfW - 70, screenHalfH - 23, 0x10 | 4);
                        return;
                    case 3:
                        graphics.drawString("3. \u6b66\u5668\u5217\u8868", screenHalfW - 70, screenHalfH - 1, 0x10 | 4);
                        return;
                    default:
                        return;
                }
            case 1:
                {
                    // 6737151 is 0x66CCFF, the body-text colour on pages 1 to 3.
                    graphics.setColor(6737151);
                    int lineY = screenHalfH - 20;
                    // Each story line goes 20 px below the previous one, starting at
                    // screenHalfH-20.
                    for (int lineIndex = 0; lineIndex < storyLines.length; lineIndex++) {
                        graphics.drawString(storyLines[lineIndex], 20, lineY, 0x10 | 4);
                        lineY += 20;
                    }
                    break;
                }
            case 2:
                {
                    int lineY = screenHalfH - 20;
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
                    // The extra 5 px sets the control list apart from the paragraph that follows.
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
                // The icons sit at 20 px steps from screenHalfH-7. Each label is placed 8 px above
                // its icon's y at screenHalfW-55.
                drawImageAt(screenHalfW - 65, screenHalfH - 7, weaponIcons[0], graphics);
                drawImageAt(screenHalfW - 65, screenHalfH + 13, weaponIcons[1], graphics);
                drawImageAt(screenHalfW - 65, screenHalfH + 33, weaponIcons[2], graphics);
                drawImageAt(screenHalfW - 65, screenHalfH + 53, weaponIcons[3], graphics);
                drawImageAt(screenHalfW - 65, screenHalfH + 73, weaponIcons[4], graphics);
                drawTextAt(screenHalfW - 55, screenHalfH - 15, ": \u673a\u5173\u70ae", graphics);
                drawTextAt(screenHalfW - 55, screenHalfH + 5, ": \u6563\u5f39", graphics);
                drawTextAt(screenHalfW - 55, screenHalfH + 25, ": \u6fc0\u5149\u70ae", graphics);
                drawTextAt(screenHalfW - 55, screenHalfH + 45, ": \u9632\u62a4\u7f69", graphics);
                drawTextAt(screenHalfW - 55, screenHalfH + 65, ": \u539f\u5b50\u5f39", graphics);
                break;
            default:
                break;
        }
    }

    //积分榜界面
    public void paintHighScores(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 0, 0x10 | 4);
        //网格背景
        loopIndex = 0;
        // Vertical grid lines are drawn every 10 px in 0x333333. The lines at x=10 and x=120 use
        // the brighter 0x666666.
        while (loopIndex < screenWidth) {
            if (loopIndex != 10 && loopIndex != 120) {
                graphics.setColor(3355443);
            } else {
                graphics.setColor(6710886);
            }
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
        // Rank i is drawn at screenHalfH-82+25*i. For i=1 that is screenHalfH-57, the same row as
        // highScores[0], so rank i labels highScores[i-1].
        while (loopIndex < 6) {
            graphics.setColor(255, 255, 255);
            graphics.drawString(new StringBuffer().append("").append(loopIndex).toString(), screenHalfW - 60, screenHalfH - 82 + loopIndex * 25,
                    0x10 | 4);
            loopIndex++;
        }
        loopIndex = 0;
        // Only the first five of the six entries are drawn here. highScores[5] and
        // highScoreMarks[5] are never shown.
        while (loopIndex < 5) {
            if (newHighScore == highScores[loopIndex]) {
                graphics.setColor(16763904);
                // The anchor 0x10|8 is TOP|RIGHT, so the scores right-align at screenHalfW+24 and
                // their digits line up.
                graphics.drawString(new StringBuffer().append("").append(highScores[loopIndex]).toString(), screenHalfW + 24,
                        screenHalfH - 57 + loopIndex * 25, 0x10 | 8);
            } else {
                graphics.setColor(16763904);
                graphics.drawString(new StringBuffer().append("").append(highScores[loopIndex]).toString(), screenHalfW + 24,
                        screenHalfH - 57 + loopIndex * 25, 0x10 | 8);
            }
            if (highScoreMarks[loopIndex]) {
                drawImageAt(screenHalfW + 55, screenHalfH - 52 + loopIndex * 25, markOnImages[0], graphics);
            } else {
                drawImageAt(screenHalfW + 55, screenHalfH - 52 + loopIndex * 25, markOffImages[0], graphics);
            }
            loopIndex++;
        }
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 24, 0x10 | 4);
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 50, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 24, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u79ef \u5206 \u699c", screenWidth / 2, 26, 0x10 | 1);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(bottomBarImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            // The clip is restored after each tile so the title and labels drawn next aren't
            // confined to the last 43x8 cell.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }

    //设置界面
    public void paintSettings(Graphics graphics) {
        // optionX is reused: first for the label column at screenHalfW-70, then at 365 for the
        // toggle column at screenHalfW+30. Every item sits on the same row, optionY+52, which
        // works out to screenHalfH-16.
        optionX = screenHalfW - 70;
        optionY = screenHalfH - 68;
        graphics.drawImage(backgroundImage, 0, 0, 0x10 | 4);
        graphics.setFont(Font.getFont(0, 1, 8));
        graphics.setColor(16777215);
        graphics.drawString(optionLabels[0], optionX, optionY + 52, 0x10 | 4);
        // This is drawn before optionX moves, so the slash sits at screenHalfW+45, between the two
        // toggle words at screenHalfW+30 and screenHalfW+53.
        graphics.drawString("/", optionX + 115, optionY + 52, 0x10 | 4);
        optionX = screenHalfW + 30;
        // The two toggle words swap colours between 0xFFFFFF and 0xFFCC00 as soundOn changes.
        if (soundOn) {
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
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 24, 0x10 | 4);
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 50, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 24, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u8bbe    \u7f6e", screenWidth / 2, 26, 0x10 | 1);
        graphics.setColor(0, 255, 255);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(bottomBarImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        // The left soft-key label uses BOTTOM|LEFT at x=2, and the right one uses BOTTOM|RIGHT at
        // screenWidth-2.
        graphics.drawString("\u9009 \u62e9", 2, screenHeight, 0x20 | 4);
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }

    //关于界面
    public void paintAbout(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 0, 0x10 | 4);
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 24, 0x10 | 4);
        graphics.drawImage(titleLeftImage, screenHalfW - 84, 50, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 24, 0x10 | 4);
        graphics.drawImage(titleRightImage, screenHalfW, 50, 0x10 | 4);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 16));
        graphics.drawString("\u5173    \u4e8e", screenWidth / 2, 26, 0x10 | 1);
        graphics.setFont(Font.getFont(0, 0, 0));
        graphics.setColor(255, 0, 0);
        // The anchor 1|0x10 is HCENTER|TOP, so each line centres on screenWidth/2.
        graphics.drawString("\u5ba2\u670d\u4fe1\u606f:", screenWidth / 2, screenHalfH - 46, 1 | 0x10);
        graphics.setColor(0, 255, 255);
        graphics.drawString("010-00000000", screenWidth / 2, screenHalfH - 20, 1 | 0x10);
        graphics.drawString("13800000000", screenWidth / 2, screenHalfH, 1 | 0x10);
        graphics.drawString("service@support.example", screenWidth / 2, screenHalfH + 20, 1 | 0x10);
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            graphics.setClip(loopIndex, screenHeight - 20, 43, 8);
            graphics.drawImage(bottomBarImage, loopIndex - 88, screenHeight - 20, 0x10 | 4);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            loopIndex += 43;
        }
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(32, 0, 8));
        graphics.drawString("\u8fd4 \u56de", screenWidth - 2, screenHeight, 0x20 | 8);
    }
}
