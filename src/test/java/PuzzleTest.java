/*
 * Plays a win worth 44 pieces and places eight of them on picture 10 with key 5 while the selector
 * runs. It then checks that the full picture leads to level 2 and picture 11, with one quadrant
 * filled again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PuzzleTest {

	/**
	 * Counts the filled quadrants of the 3x3 grid; RulesTest reuses it.
	 */
	static int filled(HG_Canvas canvas) {
		int n = 0;
		for (int i = 0; i < 9; i++) if (canvas.picture[i]) n++;
		return n;
	}

	@Test
	public void aWinPastThresholdsEarnsPiecesThatCompleteAPicture() {
		final HG_Canvas canvas = Emulator.startNewGame();
		assertEquals(1, filled(canvas));
		// a score past the first 44 thresholds (120, 140 ... 980)
		canvas.score = 985;
		Emulator.press('5');
		Emulator.waitForState(6);
		assertEquals(44, canvas.total_pieces);

		Emulator.press('5');
		Emulator.waitForState(7);
		assertEquals(10, canvas.current_picture);
		final int first = canvas.quadrant;
		// Placing only after the quadrant has changed ensures the selector is moving.
		Emulator.waitFor("the selector to run", new Emulator.Condition() {
			public boolean holds() {
				return canvas.quadrant != first;
			}
		});
		// Each press places one piece; after piece 3, total_pieces_used is 3 and four quadrants
		// are filled, counting the starting one.
		for (int piece = 1; piece <= 8; piece++) {
			Emulator.press('5');
			assertEquals(piece, canvas.total_pieces_used);
			assertEquals("piece " + piece + " fills one more quadrant", 1 + piece, filled(canvas));
		}
		Emulator.waitForState(8);
		assertEquals(9, filled(canvas));

		Emulator.press('5');
		Emulator.waitForState(7);
		assertEquals(2, canvas.current_level);
		assertEquals(11, canvas.current_picture);
		assertEquals(1, filled(canvas));
	}
}
