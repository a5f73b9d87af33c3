import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the StarForce MIDlet once per test class in MicroEmulator headless, the way the window
 * does, and sends it events through the host's display access. Events and direct calls run on
 * the display's event thread, as the game loop and paint do, so they never interleave with a frame.
 */
public abstract class GameHarness {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int STAR = 42, POUND = 35;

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
		frames(2);
	}

	protected static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	protected static GameCanvas canvas() {
		return (GameCanvas) StarForce.display.getCurrent();
	}

	/** Runs the action on the event thread, between two frames, and waits for it. */
	protected static void onGame(Runnable action) {
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		StarForce.display.callSerially(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		assertTrue("the event thread did not run the action", done[0]);
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** Presses and releases a key, then lets the game take a few frames. */
	protected static void key(int keyCode) {
		onGame(() -> {
			display().keyPressed(keyCode);
			display().keyReleased(keyCode);
		});
		frames(2);
	}

	protected static void keys(int... keyCodes) {
		for (int keyCode : keyCodes) {
			key(keyCode);
		}
	}

	protected static void tap(int x, int y) {
		onGame(() -> {
			display().pointerPressed(x, y);
			display().pointerReleased(x, y);
		});
		frames(2);
	}

	/** Moves the main menu's highlight with DOWN to the item and chooses it with SELECT. */
	protected static void choose(int item) {
		for (int i = 0; i < 6 && GameCanvas.menuSelection != item; i++) {
			key(DOWN);
		}
		key(SELECT);
	}

	/** Waits until the game's loop has taken the given number of frames; fails if it stopped. */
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

	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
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
		assertTrue(StarForce.display.getCurrent() instanceof GameCanvas);
	}

	/** From the main menu: start menu, new game, the ship chosen, stage screen, then play. */
	protected static void startPlay(boolean easy) {
		choose(1);
		waitForState(13);
		key(SELECT);
		waitForState(3);
		if (GameCanvas.easyMode != easy) {
			key(DOWN);
		}
		key(SELECT);
		waitForState(7);
		leaveStageScreen();
	}

	/** On the stage screen (7), a key after the short wait starts play (4). */
	protected static void leaveStageScreen() {
		waitFor("the stage screen's wait", () -> GameCanvas.frameTimer > 2);
		key(SELECT);
		waitForState(4);
	}

	/** Loses the last life: the ship is hit with one life left, which ends in game over (10). */
	protected static void loseLastLife() {
		onGame(() -> {
			GameCanvas.lives = 1;
			GameCanvas.currentPage = 2; // the ship is hit
		});
		waitForState(10);
	}

	/** Writes record 1 of the record store sdata. */
	protected static void storeRecord(byte[] record) {
		onGame(() -> {
			try {
				RecordStore store = RecordStore.openRecordStore("sdata", true);
				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Record 1 of the record store sdata, as saveRecord wrote it. */
	protected static byte[] savedRecord() {
		final byte[][] record = new byte[1][];
		onGame(() -> {
			try {
				RecordStore store = RecordStore.openRecordStore("sdata", true);
				record[0] = store.getRecord(1);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return record[0];
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
