import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Canvas whose enemy movement and banner movement work on shared static state. The four enemy
 * arrays are parallel, so slot i of each describes the same enemy.
 */
public class GameCanvas extends Canvas implements Runnable {

    private Player bgmPlayer;
    private Player bombPlayer;
    private Player explosionPlayer;
    private Player sfxPlayer;

    private static Image[] bannerFrames = new Image[3];
    private static Image arrowImageRight;

    public final short screenWidth;
    public static short centerX;
    public static short centerY;
    public static short minFrame;
    public static short bulletTopLimit;
    public static short bulletRightLimit;
    public static short bulletLeftLimit;
    public static short stage;
    public static short powerLevel;
    /**
     * Holds 18 slots, so every step method needs i from 0 to 17 or it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static short[] enemyX = new short[18];
    public static short[] enemyY = new short[18];
    public static short[] enemyVelX = new short[18];
    public static short[] enemyVelY = new short[18];
    public static short phase;
    public static boolean confirmPending;
    public static short bannerX;
    public static short bannerY;
    public static short bannerSpeed;
    public static short collisionRange;

    /**
     * Horizontal exits wrap to the opposite limit and keep the direction of travel. The vertical
     * speed is reset to step, keeping its sign. Both vertical exits place the enemy back at
     * minFrame.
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
            // Going past bulletTopLimit also lands on minFrame, but with the vertical speed
            // negated.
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
     * Horizontal exits clamp to the edge that was crossed and head back inward. The vertical speed
     * is redrawn with its sign kept. Leaving the vertical band restarts the enemy at minFrame
     * moving with +step.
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
     * Each redraw loop ends only once a pair has |vx| >= 1, |vy| >= 2 and |vx| < |vy|. If velocity
     * and step allow no such pair, the method never returns.
     */
    public void stepSpin(short i, short velocity, short step) {
        // each loop rerolls the velocity until it is mostly vertical and not too slow
        if (enemyX[i] < bulletLeftLimit) {
            enemyX[i] = bulletRightLimit;
            do {
                enemyVelX[i] = randomRange(-velocity, 0);
                enemyVelY[i] = randomRange(-step, step + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        } else if (enemyX[i] > bulletRightLimit) {
            enemyX[i] = bulletLeftLimit;
            do {
                enemyVelX[i] = randomRange(0, velocity);
                // In this branch the vertical draw is bounded by velocity instead of step, so
                // velocity alone must allow a valid pair.
                enemyVelY[i] = randomRange(-velocity, velocity + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        }

        if (enemyY[i] < minFrame || enemyY[i] > bulletTopLimit) {
            enemyY[i] = minFrame;
            do {
                enemyVelX[i] = randomRange(-velocity, velocity + 1);
                enemyVelY[i] = randomRange(0, step + 1);
            } while (Math.abs(enemyVelX[i]) < 1 || Math.abs(enemyVelY[i]) < 2
                    || (Math.abs(enemyVelX[i]) >= Math.abs(enemyVelY[i])));
        }
    }

    /**
     * This follows the same edge rules as stepBounce, then caps the horizontal speed at the
     * vertical speed.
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
     * Only stages 8, 15, 21 and 22 move anything. All other stages leave the banner as it is.
     */
    public void updatePosition() {
        switch (stage) {
            case 8:
            case 15:
            case 21:
                if (stage == 21) {
                    // This is the margin kept from each side. With screenWidth 240 and margin 20,
                    // bannerX 230 becomes 220 and the speed becomes -(3 + powerLevel).
                    collisionRange = 30;
                } else {
                    collisionRange = 20;
                }
                if (bannerX < collisionRange) {
                    bannerX = collisionRange;
                    bannerSpeed = (short)(3 + powerLevel);
                } else if (bannerX > screenWidth - collisionRange) {
                    bannerX = (short)(screenWidth - collisionRange);
                    bannerSpeed = (short)(-(3 + powerLevel));
                }
                break;

            case 22:
                // Phases 0 to 3 each make an outbound leg and then a return leg, and
                // confirmPending marks the return. Any other phase value just redraws the phase,
                // which leaves the banner idle for that frame.
                if (phase == 0) {
                    if (!confirmPending) {
                        bannerY += (short)(-(3 + powerLevel));
                        if (bannerY < -60) {
                            confirmPending = true;
                            bannerY = -60;
                        }
                    } else {
                        bannerY += (short)(3 + powerLevel);
                        if (bannerY > centerY - 30) {
                            confirmPending = false;
                            bannerY = (short)(centerY - 30);
                            // Clearing confirmPending before choosing the new phase makes the next
                            // phase start on its outbound leg.
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase == 1) {
                    if (!confirmPending) {
                        bannerY += (short)(3 + powerLevel);
                        if (bannerY > centerY) {
                            confirmPending = true;
                            bannerY = centerY;
                        }
                    } else {
                        bannerY += (short)(-(3 + powerLevel));
                        if (bannerY < centerY - 30) {
                            confirmPending = false;
                            bannerY = (short)(centerY - 30);
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase == 2) {
                    if (!confirmPending) {
                        bannerX += (short)(-(3 + powerLevel));
                        if (bannerX < 10) {
                            confirmPending = true;
                            bannerX = 10;
                        }
                    } else {
                        bannerX += (short)(3 + powerLevel);
                        if (bannerX > centerX) {
                            confirmPending = false;
                            bannerX = centerX;
                            // Phases 0 and 1 end with bannerY at centerY - 30, and phases 2 and 3
                            // end with bannerX at centerX. Each phase changes only one axis.
                            phase = randomRange(0, 10);
                        }
                    }
                } else if (phase != 3) {
                    phase = randomRange(0, 10);
                } else if (!confirmPending) {
                    bannerX += (short)(3 + powerLevel);
                    if (bannerX > screenWidth - 10) {
                        confirmPending = true;
                        bannerX = (short)(screenWidth - 10);
                    }
                } else {
                    bannerX += (short)(-(3 + powerLevel));
                    if (bannerX < centerX) {
                        confirmPending = false;
                        bannerX = centerX;
                        phase = randomRange(0, 10);
                    }
                }
                break;
        }
    }

}
