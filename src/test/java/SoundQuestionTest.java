/*
 * Answers yes to the sound question and checks options[1] and that sound 0 plays with its Player
 * started. It then plays sound 5 and checks that sound 0 no longer plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundQuestionTest {

	@Test
	public void yesSwitchesMusicOnAndPlaysTheJingle() {
		Emulator.start(240, 400);
		Emulator.waitForMenu(13);
		Emulator.go(0, Emulator.FIRE);
		assertEquals(1, HG.options[1]);
		Emulator.waitFor("the jingle", new Emulator.Condition() {
			public boolean holds() {
				return HG.getSoundStatus(0) == HG.sp_playing;
			}
		});
		// The stored sound is a Player, so its own state confirms what getSoundStatus reports.
		assertEquals(Player.STARTED, ((Player) HG.sound[0]).getState());

		HG.playSound(5);
		Emulator.waitFor("the win's sound", new Emulator.Condition() {
			public boolean holds() {
				return HG.getSoundStatus(5) == HG.sp_playing;
			}
		});
		assertTrue("a sound of higher priority stops the jingle", HG.getSoundStatus(0) != HG.sp_playing);
	}
}
