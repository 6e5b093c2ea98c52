import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchKeypadTest {

	/** The colour on screen at the middle of keypad box i (5 columns of 48x40 under the game area). */
	static int boxColour(int i) {
		return Emulator.pixel(i % 5 * 48 + 24, HG_Canvas.hg_height + i / 5 * 40 + 20);
	}

	static void touch(int box) {
		HG.fw_canvas.pointerPressed(box % 5 * 48 + 24, HG_Canvas.hg_height + box / 5 * 40 + 20);
	}

	@Test
	public void aTouchActsAsTheKeyOfItsBox() {
		final HG_Canvas canvas = Emulator.startNewGame();
		int released = boxColour(7);
		touch(7);
		assertTrue("the pressed box is drawn from image 38", boxColour(7) != released);
		HG.fw_canvas.pointerReleased(0, 0);
		Emulator.waitFor("box 7, the key 5, to spin", new Emulator.Condition() {
			public boolean holds() {
				return canvas.score == 95;
			}
		});
		Emulator.waitForRest();

		// dragging off a box releases its key, which then does not repeat
		touch(9);
		Emulator.waitFor("box 9, the key 0, to pause", new Emulator.Condition() {
			public boolean holds() {
				return canvas.pause;
			}
		});
		HG.fw_canvas.pointerDragged(0, 0);
		assertEquals(-1, HG_Canvas.selectedBox);
		Emulator.passes(3);
		assertTrue("one press pauses once", canvas.pause);
		assertEquals(10, canvas.key_table[5]);

		// the boxes move with a new screen size
		canvas.sizeChanged(240, 320);
		Emulator.screen();
		touch(4);
		HG.fw_canvas.pointerReleased(0, 0);
		Emulator.waitForMenu(10);
	}
}
