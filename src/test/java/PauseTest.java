/*
 * Checks three ways into pause: key 0, which also mutes and blocks spins; hideNotify; and a loop
 * whose last run looks 3.5 seconds old. Key 0 lifts the first two.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

	@Test
	public void keyZeroHidingAndAStalledLoopPauseAndMute() {
		final HG_Canvas canvas = Emulator.startNewGame();
		Emulator.press('0');
		assertTrue(canvas.pause);
		assertTrue(HG.soundsMute);
		Emulator.press('5');
		assertTrue("no spin while paused", canvas.checkState(0));
		Emulator.press('0');
		assertFalse(canvas.pause);

		canvas.hideNotify();
		assertTrue(canvas.pause);
		Emulator.press('0');
		assertFalse(canvas.pause);

		Emulator.waitFor("a stalled loop to pause", new Emulator.Condition() {
			public boolean holds() {
				// Rewritten on every poll, because the loop stamps the time each pass, so it keeps
				// seeing a stale run until it pauses.
				canvas.timeOfLastRun = System.currentTimeMillis() - 3500;
				return canvas.pause;
			}
		});
	}
}
