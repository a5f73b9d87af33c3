import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: game over offers the same stage again, and its countdown returns to the main menu. */
public class GameOverTest extends GameHarness {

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
