/*
 * Checks the game's rules directly on one canvas, started once and left in the main menu. The
 * rules cover which winning row pays, how thresholds award pieces, how presses become one-off
 * actions, the save record, the defaults and line breaking. The tests share the canvas and the
 * record store, so each one sets the fields it relies on first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, each case once, on one game left in the main menu. */
public class RulesTest {

	/**
	 * Shared by every test; set once by start before any of them runs.
	 */
	static HG_Canvas canvas;

	@BeforeClass
	public static void start() {
		canvas = Emulator.startAtMainMenu();
	}

	/**
	 * Sets the middle row to a, b, c, evaluates it and returns what was added to 10; for 0 0 0 the
	 * score becomes 160, so 150 is returned.
	 */
	static int spinPays(int a, int b, int c) {
		canvas.total_pieces = 8 * canvas.number_of_levels; // no piece left to earn
		canvas.score = 10;
		canvas.slots[0][1] = a;
		canvas.slots[1][1] = b;
		canvas.slots[2][1] = c;
		canvas.evaluateCombination_In_Order();
		return canvas.score - 10;
	}

	@Test
	public void theFirstMatchingCombinationPaysAndNineMatchesAnySymbol() {
		// Rows are tried in table order, and only the first match adds its prize.
		assertEquals("0 0 0 pays before the wildcard row 0 0 9", 150, spinPays(0, 0, 0));
		assertEquals("0 0 9 matches 0 0 5", 15, spinPays(0, 0, 5));
		assertEquals("0 9 9 matches 0 4 7", 5, spinPays(0, 4, 7));
		// A row's symbols are compared reel by reel, so 5 0 0 matches no row and pays nothing.
		assertEquals("the order of the reels counts", 0, spinPays(5, 0, 0));
	}

	@Test
	public void thresholdsAwardSeveralPiecesAtOnceButNonePastTheLastPicture() {
		// From 0 pieces at score 165, levelUp counts the thresholds passed, 120, 140 and 160,
		// giving 3 pieces and state 6.
		canvas.total_pieces = 0;
		canvas.score = 165;
		canvas.levelUp();
		assertEquals("120, 140 and 160 are passed", 3, canvas.total_pieces);
		assertEquals(6, canvas.getState());
		// Two short of the cap, a huge score passes many thresholds, but total_pieces stops at 8 ×
		// 20 levels = 160.
		canvas.total_pieces = 8 * canvas.number_of_levels - 2;
		canvas.score = 1000000;
		canvas.levelUp();
		assertEquals(160, canvas.total_pieces);
	}

	@Test
	public void aPressActsOnceAndAHeldKeyDoesNotRepeat() {
		// A canvas of its own, not HG.fw_canvas, so only this test calls keyUpdate on it.
		HG_Canvas keys = new HG_Canvas(HG.fw_midlet);
		keys.keyPressed(Emulator.FIRE);
		// The press shows as an action only after keyUpdate, and only for that one pass.
		keys.keyUpdate();
		assertTrue(keys.keyActionCheck(5));
		assertTrue("the centre key also selects in menus", keys.keyActionCheck(65));
		keys.keyUpdate();
		assertFalse("held, it does not repeat", keys.keyActionCheck(5));
		keys.keyReleased(Emulator.FIRE);
		keys.keyUpdate();
		assertFalse(keys.keyActionCheck(5));

		// pressed and released between two passes, it still acts once
		keys.keyPressed('1');
		// Released before any keyUpdate; key '1' still yields action 25 once.
		keys.keyReleased('1');
		keys.keyUpdate();
		assertTrue(keys.keyActionCheck(25));
		keys.keyUpdate();
		assertFalse(keys.keyActionCheck(25));
	}

