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
			System.arraycopy(marks, 0, GameCanvas.achievementUnlocked, 0, 5);
			GameCanvas.stage = 4;
			GameCanvas.difficulty = 6;
			GameCanvas.enemyCount = 16;
			GameCanvas.easyMode = false;
			GameCanvas.soundMuted = false;
			GameCanvas.musicMuted = true;
			canvas().saveRecord();

			java.util.Arrays.fill(GameCanvas.highScores, 0);
			java.util.Arrays.fill(GameCanvas.achievementUnlocked, false);
			GameCanvas.savedPowerRecord = GameCanvas.savedLevelRecord = GameCanvas.savedLivesRecord = 0;
			GameCanvas.savedSoundOn = true;
			GameCanvas.soundMuted = true;
			GameCanvas.musicMuted = false;
			canvas().loadSaveData();
		});
		assertArrayEquals(new int[] {800, 600, 400, 200, 100, 0}, GameCanvas.highScores);
		assertArrayEquals(new boolean[] {true, false, false, true, false, false}, GameCanvas.achievementUnlocked);
		assertEquals(4, GameCanvas.savedPowerRecord);
		assertEquals(16, GameCanvas.savedLevelRecord);
		assertEquals(6, GameCanvas.savedLivesRecord);
		assertEquals(false, GameCanvas.savedSoundOn);
		assertEquals(false, GameCanvas.soundMuted);
		assertEquals(true, GameCanvas.musicMuted);
	}
}
