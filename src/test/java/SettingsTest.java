/*
 * Drives the options radio group, checking the checkbox bytes, options and sound states. It then
 * checks that one setting plays the win sound in a game and the other plays a game tune.
 * waitForSound polls soundstate[row] until it reaches the given player state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {

	static void waitForSound(final int row, final int state) {
		Emulator.waitFor("sound " + row + " in state " + state, new Emulator.Condition() {
			public boolean holds() {
				return HG.soundstate[row] == state;
			}
		});
	}

	@Test
	public void theRadioGroupChoosesMusicOrEffectsInMenusAndGame() {
		HG_Canvas canvas = Emulator.startAtMainMenu();
		Emulator.go(3, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertEquals(1, HG.selectedOption);
		Emulator.keys(Emulator.DOWN, Emulator.FIRE);
		// Choosing a row sets its byte to 1 and the others to 2; options[1] follows checkbox 1.
		assertArrayEquals(new byte[] {2, 1, 2}, HG.checkBoxes);
		assertEquals(1, HG.options[1]);
		waitForSound(1, HG.sp_playing);

		Emulator.keys(Emulator.DOWN, Emulator.FIRE);
		// Moving the choice to the next row moves the 1 there, sets options[1] back to 2 and stops
		// sound 1.
		assertArrayEquals(new byte[] {2, 2, 1}, HG.checkBoxes);
		assertEquals(1, HG.options[2]);
		assertEquals(2, HG.options[1]);
		waitForSound(1, HG.sp_stopped);

		// effects: a win plays the win sound in the game
		Emulator.go(0, Emulator.RIGHT_SOFT);
		Emulator.go(2, Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(5);
		// The middle row 0 0 0 is a win, the 150-point row in RulesTest.
		canvas.slots[0][1] = canvas.slots[1][1] = canvas.slots[2][1] = 0;
		canvas.evaluateCombination_In_Order();
		waitForSound(5, HG.sp_playing);

		// music: the game plays one of its two tunes
		Emulator.go(10, Emulator.RIGHT_SOFT);
		Emulator.go(3, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		// Inside the game, the options menu is opened, the next row chosen and back taken; UP, UP
		// and fire then lead back to play, where sound 2 or 3 starts.
		Emulator.go(10, Emulator.DOWN, Emulator.FIRE, Emulator.RIGHT_SOFT);
		Emulator.keys(Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.waitFor("in-game music", new Emulator.Condition() {
			public boolean holds() {
				return HG.soundstate[2] == HG.sp_playing || HG.soundstate[3] == HG.sp_playing;
			}
		});
	}
}
