/*
 * Spins with a negative score, waits for state 9 and its reset to 100, then checks that back
 * reloads the last save.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BankruptcyTest {

	@Test
	public void losingEverythingShowsBankruptcyAndBackGoesToTheLastSave() {
		HG_Canvas canvas = Emulator.startNewGame();
		// no prize lifts this score above 0
		canvas.score = -1000;
		Emulator.press('5');
		Emulator.waitForState(9);
		assertEquals("a new game is set up", 100, canvas.score);
		Emulator.passes(3);
		// A value never saved, so the 100 read afterwards can only come from the record.
		canvas.score = 1;
		Emulator.go(0, Emulator.RIGHT_SOFT);
		assertEquals(2, canvas.getState());
		assertEquals("the last save is loaded", 100, canvas.score);
	}
}
