import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {
    public Graphics backGraphics;

    private Player bgmPlayer;
    private Player bombPlayer;
    private Player explosionPlayer;
    private Player sfxPlayer;
    private static Image[] explosionImages = new Image[2];
    private static Image[] bannerFrames = new Image[3];
    private static Image[] tileImages = new Image[6];
    private static Image[] cloudImages = new Image[5];
    private static Image[] buttonFrames = new Image[2];
    private static Image[] arrowFrames = new Image[2];
    private static Image[] backgroundImages = new Image[4];
    private static Image logoBackImage;
    private static Image logoImage;
    private static Image leftImage;
    private static Image rightImage;
    public static short screenState;

    public final short screenWidth;
    public final short screenHeight;

    public static short centerX;
    public static short stage;
    public static short difficulty;
    public static short powerLevel;
    public static short[] weaponTypeTable = {3, 5, 1, 2, 6};
    public static short[] weaponDamageTable = {4, 6, 1, 1, 6};
    public static short[] columnHeights = new short[5];
    public static short[] columnTops = new short[5];
    public static short playerY;
    public static boolean easyMode;
    public static int score;
    public static short loopIndex;
    public static short currentSlot;
    public static short[] bulletX = new short[10];
    public static short[] bulletY = new short[10];
    public static boolean[] bulletActive = new boolean[60];
    public static boolean aerialMode;
    public static short bonusPoints2;
    public static short bannerState;
    public static short ammoSlot2;
    public static boolean mapReady;
    public static short colIndex;
    public static short collisionRange;
    public static int displayWidth;
    public static int displayHeight;
    public static short[] itemCounts = new short[5];
    public static short[] menuItemY = new short[5];
    public static short[] menuItemWidth = new short[5];
    public static short[] menuItemHeight = new short[5];
    public static short optionIndex;

    // Column sizes grow with difficulty and later stages, capped at 15/16.
    public void updateColumns() {
        // Integer division: difficulty 0-21 adds nothing, 22-43 adds 1, 44-65 adds 2.
        powerLevel = (short) (difficulty / 22);
        // loopIndex is a static field shared by every loop in this class, so none of these loops
        // may run inside another.
        for(loopIndex = 0;loopIndex< 5;loopIndex++) {
            if (stage >= 16) {
                columnTops[loopIndex] = (short) (weaponDamageTable[loopIndex] + powerLevel + 2);
                columnHeights[loopIndex] = (short) (weaponDamageTable[loopIndex] + powerLevel + 2);
            } else {
                // Stages 10-15 add one to both values. Stages 1-9 add nothing, so at stage 5 with
                // difficulty 0 index 0 gets top 4 and height 3.
                if (stage > 9 && stage < 16) {
                    columnTops[loopIndex] = (short) (weaponDamageTable[loopIndex] + powerLevel + 1);
                    columnHeights[loopIndex] = (short) (weaponTypeTable[loopIndex] + powerLevel + 1);
                } else {
                    columnTops[loopIndex] = (short) (weaponDamageTable[loopIndex] + powerLevel);
                    columnHeights[loopIndex] = (short) (weaponTypeTable[loopIndex] + powerLevel);
                }
            }

            // The top cap is one higher than the height cap. At stage 16 or later with difficulty
            // 66, powerLevel is 3, so index 1 gets 6+3+2 = 11 for both values.
            if (columnTops[loopIndex] > 16) {
                columnTops[loopIndex] = 16;
            }

            if (columnHeights[loopIndex] > 15) {
                columnHeights[loopIndex] = 15;
            }
        }

    }

    /**
     * All drawing goes to backGraphics; the graphics argument is not used.
     */
    public void paintMenu(Graphics graphics) {
        switch(stage) {
            case 1:
                this.backGraphics.setColor(0, 192, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                // 32|8 is BOTTOM|RIGHT and 32|4 is BOTTOM|LEFT. The first four images end at their
                // x and the last four start at theirs, so the row is mirrored about centerX.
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
                collisionRange = 16;
                this.backGraphics.setColor(0, 160, 255);
                this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                // This shifts the ground row down by collisionRange (16 here, 46 on stage 3), so
                // less of it shows as stages rise.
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

                // The dots are re-randomised on every paint, so they flicker. Later stages spread
                // more of them over a taller band at the top (10, 40, then 70 px).
                for(loopIndex = 0;loopIndex< 5;loopIndex++) {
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

                // This only refills the first ten bulletX/bulletY entries with random positions;
                // nothing here draws them.
                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    bulletX[loopIndex] = randomRange(0, screenWidth);
                    bulletY[loopIndex] = randomRange(0, screenHeight);
                }
                break;
        }

        // Font.getFont(0, 0, 8) is the system face, plain style, small size.
        this.backGraphics.setFont(Font.getFont(0, 0, 8));
        this.backGraphics.setColor(255, 255, 255);
        // The clip is the lower-right area, centerX wide and 18 px tall, so the label cannot spill
        // left of the centre. The string is anchored BOTTOM|RIGHT 2 px in from the right edge.
        this.backGraphics.setClip(centerX, screenHeight - 18, centerX, 18);
        this.backGraphics.drawString("\u9009 \u9879", screenWidth - 2, screenHeight, 32|8);
        // Restore the full-screen clip, or everything drawn afterwards would be cut to the label
        // area.
        this.backGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public void paintBackdrop(Graphics graphics) {
        // Stages below 9 reuse the stage-1 sky and ground row. Later stages use black with 20
        // random dots anywhere on screen.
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
        // Five slots are used in a ring. A sixth popup overwrites the oldest one, even if it is
        // still showing.
        menuItemY[optionIndex] = value;
        menuItemWidth[optionIndex] = (short) (x - 8);
        menuItemHeight[optionIndex] = (short) (y - 8);
        // The popup lives five frames.
        itemCounts[optionIndex] = 5;
        optionIndex = (short) (optionIndex + 1);
        if (optionIndex >= 5) {
            optionIndex = 0;
        }

        // The score is credited at once, not when the popup finishes.
        score += value;
    }

    public void paintPopups(Graphics graphics) {
        // This has a side effect in a paint method: bannerState becomes 2 whenever playerY is
        // negative.
        if (playerY < 0) {
            bannerState = 2;
        }

        for(loopIndex = 0;loopIndex< 5;loopIndex++) {
            if (itemCounts[loopIndex] > 0) {
                itemCounts[loopIndex]--;
                // The text rises 2 px per frame, 10 px over its life, starting 8 px up and left of
                // the point given to addPopup.
                menuItemHeight[loopIndex] -= 2;
                graphics.setFont(Font.getFont(0, 0, 8));
                graphics.setColor(255, 255, 0);
                graphics.drawString(new StringBuffer().append("+").append(menuItemY[loopIndex]).toString(), menuItemWidth[loopIndex], menuItemHeight[loopIndex], 16|4);
            }
        }

    }

    public void paintTitle() {
        this.backGraphics.setColor(0, 0, 0);
        this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
        this.backGraphics.drawImage(logoBackImage, screenWidth / 2, 0, 16|1);
        this.backGraphics.drawImage(logoImage, screenWidth / 2, screenHeight, 32|1);
        // 16|1 is TOP|HCENTER and 32|1 is BOTTOM|HCENTER, so these two images sit 90 px in from
        // the top and bottom edges.
        this.backGraphics.drawImage(leftImage, centerX, 90, 16|1);
        this.backGraphics.drawImage(rightImage, centerX, screenHeight - 90, 32|1);
    }

    public void paintStage() {
        this.backGraphics.setColor(0);
        this.backGraphics.fillRect(0, 0, screenWidth, screenHeight);
        switch(screenState) {
            case 5:
                // setColor(128) is packed RGB 0x000080, a dark blue strip 12 px tall at the
                // bottom.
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

                for(loopIndex = 0;loopIndex< 10;loopIndex++) {
                    bulletX[loopIndex] = randomRange(0, screenWidth);
                    // The positions are kept above the 12-px bottom strip.
                    bulletY[loopIndex] = randomRange(0, screenHeight - 12);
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

    public void drainHealth(Graphics graphics) {
        drawImageAt(displayWidth, displayHeight, explosionImages[0], graphics);
        // The drain is 1 in easy mode and 2 otherwise, plus 1 more when colIndex is 2. Normal mode
        // with colIndex 2 takes 5 down to 2.
        if (easyMode) {
            --bonusPoints2;
        } else {
            bonusPoints2 -= 2;
        }

        if (colIndex == 2) {
            --bonusPoints2;
        }

        // Floor at zero so later checks never see a negative value.
        if (bonusPoints2 < 0) {
            bonusPoints2 = 0;
        }

        // currentSlot must be below 60, the length of bulletActive.
        bulletActive[currentSlot] = false;
        mapReady = true;
    }

    public void drainHealthFast(Graphics graphics) {
        drawImageAt(displayWidth, displayHeight, explosionImages[0], graphics);
        // This is the harsher variant. It drains 2 or 3, plus 1 each for ammoSlot2 == 2 and
        // colIndex == 2, so up to 5 per call. Unlike drainHealth it leaves bulletActive unchanged.
        if (easyMode) {
            bonusPoints2 -= 2;
        } else {
            bonusPoints2 -= 3;
        }

        if (ammoSlot2 == 2) {
            --bonusPoints2;
        }

        if (colIndex == 2) {
            --bonusPoints2;
        }

        if (bonusPoints2 < 0) {
            bonusPoints2 = 0;
        }

        mapReady = true;
    }
}
