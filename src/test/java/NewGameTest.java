import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: a new game goes through the ship select and the stage screen into play. */
public class NewGameTest extends GameHarness {

	@Test
	public void newGameStartsStageOneWithTheChosenShip() {
		startGame();
		choose(1);
		waitForState(13);
		key(SELECT);
		waitForState(3);
		boolean easy = GameCanvas.easyMode;
		key(DOWN);
		assertEquals(!easy, GameCanvas.easyMode);
		key(UP);
		assertEquals(easy, GameCanvas.easyMode);
		key(DOWN);
		key(SELECT);
		waitForState(7);
		assertEquals(1, GameCanvas.stage);
		assertEquals(0, GameCanvas.score);
		assertEquals(3, GameCanvas.lives);
		leaveStageScreen();
		assertEquals(!easy, GameCanvas.easyMode);
		assertEquals(1, GameCanvas.stage);
		assertEquals(3, GameCanvas.lives);
		assertLoopRuns();
	}
}
