/*
 * Checks that the canvas is shown with its loop running after start, and that pausing and
 * restarting the MIDlet keeps the same canvas, screen and highlight.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the splash, the intro and the title lead to the main menu. */
public class StartTest extends GameHarness {

	@Test
	public void startReachesTheMainMenu() {
		startGame();
		assertTrue(StarForce.display.getCurrent() instanceof GameCanvas);
		assertLoopRuns();
	}

	@Test
	public void resumeAfterPauseKeepsTheGameAsItWas() throws Exception {
		startGame();
		GameCanvas game = canvas();
		key(DOWN);
		int selection = GameCanvas.menuSelection;
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// A second's wait lets any change made on restart show before the checks.
		sleep(1000);
		assertSame(game, StarForce.display.getCurrent());
		assertEquals(2, GameCanvas.screenState);
		assertEquals(selection, GameCanvas.menuSelection);
		assertLoopRuns();
	}
}
