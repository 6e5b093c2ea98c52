import static org.junit.Assert.assertEquals;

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
		assertEquals(Player.STARTED, ((Player) HG.sound[0]).getState());
	}
}
