/*
 * Turns a running game to landscape through sizeChanged, checking notice string 80 and a pause
 * that key 0 cannot lift. It then turns the game upright and checks the layout is rebuilt with the
 * reels back at the same SLOT_Y.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LandscapeTurnTest {

	@Test
	public void turnedWhileRunningItPausesAndRebuildsTheLayoutWhenUpright() {
		HG_Canvas canvas = Emulator.startNewGame();
		int slotY = HG_Canvas.SLOT_Y;
		canvas.sizeChanged(400, 240);
		assertTrue(HG_Canvas.landscapeMode);
		assertEquals(HG.LanguageGetString(80), Emulator.notice());
		assertTrue(canvas.pause);
		Emulator.press('0');
		assertTrue("keys are ignored", canvas.pause);

		canvas.sizeChanged(240, 400);
		assertFalse(HG_Canvas.landscapeMode);
		// Of the 400 pixels, 280 are the game area; the other 120 hold the touch keypad that
		// Emulator.screen paints below it.
		assertEquals(280, HG_Canvas.hg_height);
		assertEquals(slotY, HG_Canvas.SLOT_Y);
		for (int reel = 0; reel < 3; reel++) assertEquals(slotY, canvas.slots[reel][3]);
		Emulator.press('0');
		assertFalse(canvas.pause);
	}
}
