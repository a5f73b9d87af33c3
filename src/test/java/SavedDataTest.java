/*
 * Saves set scores, marks, progress and mute flags, then clears or inverts each and loads them
 * back, all in one onGame. It then checks that every value came from the record; progress returns
 * in the saved fields, not in stage, difficulty or enemy count.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: what saveRecord writes, loadSaveData reads back as a new start does. */
public class SavedDataTest extends GameHarness {

	@Test
	public void savedDataSurvivesARestart() {
		startGame();
		final int[] scores = {800, 600, 400, 200, 100};
		final boolean[] marks = {true, false, false, true, false};
		onGame(() -> {
			System.arraycopy(scores, 0, GameCanvas.highScores, 0, 5);
			System.arraycopy(marks, 0, GameCanvas.highScoreEasyMode, 0, 5);
			GameCanvas.stage = 4;
			GameCanvas.difficulty = 6;
			GameCanvas.enemyCount = 16;
			GameCanvas.easyMode = false;
			GameCanvas.soundMuted = false;
			GameCanvas.musicMuted = true;
			canvas().saveRecord();

			// Each field is set away from its saved value, so a passing check proves that
			// loadSaveData wrote it.
			java.util.Arrays.fill(GameCanvas.highScores, 0);
			java.util.Arrays.fill(GameCanvas.highScoreEasyMode, false);
			GameCanvas.savedStage = GameCanvas.savedEnemyCount = GameCanvas.savedDifficulty = 0;
			GameCanvas.savedEasyMode = true;
			GameCanvas.soundMuted = true;
			GameCanvas.musicMuted = false;
			canvas().loadSaveData();
		});
		// The sixth entry keeps the cleared 0 and false, since only five scores are set and saved.
		assertArrayEquals(new int[] {800, 600, 400, 200, 100, 0}, GameCanvas.highScores);
		assertArrayEquals(new boolean[] {true, false, false, true, false, false}, GameCanvas.highScoreEasyMode);
		assertEquals(4, GameCanvas.savedStage);
		assertEquals(16, GameCanvas.savedEnemyCount);
		assertEquals(6, GameCanvas.savedDifficulty);
		assertEquals(false, GameCanvas.savedEasyMode);
		assertEquals(false, GameCanvas.soundMuted);
		assertEquals(true, GameCanvas.musicMuted);
	}
}
