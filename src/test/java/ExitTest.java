/*
 * Tapping Exit on the main menu must end the MIDlet, so the emulator no longer runs a ChefMidlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitButtonEndsTheMidlet() throws Exception {
		Game.start();
		Game.menu();
		Game.tap(Game.canvas.screen.exitButton);
		Game.waitUntil("the MIDlet has ended", 2000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof ChefMidlet));
	}
}
