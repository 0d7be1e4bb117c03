import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenMainMenu() throws Exception {
		final ChefCanvas canvas = Game.start();
		assertEquals(0, canvas.mode);
		assertEquals("the splash shows first", 0, canvas.screen.screen);
		Game.menu();
		assertTrue("the menu comes after about 60 frames", canvas.frameTicks > 60);
	}
}
