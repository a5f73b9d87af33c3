import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: the main menu's exit ends the MIDlet. */
public class ExitTest extends GameHarness {

	@Test
	public void exitEndsTheMidlet() {
		startGame();
		key(UP); // item 6
		onGame(() -> display().keyPressed(SELECT));
		waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof StarForce));
	}
}
