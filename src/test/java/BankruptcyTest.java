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
		canvas.score = 1;
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(0);
		assertEquals(2, canvas.getState());
		assertEquals("the last save is loaded", 100, canvas.score);
	}
}
