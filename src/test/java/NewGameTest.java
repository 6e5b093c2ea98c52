/*
 * Checks a fresh game's starting values and its saved record. It then saves with score 40 and
 * starts again through Play, New game and the confirmation, checking that the new game overwrote
 * the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void playStartsANewGameAndLaterOneAfterConfirming() {
		HG_Canvas canvas = Emulator.startNewGame();
		assertEquals(100, canvas.score);
		assertEquals(1, canvas.current_level);
		assertTrue("a new game is saved", HG.recordStoreExists(1));
		for (int i = 0; i < 3; i++) assertEquals(1, canvas.button[i]);

		// with a saved game, Play leads to Continue / New game; New game asks first
		canvas.score = 40;
		Emulator.saveFromGameMenu();
		Emulator.go(1, Emulator.FIRE);
		// With a save, menu 1 lists Continue first; down and fire pick New game, which opens
		// confirmation menu 14.
		Emulator.go(14, Emulator.DOWN, Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(5);
		assertFalse(HG.menuVisibility);
		assertEquals(100, canvas.score);
		// 7 is never saved, so loadGame giving 100 shows the record holds the new game.
		canvas.score = 7;
		canvas.loadGame();
		assertEquals("the new game replaced the saved one", 100, canvas.score);
	}
}
