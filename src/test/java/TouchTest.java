import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: taps choose menu items and play icons, and a drag leads the ship. */
public class TouchTest extends GameHarness {

	@Test
	public void tapsChooseAndTheShipFollowsTheFinger() {
		startGame();
		int cx = GameCanvas.centerX, cy = GameCanvas.centerY, w = canvas().screenWidth, h = canvas().screenHeight;
		tap(cx, cy + 38); // high scores
		waitForState(5);
		tap(w - 30, h - 20); // back
		waitForState(2);

		tap(cx, cy - 9); // start
		waitForState(13);
		tap(cx - 30, cy + 37); // new game
		waitForState(3);
		tap(60, 197); // the lower ship
		waitForState(7);
		assertEquals(false, GameCanvas.easyMode);
		waitFor("the stage screen's wait", () -> GameCanvas.frameTimer > 2);
		tap(cx, cy);
		waitForState(4);

		short x = GameCanvas.playerX;
		onGame(() -> display().pointerDragged(x - 100, GameCanvas.playerY));
		frames(3);
		assertTrue(GameCanvas.playerX < x && GameCanvas.playerX > x - 100);
		waitFor("the ship to reach the finger", () -> GameCanvas.playerX == x - 100);

		tap(w - 30, h - 7); // pause icon
		waitForState(9);
		tap(100, 132); // resume
		waitForState(4);
		assertLoopRuns();
	}
}
