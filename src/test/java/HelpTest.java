import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {

	static void assertLinesFit() {
		for (int t = 0; t < HG.menuTextItems.length; t++) {
			for (int i = 0; i < HG.menuTextItems[t].length; i++) {
				String line = HG.menuTextItems[t][i];
				assertTrue("'" + line + "' fits", HG.fw_canvas.helpTextFont.stringWidth(line.trim()) < HG_Canvas.hg_width);
			}
		}
	}

	@Test
	public void helpPagesAreBrokenIntoLinesAndScrollAndAboutShowsTheVersion() {
		Emulator.startAtMainMenu();
		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForMenu(4);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForMenu(5);
		assertTrue(HG.menuTextItems[0].length > 3);
		assertLinesFit();
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(4);

		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForMenu(7);
		assertTrue("the prize table is taller than the screen",
				HG.currentMenuHeight > HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT - HG_Canvas.HUD_HEIGHT);
		Emulator.screen();
		Emulator.keys(Emulator.DOWN, Emulator.DOWN);
		assertEquals(-40, HG.menuOverallOffset);
		Emulator.screen();
		Emulator.press(Emulator.UP);
		assertEquals(-20, HG.menuOverallOffset);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(4);

		Emulator.keys(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForMenu(6);
		assertEquals(3, HG.menuTextItems.length);
		assertLinesFit();
		Emulator.keys(Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT);
		Emulator.waitForMenu(0);

		assertEquals(3, HG.selectedOption);
		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForMenu(8);
		String[] about = HG.menuTextItems[0];
		assertEquals("1.0.0", about[about.length - 1].trim());
	}
}
