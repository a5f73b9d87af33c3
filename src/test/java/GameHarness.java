import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the StarForce MIDlet once per test class in MicroEmulator headless, the way the window
 * does, and sends it events through the host's display access.
 */
public abstract class GameHarness {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static boolean started;

	/** Starts the MIDlet and waits for the main menu (screen 2). */
	protected static void startGame() {
		if (!started) {
			started = true;
			org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "StarForce"});
		}
		waitForState(2);
	}

	protected static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key, then lets the game loop take a few frames. */
	protected static void key(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		frames(3);
	}

	protected static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		frames(3);
	}

	/** Waits until the game's loop has painted the given number of frames. */
	protected static void frames(int count) {
		for (int i = 0; i < count; i++) {
			short phase = GameCanvas.animPhase;
			long end = System.currentTimeMillis() + 5000;
			while (GameCanvas.animPhase == phase) {
				if (System.currentTimeMillis() > end) {
					fail("the game loop stopped in screen " + GameCanvas.screenState);
				}
				sleep(5);
			}
		}
	}

	protected static void waitForState(int state) {
		waitFor("screen " + state, () -> GameCanvas.screenState == state);
	}

	protected static void waitFor(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + ", screen " + GameCanvas.screenState);
			}
			sleep(10);
		}
	}

	/** A screen whose paint throws stops the loop: check that it still runs. */
	protected static void assertLoopRuns() {
		frames(3);
		assertTrue(display().getCurrent() instanceof GameCanvas);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
