/*
 * Toggles both flags by keys 1 and 2 and by SELECT on each item, ending with sound flipped and
 * music as at the start. It then checks the flags saved on leaving.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: the settings toggle sound and the second option, and leaving saves them. */
public class SettingsTest extends GameHarness {

	@Test
	public void togglesChangeTheSettingsAndLeavingSavesThem() {
		startGame();
		choose(2);
		waitForState(6);
		boolean sound = GameCanvas.soundMuted, music = GameCanvas.musicMuted;
		key('1');
		assertEquals(!sound, GameCanvas.soundMuted);
		key('2');
		assertEquals(!music, GameCanvas.musicMuted);
		key(SELECT); // item 1
		assertEquals(sound, GameCanvas.soundMuted);
		keys(DOWN, SELECT); // item 2
		assertEquals(music, GameCanvas.musicMuted);
		key('1');
		assertLoopRuns();
		key(POUND);
		waitForState(2);
		assertEquals(2, GameCanvas.menuSelection);
		byte[] record = savedRecord();
		// The test reads the record's last two bytes as sound then music, with nonzero meaning
		// muted.
		assertEquals(!sound, record[record.length - 2] != 0);
		assertEquals(music, record[record.length - 1] != 0);
	}
}
