/*
 * Checks that the game opens on the splash screen with the logo, then reaches the main menu with
 * Play painted after more than 60 frame ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenMainMenu() throws Exception {
		final ChefCanvas canvas = Game.start();
		assertEquals(0, canvas.mode);
		assertEquals("the splash shows first", 0, canvas.screen.screen);
		// (320, 180) is the centre of the 640 by 360 screen.
		assertEquals("with the logo", Game.colourOf("/res/menu/logo.png"), Game.screenshot()[180 * 640 + 320]);
		Game.menu();
		assertTrue("the menu comes after about 60 frames", canvas.frameTicks > 60);
		Button play = canvas.screen.playButton;
		assertEquals("with its buttons", Game.colourOf("/res/menu/play0.png"), Game.screenshot()[(play.y + 5) * 640 + play.x + 5]);
	}
}
