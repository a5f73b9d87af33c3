import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
      private Player bgmPlayer;
      private Player sfxPlayer;
      private RecordStore recordStore = null;
      public Image background;
      private static Image hudIcons[] = new Image[3];
      private static Image hudBadge;
      private static Image explosionImages[] = new Image[2];
      private static Image bigExplosionImage;
      private static Image explosionSmallImages[] = new Image[2];
      private static Image bannerFrames[] = new Image[3];
      private static Image tileImages[] = new Image[6];
      private static Image bombImages[] = new Image[3];
      private static Image characterImages[] = new Image[5];
      private static Image bossHeadImages[] = new Image[2];
      private static Image checkedIcons[] = new Image[6];
      private static Image gunSpritesRight[] = new Image[6];
      private static Image bulletFrames[] = new Image[6];
      private static Image bombImages2[] = new Image[6];
      private static Image bombExplosionImage1;
      private static Image bombExplosionImage2;
      private static Image bossImages[] = new Image[4];
      private static Image effectFrames[] = new Image[5];
      private static Image cloudImages[] = new Image[5];
      private static Image mroboImage;
      private static Image healthBarImage;
      private static Image broboImage;
      private static Image hobbangImage;
      private static Image sroboImage1;
      private static Image buttonFrames[] = new Image[2];
      private static Image dustImageA;
      private static Image dustImageB;
      private static Image sroboImage2;
      private static Image arrowFrames[] = new Image[2];
      private static Image backgroundImage2;
      public static short blinkPhase;
      public static short hintPhase;
      public static short screenState;
      public final short screenWidth;
      public final short screenHeight;
      public static short centerX;
      public static short centerY;
      public static short minFrame;
      public static short bulletTopLimit;
      public static short bulletRightLimit;
      public static short bulletLeftLimit;

      public static short stage;
      public static short difficulty;
      public static short powerLevel;
      public static short attackChance;
      public static short playerX;
      public static short playerY;
      public static short currentPage;
      public static short lives;
      public static short ammo2;
      public static boolean easyMode;
      public static int score;
      public static short loopIndex;
      public static short currentSlot;
      public static boolean soundMuted = true;
      public static short enemyX[] = new short[18];
      public static short enemyY[] = new short[18];
      public static short enemyState[] = new short[18];
      public static short enemyType[] = new short[18];
      public static short enemyVelX[] = new short[18];
      public static short enemyVelY[] = new short[18];
      public static short enemyStartX[] = new short[18];
      public static short enemyKind[] = new short[18];
      public static short enemyState2[] = new short[18];
      public static boolean enemyAlive[] = new boolean[18];
      public static short bgOffsetX;
      public static short bgScroll;
      public static boolean bossActive;
      public static boolean bombActive;
      public static boolean bombFired;
      public static short bulletX[] = new short[10];
      public static short bulletY[] = new short[10];
      public static short enemyCount;
      public static short bombCount;
      public static boolean bulletActive[] = new boolean[60];
      public static short bulletKind[] = new short[60];
      public static short bulletX2[] = new short[60];
      public static short bulletY2[] = new short[60];
      public static boolean bossSpawned;
      public static short bossX;
      public static short hostX;
      public static short bossY;
      public static boolean bombFired2;
      public static short flashFrame;
      public static short decoyX;
      public static short decoyY;
      public static short dropKind;
      public static short comboCount;
      public static short comboTimer;
      public static boolean dropActive;
      public static boolean bonusStage;
      public static boolean aerialMode;
      public static short bannerX;
      public static short bannerY;
      public static short bonusPoints2;
      public static short bossMaxHealth;
      public static short bannerState;
      public static short extraX[] = new short[4];
      public static short extraY[] = new short[4];
      public static boolean extraActive[] = new boolean[4];
      public static short cloudOffset;
      public static boolean animating;
      public static short backgroundOffset;
      public static short backgroundIndex;
      public static short backgroundSpeed;
      public static boolean extraOn;
      public static short bannerTimer;
      public static short dropKindCur;
      public static short cooldown;
      public static short ammoSlot0;
      public static short ammoCount;
      public static short ammoSlot2;
      public static boolean extraLife;
      public static short cloudX2[] = new short[7];
      public static short cloudRange[] = new short[7];
      public static short cloudY2[] = new short[7];
      public static short cloudX[] = new short[5];
      public static short cloudY[] = new short[5];
      public static short frameTimer;
      public static short collisionRange;
      public static short count;
      public static int displayWidth;
      public static int displayHeight;
      public static short optionValueA;
      public static short optionValueC;
      public static short moveDirection;

 /**
  * Paints one frame and also advances the game: positions, spawns, lives, stage changes and saves
  * all happen here. A second call in the same tick advances the game twice. The method returns
  * early when a boss stage is left.
  */
 public void drawFrame(Graphics g) {
        // Anchor 20 is TOP|LEFT, so the background fills from the corner.
        g.drawImage(background, 0, 0, 20);
        displayHeight = screenHeight;
        displayWidth = screenWidth;
        // The wrap keeps the short counter below its 32767 limit.
        if(++frameTimer > 30000)
            frameTimer = 0;
        if(stage < 9)
        {
            for(loopIndex = 0; loopIndex < 5; loopIndex++)
                drawImageAt(cloudX[loopIndex], cloudY[loopIndex], cloudImages[loopIndex], g);

        } else
        if(!aerialMode)
        {
            if(frameTimer < 150)
                collisionRange = 1;
            else
                collisionRange = 10;
            // In stages 9 and up on the ground, bulletX/bulletY hold 10 falling star points. They
            // fall 1 px per frame for the first 150 frames and 10 after that. Each point restarts
            // at the top at a random x once it passes the bottom.
            for(loopIndex = 0; loopIndex < 10; loopIndex++)
            {
                bulletY[loopIndex] += collisionRange;
                g.setColor(255, 255, 255);
                g.fillRect(bulletX[loopIndex], bulletY[loopIndex], 1, 1);
                if(bulletY[loopIndex] > screenHeight)
                {
                    bulletX[loopIndex] = randomRange(0, screenWidth);
                    bulletY[loopIndex] = 0;
                }
            }

        }
        // && binds tighter than ||, so stage 12 always qualifies, while stages above 15 qualify
        // only when not aerial.
        if(stage == 12 || stage > 15 && !aerialMode)
        {
            if(stage == 12)
                count = 5;
            else
            if(stage > 15)
                count = (short)(stage - 13);
            for(loopIndex = 0; loopIndex < count; loopIndex++)
                if(cloudRange[loopIndex] > -10)
                    drawImageAt(cloudX2[loopIndex], cloudRange[loopIndex], arrowFrames[cloudY2[loopIndex]], g);

        }
        if(easyMode)
            drawImageAt(10, screenHeight - 20, bossHeadImages[0], g);
        else
            drawImageAt(10, screenHeight - 20, bossHeadImages[1], g);
        drawImageAt(28, screenHeight - 20, characterImages[4], g);
        // black outline first, then the white text on top
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);
        // The shown count is lives - 1, so 3 lives display as 2.
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 19, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 17, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5 - 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(ammo2)).toString(), 36, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(ammo2)).toString(), 34, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(ammo2)).toString(), 35, screenHeight - 20 - 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(ammo2)).toString(), 35, screenHeight - 20 - 5 - 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 3, 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 1, 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5 + 1, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5 - 1, 16 | 4);
        g.setColor(0xffffff);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(lives - 1)).toString(), 18, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(ammo2)).toString(), 35, screenHeight - 20 - 5, 16 | 4);
        g.drawString((new StringBuffer()).append("").append(String.valueOf(score)).toString(), 2, 5, 16 | 4);
        drawImageAt(displayWidth - 14, screenHeight - 19, hudBadge, g);
        drawImageAt(displayWidth - 21, screenHeight - 19, hudIcons[0], g);
        if(ammoCount > 0)
            drawImageAt(displayWidth - 14, screenHeight - 19, hudIcons[1], g);
        if(ammoSlot2 > 0)
            drawImageAt(displayWidth - 7, screenHeight - 19, hudIcons[2], g);
        g.setColor(0xfc041b);
        // A 7x7 frame marks the selected weapon slot. It is blue when that slot's level is 2 and
        // red otherwise.
        switch(dropKindCur)
        {
        case 0: // '\0'
            if(ammoSlot0 == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 25, screenHeight - 26 + 3, 7, 7);
            break;

        case 1: // '\001'
            if(ammoCount == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 18, screenHeight - 26 + 3, 7, 7);
            break;

        case 2: // '\002'
            if(ammoSlot2 == 2)
                g.setColor(3, 9, 252);
            g.drawRect(displayWidth - 11, screenHeight - 26 + 3, 7, 7);
            break;
        }
        if(aerialMode)
        {
            // bannerState steps from 2 to 1 to 3. State 2 is the fight and drops to 1 when
            // bonusPoints2 reaches 0. State 1 shows the explosions until bannerTimer passes its
            // limit. State 3 flies the player off the top.
            switch(bannerState)
            {
            case 3: // '\003'
                bannerTimer = 0;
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
                    // After stage 22 the game loops back to stage 1 with 15 enemies. difficulty
                    // was already raised above, so later loops are harder.
                    if(stage == 22)
                    {
                        stage = 1;
                        enemyCount = 15;
                        onEnter();
                    } else
                    {
                        stage++;
                    }
                    // The record is saved before returning, and the rest of this frame is not
                    // drawn.
                    saveRecord();
                    return;
                }
                break;

            case 1: // '\001'
                switch(stage)
                {
                case 8: // '\b'
                    // Anchor 2|8 is VCENTER|RIGHT, so bannerX is the right edge of the boss image
                    // and bannerY its vertical middle.
                    g.drawImage(bossImages[0], bannerX, bannerY, 2 | 8);
                    break;

                case 15: // '\017'
                    g.drawImage(bossImages[1], bannerX, bannerY, 2 | 8);
                    break;

                case 21: // '\025'
                    g.drawImage(bossImages[2], bannerX, bannerY, 2 | 8);
                    break;

                case 22: // '\026'
                    g.drawImage(bossImages[3], bannerX, bannerY, 2 | 8);
                    break;
                }
                if(stage == 22)
                {
                	for(loopIndex = 0; loopIndex < bannerTimer; loopIndex++) {
                		drawImageAt(randomRange(bannerX - 60, bannerX + 60), randomRange(bannerY - 30, bannerY + 30), explosionImages[0], g);
                		drawImageAt(randomRange(bannerX - 60, bannerX + 60), randomRange(bannerY - 30, bannerY + 30), explosionImages[1], g);
                		drawImageAt(randomRange(bannerX - 50, bannerX + 50), randomRange(bannerY - 20, bannerY + 20), bigExplosionImage, g);
                	}
                } else {
                	 for(loopIndex = 0; loopIndex < bannerTimer; loopIndex++) {
                		 drawImageAt(randomRange(bannerX - 25, bannerX + 25), randomRange(bannerY - 20, bannerY + 20), explosionImages[0], g);
                		 drawImageAt(randomRange(bannerX - 25, bannerX + 25), randomRange(bannerY - 20, bannerY + 20), explosionImages[1], g);
                		 drawImageAt(randomRange(bannerX - 20, bannerX + 20), randomRange(bannerY - 10, bannerY + 10), bigExplosionImage, g);
                	 }
                }

                if(!soundMuted)
                    playSound(6);
                // In stage 22 the timer gains 2 per frame once past 10. That is about ten more
                // frames of full-screen explosions before it passes 30.
                bannerTimer++;
                if(bannerTimer > 10)
                {
                    if(stage == 22)
                    {
                    	 for(loopIndex = 0; loopIndex < bannerTimer; loopIndex++) {
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), explosionImages[0], g);
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), explosionImages[1], g);
                    		 drawImageAt(randomRange(bulletLeftLimit, bulletRightLimit), randomRange(minFrame, bulletTopLimit), bigExplosionImage, g);
                    	 }
                        bannerTimer++;
                        if(bannerTimer > 30)
                        {
                            bannerState = 3;
                            if(!soundMuted)
                                playSound(2);
                        }
                    } else
                    {
                        bannerState = 3;
                        drawImageAt(bannerX, bannerY, bombExplosionImage1, g);
                        if(!soundMuted)
                            playSound(2);
                    }
                }
                break;

            case 2: // '\002'

                switch(stage)
                {
                case 8: // '\b'
                    g.drawImage(bossImages[0], bannerX, bannerY, 2 | 8);
                    break;

                case 15: // '\017'
                    g.drawImage(bossImages[1], bannerX, bannerY, 2 | 8);
                    break;

                case 21: // '\025'
                    g.drawImage(bossImages[2], bannerX, bannerY, 2 | 8);
                    break;

                case 22: // '\026'
                    g.drawImage(bossImages[3], bannerX, bannerY, 2 | 8);
                    break;
                }
                if(bonusPoints2 <= 0)
                {
                    switch(stage)
                    {
                    case 8: // '\b'
                    {
                        addPopup(bannerX, bannerY, (short)300);
                        break;
                    }
                    case 15: // '\017'
                    {
                        addPopup(bannerX, bannerY, (short)500);
                        break;
                    }
                    case 21: // '\025'
                    {
                        addPopup(bannerX, bannerY, (short)800);
                        break;
                    }
                    case 22: // '\026'
                    {
                        addPopup(bannerX, bannerY, (short)1000);
                        break;
                    }
                    }
                    bannerState = 1;
                    bonusPoints2 = 0;
                    // The boss's death turns every enemy into state 3 on the same frame, so they
                    // all explode together.
                    for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
                        enemyState[loopIndex] = 3;

                }
                // With cloudOffset at 0 only the first three of the four extras are drawn.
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
                if(animating)
                {
                    // In stage 21 the beam starts 14 px lower; loopIndex here is that offset, not
                    // a loop counter.
                    if(stage == 21)
                        loopIndex = 14;
                    else
                        loopIndex = 0;
                    drawImageAt(bannerX, bannerY + loopIndex, effectFrames[4], g);
                    // Steps 0 to 2 are wind-up frames. From step 3 the beam grows 32 px per frame,
                    // with a segment drawn every 18 px. It stops once its end passes the bottom of
                    // the screen.
                    switch(backgroundOffset)
                    {
                    case 0: // '\0'
                        backgroundOffset++;
                        break;

                    case 1: // '\001'
                        drawImageAt(bannerX, bannerY + 6 + loopIndex, effectFrames[0], g);
                        backgroundOffset++;
                        break;

                    case 2: // '\002'
                        drawImageAt(bannerX, bannerY + 6 + loopIndex, effectFrames[1], g);
                        backgroundOffset++;
                        break;

                    default:
                        backgroundSpeed += 32;
                        for(currentSlot = (short)(bannerY + 8 + loopIndex); currentSlot < backgroundSpeed; currentSlot += 18)
                            drawImageAt(backgroundIndex, currentSlot, effectFrames[2], g);

                        drawImageAt(backgroundIndex, backgroundSpeed, effectFrames[3], g);
                        drawImageAt(bannerX, bannerY + 6 + loopIndex, effectFrames[1], g);
                        if(backgroundSpeed > screenHeight)
                            animating = false;
                        break;
                    }
                }
                break;
            }
        } else
 	    if(bombActive && bombCount < enemyCount << 2 || bombFired)
        {
            if(bossActive)
            {
                // A boss-dropped bomb falls straight at 10 px per frame and uses the blinking
                // sprite. bombImages has 3 entries, so blinkPhase must stay within 0 to 2.
                bgScroll += 10;
                drawImageAt(bgOffsetX, bgScroll, bombImages[blinkPhase], g);
            } else
            {
                bgScroll += 5;
                // Other bombs drift toward playerX by stage / 5 + 1 px per frame, for example 3 px
                // in stage 12. The bomb image stays fixed.
                if(bgOffsetX > playerX)
                    bgOffsetX -= stage / 5 + 1;
                else
                    bgOffsetX += stage / 5 + 1;
                drawImageAt(bgOffsetX, bgScroll, bombImages[2], g);
            }
            // Past bulletTopLimit the bomb is parked at x -100 and a new roll decides the next
            // bomb and its kind.
            if(bgScroll > bulletTopLimit)
            {
                bgOffsetX = -100;
                bgScroll = 0;
                // attackChance is 10 + 4 * powerLevel, capped at 100. powerLevel 5 gives 30, and
                // powerLevel 23 would give 102, which is clamped.
                attackChance = (short)(10 + (powerLevel << 2));
                if(attackChance > 100)
                    attackChance = 100;
                bombActive = chance(attackChance);
                bossActive = chance(50);
                bombFired = false;
            }
        } else {
        	attackChance = (short)(10 + (powerLevel << 2));
            if(attackChance > 100)
                attackChance = 100;
            // No new bomb is rolled once bombCount reaches 4 * enemyCount.
            if(bombCount > (enemyCount << 2) - 1) {
                bombActive = false;
            } else {
                bombActive = chance(attackChance);
            }
            if(bombActive)
            {
                bgOffsetX = randomRange(bulletLeftLimit, bulletRightLimit);
                bombFired = true;
            }
        }

        if(dropActive)
        {
            comboTimer += 5;
            if(comboTimer > screenHeight)
                dropActive = false;
            drawImageAt(comboCount, comboTimer, characterImages[dropKind], g);
        }
        for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
        {
            // Enemy states: 1 draws a hit and becomes 3 on this frame. 2 is active and drawn by
            // type. 3 is counted, then respawned or retired. 0 is not drawn.
            switch(enemyState[loopIndex])
            {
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
                // bombCount rises once for every pass over an enemy in state 3. Outside stage 22
                // the state is changed below, so that is one count per destroy. In stage 22 the
                // state stays 3, so each such enemy adds one every frame.
                bombCount++;
                if(enemyX[loopIndex] > 0 && enemyY[loopIndex] > 0) {
                	drawImageAt(enemyX[loopIndex], enemyY[loopIndex], explosionImages[1], g);
                }
                // Each respawn adds 1 to the magnitude of both velocity components, keeping their
                // sign, until either axis reaches 20. A zero component counts as positive and
                // grows to +1.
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
                    if(bannerState == 2)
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
                    // (enemyCount << 1) + enemyCount + 1 is 3 * enemyCount + 1, which is 46 for 15
                    // enemies. Past that, destroyed enemies retire (state 0) instead of respawning
                    // above the screen.
                    if(bombCount > (enemyCount << 1) + enemyCount + 1)
                    {
                        enemyState[loopIndex] = 0;
                    } else
                    {
                        enemyState[loopIndex] = 2;
                        enemyX[loopIndex] = randomRange(centerX - 50, centerX + 50);
                        enemyY[loopIndex] = randomRange(-128, 0);
                    }
                }
                // The stage is cleared once bombCount exceeds four times enemyCount (60 for 15
                // enemies) while the player is on page 1 in ground mode. The inner loop reuses
                // loopIndex and leaves it at enemyCount, so the outer enemy loop ends after this
                // enemy.
                if(bombCount > enemyCount << 2 && !aerialMode && currentPage == 1)
                {
                    for(loopIndex = 0; loopIndex < enemyCount; loopIndex++)
                    {
                        enemyAlive[loopIndex] = false;
                        enemyState[loopIndex] = 0;
                    }

                    bgOffsetX = -100;
                    bgScroll = 0;
                    optionValueA = 4;
                    if(bonusStage)
                        lives++;
                }
                break;
            }
        }
        // Enemy shots: kinds 1 and 3 fall in a straight line, and kind 5 lands and then bursts.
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
                        // Fall speed is 5 (kind 1) or 8 (kind 3) plus difficulty / 4, capped at
                        // 14. Kind 3 at difficulty 12 moves 8 + 3 = 11 px per frame.
                        count = (short)(collisionRange + (difficulty >> 2));
                        if(enemyType[loopIndex] == 1)
                            collisionRange = 14;
                        else
                            collisionRange = 16;
                        if(count > 14)
                            count = 14;
                        enemyKind[loopIndex] += count;
                        // A shot that reaches bulletTopLimit is drawn once there and then retired.
                        if(enemyKind[loopIndex] > bulletTopLimit)
                        {
                            enemyKind[loopIndex] = bulletTopLimit;
                            drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], explosionSmallImages[0], g);
                            enemyAlive[loopIndex] = false;
                        } else {
                        	drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], explosionSmallImages[0], g);
                        }
                    }
                    continue;

                case 5: // '\005'
                    if(enemyAlive[loopIndex])
                        if(enemyState2[loopIndex] != 0)
                        {
                            drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], bigExplosionImage, g);
                            enemyState2[loopIndex] = 0;
                            enemyAlive[loopIndex] = false;
                        } else
                        {
                            // Speed is 4 + difficulty / 4, capped at 8. Landing at screenHeight -
                            // 40 sets enemyState2. On the next frame the big explosion is drawn
                            // and the shot is retired, so the burst lasts two frames.
                            count = (short)(4 + (difficulty >> 2));
                            if(count > 8)
                                count = 8;
                            enemyKind[loopIndex] += count;
                            if(enemyKind[loopIndex] > screenHeight - 40)
                            {
                                enemyKind[loopIndex] = (short)(screenHeight - 40);
                                drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], explosionImages[0], g);
                                enemyState2[loopIndex] = 1;
                            } else
                            {
                            	drawImageAt(enemyStartX[loopIndex], enemyKind[loopIndex], explosionSmallImages[blinkPhase], g);
                            }
                        }
                    break;
                }

        }

        cooldown--;
        if(dropKindCur != 0)
        {
            if(dropKindCur == 1 && bulletKind[loopIndex] == 1)
                if(ammoCount == 2)
                {
                    // five-way spread
                    for(loopIndex = 0; loopIndex < 60; loopIndex++)
                        if(bulletActive[loopIndex])
                        {
                            if(bulletY2[loopIndex] <= 0)
                                bulletActive[loopIndex] = false;
                            bulletY2[loopIndex] -= 35;
                            if(!easyMode)
                                bulletY2[loopIndex] += 4;
                            if(loopIndex % 5 == 0)
                            {
                                bulletX2[loopIndex] -= 12;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 5 == 1)
                            {
                                bulletX2[loopIndex] -= 6;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 5 == 2)
                            {
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[0], g);
                            } else
                            if(loopIndex % 5 == 3)
                            {
                                bulletX2[loopIndex] += 6;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[2], g);
                            } else
                            if(loopIndex % 5 == 4)
                            {
                                bulletX2[loopIndex] += 12;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[2], g);
                            }
                        }

                } else
                {
                    // three-way spread
                    for(loopIndex = 0; loopIndex < 36; loopIndex++)
                        if(bulletActive[loopIndex])
                        {
                            if(bulletY2[loopIndex] <= 0)
                                bulletActive[loopIndex] = false;
                            bulletY2[loopIndex] -= 30;
                            if(!easyMode)
                                bulletY2[loopIndex] += 4;
                            if(loopIndex % 3 == 0)
                            {
                                bulletX2[loopIndex] -= 6;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[1], g);
                            } else
                            if(loopIndex % 3 == 1)
                            {
                            	drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[0], g);
                            } else
                            if(loopIndex % 3 == 2)
                            {
                                bulletX2[loopIndex] += 6;
                                drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], bannerFrames[2], g);
                            }
                        }

                }

        } else {
        	 if(bulletKind[loopIndex] == 0) {
                 // The single shot uses the first 24 slots and rises 25 px per frame (23 outside
                 // easy mode).
                 for(loopIndex = 0; loopIndex < 24; loopIndex++) {
                     if(bulletActive[loopIndex])
                     {
                         if(bulletY2[loopIndex] <= 0)
                             bulletActive[loopIndex] = false;
                         bulletY2[loopIndex] -= 25;
                         if(!easyMode) {
                             bulletY2[loopIndex] += 2;
                         }
                         if(easyMode)
                             drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], dustImageA, g);
                         else
                             drawImageAt(bulletX2[loopIndex], bulletY2[loopIndex], dustImageB, g);
                     }
                 }
        	 }

        }

        // The beam runs from playerY up to bossY, which climbs 32 px per frame in easy mode and 36
        // otherwise. A segment is drawn every 18 px, and the beam ends once bossY is at -12 or
        // above the screen.
        if(bossSpawned)
        {
            if(easyMode)
                bossY -= 32;
            else
                bossY -= 36;
            // Tiles 4 and 5 replace 2 and 3 when ammoSlot2 is 2.
            if(ammoSlot2 == 2)
                collisionRange = 4;
            else
                collisionRange = 2;
            for(loopIndex = (short)(bossY + 19); loopIndex < playerY; loopIndex += 18)
                drawImageAt(hostX, loopIndex, tileImages[collisionRange], g);

            // bossX picks base tile 0 on the first frame and 1 afterwards.
            drawImageAt(hostX, playerY, tileImages[bossX], g);
            if(bossX == 0)
                bossX = 1;
            if(ammoSlot2 == 2)
                collisionRange = 5;
            else
                collisionRange = 3;
            drawImageAt(hostX, bossY, tileImages[collisionRange], g);
            if(bossY <= 0 - 12)
                bossSpawned = false;
        }
        if(bombFired2)
        {
            // The explosion shows on flashFrame 0 and 2 and is hidden on 1 and 3. After the fourth
            // frame the whole screen is painted white and the effect ends.
            switch(flashFrame)
            {
            case 0: // '\0'
            case 2: // '\002'
                g.drawImage(bombExplosionImage2, decoyX, decoyY, 2 | 1);
                break;

            default:

                break;
            }
            if(++flashFrame > 3)
            {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                bombFired2 = false;
            }
        }
        // currentPage 2 draws the hit sprite for one frame and then switches to 0. 0 resolves the
        // round. 1 is normal play.
        switch(currentPage)
        {
        // Easy mode restarts with 2 of ammo2 and normal mode with 3.
        case 0: // '\0'
            if(easyMode)
                ammo2 = 2;
            else
                ammo2 = 3;
            drawImageAt(playerX, playerY, explosionImages[1], g);
            playerX = centerX;
            playerY = (short)(screenHeight - 19);
            frameTimer = 0;
            dropActive = false;
            resetRound();
            // Finishing a bonus round advances the stage and costs no life. Any other round end
            // costs one life.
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
            // With no lives left the game goes to screen 10, and high scores are sorted before
            // they are saved.
            if(lives < 1)
            {
                loopIndex = 0;
                screenState = 10;
                sortHighScores();
                saveRecord();
            }
            break;

        case 1: // '\001'
            // While optionValueC is positive the player is drawn only when blinkPhase is 1, which
            // makes the sprite flicker.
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

                case 2: // '\002'
                    // Moving right draws with the HCENTER|VCENTER anchor, unlike the other
                    // directions.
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
            // buttonFrames has only 2 entries, so blinkPhase must be 0 or 1 whenever extraLife is
            // set.
            if(extraLife)
                drawImageAt(playerX, playerY, buttonFrames[blinkPhase], g);
            break;

        case 2: // '\002'
            if(easyMode)
                drawImageAt(playerX, playerY, checkedIcons[2], g);
            else
                drawImageAt(playerX, playerY, bulletFrames[2], g);
            currentPage = 0;
            break;
        }
        // After a clear the player waits optionValueA frames (4 when set above), then rises 10 px
        // per frame. Leaving the top starts the next stage.
        if(bombCount > enemyCount << 2 && !aerialMode && currentPage == 1)
        {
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
            // In the stage 22 fight a green 20x30 box marks the boss while hintPhase is 0.
            if(stage == 22 && bannerState == 2 && hintPhase == 0)
            {
                g.setColor(0, 240, 0);
                g.drawRect(bannerX - 10, bannerY - 15, 20, 30);
            }
            if(playerY < 0)
                aerialMode = false;
            // boss health bar
            currentSlot = (short)(bossMaxHealth * bonusPoints2 / 100);
            count = (short)(12);
            if(currentSlot > 0)
            {
                if(currentSlot > 30)
                    g.setColor(255, 160, 0);
                else
                    g.setColor(255, 50, 0);
                g.fillRect(centerX - 30, count - 2, currentSlot + 1, 5);
            }
            drawImageAt(centerX, count, healthBarImage, g);
        }
        // The stage banner shows only in the first 14 frames of a boss or bonus fight with at most
        // 2 * enemyCount destroys. It appears only on blinkPhase 1 frames, so it blinks.
        if(frameTimer < 14 && bombCount <= enemyCount << 1 && bannerState == 2 && blinkPhase == 1)
        {
            if(stage == 22)
            {
                // Style 1 and size 16 are BOLD and LARGE.
                g.setFont(Font.getFont(0, 1, 16));
                g.setColor(0xffffff);
                // A white outline is drawn at six offsets, then the orange text twice, 1 px apart,
                // to thicken it.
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
            // The second label follows the first only for boss and bonus stages.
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
}
