import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Game screen whose state lives almost entirely in static fields, so every instance shares one
 * world, and updateGame reads and changes that shared state directly.
 */
public class GameCanvas extends Canvas implements Runnable
{
    private Player bgmPlayer;
    private Player sfxPlayer;
    private RecordStore recordStore = null;
    private static Image[] explosionImages = new Image[2];
    private static Image bigExplosionImage;
    private static Image[] bannerFrames = new Image[3];
    private static Image[] tileImages = new Image[6];
    private static Image[] bombImages2 = new Image[6];

    public final short screenHeight;
    public static short centerY;
    public static short stage;
    public static short playerX;
    public static short playerY;
    public static short currentPage;
    public static short ammo2;
    public static boolean easyMode;
    public static int score;
    public static int currentScore;
    public static short loopIndex;
    public static short currentSlot;
    public static short itemIndex;
    public static boolean soundMuted = true;
    /**
     * Enemy slots: scans run up to enemyCount, so enemyCount must not exceed 18. enemyState 2
     * marks an enemy that can collide, and a kill sets it to 1.
     */
    public static short[] enemyX = new short[18];
    public static short[] enemyY = new short[18];
    public static short[] enemyState = new short[18];
    public static short[] enemyType = new short[18];
    public static short[] enemyDirX = new short[18];
    public static short[] enemyStartX = new short[18];
    public static short[] enemyKind = new short[18];
    public static boolean[] enemyAlive = new boolean[18];
    public static short bgOffsetX;
    public static short bgScroll;
    public static boolean bombActive;
    public static boolean bombFired;
    public static short enemyCount;
    public static short bombCount;
    /**
     * Only the first 24 bullet slots are ever scanned by updateGame.
     */
    public static boolean[] bulletActive = new boolean[60];
    public static short[] bulletX2 = new short[60];
    public static short[] bulletY2 = new short[60];
    public static boolean bossSpawned;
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
    public static short bannerX;
    public static short bannerY;
    public static short bonusPoints2;
    public static short bannerState;
    public static short[] extraX = new short[4];
    public static short[] extraY = new short[4];
    public static boolean[] extraActive = new boolean[4];
    public static boolean animating;
    public static short backgroundIndex;
    public static short backgroundSpeed;
    /**
     * Boss hit grids are indexed [row][column], with 4 rows of 6 columns. Stage 8 uses layoutA, 15
     * uses layoutB, 21 uses layoutC and 22 uses layoutD.
     */
    public static boolean[][] layoutA = {
        { false, false, false, false, false, false },
        { false, false, true, true, false, false },
        { false, true, true, true, true, false },
        { false, true, true, true, true, false } };
    public static boolean[][] layoutB = {
        { false, false, true, true, false, false },
        { false, true, true, true, true, false },
        { false, true, true, true, true, false },
        { false, true, false, false, true, false } };
    public static boolean[][] layoutC = {
        { false, false, true, true, false, false },
        { false, true, true, true, true, false },
        { false, true, true, true, true, false },
        { false, false, true, true, false, false } };
    public static boolean[][] layoutD = {
        { false, false, false, false, false, false },
        { false, false, true, true, false, false },
        { false, false, true, true, false, false },
        { false, false, false, false, false, false } };
    public static short hitX;
    public static short hitY;
    public static short dropKindCur;
    public static short ammoSlot0;
    public static short ammoCount;
    public static short ammoSlot2;
    public static boolean extraLife;
    public static boolean mapReady;
    /**
     * Seven cloud slots. The scans use count = stage - 13 for stages above 15, so count stays
     * within these arrays only up to stage 20.
     */
    public static short[] cloudX2 = new short[7];
    public static short[] cloudRange = new short[7];
    public static short[] cloudY2 = new short[7];
    public static short frameTimer;
    public static short colIndex;
    public static short hudY;
    public static short collisionRange;
    public static short gridOriginX;
    public static short gridOriginY;
    public static short count;
    public static int displayWidth;
    public static int displayHeight;
    public static short optionValueC;

