import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest {

	@Test
	public void theGameMenuResumesOrLeavesWithoutSaving() {
		HG_Canvas canvas = Emulator.startNewGame();
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(10);
		assertTrue(canvas.pause);
		assertEquals(5, canvas.getState());
		Emulator.press(Emulator.FIRE);
		assertFalse(HG.menuVisibility);
		assertFalse(canvas.pause);

		Emulator.keys(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForMenu(7);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(10);

		canvas.score = 12;
		Emulator.keys(Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.waitForMenu(11);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(10);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForMenu(11);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForMenu(12);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(0);
		assertEquals(2, canvas.getState());
		assertEquals("back on saving goes back to the last save", 100, canvas.score);
	}
}
