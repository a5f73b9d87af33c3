import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: game over offers the same stage again, and its countdown returns to the main menu. */
public class GameOverTest extends GameHarness {

	private static void loseLastLife() {
		onGame(() -> {
			GameCanvas.lives = 1;
			GameCanvas.currentPage = 2; // the ship is hit
		});
		waitForState(10);
	}

	@Test
	public void yesRestartsTheStageAndTheCountdownEndsAtTheMainMenu() {
		startGame();
		startPlay(true);
		onGame(() -> GameCanvas.score = 500);
		loseLastLife();
		assertEquals(1, GameCanvas.menuSelection);
		key(SELECT); // yes
		waitForState(7);
		assertEquals(0, GameCanvas.score);
		assertEquals(3, GameCanvas.lives);
		assertEquals(1, GameCanvas.stage);
		leaveStageScreen();

		loseLastLife();
		short countdown = GameCanvas.countdown;
		assertTrue(countdown <= 9);
		frames(6);
		assertTrue(GameCanvas.countdown < countdown);
		waitForState(1);
		waitForState(2);
		assertLoopRuns();
		choose(4); // help, after a game over, goes back to the main menu, not to pause
		waitForState(8);
		key(POUND);
		waitForState(2);
	}
}
