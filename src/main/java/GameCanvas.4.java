import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable
{
    // 变量部分
    // 游戏资源
    private Player bgmPlayer; // 游戏背景音乐
    private Player sfxPlayer; // 游戏音效
    // 图片资源
    public Image background; // 背景图片
    /**
     * Static, so these sprite arrays are shared by every GameCanvas instance.
     */
    private static Image[] gunSpritesRight = new Image[6];
    private static Image[] bossImages = new Image[4]; // Boss图片

    // 各种计数器
    public static short blinkPhase, animPhase; // 闪烁相位、动画相位
    /**
     * Final, so every constructor must assign it exactly once.
     */
    public final short screenHeight; // 屏幕尺寸
    // UI绘制相关变量
    public static short centerX, centerY; // 屏幕中心坐标
    // 游戏参数
    public static short stage, difficulty, powerLevel, lives; // 阶段、难度、威力等级、生命数量
    public static int score; // 分数
    // 敌人数量
    public static short loopIndex, enemyCount; // 循环索引、敌人数量
    // 特殊关卡
    public static boolean bonusStage, aerialMode; // 奖励关卡、空中模式
    // Banner动画状态
    public static short bannerX, bannerY, bannerSpeed, bannerAccel, bonusPoints2; // Banner的X坐标、Y坐标、速度、加速度、奖励点数
    public static short bannerState; // Banner动画状态
    /**
     * Four slots, matching the reset loop bound in paintHud.
     */
    public static boolean[] extraActive = new boolean[4]; // 4个Banner独立激活状态
    public static short bannerTimer; // Banner动画计时器
    // 帧率控制
    public static short frameTimer; // 帧率控制

    // 绘制关卡开始画面
    public void paintHud(Graphics g)
    {
        // 背景
        g.drawImage(background, 0, 0, 4 | 16);
        // 初始化
        if (stage < 1)
        {
            // Runs only before the first stage. The enemyCount set here is overwritten again by
            // case 1 below.
            enemyCount = 13;
            lives = 3;
            stage = 1;
            resetStage();
        }
        // 阶段
        g.setFont(Font.getFont(0, 1, 16));
        g.setColor(255, 255, 255);
        // Each label is drawn first in the outline colour at offsets around the anchor, then twice
        // in the fill colour at x and x + 1. The second fill pass thickens the glyphs, which is
        // why the outline reaches x + 2 on the right.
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
        // The number drawn under the stage label comes from difficulty, not from stage.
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
                enemyCount = 15;
                // The bonus label blinks with blinkPhase, while the boss and final labels are
                // drawn on every frame.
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
                // powerLevel << 4 adds 16 per level, e.g. level 2 gives 80 + 32 = 112. The cap is
                // checked after the cast to short.
                bonusPoints2 = (short) (80 + (powerLevel << 4));
                if (bonusPoints2 > 30000) bonusPoints2 = 30000;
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
                bonusPoints2 = (short) (104 + (powerLevel << 4));
                if (bonusPoints2 > 30000) bonusPoints2 = 30000;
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
                bonusPoints2 = (short) (120 + (powerLevel << 4));
                if (bonusPoints2 > 30000) bonusPoints2 = 30000;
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
                bonusPoints2 = (short) (200 + (powerLevel << 4));
                if (bonusPoints2 > 30000) bonusPoints2 = 30000;
                break;
            // Stages not listed here keep the enemyCount from the previous stage, because nothing
            // is reassigned.
            default:
                break;
        }
        // 空中模式初始化：根据关卡设置Banner参数
        if (aerialMode)
        {
            bannerX = centerX;
            if (stage == 22)
            {
                // 最终关卡特殊处理
                bannerY = -40;
                bannerAccel = (short) (3 + powerLevel);
                bannerSpeed = 0;
            }
            else
            {
                // 普通Banner：随机左右方向
                bannerY = (short) (centerY - 30);
                // Only results 0 and 1 set a speed. Any other value leaves bannerSpeed as it was
                // from an earlier stage.
                switch (this.randomRange(0, 2))
                {
                    case 0:
                        bannerSpeed = (short) (3 + powerLevel);
                        break;
                    case 1:
                        bannerSpeed = (short) -(3 + powerLevel);
                        break;
                }
            }
            // 激活状态
            bannerState = 2;
            bannerTimer = 0;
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
        // The score uses the inverse scheme: a black outline with a white fill in the small plain
        // font.
        g.setColor(0, 0, 0);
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
            // Integer division happens first. A height of 320 gives 64 * 4 = 256, four fifths down
            // the screen.
            g.drawString("点击屏幕开始", centerX + 1, screenHeight / 5 * 4, 1 | 16);
            g.drawString("点击屏幕开始", centerX - 1, screenHeight / 5 * 4, 1 | 16);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4 + 1, 1 | 16);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4 - 1, 1 | 16);
            g.setColor(255, 50, 0);
            g.drawString("点击屏幕开始", centerX, screenHeight / 5 * 4, 1 | 16);
        }
        else
        {
            // Garbage collection is requested only on frames where the blinking prompt is hidden.
            System.gc();
        }
        // 修改帧率计数器
        if (frameTimer < 5) frameTimer++;
    }

}
