/*
 * Enters two eleven-key cheat sequences. The first enables cheat 0, after which 6, 6, 4 leave the
 * score at 150 and right adds 50. The second completes the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatTest {

	@Test
	public void cheatsEnteredWhilePausedChangeTheScoreOrCompleteTheGame() {
		HG_Canvas canvas = Emulator.startNewGame();
		Emulator.keys('0', '1', '2', '3', '1', '2', '3', '1', '2', '3', '0');
		assertTrue(canvas.activeCheats[0]);
		Emulator.keys('6', '6', '4');
		assertEquals(150, canvas.score);
		Emulator.keys(Emulator.RIGHT);
		assertEquals(200, canvas.score);

		// This sequence jumps to level 20 with all 160 pieces earned and used and every quadrant
		// filled.
		Emulator.keys('0', '1', '1', '1', '2', '2', '2', '3', '3', '3', '0');
		assertEquals(160, canvas.total_pieces);
		assertEquals(160, canvas.total_pieces_used);
		assertEquals(20, canvas.current_level);
		for (int i = 0; i < 9; i++) assertTrue(canvas.picture[i]);
	}
}
