import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash, the intro and the title lead to the main menu. */
public class StartTest extends GameHarness {

	@Test
	public void startReachesTheMainMenu() {
		startGame();
		assertTrue(StarForce.display.getCurrent() instanceof GameCanvas);
		assertLoopRuns();
	}
}
