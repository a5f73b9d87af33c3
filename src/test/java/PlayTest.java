import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** Job 5: in play the ship moves, shots score, and leaving the top clears the stage. */
public class PlayTest extends GameHarness {

	@Test
	public void shipMovesShotsScoreAndTheStageClears() throws Exception {
		startGame();
		startPlay(false);
		for (int i = 0; i < GameCanvas.enemyCount; i++) {
			assertNotEquals("enemy " + i + " moves", 0, GameCanvas.enemyVelY[i]);
		}

		onGame(() -> display().keyPressed(RIGHT));
		short x = GameCanvas.playerX;
		frames(3);
		assertTrue(GameCanvas.playerX > x);
		onGame(() -> display().keyReleased(RIGHT));
		frames(1);
		x = GameCanvas.playerX;
		frames(3);
		assertEquals(x, GameCanvas.playerX);

		// A shot that meets an enemy: one enemy waits right above the ship.
		onGame(() -> {
			GameCanvas.score = 0;
			java.util.Arrays.fill(GameCanvas.popupValue, (short) 0);
			GameCanvas.enemyX[0] = GameCanvas.playerX;
			GameCanvas.enemyY[0] = (short) (GameCanvas.playerY - 40);
			GameCanvas.enemyVelX[0] = 0;
			GameCanvas.enemyVelY[0] = 0;
		});
		waitFor("a kill", () -> GameCanvas.score > 0);
		int popups = 0;
		for (int i = 0; i < 5; i++) {
			popups += GameCanvas.popupValue[i];
		}
		assertEquals("each kill's points show in a popup", GameCanvas.score, popups);

		// Enough kills: the ship flies off the top and the stage is cleared.
		int enemies = GameCanvas.enemyCount;
		onGame(() -> GameCanvas.killCount = (short) ((GameCanvas.enemyCount << 2) + 1));
		waitForState(7);
		assertEquals(2, GameCanvas.stage);
		assertEquals(2, GameCanvas.difficulty);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(savedRecord()));
		saved.skipBytes(2 + 5 * 4);
		assertEquals(2, saved.readShort());
		assertEquals(enemies + 1, saved.readShort());
		assertEquals(2, saved.readShort());
		leaveStageScreen();
		assertLoopRuns();
	}
}
