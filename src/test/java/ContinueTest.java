import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Job 4: continue takes stage, difficulty, enemy count and ship from the record store. */
public class ContinueTest extends GameHarness {

	@Test
	public void continueRestoresTheSavedProgress() throws Exception {
		startGame();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(64);
		for (int i = 0; i < 5; i++) {
			out.writeInt(0);
		}
		out.writeShort(3); // stage: one whose stage screen keeps the enemy count
		out.writeShort(17); // enemy count
		out.writeShort(7); // difficulty
		out.writeBoolean(false); // ship: easyMode
		for (int i = 0; i < 8; i++) {
			out.writeBoolean(i == 5 || i == 6);
		}
		storeRecord(bytes.toByteArray());
		onGame(() -> canvas().loadSaveData());

		choose(1);
		waitForState(13);
		key(UP); // wraps from item 1 to item 2, continue
		key(SELECT);
		waitForState(7);
		assertEquals(3, GameCanvas.stage);
		assertEquals(7, GameCanvas.difficulty);
		assertEquals(17, GameCanvas.enemyCount);
		assertFalse(GameCanvas.easyMode);
		assertEquals(3, GameCanvas.lives);
		assertEquals(0, GameCanvas.score);
		leaveStageScreen();
		assertEquals(3, GameCanvas.stage);
		assertLoopRuns();
	}
}
