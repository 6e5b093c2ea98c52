/*
 * Spins a new game and stops the reels with key 1 and fire, checking the 5-point cost, the reels
 * resting at SLOT_Y and the prize added. A second spin is left alone and must stop by itself after
 * about ten seconds.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpinTest {

	/** The prize of the first winning combination that the middle row matches, 9 matching any symbol. */
	static int prize(HG_Canvas canvas) {
		// Rows are tried in order; a column matches when it holds 9 or that reel's middle symbol,
		// and the first full match returns row[3], the prize; row 0 9 9 matches 0 4 7.
		for (int i = 0; i < HG_Canvas.NUMBER_OF_COMBINATIONS; i++) {
			int[] row = canvas.winning_combination[i];
			boolean match = true;
			for (int reel = 0; reel < 3; reel++) match &= row[reel] == 9 || row[reel] == canvas.slots[reel][1];
			if (match) return row[3];
		}
		return 0;
	}

	@Test
	public void aSpinCostsFiveAndTheMiddleRowIsScored() {
		final HG_Canvas canvas = Emulator.startNewGame();
		Emulator.press('5');
		assertEquals(95, canvas.score);
		Emulator.waitFor("full speed", new Emulator.Condition() {
			public boolean holds() {
				// Waits for state flag 2 and the first reel's button at 2, so the stop keys act on
				// reels already at full speed.
				return canvas.checkState(2) && canvas.button[0] == 2;
			}
		});
		Emulator.press('1');
		// A stopped reel reads 3 in slots[reel][5]; the second reel, still turning, reads 2.
		assertEquals("key 1 stops the first reel", 3, canvas.slots[0][5]);
		assertEquals(2, canvas.slots[1][5]);
		Emulator.press(Emulator.FIRE);
		assertEquals("centre stops the others", 3, canvas.slots[2][5]);
		Emulator.waitForRest();
		for (int reel = 0; reel < 3; reel++) assertEquals(HG_Canvas.SLOT_Y, canvas.slots[reel][3]);
		assertEquals(95 + prize(canvas), canvas.score);

		// left alone, the reels stop by themselves after ten seconds
		canvas.score = 50;
		Emulator.press(Emulator.FIRE);
		long spun = System.currentTimeMillis();
		Emulator.waitFor("the forced stop", new Emulator.Condition() {
			public boolean holds() {
				return canvas.slots[0][5] == 3;
			}
		});
		long after = System.currentTimeMillis() - spun;
		Emulator.waitForRest();
		// The spin took 5 of the 50, so the score is 45 plus the prize.
		assertEquals(45 + prize(canvas), canvas.score);
		// The forced stop must not come well before ten seconds; 500 ms of slack covers loop
		// timing.
		assertEquals(true, after >= 9500);
	}
}
