/*
 * Opens the gallery from the main menu, then samples the painted screen to check that a quadrant
 * is black exactly when its piece is missing. It also browses pictures with right/6 and left/4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GalleryTest {

	/** Whether quadrant i of the picture on screen is covered (image 34 is black). */
	static boolean covered(int i) {
		// Samples the top-left pixel of quadrant i on the 3x3 grid; for i = 4 that is column 1,
		// row 1, one frame right and down from the selector origin.
		return Emulator.pixel(HG_Canvas.SELECTOR_X + i % 3 * HG_Canvas.SELECTOR_FRAME_WIDTH,
				HG_Canvas.SELECTOR_Y + i / 3 * HG_Canvas.SELECTOR_FRAME_HEIGHT) == 0;
	}

	@Test
	public void picturesAreBrowsedAndOnlyFilledQuadrantsShow() {
		HG_Canvas canvas = Emulator.startAtMainMenu();
		Emulator.keys(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForState(4);
		assertFalse(HG.menuVisibility);
		assertEquals(10, canvas.current_picture);
		for (int i = 0; i < 9; i++) assertEquals("quadrant " + i, !canvas.picture[i], covered(i));

		Emulator.keys(Emulator.RIGHT, '6');
		assertEquals(12, canvas.current_picture);
		for (int i = 0; i < 9; i++) assertTrue("later pictures are covered", covered(i));
		// Three backward presses from 12 end at 10, so one press had no effect.
		Emulator.keys(Emulator.LEFT, '4', Emulator.LEFT);
		assertEquals(10, canvas.current_picture);
		assertFalse(canvas.prev);

		Emulator.go(0, Emulator.RIGHT_SOFT);
		// Back returns to the main menu with Gallery, the item one down from the top, still
		// selected.
		assertEquals(1, HG.selectedOption);
	}
}