	@Test
	public void theSavedRecordReadsBackFieldForField() throws Exception {
		// Every saved field gets a value unlike a new game's, so the read-back shows each one came
		// from the record.
		canvas.total_pieces_used = 17;
		canvas.total_pieces = 19;
		canvas.score = 1234;
		canvas.current_level = 3;
		canvas.score_hud = true;
		for (int i = 0; i < 9; i++) canvas.picture[i] = i % 2 == 0;
		for (int reel = 0; reel < 3; reel++) {
			for (int j = 0; j < 8; j++) canvas.slots[reel][j] = 10 * reel + j;
			canvas.button[reel] = reel;
		}
		int state = canvas.getState();
		int[][] slots = new int[3][];
		// Copies, because newGame and the -1 fill below overwrite the live arrays.
		for (int reel = 0; reel < 3; reel++) slots[reel] = (int[]) canvas.slots[reel].clone();
		canvas.saveGame();
		// 42 values of four bytes each make 168 bytes.
		assertEquals(42 * 4, HG.recordStoreReadByteArray(1).length);

		canvas.newGame();
		// Scrambling these by hand makes sure the asserts below see only what loadGame restored.
		canvas.score_hud = false;
		for (int reel = 0; reel < 3; reel++) {
			for (int j = 0; j < 8; j++) canvas.slots[reel][j] = -1;
			canvas.button[reel] = -1;
		}
		canvas.loadGame();
		assertEquals(17, canvas.total_pieces_used);
		assertEquals(19, canvas.total_pieces);
		assertEquals(1234, canvas.score);
		assertEquals(3, canvas.current_level);
		// The state the canvas was in when saved is restored as well.
		assertEquals(state, canvas.game_state);
		assertTrue(canvas.score_hud);
		for (int i = 0; i < 9; i++) assertEquals(i % 2 == 0, canvas.picture[i]);
		for (int reel = 0; reel < 3; reel++) {
			assertArrayEquals(slots[reel], canvas.slots[reel]);
			assertEquals(reel, canvas.button[reel]);
		}
	}

	@Test
	public void withoutASavedGameOrSettingsTheGameStartsNewWithDefaults() {
		// Without record 1, loadGame starts a new game: score 100, level 1 and one filled
		// quadrant.
		HG.recordStoreDelete(1);
		canvas.score = 5;
		canvas.current_level = 4;
		canvas.loadGame();
		assertEquals(100, canvas.score);
		assertEquals(1, canvas.current_level);
		assertEquals(1, PuzzleTest.filled(canvas));

		// Without record 2, readRecordStore replaces whatever the checkboxes held with {2, 1, 2},
		// and options[1] follows with 1.
		HG.recordStoreDelete(2);
		HG.checkBoxes = new byte[] {1, 2, 2};
		HG.readRecordStore();
		assertArrayEquals(new byte[] {2, 1, 2}, HG.checkBoxes);
		assertEquals(1, HG.options[1]);
	}

	@Test
	public void longTextsBreakIntoLinesThatFitKeepingEveryWord() {
		Font font = canvas.helpTextFont;
		String text = "one two three four five six seven eight nine ten\nEleven twelve thirteen "
				+ "Supercalifragilisticexpialidociousandlongerstill end";
		String[] lines = HG.LinebreakBreakLinesHandleText(text, font, 120, 0);
		String joined = "";
		for (int i = 0; i < lines.length; i++) {
			assertTrue("'" + lines[i] + "' fits", font.stringWidth(lines[i]) < 120);
			joined += lines[i];
		}
		// Dropping spaces and newlines on both sides shows no character was lost or added, even
		// where a word had to be split.
		assertEquals(text.replace(" ", "").replace("\n", ""), joined.replace(" ", ""));
		boolean breaksAtNewline = false;
		// The text after the newline must begin its own line.
		for (int i = 0; i < lines.length; i++) breaksAtNewline |= lines[i].startsWith("Eleven");
		assertTrue("a newline starts a new line", breaksAtNewline);
		assertTrue(lines[0].startsWith("one two"));
	}
}
