import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable{

	private Player bgmPlayer;
	private Player bombPlayer;
	private Player explosionPlayer;
	private Player sfxPlayer;
	private StarForce midlet;

	private RecordStore recordStore = null;

	private static Image[] bannerFrames = new Image[3];

	private static Image[] tileImages = new Image[6];

	private static Image[] bombImages = new Image[3];

	private static Image[] characterImages = new Image[5];
	private static Image backgroundImage;
	private static Image arrowImageRight;
	
	private static Image[] bossHeadImages = new Image[2];

	private static Image[] checkedIcons = new Image[6];

	private static Image[] gunSpritesRight = new Image[6];

	private static Image[] bulletFrames = new Image[6];

	private static Image[] bombImages2 = new Image[6];

	private static Image[] bossImages = new Image[4];

	private static Image[] effectFrames = new Image[5];

	private static Image[] cloudImages = new Image[5];

	private static Image[] buttonFrames = new Image[2];

	private static Image[] arrowFrames = new Image[2];

	private static Image[] backgroundImages = new Image[4];

	private static Image[] charFrameImages = new Image[3];

	// 弹出菜单的边框图片（/bord.png），首次绘制时加载
	private static Image backgroundImage2;

	private static Display display;

	public Thread gameThread;

	public static short blinkPhase = 0;

	public static short animPhase = 0;
	
	// 画面状态：2 主菜单，3 选择模式，4 游戏中，9 暂停菜单，13 新游戏或继续，14/15 退出确认；90/100/110/120/200/210 为过渡状态
	public static short screenState;
	public final short screenWidth;
	
	public final short screenHeight;
	
	// 屏幕中心
	public static short centerX;
	
	public static short centerY;
	public static short playerX;
	public static short playerY;
	public static short currentPage = 0;
	public static short lives;
	public static short ammo2;
	public static boolean easyMode;

	public static int score = 0;
	public static int currentScore;
	public static int[] highScores = new int[6];
	//highScores 自动从高到低排序
	public static boolean[] achievementUnlocked = new boolean[6];
	public static int bonusScore;
	public static short loopIndex;
	public static short currentSlot;
	public static short gameTick;
	public static short combo = 0;
	public static short itemIndex = 0;
	public static short fadeTimer;
	public static short ammo;
	public static short bonusPoints = 0;
	public static short menuSelection;
	/**
	 * true means sound off. Every playSound call here checks it first.
	 */
	public static boolean soundMuted = true;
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
	public static boolean optionsChanged;
	public static String[] menuItems = {"暂停", "1.继续游戏", "2.帮助", "3.音效", "4.退出"};
	public static boolean frameReady;
	public static boolean creditsVisible = false;

	public int playerScore = 0;
	public int playerCoins = 0;
	public boolean dragging = false;	

	public void sortHighScores() {
		loopIndex = 0;
		// Put currentScore into the lowest slot 5 if it beats any entry. The scan stops at an
		// equal entry, so a score already on the table is not inserted twice. A score below every
		// entry changes nothing.
		while (loopIndex < 6 && highScores[loopIndex] != currentScore) {
			if (highScores[loopIndex] < currentScore) {
				highScores[5] = currentScore;
				achievementUnlocked[5] = easyMode;
			}
			loopIndex++;
		}
		loopIndex = 0;
			// This is a descending exchange sort that swaps achievementUnlocked along with
			// highScores, so each flag stays with its score. bonusScore and optionsChanged are
			// overwritten as swap temporaries. Example: {50,40,30,20,10,0} with currentScore 25
			// becomes {50,40,30,25,20,10}.
			while (loopIndex < 6) {
				currentSlot = (short)(loopIndex+1);
				while (currentSlot < 6) {
					if (highScores[loopIndex] < highScores[currentSlot]) {
						bonusScore = highScores[loopIndex];
						highScores[loopIndex] = highScores[currentSlot];
						highScores[currentSlot] = bonusScore;
						optionsChanged = achievementUnlocked[loopIndex];
						achievementUnlocked[loopIndex] = achievementUnlocked[currentSlot];
						achievementUnlocked[currentSlot] = optionsChanged;
					}
					currentSlot = (short)(currentSlot+1);
				}
				loopIndex = (short)(loopIndex+1);
			
		}
	}

	public void drawPauseMenu(Graphics graphics) {
		if (creditsVisible) {
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (backgroundImage2 == null) {
				try {
					backgroundImage2 = Image.createImage("/bord.png");
				} catch (Exception exception) {}
			}
			graphics.drawImage(backgroundImage2, centerX, centerY,Graphics.HCENTER | Graphics.VCENTER  );
			// Starts at 1 because menuItems[0] is the title. loopIndex is a shared static, so this
			// loop overwrites any value another method left in it.
			for(loopIndex=1;loopIndex<menuItems.length;loopIndex++){
				if(loopIndex == menuSelection ){
					graphics.setColor(16763904);
				}else{
					graphics.setColor(255, 255, 255);
				}
				
				graphics.drawString(menuItems[loopIndex],centerX-40-1,centerY-50+loopIndex*17,Graphics.TOP | Graphics.LEFT);
				// Row 3 is the sound toggle, and its y offset 51 equals 3*17. "开" is shown when
				// soundMuted is false.
				if(loopIndex==3){
					if(!soundMuted){
						graphics.setColor(255, 50, 0);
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

			// Restores the full-screen clip for later drawing.
			graphics.setClip(0, 0, screenWidth, screenHeight);
			return;
	}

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
		// State 15 asks about returning to the main menu, and 14 about quitting.
		if (screenState == 15) {
			graphics.drawString("返回主菜单？", centerX - 35, centerY - 50+36, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawString("退出游戏？", centerX - 35, centerY - 50+36, Graphics.TOP | Graphics.LEFT);
		}

		graphics.drawString("1. 是", centerX - 35, centerY - 50+54, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("2. 否", centerX - 35, centerY - 50+72, Graphics.TOP | Graphics.LEFT);
		// Both choices are drawn in white first, then the selected one is redrawn over it in
		// 0xFFCC00.
		graphics.setColor(16763904);
		if (menuSelection == 1) {
			graphics.drawString("1. 是", centerX - 35, centerY - 50+54, Graphics.TOP | Graphics.LEFT);
		}

		if (menuSelection == 2) {
			graphics.drawString("2. 否", centerX - 35, centerY - 50+72, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void tickIntro(Graphics graphics) {
		// Counts paints in state 0. After 4 it switches to 90.
		frameTimer++;
		if (frameTimer >= 4) {
			screenState = 90;
			frameTimer = 0;
		}
	}
	
	public void run() {		

		// paint sets frameReady, so at most one logic step runs per painted frame. callSerially
		// below queues run again on every call, ready or not.
		if (frameReady) {
			// blinkPhase alternates 0,1, and animPhase cycles 0,1,2.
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
						
						if (Math.abs(playerScore - (int)playerX) > 4) {
							// abs(d)/d is the sign of d (+1 or -1), and d cannot be zero because
							// |d| > 4 here. Example: with a target of 100, playerX 90 moves to 94.
							// Within 4 pixels it snaps to the target.
							playerX = (short)(playerX+(Math.abs(playerScore - (int)playerX) / (playerScore - playerX)) * 4);
						} else {
							playerX = (short) playerScore;
						}
						if(Math.abs(playerCoins - (int)playerY) > 4){
							playerY = (short)(playerY +(Math.abs(playerCoins - (int)playerY) / (playerCoins - playerY)) * 4);
						} else {
							playerY = (short) playerCoins;
						}
					}
					updateSprites();
					if(frameTimer%10==5){
						System.gc();
					}
					
					
					break;
					
				case 110:
					initGame();
					loadBossImages();
					onHide();
					onShow();

					screenState = 210;
					break;

				case 100:
					onResume();

					onExit();

					System.gc();

					onEnter();

					screenState = 200;

					break;
				case 2:

					System.gc();
					resetStage();

					break;

			}

			frameReady = false;

			// serviceRepaints returns only after paint has run, then the 50 ms sleep caps the loop
			// at about 20 steps per second.
			repaint(0, 0, screenWidth, screenHeight);

			serviceRepaints();

			try {
				 Thread.sleep(50);
			}
			catch (Exception exception) {
			}
		}
	

		display.callSerially(this);
	}

	public void paint(Graphics graphics) {
		// Transition states are consumed here before the second switch, so the target screen is
		// drawn in the same paint call. For example, 200 becomes 7 and paintHud runs.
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
				drawFrame(graphics);
				updateGame(graphics);
				paintPopups(graphics);
				if(playerY<0){
					bannerState = 0;
				}

				break;

			case 5:
				drawRankings(graphics);
				break;

			case 6:
				drawSettings(graphics);
				break;

			case 7:

				paintHud(graphics);
				break;

			case 8:
				drawMainMenu2(graphics);
				break;

			case 9:
				System.gc();
				drawPauseMenu(graphics);
				break;

			case 10:
				System.gc();
				drawGameOver(graphics);
				break;

			case 11:
				drawAbout(graphics);
				break;
			case 13:
				drawStartMenu(graphics);
				break;
			case 14:
			case 15:
				drawExitConfirm(graphics);

		}

		// Lets run take the next logic step.
		frameReady = true;
	}

	public void pointerDragged(int x, int y) {
		playerScore = x;
		playerCoins = y;
		switch (screenState) {
			
			case 4:
				// The bottom 30 pixels hold the bomb and drop buttons, so drags there do not move
				// the player.
				boolean dragValid = x > 0 && x < screenWidth && y > 0 &&
				y < screenHeight - 30;
				if(!dragValid){
					break;
				}
				// A touch within 15 pixels on both axes moves the player at once. A farther touch
				// becomes a target that run approaches 4 pixels per frame. playerScore and
				// playerCoins hold that target.
				if(Math.abs(playerX-x) < 15 &&Math.abs(playerY-y) <15 ){
					dragging = false;
					playerX = (short)x;
					playerY = (short)y;
				}else{
					dragging = true ;
					playerScore = x;
					playerCoins = y;
				}

				break;
		}


	}

	public void pointerPressed(int x, int y) {
		// A press only highlights an entry through menuSelection. The action runs in
		// pointerReleased, so the hit boxes there must match these.
		switch (screenState) {
  
			case 2:
				// Main menu rows are stacked about 24 pixels apart starting at centerY-21. Bounds
				// are strict, so a touch exactly on a border selects nothing.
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
					screenState = 120;
					creditsVisible = true;
					return;
				}
				// 左下角：消耗一个 ammo2 放出炸弹
				if (x > 0 && x < 35 && y > screenHeight - 30 && y < screenHeight) {
					// With aerialMode a bomb needs bannerState 2. Otherwise bombCount must not
					// exceed four times enemyCount (enemyCount 3 allows up to 12). It also needs
					// ammo2 above zero and no bomb already out (bombFired2).
					if ((aerialMode ? bannerState != 2 : bombCount > enemyCount << 2) || ammo2 <= 0 || bombFired2) {
						return;
					}
					if(!soundMuted){
						playSound(2);
					}
					ammo2--;
					bombFired2 = true;
					itemWidth = 5;
					decoyX = playerX;
					decoyY = (short) (centerY + 4);
					flashFrame = 0;
					return;
				}
				// 右侧按钮：循环切换 dropKindCur
				if (x > screenWidth - 30 && x < screenWidth && y > screenHeight - 30 && y < screenHeight - 15) {
					// Cycles 0 → 2 → 1 → 0, skipping kind 2 when ammoSlot2 is empty and kind 1
					// when ammoCount is empty. From 0 with both empty it stays 0.
					if (--dropKindCur == 0) {
						dropKindCur = 0;
						return;
					}
					if (dropKindCur < 0 && ammoSlot2 > 0) {
						dropKindCur = 2;
						return;
					}
					if (ammoCount > 0) {
						dropKindCur = 1;
						return;
					}
					dropKindCur = 0;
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
				// Bottom-left toggles sound. Bottom-right saves settings and returns to the main
				// menu.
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
				// Pause rows use fixed screen coordinates, not centerX/centerY.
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

	public void pointerReleased(int x, int y) {
		switch (screenState) {
			case 2:
				if (x > centerX - 40 && x < centerX + 40 && y > centerY - 21 && y < centerY + 3) {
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

				// The upper box (easyMode set on press) starts with ammo2 2, and the lower box
				// starts with 3.
				if (x > 30 && x < 90 && y > 95 &&  y < 150 ) {
					ammo2 = 2;
					screenState = 100;
					frameTimer = 0;
					break;
				} else
						if (x > 30 && x < 90 && y > 170 &&y < 225 ) {
					ammo2 = 3;
					screenState = 100;
					frameTimer = 0;
					break;
				}

				break;

			case 7:

				// Release does nothing until frameTimer exceeds 2.
				if (frameTimer > 2) {
					frameTimer = 0;

					currentPage = 1;

					// Guards the division. Example: bonusPoints2 4 gives bossMaxHealth 2000. If
					// bonusPoints2 is 0 the previous value is kept.
					if (bonusPoints2 > 0) {
						bossMaxHealth = (short) (8000 / bonusPoints2);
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
							// Back from the help list returns to the pause menu when
							// continueAvailable is set, else to the main menu.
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
					frameTimer = 0;
					score = 0;
					lives = 3;
					if (easyMode) {
						ammo2 = 2;
					} else {
						ammo2 = 3;
					}
					dropKindCur = 0;
					onEnter();
					screenState = 200;
					break;
				}

				// Return to the title screen: images are released before onStart.
				if (x > centerX + 10 && x < centerX + 10+30 && y > centerY + 40 && y <  centerY + 60) {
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

				// "New game" goes to mode selection. "Continue" restores saved progress and skips
				// that screen.
				if (x > centerX - 60 && x < centerX  && y > centerY +25 && y < centerY+49) {
					screenState = 3;
					onPause();
					paintStage();
					break;
				}

				if (x > centerX - 60 && x < centerX  && y > centerY +50 && y < centerY+74) {
					screenState = 100;
				
					restoreProgress();
					if(easyMode){
					ammo2 = 2;
					break;
					}
					ammo2 = 3;
					break;
				}

				break;

			case 15:
				if (x > 75 && x < 140 && y > 155 && y < 180) {
					// Records the score before leaving. continueAvailable is cleared so the help
					// back button later goes to the main menu.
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
					// "No" resumes through 210, which draws the game screen once before entering
					// state 4.
					screenState = 210;
					break;
				}

				break;

		}

	}
	
	}
