import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the main menu's six items wrap, and SELECT opens each screen. */
public class MainMenuTest extends GameHarness {

	@Test
	public void itemsWrapAndOpenTheirScreens() {
		startGame();
		assertEquals(1, GameCanvas.menuSelection);
		key(UP);
		assertEquals(6, GameCanvas.menuSelection);
		key(DOWN);
		assertEquals(1, GameCanvas.menuSelection);

		int[] screens = {13, 6, 5, 8, 11};
		for (int item = 1; item <= 5; item++) {
			choose(item);
			waitForState(screens[item - 1]);
			assertLoopRuns();
			key(POUND);
			waitForState(2);
		}
	}
}
