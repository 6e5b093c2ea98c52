import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {

	/** Whether the HUD shows an icon (image 35, drawn dark) at the given x. */
	static boolean iconAt(int x) {
		return Emulator.pixel(x + 3, HG_Canvas.HUD_ICON_Y_BOTTOM + 3) == 0x282828;
	}

	@Test
	public void selectionMovesAndBackReturnsToIt() {
		Emulator.startAtMainMenu();
		// back on the sound question switched the sound off
		assertEquals(1, HG.options[0]);
		assertEquals(2, HG.options[1]);
		assertEquals(2, HG.options[2]);
		assertNotEquals(HG.sp_playing, HG.getSoundStatus(0));
		assertEquals(0, HG.selectedOption);
		assertTrue(iconAt(1));
		assertFalse("no back icon without history", iconAt(HG_Canvas.HUD_ICON_X_RIGHT));
		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.UP);
		assertEquals(2, HG.selectedOption);
		Emulator.go(4, Emulator.DOWN, Emulator.FIRE);
		assertTrue(iconAt(HG_Canvas.HUD_ICON_X_RIGHT));
		Emulator.go(0, Emulator.RIGHT_SOFT);
		assertEquals(3, HG.selectedOption);
	}
}
