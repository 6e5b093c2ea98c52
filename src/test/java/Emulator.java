import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts HG in MicroEmulator's headless mode inside the test's JVM, on the system class loader, so
 * the tests read the game's own fields. Surefire gives each test class a JVM of its own.
 */
public class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet on a screen of the given size and waits until loading has finished. */
	static HG_Canvas start(int width, int height) {
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
				"--propertiesjad", "target/HG.jad",
				"--resizableDevice", "" + width, "" + height, "HG"});
		waitFor("the canvas", new Condition() {
			public boolean holds() {
				return HG.fw_canvas != null && HG.fw_canvas.loadingThread != null;
			}
		});
		waitFor("loading", new Condition() {
			public boolean holds() {
				return HG.fw_canvas.loadingThread.percentageDone >= 100;
			}
		});
		return HG.fw_canvas;
	}

	/** Starts upright and answers the sound question with back (sound off), reaching the main menu. */
	static HG_Canvas startAtMainMenu() {
		HG_Canvas canvas = start(240, 400);
		waitForMenu(13);
		go(0, RIGHT_SOFT);
		return canvas;
	}

	/** From the main menu, Play and New game (no game is saved yet): the slot machine. */
	static HG_Canvas startNewGame() {
		HG_Canvas canvas = startAtMainMenu();
		go(2, FIRE);
		press(FIRE);
		waitFor("the slot machine", new Condition() {
			public boolean holds() {
				return HG.fw_canvas.getState() == 5 && !HG.menuVisibility;
			}
		});
		return canvas;
	}

	/** Presses the keys, then waits for the menu. */
	static void go(int menu, int... keyCodes) {
		keys(keyCodes);
		waitForMenu(menu);
	}

	/** From the slot machine: the game menu, Main menu, leave and save; back at the main menu. */
	static void saveFromGameMenu() {
		go(10, RIGHT_SOFT);
		go(11, DOWN, FIRE);
		go(12, FIRE);
		go(0, FIRE);
	}

	/** Waits until all three reels have come to rest and the spin was scored. */
	static void waitForRest() {
		waitFor("the reels to rest", new Condition() {
			public boolean holds() {
				HG_Canvas canvas = HG.fw_canvas;
				return canvas.getState() != 5 || canvas.checkState(0);
			}
		});
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	static void waitForMenu(final int menu) {
		waitFor("menu " + menu, new Condition() {
			public boolean holds() {
				return HG.menuVisibility && HG.menustate == menu && !HG.blockMenuRun;
			}
		});
	}

	static void waitForState(final int state) {
		waitFor("state " + state, new Condition() {
			public boolean holds() {
				return HG.fw_canvas.getState() == state;
			}
		});
	}

	/** Lets the game's loop run a few passes (it runs about ten a second). */
	static void passes(int n) {
		sleep(110 * n);
	}

	/** Presses and releases a key as the phone does, and waits until the game has acted on it. */
	static void press(int keyCode) {
		final HG_Canvas canvas = HG.fw_canvas;
		canvas.keyPressed(keyCode);
		waitFor("the press to be taken", new Condition() {
			public boolean holds() {
				for (int i = 0; i < canvas.key_table.length; i++) if (canvas.key_table[i] == 20) return false;
				return true;
			}
		});
		canvas.keyReleased(keyCode);
		waitFor("the release to be taken", new Condition() {
			public boolean holds() {
				for (int i = 0; i < canvas.key_table_to_release.length; i++) if (canvas.key_table_to_release[i] != 0) return false;
				return true;
			}
		});
		passes(1);
	}

	static void keys(int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) press(keyCodes[i]);
	}

	/** Paints the canvas once into an image, as the phone's screen shows it. */
	static Image screen() {
		Image screen = Image.createImage(HG_Canvas.hg_width, HG_Canvas.hg_height + 120);
		HG.fw_canvas.paint(screen.getGraphics());
		return screen;
	}

	/** The landscape notice as painted, its lines joined again. */
	static String notice() {
		screen();
		String notice = "";
		for (int i = 0; i < HG_Canvas.landscapeString.length; i++) notice += " " + HG_Canvas.landscapeString[i].trim();
		return notice.trim();
	}

	/** The colour the screen shows at x, y. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
