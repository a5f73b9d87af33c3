import org.junit.Test;

/** Job 12: about shows its lines and any key returns to the main menu. */
public class AboutTest extends GameHarness {

	@Test
	public void anyKeyReturns() {
		startGame();
		choose(5);
		waitForState(11);
		assertLoopRuns();
		key('7');
		waitForState(2);
	}
}
