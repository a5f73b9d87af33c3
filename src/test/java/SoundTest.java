import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: with sound on, the menus' and the game's sounds do not stop the game. */
public class SoundTest extends GameHarness {

	@Test
	public void soundOnKeepsTheGameRunning() {
		startGame();
		choose(2);
		waitForState(6);
		key('1');
		assertEquals(false, GameCanvas.soundMuted);
		key(POUND);
		waitForState(2);
		startPlay(true);
		short bombs = GameCanvas.bombs;
		key('7');
		assertEquals(bombs - 1, GameCanvas.bombs);
		assertTrue(GameCanvas.bombActive || GameCanvas.bombFrame > 3);
		frames(20);
		assertEquals(4, GameCanvas.screenState);
		assertLoopRuns();
	}
}
