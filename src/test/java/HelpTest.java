/*
 * Walks the help menu (4): a text page, the scrolling prize table, a page checked while paused,
 * and the About page. assertLinesFit checks that each line the text was broken into is narrower
 * than the screen in the help font.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
		Emulator.go(4, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.go(5, Emulator.FIRE);
		assertTrue(HG.menuTextItems[0].length > 3);
		assertLinesFit();
		Emulator.go(4, Emulator.RIGHT_SOFT);

		Emulator.go(7, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		// The table has to be taller than the screen less the logo and HUD, or it would not
		// scroll.
		assertTrue("the prize table is taller than the screen",
				HG.currentMenuHeight > HG_Canvas.hg_height - HG_Canvas.LOGO_CLIPPING_HEIGHT - HG_Canvas.HUD_HEIGHT);
		Emulator.screen();
		Emulator.keys(Emulator.DOWN, Emulator.DOWN);
		// Each down press scrolls by 20 pixels: two give -40, and one up brings it back to -20.
		assertEquals(-40, HG.menuOverallOffset);
		Emulator.screen();
		Emulator.press(Emulator.UP);
		assertEquals(-20, HG.menuOverallOffset);
		Emulator.go(4, Emulator.RIGHT_SOFT);

		Emulator.go(6, Emulator.DOWN, Emulator.FIRE);
		assertEquals(3, HG.menuTextItems.length);
		assertLinesFit();
		// Key 0 pauses here; the paint below then checks that the clip left after drawing the
		// pause hint starts just inside the HUD box.
		Emulator.press('0');
		Graphics g = Image.createImage(HG_Canvas.hg_width, HG_Canvas.hg_height + 120).getGraphics();
		HG.fw_canvas.paint(g);
		assertEquals("the pause hint is kept in its box", HG_Canvas.HUD_Y + 1, g.getClipY());
		Emulator.go(6, '0');
		// Two backs leave the page and the help menu, and the main menu keeps Help, item 3,
		// selected.
		Emulator.go(0, Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT);

		assertEquals(3, HG.selectedOption);
		Emulator.go(8, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		String[] about = HG.menuTextItems[0];
		// The last About line is the version that StartTest reads from the JAD.
		assertEquals("1.0.0", about[about.length - 1].trim());
	}
}
