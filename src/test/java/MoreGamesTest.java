/*
 * Captures the text of the emulator's next message and selects the main menu's fifth item, whose
 * caption is string 72. It then checks that the platform request ends with the more-games address
 * and that the main menu returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {

	/**
	 * Null until the listener stores the text of the platform request.
	 */
	static String request;

	@Test
	public void moreGamesAsksThePlatformForTheAddress() {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				request = text;
			}
		});
		Emulator.startAtMainMenu();
		assertEquals(4, HG.getMenuItemIndexByCaption(0, 72));
		Emulator.keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor("the platform request", new Emulator.Condition() {
			public boolean holds() {
				return request != null;
			}
		});
		assertTrue(request, request.endsWith("http://localhost/"));
		Emulator.waitForMenu(0);
	}
}
