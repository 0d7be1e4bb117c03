import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class LevelTest {

	/**
	 * No frames between presses: the pecks are all given at once.
	 */
	static void peck(int times) {
		for (int i = 0; i < times; i++) {
			Game.canvas.pointerPressed(320, 200);
			Game.canvas.pointerReleased(320, 200);
		}
	}

	@Test
	public void sixtyPecksCompleteALevelAndBothCagesTheLast() throws Exception {
		final ChefCanvas canvas = Game.start();
		Game.newGame();
		Game.ontoTheCage();
		peck(60);
		Game.waitUntil("level complete", 2000, () -> canvas.mode == 3);
		assertEquals(1, Game.state("level"));
		Game.waitUntil("Next level and Menu", 2000, () -> canvas.frameTicks > 26);
		// Levels 1 and 2 play as level 0 did; four levels by play are too long for a test
		Game.set("level", 3);
		Game.tap((Button) Game.get("nextLevelButton"));
		Game.waitUntil("the next level", 2000, () -> canvas.mode == 5);
		// The new level starts with 60 pecks again.
		assertEquals(60, Game.state("pecksLeft"));
		assertNotNull("the last level has two cages", Game.get("secondCage"));
		Game.tapToPlay();

		Game.ontoTheCage();
		peck(5);
		assertEquals("the right cage's pecks", 55, Game.state("pecksLeft"));
		assertEquals(60, Game.state("pecksRightSide"));
		// 60 pecks on each cage take several rounds of dodging the chef: too long for a test
		Game.set("pecksLeft", 0);
		// With pecksLeft at 0 but pecksRightSide still 60, play (mode 1) must go on.
		Game.frames(3);
		assertEquals("one cage is not enough", 1, canvas.mode);
		Game.set("pecksRightSide", 0);
		Game.waitUntil("the win screen", 2000, () -> canvas.mode == 3);
		// Winning the last level, 3, raises level to 4.
		assertEquals(4, Game.state("level"));
		Game.waitUntil("Play again and Menu", 2000, () -> canvas.frameTicks > 26);
		// Two 8s and a 5 leave the win screen for the menu, where a won game leaves no Continue.
		Game.key(56);
		Game.key(56);
		Game.key(53);
		Game.menu();
		assertFalse(canvas.screen.continueVisible);
	}
}