    /**
     * Runs one frame of hit resolution: pickups, bullets, the beam from hostX/bossY, the
     * screen-wide blast, clouds, and finally contacts with the player. Every scan reuses the
     * shared static cursors (currentSlot, loopIndex, itemIndex, hudY, colIndex) and scratch values
     * (hitX, hitY, displayWidth, displayHeight, count). Nothing called from inside a scan may
     * change them.
     */
    public void updateGame(Graphics graphics)
    {
        // A negative playerY skips the whole update, including pickups and all collisions.
        if (playerY < 0)
        {
            return;
        }

        // Cleared up front so the boss-cell scans below stop only when mapReady turns true during
        // this call.
        mapReady = false;

        // pick up a dropped item
        if (dropActive && currentPage == 1 && 10 > Math.abs(comboCount - playerX) && 10 > Math.abs(comboTimer - playerY))
        {
            if (!soundMuted)
            {
                playSound(0);
            }
            // Kind 4 raises ammo2 up to 6 in easy mode or 8 otherwise. Kind 3 grants the shield,
            // and kinds 0 to 2 become dropKindCur.
            if (dropKind == 4)
            {
                if (easyMode)
                {
                    if (ammo2 < 6)
                    {
                        ammo2++;
                    }
                }
                else if (ammo2 < 8)
                {
                    ammo2++;
                }
            }
            else if (dropKind == 3)
            {
                extraLife = true;
            }
            else
            {
                dropKindCur = dropKind;
                if (dropKindCur == 0)
                {
                    // Kind 0 sets ammoSlot0 to 2. Kinds 1 and 2 add one to their counter, capped
                    // at 2.
                    ammoSlot0 = 2;
                }
                if (dropKindCur == 1)
                {
                    ammoCount++;
                    if (ammoCount > 2)
                    {
                        ammoCount = 2;
                    }
                }
                if (dropKindCur == 2)
                {
                    ammoSlot2++;
                    if (ammoSlot2 > 2)
                    {
                        ammoSlot2 = 2;
                    }
                }
            }
            isNear(comboCount, comboTimer, (short) 25);
            // Only one drop can exist at a time, and every spawn below checks that dropActive is
            // false first.
            dropActive = false;
        }

        if (aerialMode)
        {
            // bullets against the boss hit cells
            currentSlot = 0;
            while (currentSlot < 24)
            {
                if (bulletActive[currentSlot])
                {
                    hitX = bulletX2[currentSlot];
                    hitY = bulletY2[currentSlot];
                    hudY = 3;
                    while (hudY >= 0)
                    {
                        // A true mapReady ends both cell loops, and it is cleared again so the
                        // next bullet scans from the start.
                        if (mapReady)
                        {
                            mapReady = false;
                            break;
                        }
                        colIndex = 5;
                        // Cells are scanned from row 3 and column 5 down to 0, and only while
                        // bannerY is at least 10. Stages other than 8, 15, 21 and 22 match no
                        // case, so no cell is tested.
                        while (colIndex >= 0 && !mapReady && bannerY >= 10)
                        {
                            switch (stage)
                            {
                                case 8:
                                    // Worked example for stage 8 with bannerX 100 and bannerY 50:
                                    // the origin is (70, 25). Cell row 1, column 2 then centres at
                                    // (95, 40), and a bullet within 6 px on both axes hits it.
                                    gridOriginX = (short) (bannerX - 30);
                                    gridOriginY = (short) (bannerY - 25);
                                    if (layoutA[hudY][colIndex])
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
                                    // Layout B rows are 19 px tall, so row 3 centres at
                                    // gridOriginY + 65. The vertical tolerance is 9 px either way.
                                    gridOriginX = (short) (bannerX - 30);
                                    gridOriginY = (short) (bannerY - 37);
                                    if (layoutB[hudY][colIndex])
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
                                    // Layout C rows are 15 px tall with centres at +7. The
                                    // tolerance is 6 px across and 8 px down.
                                    gridOriginX = (short) (bannerX - 30);
                                    gridOriginY = (short) (bannerY - 32);
                                    if (layoutC[hudY][colIndex])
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
                                    // bannerX. Column 2 therefore centres at bannerX - 10, with a
                                    // tolerance of 11 px across.
                                    gridOriginX = (short) (bannerX - 60);
                                    gridOriginY = (short) (bannerY - 30);
                                    if (layoutD[hudY][colIndex])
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
                    hitX = bulletX2[currentSlot];
                    hitY = bulletY2[currentSlot];
                    itemIndex = 0;
                    while (itemIndex < 4)
                    {
                        if (extraActive[itemIndex] && 11 > Math.abs(extraX[itemIndex] - hitX) && 14 > Math.abs(extraY[itemIndex] - hitY))
                        {
                            drawImageAt(extraX[itemIndex], extraY[itemIndex], explosionImages[1], graphics);
                            extraActive[itemIndex] = false;
                            // Moving the spent bullet's copy to -10 stops the remaining extras in
                            // this inner loop from matching the same bullet.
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
                    hitX = bulletX2[currentSlot];
                    hitY = bulletY2[currentSlot];
                    // Bomb hit window: within 10 px across and 13 px down of the bomb at
                    // (bgOffsetX, bgScroll).
                    if (bombActive && 11 > Math.abs(bgOffsetX - hitX) && 14 > Math.abs(bgScroll - hitY))
                    {
                        if (!soundMuted)
                        {
                            playSound(5);
                        }
                        isNear(bgOffsetX, bgScroll, (short) 50);
                        drawImageAt(bgOffsetX, bgScroll, bigExplosionImage, graphics);
                        loopIndex = 0;
                        while (loopIndex < enemyCount)
                        {
                            // The bomb's explosion also puts every live enemy within 16 px on both
                            // axes into state 1.
                            if (enemyState[loopIndex] == 2 && 17 > Math.abs(enemyX[loopIndex] - bgOffsetX) && 17 > Math.abs(enemyY[loopIndex] - bgScroll))
                            {
                                enemyState[loopIndex] = 1;
                            }
                            loopIndex = (short) (loopIndex + 1);
                        }
                        // A bomb kill only offers an ammo drop (kind 4), on a randomRange(0, 100)
                        // roll below 32, and only if no drop is already on screen.
                        if (!dropActive && randomRange(0, 100) < 32)
                        {
                            dropActive = true;
                            dropKind = 4;
                            comboCount = bgOffsetX;
                            comboTimer = bgScroll;
                        }
                        // Parks the bomb at x -100 so later tests in this frame cannot match it.
                        bgOffsetX = -100;
                        bgScroll = 0;
                        bombFired = false;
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
                hitX = bulletX2[currentSlot];
                hitY = bulletY2[currentSlot];
                loopIndex = 0;
                while (loopIndex < enemyCount)
                {
                    // Only types 1 to 5 are bullet targets. Types 1 to 3 get a horizontal reach of
                    // 10 px and types 4 and 5 get 11 px.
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
                        // The (short) casts on the third argument elsewhere pick a different
                        // isNear overload from this int one. Removing or adding such a cast
                        // changes which method runs. The short-cast calls' results are never used.
                        if (isNear(enemyX[loopIndex], hitX, (int) collisionRange) && isNear(enemyY[loopIndex], hitY, 13))
                        {
                            if (!soundMuted)
                            {
                                playSound(5);
                            }
                            bulletActive[currentSlot] = false;
                            // Enemy types 4 and 5 soak damage in enemyDirX while dropKindCur is 0.
                            // Each hit takes 1 in easy mode and 2 otherwise.
                            if (enemyType[loopIndex] >= 4 && dropKindCur == 0)
                            {
                                if (easyMode)
                                {
                                    enemyDirX[loopIndex]--;
                                }
                                else
                                {
                                    enemyDirX[loopIndex] = (short) (enemyDirX[loopIndex] - 2);
                                }
                                if (enemyDirX[loopIndex] > 0)
                                {
                                    drawImageAt(hitX, hitY, explosionImages[0], graphics);
                                    if (easyMode)
                                    {
                                        // In easy mode a surviving armoured enemy ends all bullet
                                        // processing for this call, so at most one such hit lands
                                        // per frame.
                                        break bulletLoop;
                                    }
                                }
                            }
                            // Score rises only on a bonus stage. The isNear call runs for every
                            // type, whatever the stage.
                            switch (enemyType[loopIndex])
                            {
                                case 1:
                                    if (bonusStage)
                                    {
                                        score += 10;
                                    }
                                    // Passing (short) 10 selects the short overload of isNear, not
                                    // the int proximity test. The value passed is the same as the
                                    // bonus added above for this type.
                                    isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                                    break;
                                case 2:
                                    if (bonusStage)
                                    {
                                        score += 20;
                                    }
                                    isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                                    break;
                                case 3:
                                    if (bonusStage)
                                    {
                                        score += 30;
                                    }
                                    isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                                    break;
                                case 4:
                                    if (bonusStage)
                                    {
                                        score += 50;
                                    }
                                    isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                                    break;
                                case 5:
                                    if (bonusStage)
                                    {
                                        score += 40;
                                    }
                                    isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                                    break;
                                default:
                                    break;
                            }
                            // currentScore follows score after every kill, including kills that
                            // added nothing.
                            currentScore = score;
                            if (enemyType[loopIndex] <= 3)
                            {
                                hitX = bulletX2[currentSlot];
                                hitY = bulletY2[currentSlot];
                            }
                            enemyState[loopIndex] = 1;
                            // An enemy kill drops an item on a roll below 18, of any kind from
                            // randomRange(0, 4). The drop appears at the enemy's position.
                            if (!dropActive && randomRange(0, 100) < 18)
                            {
                                dropActive = true;
                                dropKind = randomRange(0, 4);
                                comboCount = enemyX[loopIndex];
                                comboTimer = enemyY[loopIndex];
                            }
                            if (easyMode)
                            {
                                // In easy mode one kill ends bullet processing for this call, so a
                                // second bullet cannot score in the same frame.
                                break bulletLoop;
                            }
                        }
                    }
                    loopIndex++;
                }
            }
            currentSlot++;
        }

        // The beam reaches down from (hostX, bossY). count is its horizontal half-width: 10, or 14
        // when ammoSlot2 is at its cap of 2.
        if (bossSpawned)
        {
            hitX = hostX;
            hitY = bossY;
            count = 10;
            if (ammoSlot2 == 2)
            {
                count = 14;
            }
            if (aerialMode)
            {
                // The animating target is only hit once ammoSlot2 is at 2. The test is within 11
                // px across and anywhere below the beam's top.
                if (animating && ammoSlot2 == 2 && 12 > Math.abs(backgroundIndex - hitX) && backgroundSpeed > hitY)
                {
                    animating = false;
                    drawImageAt(backgroundIndex, backgroundSpeed, bigExplosionImage, graphics);
                    if (!soundMuted)
                    {
                        playSound(6);
                    }
                }
                hudY = 3;
                while (hudY >= 0)
                {
                    if (mapReady)
                    {
                        mapReady = false;
                        break;
                    }
                    colIndex = 5;
                    while (colIndex >= 0 && !mapReady && bannerY >= 10)
                    {
                        switch (stage)
                        {
                            case 8:
                                gridOriginX = (short) (bannerX - 30);
                                gridOriginY = (short) (bannerY - 25);
                                if (layoutA[hudY][colIndex])
                                {
                                    displayWidth = (short) (gridOriginX + colIndex * 10 + 5);
                                    displayHeight = (short) (gridOriginY + hudY * 10 + 5);
                                    // On stage 8 the beam strikes any occupied cell whose centre
                                    // lies below hitY, not only cells overlapping it.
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
                                gridOriginX = (short) (bannerX - 30);
                                gridOriginY = (short) (bannerY - 37);
                                if (layoutB[hudY][colIndex])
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
                                gridOriginX = (short) (bannerX - 30);
                                gridOriginY = (short) (bannerY - 32);
                                if (layoutC[hudY][colIndex])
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
                                gridOriginX = (short) (bannerX - 60);
                                gridOriginY = (short) (bannerY - 30);
                                if (layoutD[hudY][colIndex])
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
                    // Extras are hit anywhere below hitY, with no lower bound at playerY.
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
            // The beam band runs from 16 px above hitY down to playerY. The bomb and enemies must
            // lie strictly inside it.
            if (bombActive && count > Math.abs(bgOffsetX - hitX) && bgScroll > (hitY - 16) && bgScroll < playerY)
            {
                if (!soundMuted)
                {
                    playSound(5);
                }
                isNear(bgOffsetX, bgScroll, (short) 50);
                drawImageAt(bgOffsetX, bgScroll, bigExplosionImage, graphics);
                loopIndex = 0;
                while (loopIndex < enemyCount)
                {
                    if (enemyState[loopIndex] == 2 && 16 > Math.abs(enemyX[loopIndex] - bgOffsetX) && 17 > Math.abs(enemyY[loopIndex] - bgScroll))
                    {
                        enemyState[loopIndex] = 1;
                    }
                    loopIndex = (short) (loopIndex + 1);
                }
                if (!dropActive && randomRange(0, 100) < 32)
                {
                    dropActive = true;
                    dropKind = 4;
                    comboCount = bgOffsetX;
                    comboTimer = bgScroll;
                }
                bgOffsetX = -100;
                bgScroll = 0;
                bombFired = false;
            }
            loopIndex = 0;
            while (loopIndex < enemyCount)
            {
                // The second enemy set uses enemyStartX/enemyKind as its position and enemyAlive
                // as its live flag. It is only removed, with no score or drop.
                if (enemyAlive[loopIndex] && (count > Math.abs(enemyStartX[loopIndex] - hitX)) && (enemyKind[loopIndex] > hitY - 16) && (enemyKind[loopIndex] < playerY))
                {
                    enemyAlive[loopIndex] = false;
                    drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], explosionImages[0], graphics);
                    if (!soundMuted)
                    {
                        playSound(5);
                    }
                }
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
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                    }
                    else if (enemyType[loopIndex] == 2)
                    {
                        if (bonusStage)
                        {
                            score += 20;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                    }
                    else if (enemyType[loopIndex] == 3)
                    {
                        if (bonusStage)
                        {
                            score += 30;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                    }
                    else if (enemyType[loopIndex] == 4)
                    {
                        if (bonusStage)
                        {
                            score += 50;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                    }
                    else if (enemyType[loopIndex] == 5)
                    {
                        if (bonusStage)
                        {
                            score += 40;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                    }
                    if (!dropActive && randomRange(0, 100) < 18)
                    {
                        dropActive = true;
                        dropKind = randomRange(0, 4);
                        comboCount = enemyX[loopIndex];
                        comboTimer = enemyY[loopIndex];
                    }
                    currentScore = score;
                    enemyState[loopIndex] = 1;
                }
                loopIndex = (short) (loopIndex + 1);
            }
        }

        // screen-wide blast
        if (bombFired2 && (flashFrame == 1))
        {
            // The blast costs bonusPoints2 22 in easy mode or 16 otherwise, and 8 more when
            // playerX is within 19 of centerY. The result is clamped at 0.
            if (aerialMode && (bannerY > 0))
            {
                if (easyMode)
                {
                    bonusPoints2 -= 22;
                }
                else
                {
                    bonusPoints2 -= 16;
                }
                if (Math.abs(playerX - centerY) < 20)
                {
                    bonusPoints2 -= 8;
                }
                if (bonusPoints2 < 0)
                {
                    bonusPoints2 = 0;
                }
            }
            hitX = decoyX;
            hitY = decoyY;
            // Blast area: within 79 px on both axes of the decoy, or within 79 px across and 39 px
            // down of the player.
            if (bombActive && ((80 > Math.abs(bgOffsetX - hitX)) && (80 > Math.abs(bgScroll - hitY)) || (80 > Math.abs(bgOffsetX - playerX)) && (40 > Math.abs(bgScroll - playerY))))
            {
                isNear(bgOffsetX, bgScroll, (short) 50);
                drawImageAt(bgOffsetX, bgScroll, bigExplosionImage, graphics);
                if (!dropActive && randomRange(0, 100) < 32)
                {
                    dropKind = 4;
                    dropActive = true;
                    comboCount = bgOffsetX;
                    comboTimer = bgScroll;
                }
                bgOffsetX = -100;
                bgScroll = 0;
                bombFired = false;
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
                if (enemyAlive[loopIndex] && ((80 > Math.abs(enemyStartX[loopIndex] - hitX)) && (80 > Math.abs(enemyKind[loopIndex] - hitY)) || (80 > Math.abs(enemyStartX[loopIndex] - playerX)) && (40 > Math.abs(enemyKind[loopIndex] - playerY))))
                {
                    enemyAlive[loopIndex] = false;
                }
                // Here isNear takes an int reach, so it is the proximity overload. The thresholds
                // match the explicit 80/40 boxes used for the other targets.
                if (enemyState[loopIndex] == 2 && ((isNear(enemyX[loopIndex], hitX, 80)) && (isNear(enemyY[loopIndex], hitY, 80)) || (isNear(enemyX[loopIndex], playerX, 80)) && (isNear(enemyY[loopIndex], playerY, 40))))
                {
                    if (enemyType[loopIndex] == 1)
                    {
                        if (bonusStage)
                        {
                            score += 10;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 10);
                    }
                    else if (enemyType[loopIndex] == 2)
                    {
                        if (bonusStage)
                        {
                            score += 20;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 20);
                    }
                    else if (enemyType[loopIndex] == 3)
                    {
                        if (bonusStage)
                        {
                            score += 30;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 30);
                    }
                    else if (enemyType[loopIndex] == 4)
                    {
                        if (bonusStage)
                        {
                            score += 50;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 50);
                    }
                    else if (enemyType[loopIndex] == 5)
                    {
                        if (bonusStage)
                        {
                            score += 40;
                        }
                        isNear(enemyX[loopIndex], enemyY[loopIndex], (short) 40);
                    }
                    if (!dropActive && randomRange(0, 100) < 18)
                    {
                        dropActive = true;
                        dropKind = randomRange(0, 4);
                        comboCount = enemyX[loopIndex];
                        comboTimer = enemyY[loopIndex];
                    }
                    currentScore = score;
                    enemyState[loopIndex] = 1;
                }
                loopIndex = (short) (loopIndex + 1);
            }
            // Stage 12 always has 5 clouds. Non-aerial stages above 15 have stage - 13, e.g. stage
            // 16 gives 3.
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
                    if ((80 > Math.abs(cloudX2[loopIndex] - hitX)) && (80 > Math.abs(cloudRange[loopIndex] - hitY)) || (80 > Math.abs(cloudX2[loopIndex] - playerX)) && (40 > Math.abs(cloudRange[loopIndex] - playerY)))
                    {
                        // A cloud caught by the blast is moved 30 px below the screen instead of
                        // being flagged inactive.
                        cloudRange[loopIndex] = (short) (screenHeight + 30);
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
                        hitX = bulletX2[currentSlot];
                        hitY = bulletY2[currentSlot];
                        // A cloud absorbs any bullet within 12 px on both axes. The bullet is
                        // cleared and moved to (-10, -10), and the cloud stays.
                        if (13 > Math.abs(cloudX2[loopIndex] - hitX) && 13 > Math.abs(cloudRange[loopIndex] - hitY))
                        {
                            drawImageAt(hitX, hitY, explosionImages[0], graphics);
                            bulletX2[currentSlot] = -10;
                            bulletY2[currentSlot] = -10;
                            bulletActive[currentSlot] = false;
                        }
                    }
                    currentSlot = (short) (currentSlot + 1);
                }
                if (bossSpawned)
                {
                    hitX = hostX;
                    hitY = bossY;
                    // The beam over a cloud only draws an explosion. The cloud is not moved.
                    if ((11 > Math.abs(cloudX2[loopIndex] - hitX)) && (cloudRange[loopIndex] > hitY))
                    {
                        drawImageAt(cloudX2[loopIndex], cloudRange[loopIndex], explosionImages[0], graphics);
                    }
                }
                loopIndex = (short) (loopIndex + 1);
            }
        }

        // Contacts with the player are only checked once frameTimer reaches 5.
        if (frameTimer < 5)
        {
            return;
        }

        // collisions with the player
        if ((bannerState != 3) && (bannerState != 1) && (enemyCount > 0))
        {
            // Off the aerial stages, player contacts are skipped while bombCount exceeds four
            // times enemyCount, e.g. more than 20 with 5 enemies.
            if (!aerialMode && bombCount > (enemyCount << 2))
            {
                return;
            }
            // While the blast is active, player contacts are skipped. With itemWidth at n the flag
            // clears on the (n + 1)th call, e.g. 2 gives three calls.
            if (bombFired2)
            {
                itemWidth = (short) (itemWidth - 1);
                if (itemWidth < 0)
                {
                    bombFired2 = false;
                    itemWidth = 0;
                }
                return;
            }
            // After a shield absorbs a hit, optionValueC is 6, so the next 6 calls skip all player
            // contacts.
            if (optionValueC > 0)
            {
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
                    // other cloudY2 value is harmless.
                    if ((cloudY2[loopIndex] == 0) || (cloudY2[loopIndex] == 1))
                    {
                        if (cloudY2[loopIndex] == 0)
                        {
                            displayWidth = 10;
                            displayHeight = 10;
                        }
                        else
                        {
                            displayWidth = 13;
                            displayHeight = 13;
                        }
                        if (displayWidth > Math.abs(cloudX2[loopIndex] - playerX) && displayHeight > Math.abs(cloudRange[loopIndex] - playerY))
                        {
                            if (!soundMuted)
                            {
                                playSound(5);
                            }
                            // A shield (extraLife) absorbs exactly one hit. It is consumed, grace
                            // frames start, and the rest of this call is skipped.
                            if (extraLife)
                            {
                                extraLife = false;
                                optionValueC = 6;
                                drawImageAt(cloudX2[loopIndex], cloudRange[loopIndex], explosionImages[0], graphics);
                                return;
                            }
                            currentPage = 2;
                            cloudRange[loopIndex] = (short) (screenHeight + 30);
                            // Only the first cloud that hits counts. Enemy contacts below still
                            // run, and extraLife is already known to be false here.
                            break;
                        }
                    }
                    loopIndex = (short) (loopIndex + 1);
                }
            }
            loopIndex = 0;
            while (loopIndex < enemyCount)
            {
                // Type 1 enemies use a 7 px box and all others 9 px across by 10 px down. Only
                // state-2 enemies count, and only while currentPage is 1.
                if (currentPage == 1 && (enemyState[loopIndex] == 2))
                {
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
                        if (extraLife)
                        {
                            extraLife = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        enemyState[loopIndex] = 1;
                    }
                }
                if (enemyAlive[loopIndex])
                {
                    // This 7 px contact removes the entity without playing a sound, unlike the
                    // other contacts.
                    if ((8 > Math.abs(enemyStartX[loopIndex] - playerX)) && (8 > Math.abs(enemyKind[loopIndex] - playerY)))
                    {
                        if (extraLife)
                        {
                            extraLife = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        enemyAlive[loopIndex] = false;
                    }
                    // Type 5 entries within 40 px of the bottom edge get a wider 16 px reach.
                    if ((enemyType[loopIndex] == 5) && (enemyKind[loopIndex] > (screenHeight - 41)) && (17 > Math.abs(enemyStartX[loopIndex] - playerX)) && (17 > Math.abs(enemyKind[loopIndex] - playerY)))
                    {
                        if (!soundMuted)
                        {
                            playSound(5);
                        }
                        if (extraLife)
                        {
                            extraLife = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                    }
                }
                loopIndex = (short) (loopIndex + 1);
            }
            // The player touching the bomb also parks it at x -100, just as destroying it does.
            if ((9 > Math.abs(bgOffsetX - playerX)) && (9 > Math.abs(bgScroll - playerY)))
            {
                if (!soundMuted)
                {
                    playSound(5);
                }
                if (extraLife)
                {
                    extraLife = false;
                    optionValueC = 6;
                    return;
                }
                currentPage = 2;
                bgOffsetX = -100;
                bgScroll = 0;
            }
            if (aerialMode)
            {
                itemIndex = 0;
                while (itemIndex < 4)
                {
                    if (extraActive[itemIndex] && (9 > Math.abs(extraX[itemIndex] - playerX)) && (9 > Math.abs(extraY[itemIndex] - playerY)))
                    {
                        if (!soundMuted)
                        {
                            playSound(6);
                        }
                        if (extraLife)
                        {
                            extraLife = false;
                            optionValueC = 6;
                            return;
                        }
                        currentPage = 2;
                        extraActive[itemIndex] = false;
                    }
                    itemIndex = (short) (itemIndex + 1);
                }
                // The animating target reaches the player when it is within 9 px across and no
                // more than 32 px above playerY.
                if (animating && (10 > Math.abs(backgroundIndex - playerX)) && (backgroundSpeed >= (playerY - 32)))
                {
                    if (!soundMuted)
                    {
                        playSound(6);
                    }
                    if (extraLife)
                    {
                        extraLife = false;
                        optionValueC = 6;
                        return;
                    }
                    currentPage = 2;
                    animating = false;
                }
                // Contact with the boss body uses a box per stage: 35/23 for stage 8, 26/41 for
                // 15, 28/35 for 21 and 57/39 for 22. It is checked only while currentPage is still
                // 1.
                if (currentPage == 1)
                {
                    switch (stage)
                    {
                        case 8:
                            if ((36 > Math.abs(bannerX - playerX)) && (24 > Math.abs(bannerY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (extraLife)
                                {
                                    extraLife = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 15:
                            if ((27 > Math.abs(bannerX - playerX)) && (42 > Math.abs(bannerY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (extraLife)
                                {
                                    extraLife = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 21:
                            if ((29 > Math.abs(bannerX - playerX)) && (36 > Math.abs(bannerY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (extraLife)
                                {
                                    extraLife = false;
                                    optionValueC = 6;
                                    return;
                                }
                                currentPage = 2;
                            }
                            break;
                        case 22:
                            if ((58 > Math.abs(bannerX - playerX)) && (40 > Math.abs(bannerY - playerY)))
                            {
                                if (!soundMuted)
                                {
                                    playSound(6);
                                }
                                if (extraLife)
                                {
                                    extraLife = false;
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
}
