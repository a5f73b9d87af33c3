import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: the pause menu resumes, opens help, toggles sound and quits through the confirm. */
public class PauseTest extends GameHarness {

	@Test
	public void pauseMenuItems() {
		startGame();
		startPlay(true);
		key(POUND);
		waitForState(9);
		assertLoopRuns();
		key(SELECT); // 1 resume
		waitForState(4);

		key(POUND);
		waitForState(9);
		keys(DOWN, SELECT); // 2 help
		waitForState(8);
		assertLoopRuns();
		key(POUND);
		waitForState(9);

		boolean muted = GameCanvas.soundMuted;
		keys(DOWN, DOWN, SELECT); // 3 sound
		assertEquals(!muted, GameCanvas.soundMuted);
		key(UP);
		assertEquals(2, GameCanvas.menuSelection);
		keys(DOWN, DOWN, DOWN);
		assertEquals(1, GameCanvas.menuSelection);
		key(UP);
		key(SELECT); // 4 quit
		waitForState(15);
		keys(DOWN, SELECT); // no
		waitForState(4);

		key(POUND);
		waitForState(9);
		keys(UP, SELECT);
		waitForState(15);
		key(SELECT); // yes
		waitForState(2);
		assertLoopRuns();
	}
}
