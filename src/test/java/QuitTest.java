/*
 * Picks an options row, quits from the main menu and waits for the MIDlet context to vanish. It
 * then checks that settings record 2 holds {2, 2, 1}.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void quitKeepsTheSettingsAndEndsTheMidlet() {
		Emulator.startAtMainMenu();
		Emulator.go(3, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		// Two downs and fire choose the third options row, and back returns to the main menu.
		Emulator.go(0, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.RIGHT_SOFT);
		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		// The item being chosen must carry the quit caption, string 45.
		assertEquals(HG.LanguageGetString(45), HG.menuItemString[HG.selectedOption]);
		Emulator.waitFor("the MIDlet to end", new Emulator.Condition() {
			public boolean holds() {
				return MIDletBridge.getMIDletContext(HG.fw_midlet) == null;
			}
		});
		assertArrayEquals(new byte[] {2, 2, 1}, HG.recordStoreReadByteArray(2));
	}
}
