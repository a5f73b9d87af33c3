/*
 * Seeds six scores, all marked easy, then plays the other ship to game over with 400 points, and
 * checks where the score lands, the marks, the saved record and the high-score screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** Job 9: a finished game's score takes its place in the table, with its ship, and is saved. */
public class HighScoresTest extends GameHarness {

	@Test
	public void finishedGameLandsInOrderWithItsShip() throws Exception {
		startGame();
		onGame(() -> {
			System.arraycopy(new int[] {900, 500, 300, 100, 50, 0}, 0, GameCanvas.highScores, 0, 6);
			java.util.Arrays.fill(GameCanvas.highScoreEasyMode, true);
		});
		startPlay(false);
		onGame(() -> GameCanvas.score = GameCanvas.currentScore = 400);
		loseLastLife();
		// The score is read after game over rather than taken as 400, because frames run in
		// between. The expected order assumes it still lies between 500 and 300.
		int score = GameCanvas.currentScore;
		int[] expected = {900, 500, score, 300, 100, 50};
		assertArrayEquals(expected, GameCanvas.highScores);
		assertEquals(false, GameCanvas.highScoreEasyMode[2]);
		assertEquals(true, GameCanvas.highScoreEasyMode[3]);

		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(savedRecord()));
		saved.readShort();
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], saved.readInt());
		}

		waitForState(2);
		choose(3);
		waitForState(5);
		assertLoopRuns();
	}
}
