/*
 * Starts upright and, at the sound question (menu 13), checks what loading provided: images, level
 * count, colours, slot size, combinations, thresholds, the more-games URL, sounds and the JAD
 * version.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startLoadsEveryResourceAndAsksForSound() {
		HG_Canvas canvas = Emulator.start(240, 400);
		Emulator.waitForMenu(13);
		assertEquals("Switch sound on?", HG.menuItemString[0]);
		for (int i = 0; i < 39; i++) assertNotNull("image " + i, canvas.imageArray[i]);
		assertEquals(20, canvas.number_of_levels);
		assertEquals(3, canvas.colorArray.length);
		assertEquals(16, HG.getSlotSize());
		assertTrue(HG.getNumberOfCombinations() > 0);
		// 160 thresholds, 8 pieces for each of the 20 levels.
		assertEquals(160, canvas.level_up.length);
		assertEquals("http://localhost/", HG_Canvas.moregames_url);
		for (int i = 0; i < HG.numberOfSounds; i++) assertNotNull("sound " + i, HG.sound[i]);
		assertEquals("1.0.0", HG.fw_midlet.getAppProperty("MIDlet-Version"));
	}
}
