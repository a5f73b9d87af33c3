/*
 * MIDlet entry point that first shows a splash canvas, then replaces it with a GameCanvas when the
 * splash calls showMenu. The constructor stores the instance and display in statics so that static
 * showMenu can reach them, so it must run first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class StarForce extends MIDlet {
	
	public static Display display = null;
	private static StarForce instance;
	
	//Screen
	private static GameCanvas menuCanvas = null;

	//Canvas
	private static Canvas currentCanvas = null;
	
	public StarForce() {
		instance = this;
		display = Display.getDisplay(instance);
	}
	
	public void startApp() throws MIDletStateChangeException {
		Defaults.display = Display.getDisplay(this);
		// A resume after pauseApp shows the canvas already built, with its screen and game state.
		if (menuCanvas != null || currentCanvas != null) {
			display.setCurrent(menuCanvas != null ? menuCanvas : currentCanvas);
			return;
		}
		SplashCanvas splashCanvas;
        //启动画面
        splashCanvas = new SplashCanvas();
        currentCanvas = splashCanvas;
        //把currentCanvas设置成当前显示的Canvas对象
        StarForce.display.setCurrent(currentCanvas);
	}
	
	public void pauseApp() {	
		
	}
	
	public void destroyApp(boolean b) {
		notifyDestroyed();
	}
	
	/**
	 * Clearing the splash reference before building the menu lets it be collected; startApp then
	 * resumes on menuCanvas.
	 */
	public static void showMenu() {
		//Menu
		currentCanvas = null;
		System.gc();
		
		menuCanvas = new GameCanvas(instance, display);
		display.setCurrent(menuCanvas);
	}
	
	//加载图片，失败时返回null
	public static Image loadImage(String filename) {
        // Only IOException is caught; on it the name is printed and null returned, so callers get
        // null rather than an exception.
        try {
            return Image.createImage(filename);
        } catch (IOException e) {
                System.out.println("Error in load the image has name " + filename);
                return null;
        }
	}
	
}
