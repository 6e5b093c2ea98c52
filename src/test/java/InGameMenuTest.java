/*
 * Checks that the game menu (10) pauses without leaving state 5 and that fire resumes. It also
 * checks that a submenu returns to it, and that Main menu followed by back on the save question
 * reloads the last save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest {

	@Test
	public void theGameMenuResumesOrLeavesWithoutSaving() {
		HG_Canvas canvas = Emulator.startNewGame();
		Emulator.go(10, Emulator.RIGHT_SOFT);
		assertTrue(canvas.pause);
		assertEquals(5, canvas.getState());
		Emulator.press(Emulator.FIRE);
		assertFalse(HG.menuVisibility);
		assertFalse(canvas.pause);

		// Opens the game menu's fourth item, menu 7, and back returns to the game menu.
		Emulator.go(7, Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.go(10, Emulator.RIGHT_SOFT);

		// A score that was never saved, so the 100 asserted at the end must come from the record.
		canvas.score = 12;
		Emulator.go(11, Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.go(10, Emulator.RIGHT_SOFT);
		Emulator.go(11, Emulator.FIRE);
		Emulator.go(12, Emulator.FIRE);
		Emulator.go(0, Emulator.RIGHT_SOFT);
		assertEquals(2, canvas.getState());
		assertEquals("back on saving goes back to the last save", 100, canvas.score);
	}
}
