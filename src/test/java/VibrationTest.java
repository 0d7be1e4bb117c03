/*
 * Counts the vibrations from the lines DeviceControl.startVibra prints, with System.out captured
 * during the test and restored afterwards. One catch with vibration on prints one line, and a
 * catch after turning vibration off prints no more.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VibrationTest {

	static int vibrations(ByteArrayOutputStream output) {
		// A limit of -1 keeps trailing empty pieces, so a match at the very end still counts. For
		// example, two matches split the text into 3 pieces, which gives 2.
		return output.toString().split("DeviceControl.startVibra\\(100, 1000\\)", -1).length - 1;
	}

	@Test
	public void beingCaughtVibratesOnlyWithVibrationOn() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// With auto-flush on, each printed line reaches the buffer before it is counted.
		System.setOut(new PrintStream(output, true));
		try {
			MenuScreen menu = Game.start().screen;
			Game.newGame();
			Game.caught();
			assertEquals("Vibration on", 1, vibrations(output));
			Game.toMenu();
			Game.tap(menu.optionButton);
			Game.tap(menu.vibrateOnButton);
			Game.tap(menu.homeButton);
			Game.menu();
			Game.tap(menu.continueButton);
			Game.tapToPlay();
			Game.caught();
			assertEquals("Vibration off", 1, vibrations(output));
		} finally {
			System.setOut(console);
		}
	}
}
