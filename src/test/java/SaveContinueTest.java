/*
 * Sets a distinctive game, saves it through the game menu, and wipes it in memory with newGame and
 * -1 reels. It then continues from Play and checks that the score, pieces, level, quadrants and
 * middle row all come back from the record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SaveContinueTest {

	@Test
	public void savingFromTheGameMenuAndContinueRestoreTheGame() {
		HG_Canvas canvas = Emulator.startNewGame();
		canvas.score = 333;
		canvas.total_pieces = 11;
		canvas.total_pieces_used = 10;
		canvas.current_level = 2;
		boolean[] picture = {true, false, true, false, false, true, false, false, false};
		System.arraycopy(picture, 0, canvas.picture, 0, 9);
		// The middle row is index 1 of each reel; the -1s written later would expose a row that
		// was not restored.
		int[] middle = {canvas.slots[0][1], canvas.slots[1][1], canvas.slots[2][1]};

		Emulator.saveFromGameMenu();

		canvas.newGame();
		canvas.slots[0][1] = canvas.slots[1][1] = canvas.slots[2][1] = -1;
		Emulator.go(1, Emulator.FIRE);
		// Fire on menu 1's first item, Continue, loads the save and enters state 5.
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(5);
		assertFalse(HG.menuVisibility);
		assertEquals(333, canvas.score);
		assertEquals(11, canvas.total_pieces);
		assertEquals(10, canvas.total_pieces_used);
		assertEquals(2, canvas.current_level);
		for (int i = 0; i < 9; i++) assertEquals("quadrant " + i, picture[i], canvas.picture[i]);
		assertArrayEquals(middle, new int[] {canvas.slots[0][1], canvas.slots[1][1], canvas.slots[2][1]});
	}
}
