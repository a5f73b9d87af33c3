/*
 * Full-screen splash that a background thread advances through numbered steps every 300 ms, each
 * repaint drawing that step's logos or loading text. Steps 1 and 4 clear the screen and later
 * steps draw over it. The first paint at step 7 or beyond stops the loop and asks StarForce to
 * show the menu. Drawing assumes a 240x320 screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 显示SplashScreen,该类继承Canvas
 */
public class SplashCanvas extends Canvas implements Runnable {
	
	private Image image = null;
	public Thread thread = null;
	public int step = 0;
	public boolean running = false;
	public boolean visible = true;
	private int width;
	private int height;
	
	/**
	 * 构造函数，启动闪屏线程
	 */
	public SplashCanvas() {
		thread = new Thread(this);
		
		this.setFullScreenMode(true);
		width = 240;
		height = 320;
		running = true;
		thread.start();//启动线程，执行run方法
	}
	
	/** 重写父类Canvas的paint方法.
	 * Graphics对象作为参数传递给paint方法，该图形上下文关联到一个特定的
	 * 显示目标以及该显示目标上的一个区域 */
	public void paint(Graphics g) {
		
		// Repaints may be merged, so a step can be skipped; step 0 draws nothing.
		if(step < 4) {
			switch(step) {
			case 1:
				g.setColor(0xffffff);
		        g.fillRect(0, 0, width, height);
				
		        image = StarForce.loadImage("/mon.png");
				g.drawImage(image, width / 2, height / 2 - 45, Graphics.HCENTER | Graphics.TOP);
				break;
			case 2:
			case 3:
				image = StarForce.loadImage("/mon2.png");
		        g.drawImage(image, width / 2, height / 2 + 25, Graphics.HCENTER | Graphics.TOP);
				break;
			default:
				break;
			}
		} else if(step < 7) {
			switch(step) {
			case 4:
				g.setColor(0xffffff);
		        g.fillRect(0, 0, width, height);
		        image = StarForce.loadImage("/joyle.png");
				g.drawImage(image, width / 2, height / 2 - 20, Graphics.TOP | Graphics.HCENTER);
				
				image = StarForce.loadImage("/name.png");
				g.drawImage(image, width / 2, height - 20, Graphics.TOP | Graphics.HCENTER);
				break;
			case 5:
				image = StarForce.loadImage("/bomul.png");
				g.drawImage(image, 4, 4, Graphics.TOP | Graphics.LEFT);
				image = null;
				break;
			case 6:
				g.drawString("读取数据中。。。", width / 2, height - 60, Graphics.TOP | Graphics.HCENTER);
				break;
			default:
				break;
			}
			
		} else {
			// 40 exceeds the run loop's limit of 10, so the thread ends even if it ticks once
			// more.
			step = 40;
			running = false;
			image = null;
			System.gc();

			StarForce.showMenu();
			
			this.hideNotify();
		}
	}
	
	public void keyPressed(int keyCode) {
	}
	
	public void hideNotify() {
		super.hideNotify();
	}

	public void run() {
		
		while (running) {
			//记录步数
			step++;
			repaint(0, 0, width, height);
			try {
			    Thread.sleep(300);
			} catch (Exception e) {
			    
			}
			
			if(step > 10) break;
			}
	}
}
