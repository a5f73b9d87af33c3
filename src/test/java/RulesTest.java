/*
 * Sets game fields directly and calls canvas methods, mostly inside onGame so that no frame
 * changes the fields between setup and checks. startGame runs once before all the tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run on the started game's canvas between two frames: the high-score
 * table, the enemy speed bands, the score popups, random ranges and the saved record's reading.
 */
public class RulesTest extends GameHarness {

	@BeforeClass
	public static void start() {
		startGame();
	}

	@Test
	public void highScoresSortDescendingOnceWithTheirMarks() {
		onGame(() -> {
			System.arraycopy(new int[] {50, 40, 30, 20, 10, 0}, 0, GameCanvas.highScores, 0, 6);
			System.arraycopy(new boolean[] {true, false, true, false, true, false}, 0, GameCanvas.highScoreEasyMode, 0, 6);
			GameCanvas.easyMode = true;
			GameCanvas.currentScore = 25;
			canvas().sortHighScores();
			// 25 goes in at index 3, between 30 and 20, with the easy mark. Each lower entry and
			// its mark shift down one place, and the 0 drops off the end.
			assertArrayEquals(new int[] {50, 40, 30, 25, 20, 10}, GameCanvas.highScores);
			assertArrayEquals(new boolean[] {true, false, true, true, false, true}, GameCanvas.highScoreEasyMode);

			// Calling again with the same current score does not add a second 25.
			canvas().sortHighScores(); // already on the table
			assertArrayEquals(new int[] {50, 40, 30, 25, 20, 10}, GameCanvas.highScores);

			GameCanvas.currentScore = 5; // below every entry
			canvas().sortHighScores();
			assertArrayEquals(new int[] {50, 40, 30, 25, 20, 10}, GameCanvas.highScores);
		});
	}

	@Test
	public void enemySpeedsFollowTheStageBandsAndCaps() {
		onGame(() -> {
			short[][] result = new short[4][];
			int[][] stageAndDifficulty = {{5, 0}, {10, 0}, {16, 22}, {16, 400}};
			for (int i = 0; i < 4; i++) {
				GameCanvas.stage = (short) stageAndDifficulty[i][0];
				GameCanvas.difficulty = (short) stageAndDifficulty[i][1];
				canvas().updateColumns();
				result[i] = new short[] {GameCanvas.speedLimitA[0], GameCanvas.speedLimitB[0]};
			}
			// Stages 5 and 10 give 4/3 and 5/4. At stage 16, difficulty 400 lifts both to 16/15,
			// and B is one below A in every case.
			assertArrayEquals(new short[] {4, 3}, result[0]);
			assertArrayEquals(new short[] {5, 4}, result[1]);
			assertArrayEquals(new short[] {7, 6}, result[2]);
			assertArrayEquals(new short[] {16, 15}, result[3]);
		});
	}

	@Test
	public void popupsRingThroughFiveSlotsAndCreditTheScore() {
		onGame(() -> {
			GameCanvas.popupIndex = 0;
			GameCanvas.score = 0;
			for (int value = 1; value <= 6; value++) {
				canvas().addPopup((short) 100, (short) 100, (short) value);
			}
			// Six values go into five slots, so the sixth wraps to slot 0 over the 1 and leaves
			// the index at 1. The score still gains all six: 1+2+...+6 = 21.
			assertEquals(21, GameCanvas.score);
			assertArrayEquals(new short[] {6, 2, 3, 4, 5}, GameCanvas.popupValue);
			assertEquals(1, GameCanvas.popupIndex);
			assertEquals(92, GameCanvas.popupX[0]);
		});
	}

	@Test
	public void randomRangeStaysInItsBounds() {
		// Each row is the bounds passed, then the lowest and highest of 2000 draws. 5..15 gives
		// 5..14, but -10..0 gives -9..0.
		int[][] ranges = {{5, 15, 5, 14}, {0, 30, 0, 29}, {-10, 0, -9, 0}, {-20, -5, -19, -5}};
		for (int[] range : ranges) {
			int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
			for (int i = 0; i < 2000; i++) {
				int value = canvas().randomRange(range[0], range[1]);
				low = Math.min(low, value);
				high = Math.max(high, value);
			}
			assertEquals(Arrays.toString(range), range[2], low);
			assertEquals(Arrays.toString(range), range[3], high);
		}
	}

	@Test
	public void emptyOrShortRecordLeavesTheRestUnread() {
		storeRecord(new byte[0]);
		onGame(() -> {
			Arrays.fill(GameCanvas.highScores, 7);
			canvas().loadSaveData();
		});
		assertArrayEquals(new int[] {7, 7, 7, 7, 7, 7}, GameCanvas.highScores);

		storeRecord(new byte[] {0, 64, 0, 0, 4, (byte) 210, 0, 0}); // a short and one int, then cut off
		onGame(() -> canvas().loadSaveData());
		// The int reads as 4 * 256 + 210 = 1234 into the first entry. The two bytes left cannot
		// make the next int, so the other entries stay 7.
		assertArrayEquals(new int[] {1234, 7, 7, 7, 7, 7}, GameCanvas.highScores);
		assertEquals(64, GameCanvas.saveVersion);
		assertLoopRuns();
	}
}
