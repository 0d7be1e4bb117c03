import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as MicroEmulator runs it (started once in a JVM), and the phone's
 * input given to its ChefCanvas. A frame of the game's loop is about 35 ms.
 */
final class Game {
	/**
	 * Waits in frames are plain sleeps of this length, not counts of the game's ticks.
	 */
	static final int FRAME = 35;
	static final int SOFT_KEY = -7;		// the right soft key, softKeyRightCode (F2 in MicroEmulator)

	static ChefCanvas canvas;

	interface Condition {
		boolean holds() throws Exception;
	}

	static ChefCanvas start() throws Exception {
		// A 640 by 360 device; the fixed taps and the y * 640 + x pixel offsets assume this size.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "640", "360", "ChefMidlet" });
		waitUntil("the game's canvas is shown", 10000, () -> MIDletBridge.getCurrentMIDlet() instanceof ChefMidlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof ChefCanvas);
		canvas = (ChefCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		return canvas;
	}

	static void waitUntil(String what, long millis, Condition condition) throws Exception {
		// Polls every 5 ms; fail throws, so a timeout ends the loop with an AssertionError naming
		// what was awaited.
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			Thread.sleep(5);
		}
	}

	static void frames(int count) throws InterruptedException {
		Thread.sleep(count * FRAME);
	}

	/**
	 * Held for 3 frames, about 105 ms, then one more frame before the next input.
	 */
	static void key(int keyCode) throws InterruptedException {
		canvas.keyPressed(keyCode);
		frames(3);
		canvas.keyReleased(keyCode);
		frames(1);
	}

	static void tap(int x, int y) throws InterruptedException {
		canvas.pointerPressed(x, y);
		frames(1);
		canvas.pointerReleased(x, y);
		frames(1);
	}

	static void tap(Button button) throws InterruptedException {
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	static void menu() throws Exception {
		waitUntil("the main menu", 5000, () -> canvas.mode == 0 && canvas.screen.screen == 1);
	}

	/** To the main menu, pausing a game in play. */
	static void toMenu() throws Exception {
		// Caught (mode 4), the game is first continued, so the soft key is given in play (mode 1).
		if (canvas.mode == 4) {
			continueAfterCatch();
		}
		if (canvas.mode == 1) {
			key(SOFT_KEY);
		}
		menu();
	}

	/** Play from the main menu, then a tap once the level shows. */
	static void newGame() throws Exception {
		toMenu();
		tap(canvas.screen.playButton);
		tapToPlay();
	}

	/** Under "touch to start" or "touch to continue", a tap starts play. */
	static void tapToPlay() throws Exception {
		// Waits for more than 16 frames under the overlay before tapping, not only for the mode.
		waitUntil("touch to start", 5000, () -> canvas.mode == 5 && canvas.frameTicks > 16);
		// The middle of the screen, away from the Home icon at the top right.
		tap(320, 200);
		waitUntil("play", 2000, () -> canvas.mode == 1);
	}

	/** Caught, the hen waits under "touch to continue"; a tap restarts the level's run. */
	static void continueAfterCatch() throws Exception {
		waitUntil("touch to continue", 15000, () -> canvas.mode == 4 && canvas.frameTicks > 16);
		tap(320, 200);
		tapToPlay();
	}

	static void caught() throws Exception {
		waitUntil("the chef catches the hen", 10000, () -> canvas.mode == 4);
	}

	/** Holds a key and waits until the hen stands again, or pecks. */
	static void move(int keyCode) throws Exception {
		key(keyCode);
		// actionState 0 is standing, 7 is pecking on the cage.
		waitUntil("the hen stands or pecks", 3000, () -> state("actionState") == 0 || state("actionState") == 7);
	}

	/** Runs right and jumps onto the cage. */
	static void ontoTheCage() throws Exception {
		// Three runs right bring the hen to the cage; the 2 key then jumps onto it.
		move(54);
		move(54);
		move(54);
		move(50);
		assertEquals("on the cage, pecking", 7, state("actionState"));
	}

	/** The screen as the game paints it. */
	static int[] screenshot() {
		// Paints into an off-screen image, so the pixels come from paint alone.
		Image image = Image.createImage(640, 360);
		canvas.paint(image.getGraphics());
		int[] pixels = new int[640 * 360];
		image.getRGB(pixels, 0, 640, 0, 0, 640, 360);
		return pixels;
	}

	static int colourOf(String resource) throws Exception {
		int[] pixel = new int[1];
		// The top-left pixel stands for the resource's colour.
		Image.createImage(resource).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}

	/** A private field of the game that nothing else shows. */
	static Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	static int state(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	static void set(String name, int value) throws Exception {
		Field field = field(name);
		// Byte fields need setByte; setInt on a byte field throws IllegalArgumentException.
		if (field.getType() == byte.class) {
			field.setByte(canvas, (byte) value);
		} else {
			field.setInt(canvas, value);
		}
	}

	private static Field field(String name) throws Exception {
		// Declared fields only, so inherited ones are not found; a wrong name throws
		// NoSuchFieldException.
		Field field = ChefCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
