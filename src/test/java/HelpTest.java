import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: the help list opens story, rules and weapons by SELECT and by keys 1, 2 and 3. */
public class HelpTest extends GameHarness {

	private static void page(int expected) {
		assertEquals(expected, GameCanvas.cursorTimer);
		assertLoopRuns();
	}

	@Test
	public void pagesOpenAndBackReturnsToTheCaller() {
		startGame();
		choose(4);
		waitForState(8);
		page(0);
		key(SELECT);
		page(1);
		key(POUND);
		page(0);
		keys(UP, UP);
		assertEquals(2, GameCanvas.menuSelection);
		key(SELECT);
		page(2);
		key(POUND); // back from rules steps to the story
		page(1);
		key(POUND);
		page(0);
		keys(DOWN, DOWN);
		assertEquals(1, GameCanvas.menuSelection);

		key('1');
		page(1);
		key(LEFT); // forward from the story
		page(2);
		key(LEFT);
		page(0);
		key('2');
		page(2);
		keys(POUND, POUND);
		page(0);
		key('3');
		page(3);
		key(POUND);
		page(0);
		key('3');
		key(LEFT); // forward from the last page
		page(0);

		key(POUND);
		waitForState(2);
		assertEquals(4, GameCanvas.menuSelection);
	}
}
