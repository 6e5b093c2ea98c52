/*
 * Starts on a wide screen and checks the landscape flag, the notice (string 81), and that one key
 * press ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LandscapeStartTest {

	@Test
	public void startedWiderThanTallItShowsTheNoticeAndAnyKeyQuits() {
		HG_Canvas canvas = Emulator.start(400, 240);
		assertTrue(HG_Canvas.landscapeStarted);
		assertEquals(HG.LanguageGetString(81), Emulator.notice());
		canvas.keyPressed('7');
		assertNull(MIDletBridge.getMIDletContext(HG.fw_midlet));
	}
}
