import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {
private Player bgmPlayer;
private Player sfxPlayer;
private Player explosionPlayer;
private Player bombPlayer;
private static Image arrowImageRight;

private static Image[] bannerFrames = new Image[3];

  public static short stage;
  public static boolean bonusStage;
  public static boolean easyMode;
  public static short difficulty;
  public static boolean aerialMode;
  public static boolean bossSpawned;
  public static boolean animating;
  public static short rightLimitX;
  public static boolean extraOn;
  public static short cooldown;
  public static short attackChance;

public static short playerY;
    public static short currentSlot;
    public static short bulletIndex;
    public static short enemyCount;
    public static short bombCount;

    public static short count;

    public static boolean fireHeld;
    public static short bossY;

private static Image backgroundImage;
public final short screenWidth;
public final short screenHeight;

    public static short baseY;
    public static short centerY;

    public static short playerX;
    public static short powerLevel;
    public static short bossX;
    public static short hostX;
    public static short moveDirection;
    public static short collisionRange;
    public static short bulletRightLimit;
    public static short bulletLeftLimit;


    public static short[] enemyState = new short[18];
  public static short[] enemyX = new short[18];
  public static short[] enemyY = new short[18];
  public static short[] enemyDirX = new short[18];
  public static short[] enemyVelX = new short[18];
  public static short[] enemyVelY = new short[18];
  public static short[] enemyStartX = new short[18];
  public static short[] enemyKind = new short[18];
  public static boolean[] enemyAlive = new boolean[18];

  public static short[] columnHeights = new short[5];
  public static short[] columnTops = new short[5];

    public static short[] cloudX = new short[5];
    public static short[] cloudY = new short[5];
    public static short[] dropDirection = new short[5];
    public static short bannerState;
    public static short bannerX;
    public static short bannerY;
    public static short bannerSpeed;

public static short loopIndex;

  public static short bulletTopLimit;
  public static boolean[] bulletActive = new boolean[60];
  public static short[] bulletKind = new short[60];
  public static short[] bulletX2 = new short[60];
  public static short[] bulletY2 = new short[60];

  public static short[] enemyType = new short[18];


public static short scrollX;
public static short[] extraX = new short[4];
public static short[] extraY = new short[4];
  public static short[] cloudRange = new short[7];
  public static short[] cloudFrame = new short[7];
  public static boolean[] extraActive = new boolean[4];

  public static short[] cloudX2 = new short[7];
  public static short cloudOffset;
  public static short backgroundOffset;
  public static short backgroundIndex;
  public static short backgroundSpeed;
  public static short dropKindCur;
  public static short ammoSlot0;
  public static short ammoCount;

     /**
      * Advances one game tick: background items, stage-specific attack patterns, enemy motion and
      * fire, player movement, then player fire. loopIndex and currentSlot are shared static
      * counters, so any callee that writes loopIndex would disturb the loop that called it.
      */
     public void updateSprites() {
        if (GameCanvas.stage < 9) {
          // Five items drift sideways at their own dropDirection speed and wrap once they are 20
          // pixels past either edge.
          for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 5; GameCanvas.loopIndex++) {
            GameCanvas.cloudX[GameCanvas.loopIndex] += GameCanvas.dropDirection[GameCanvas.loopIndex];
            if (GameCanvas.cloudX[GameCanvas.loopIndex] < -20) {
              GameCanvas.cloudX[GameCanvas.loopIndex] = (short)(screenWidth + 20);
            } else if (GameCanvas.cloudX[GameCanvas.loopIndex] > screenWidth + 20) {
              GameCanvas.cloudX[GameCanvas.loopIndex] = -20;
            }
            if (GameCanvas.cloudX[GameCanvas.loopIndex] < -20 || GameCanvas.cloudX[GameCanvas.loopIndex] > screenWidth + 20) {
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
            // Stage 16 gives 3 items and stage 20 gives 7. cloudRange, cloudFrame and cloudX2 hold
            // 7 entries, so this path needs stage 20 or lower.
            GameCanvas.count = (short)(GameCanvas.stage - 13);
          }
          for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.count; GameCanvas.loopIndex++) {
            GameCanvas.cloudRange[GameCanvas.loopIndex] += GameCanvas.cloudFrame[GameCanvas.loopIndex];
            if (GameCanvas.cloudRange[GameCanvas.loopIndex] > screenHeight + 30) {
              // An item that falls 30 past the bottom edge is moved back above the top at a new
              // random column.
              GameCanvas.cloudRange[GameCanvas.loopIndex] = randomRange(-screenHeight, -10);
              GameCanvas.cloudX2[GameCanvas.loopIndex] = randomRange(0, screenWidth);
            }
          }
        }
        if (GameCanvas.aerialMode) {
          switch (GameCanvas.stage) {
            case 8:
              // Stage 8 only uses the three-slot spread, so cloudOffset is held at 0 every tick,
              // even while bannerState is not 2.
              GameCanvas.cloudOffset = 0;
              if (GameCanvas.bannerState != 2) break;
              if (GameCanvas.bannerY == GameCanvas.centerY - 30) {
                GameCanvas.bannerX += GameCanvas.bannerSpeed;
              }
              updatePosition();
              // The chance grows by 8 per power level from 20. Power 5 gives 60, and power 10 or
              // more hits the cap of 100.
              GameCanvas.attackChance = (short)(20 + (GameCanvas.powerLevel << 3));
              if (GameCanvas.attackChance > 100) {
                GameCanvas.attackChance = 100;
              }
              if (chance(GameCanvas.attackChance)) {
                // A new volley fires only when every slot is free, so a volley still in flight is
                // never overwritten.
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 3; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 3) {
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 3; GameCanvas.loopIndex++) {
                    GameCanvas.extraOn = true;
                    // All shots start at the banner's position. Each tick slot 0 falls straight,
                    // slot 1 drifts right 6 and slot 2 drifts left 6, and all fall 6.
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bannerX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bannerY;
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
                // Any shot passing bulletTopLimit ends the whole volley: every slot is cleared and
                // the loop stops, so later slots skip this tick's move.
                if (GameCanvas.extraY[GameCanvas.loopIndex] > GameCanvas.bulletTopLimit) {
                  GameCanvas.extraOn = false;
                  for (GameCanvas.currentSlot = 0; GameCanvas.currentSlot < 3; GameCanvas.currentSlot++) {
                    GameCanvas.extraActive[GameCanvas.currentSlot] = false;
                  }
                  break;
                }
                // A shot leaving past either side limit frees only its own slot, and the rest of
                // the volley keeps moving.
                if (GameCanvas.extraX[GameCanvas.loopIndex] < GameCanvas.bulletLeftLimit) {
                  GameCanvas.extraActive[GameCanvas.loopIndex] = false;
                }
                if (GameCanvas.extraX[GameCanvas.loopIndex] <= GameCanvas.bulletRightLimit)
                  continue;
                GameCanvas.extraActive[GameCanvas.loopIndex] = false;
              }
              break;
            case 15: {
              if (GameCanvas.bannerState != 2) break;
              if (GameCanvas.bannerY == GameCanvas.centerY - 30) {
                GameCanvas.bannerX += GameCanvas.bannerSpeed;
              }
              updatePosition();
              GameCanvas.attackChance = (short)(20 + (GameCanvas.powerLevel << 3));
              if (GameCanvas.attackChance > 100) {
                GameCanvas.attackChance = 100;
              }
              if (chance(GameCanvas.attackChance)) {
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 4) {
                  // cloudOffset picks this volley's pattern and stays set until the next volley. 0
                  // is three shots, with slot 3 switched off below, and 1 is four shots. It also
                  // steers the move loop on later ticks, so changing it mid-flight changes how
                  // live shots move.
                  GameCanvas.cloudOffset = randomRange(0, 2);
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bannerX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bannerY;
                    GameCanvas.extraActive[GameCanvas.loopIndex] = true;
                    GameCanvas.extraOn = true;
                  }
                  if (GameCanvas.cloudOffset == 0) {
                    GameCanvas.extraActive[3] = false;
                  }
                }
              }
              // collisionRange is reused here as the number of volley slots to move: 3 for the
              // three-way pattern, 4 otherwise.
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
                  // In the four-shot pattern, slots 0 and 1 spread by 6 per tick and slots 2 and 3
                  // by 2, while all of them fall 6 per tick.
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
              // Here the banner moves sideways every tick while not animating, with no check on
              // its height.
              if (GameCanvas.bannerState != 2) break;
              if (!GameCanvas.animating) {
                GameCanvas.bannerX += GameCanvas.bannerSpeed;
                updatePosition();
                // This rate is lower, 5 plus 4 per power level. Power 3 gives 17.
                GameCanvas.attackChance = (short)(5 + (GameCanvas.powerLevel << 2));
                if (GameCanvas.attackChance > 100) {
                  GameCanvas.attackChance = 100;
                }
                if (chance(GameCanvas.attackChance)) {
                  // The banner's current position is stored as the start point of the animated
                  // attack. Setting animating stops the banner's sideways move and updatePosition
                  // until it is cleared.
                  GameCanvas.backgroundIndex = GameCanvas.bannerX;
                  GameCanvas.backgroundSpeed = GameCanvas.bannerY;
                  GameCanvas.backgroundOffset = 0;
                  GameCanvas.animating = true;
                }
              }
              GameCanvas.attackChance = (short)(20 + (GameCanvas.powerLevel << 3));
              if (GameCanvas.attackChance > 100) {
                GameCanvas.attackChance = 100;
              }
              if (chance(GameCanvas.attackChance)) {
                short slotCount = 0;
                for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                  if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                }
                if (slotCount == 4) {
                  GameCanvas.cloudOffset = randomRange(0, 2);
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                    GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bannerX;
                    GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bannerY;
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
              if (GameCanvas.bannerState != 2) break;
              if (!GameCanvas.animating) {
                updatePosition();
              }
              // Attacks start only while the banner is at or below centerY - 30.
              if (GameCanvas.bannerY > GameCanvas.centerY - 31) {
                if (!GameCanvas.animating) {
                  GameCanvas.attackChance = (short)(6 + (GameCanvas.powerLevel << 2));
                  if (GameCanvas.attackChance > 100) {
                    GameCanvas.attackChance = 100;
                  }
                  // The rate is 6 plus 4 per power level, so power 3 gives 18.
                  if (randomRange(0, 100) < GameCanvas.attackChance) {
                    GameCanvas.backgroundIndex = GameCanvas.bannerX;
                    GameCanvas.backgroundSpeed = GameCanvas.bannerY;
                    GameCanvas.backgroundOffset = 0;
                    GameCanvas.animating = true;
                  }
                }
                // The volley rate starts at 40. Power 3 gives 64, and power 8 reaches the cap.
                GameCanvas.attackChance = (short)(40 + (GameCanvas.powerLevel << 3));
                if (GameCanvas.attackChance > 100) {
                  GameCanvas.attackChance = 100;
                }
                if (chance(GameCanvas.attackChance)) {
                  // A new pattern is drawn only while no animation and no volley are running, so a
                  // volley in flight keeps the pattern that launched it.
                  if (!GameCanvas.animating && !GameCanvas.extraOn) {
                    GameCanvas.cloudOffset = randomRange(0, 4);
                  }
                  if (GameCanvas.cloudOffset == 0 || GameCanvas.cloudOffset == 1) {
                    short slotCount = 0;
                    for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                      if (!GameCanvas.extraActive[GameCanvas.loopIndex]) slotCount++;
                    }
                    if (slotCount == 4) {
                      for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < 4; GameCanvas.loopIndex++) {
                        GameCanvas.extraX[GameCanvas.loopIndex] = GameCanvas.bannerX;
                        GameCanvas.extraY[GameCanvas.loopIndex] = GameCanvas.bannerY;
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
              // cloudOffset 0 and 1 move volley shots, 2 spawns enemies at the banner, and 3 draws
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
                  for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.enemyCount; GameCanvas.loopIndex++) {
                    // An enemy slot counts as free only when both coordinates are exactly -50.
                    // Every free slot is filled in the same tick.
                    if (GameCanvas.enemyX[GameCanvas.loopIndex] != -50 || GameCanvas.enemyY[GameCanvas.loopIndex] != -50) continue;
                    GameCanvas.enemyType[GameCanvas.loopIndex] = randomRange(1, 6);
                    GameCanvas.enemyState[GameCanvas.loopIndex] = 2;
                    GameCanvas.enemyX[GameCanvas.loopIndex] = GameCanvas.bannerX;
                    GameCanvas.enemyY[GameCanvas.loopIndex] = GameCanvas.bannerY;
                    // enemyAlive serves as a per-enemy shot flag. It is cleared on spawn and set
                    // when the enemy fires below, and while it is set it blocks another shot.
                    GameCanvas.enemyAlive[GameCanvas.loopIndex] = false;
                    switch (GameCanvas.enemyType[GameCanvas.loopIndex]) {
                      case 1:
                        GameCanvas.enemyDirX[GameCanvas.loopIndex] = 1;
                        // Horizontal speed is drawn around zero from the type's columnHeights
                        // entry. Vertical speed has the fixed size of columnTops with a random
                        // sign. Types 1 and 3 share row 0, type 2 uses row 1, type 4 row 2 and
                        // type 5 row 3.
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.columnHeights[0], GameCanvas.columnHeights[0] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.columnTops[0];
                        } else {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.columnTops[0]);
                        }
                        break;
                      case 2:
                        GameCanvas.enemyDirX[GameCanvas.loopIndex] = 1;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.columnHeights[1], GameCanvas.columnHeights[1] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.columnTops[1];
                        } else {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.columnTops[1]);
                        }
                        break;
                      case 3:
                        GameCanvas.enemyDirX[GameCanvas.loopIndex] = 1;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.columnHeights[0], GameCanvas.columnHeights[0] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.columnTops[0];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.columnTops[0]);
                        break;
                      case 4:
                        GameCanvas.enemyDirX[GameCanvas.loopIndex] = 2;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.columnHeights[2], GameCanvas.columnHeights[2] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.columnTops[2];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.columnTops[2]);
                        break;
                      case 5:
                        GameCanvas.enemyDirX[GameCanvas.loopIndex] = 2;
                        GameCanvas.enemyVelX[GameCanvas.loopIndex] = randomRange(-GameCanvas.columnHeights[3], GameCanvas.columnHeights[3] + 1);
                        if (randomRange(0, 2) == 0) {
                          GameCanvas.enemyVelY[GameCanvas.loopIndex] = GameCanvas.columnTops[3];
                          break;
                        }
                        GameCanvas.enemyVelY[GameCanvas.loopIndex] = (short)(-GameCanvas.columnTops[3]);
                    }
                  }
                  break;
                case 3:
                  GameCanvas.cloudOffset = randomRange(0, 4);
              }
          }
        }
        // Only enemies in state 2 move. Each adds its velocity first, then its type's step routine
        // adjusts the result.
        for (GameCanvas.loopIndex = 0; GameCanvas.loopIndex < GameCanvas.enemyCount; GameCanvas.loopIndex++) {
          if (GameCanvas.enemyState[GameCanvas.loopIndex] != 2) continue;
          GameCanvas.enemyX[GameCanvas.loopIndex] += GameCanvas.enemyVelX[GameCanvas.loopIndex];
          GameCanvas.enemyY[GameCanvas.loopIndex] += GameCanvas.enemyVelY[GameCanvas.loopIndex];
          switch (GameCanvas.enemyType[GameCanvas.loopIndex]) {
            case 1:
            case 3:
              if (GameCanvas.enemyType[GameCanvas.loopIndex] == 1) {
                stepSpin(GameCanvas.loopIndex, GameCanvas.columnHeights[0], GameCanvas.columnTops[0]);
              } else {
                stepBounce(GameCanvas.loopIndex, GameCanvas.columnHeights[0], GameCanvas.columnTops[0]);
              }
              // Bonus stages skip enemy fire, but the movement above still applies.
              if (GameCanvas.bonusStage) break;
              if (GameCanvas.enemyType[GameCanvas.loopIndex] == 1) {
                // collisionRange is reused as the base fire chance, 3 for type 1 and 20 for type
                // 3, with difficulty added. Difficulty 10 gives 13 and 30.
                GameCanvas.collisionRange = 3;
              } else {
                GameCanvas.collisionRange = 20;
              }
              GameCanvas.attackChance = (short)(GameCanvas.collisionRange + GameCanvas.difficulty);
              if (GameCanvas.attackChance > 100) {
                GameCanvas.attackChance = 100;
              }
              if (!chance(GameCanvas.attackChance) || GameCanvas.enemyAlive[GameCanvas.loopIndex]) break;
              // The firing point is stored in enemyStartX and enemyKind from the enemy's current
              // position.
              GameCanvas.enemyStartX[GameCanvas.loopIndex] = GameCanvas.enemyX[GameCanvas.loopIndex];
              GameCanvas.enemyKind[GameCanvas.loopIndex] = GameCanvas.enemyY[GameCanvas.loopIndex];
              GameCanvas.enemyAlive[GameCanvas.loopIndex] = true;
              break;
            case 2:
              stepClamped(GameCanvas.loopIndex, GameCanvas.columnHeights[1], GameCanvas.columnTops[1]);
              break;
            case 4:
              // Within 8 pixels of the player horizontally, type 4 stops drifting and drops
              // straight at 7 per tick.
              if (9 > Math.abs(GameCanvas.enemyX[GameCanvas.loopIndex] - GameCanvas.playerX)) {
                GameCanvas.enemyVelX[GameCanvas.loopIndex] = 0;
                GameCanvas.enemyVelY[GameCanvas.loopIndex] = 7;
              }
              stepClampedAbs(GameCanvas.loopIndex, GameCanvas.columnHeights[2], GameCanvas.columnTops[2]);
              break;
            case 5:
              stepClamped(GameCanvas.loopIndex, GameCanvas.columnHeights[3], GameCanvas.columnTops[3]);
              if (GameCanvas.bonusStage) break;
              GameCanvas.attackChance = (short)(5 + GameCanvas.difficulty);
              if (GameCanvas.attackChance > 100) {
                GameCanvas.attackChance = 100;
              }
              // Type 5 fires at 5 plus difficulty, and only while it is above centerY + 32.
              if (!chance(GameCanvas.attackChance) || GameCanvas.enemyAlive[GameCanvas.loopIndex] || GameCanvas.enemyY[GameCanvas.loopIndex] >= GameCanvas.centerY + 32) break;
              GameCanvas.enemyStartX[GameCanvas.loopIndex] = GameCanvas.enemyX[GameCanvas.loopIndex];
              GameCanvas.enemyKind[GameCanvas.loopIndex] = GameCanvas.enemyY[GameCanvas.loopIndex];
              GameCanvas.enemyAlive[GameCanvas.loopIndex] = true;
          }
        }
        // moveDirection 1 to 4 moves left, right, up and down, and any other value leaves the
        // player still. x is clamped from scrollX + 6 to rightLimitX - 6, and y from 20 to baseY.
        switch (GameCanvas.moveDirection) {
          case 1:
            // easyMode moves 6 per tick instead of 5.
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
        if (!GameCanvas.fireHeld) return;
        if (GameCanvas.aerialMode) {
          // In aerialMode the player fires only while bannerState is 2.
          if (GameCanvas.bannerState != 2) return;
        } else if (GameCanvas.bombCount > (GameCanvas.enemyCount << 2)) {
          return;
        }

        if (cooldown <= 0) {
          switch (GameCanvas.dropKindCur) {
            case 0:
              // Modes 0 and 1 leave cooldown at 0, so the cooldown check never holds them back.
              cooldown = 0;
              if (GameCanvas.ammoSlot0 < 2) {
                // Fire mode 0 uses a 24-slot ring. It fires one shot while ammoSlot0 is below 2,
                // and otherwise a twin shot 6 pixels to either side of the player.
                GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                // bulletIndex is shared by all fire modes. Coming from a larger ring it may sit
                // above 24 for one write, which stays inside the 60-entry arrays, and then it
                // wraps to 0.
                if (++GameCanvas.bulletIndex >= 24) {
                  GameCanvas.bulletIndex = 0;
                }
              } else {
                GameCanvas.bulletX2[GameCanvas.bulletIndex] = (short)(GameCanvas.playerX - 6);
                GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                if (++GameCanvas.bulletIndex >= 24) {
                   GameCanvas.bulletIndex = 0;
                }
                GameCanvas.bulletX2[GameCanvas.bulletIndex] = (short)(GameCanvas.playerX + 6);
                GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                GameCanvas.bulletKind[GameCanvas.bulletIndex] = 0;
                if (++GameCanvas.bulletIndex >= 24) {
                   GameCanvas.bulletIndex = 0;
                }
              }
              break;
            case 1:
              cooldown = 0;
  
               // Mode 1 fires five shots into a 60-slot ring when ammoCount is 2, and otherwise
               // three shots into a 36-slot ring. All start at the player's position with kind 1.
               if (GameCanvas.ammoCount == 2) {
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 60) {
                    GameCanvas.bulletIndex = 0;
                  }
               } else {
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
                  GameCanvas.bulletActive[GameCanvas.bulletIndex] = true;
                  GameCanvas.bulletX2[GameCanvas.bulletIndex] = GameCanvas.playerX;
                  GameCanvas.bulletY2[GameCanvas.bulletIndex] = GameCanvas.playerY;
                  GameCanvas.bulletKind[GameCanvas.bulletIndex] = 1;
                  if (++GameCanvas.bulletIndex >= 36) {
                    GameCanvas.bulletIndex = 0;
                  }
               }
              break;
            case 2:
              // Mode 2 launches only when none is active. It starts at x 0 at the player's height
              // and sets cooldown to 18.
              if (bossSpawned) break;
              cooldown = 18;
              bossY = GameCanvas.playerY;
              bossX = (short)0;
              bossSpawned = true;
          }
        }
        // hostX keeps the player's x after this tick's movement.
        hostX = GameCanvas.playerX;
      }

}
