/*
 * Checks on one emulator, started once for the class, that a catch by the chef costs a life and
 * restarts the run from its start position. It also checks that the fifth catch ends the game, and
 * that Play again brings back five lives and a score of zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CaughtTest {
	static ChefCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		canvas = Game.start();
	}

	@Test
	public void caughtCostsALifeAndTheRunRestarts() throws Exception {
		Game.newGame();
		// Kept so the test can show that continuing after a catch puts the hen back here rather
		// than where the run left it.
		int start = Game.state("playerX");
		// Key code 54 is the 6 key, which runs right.
		Game.key(54);
		Game.caught();
		assertEquals(4, Game.state("lives"));
		// The overlay's width tells the two overlays apart: 285 for "touch to continue" and 240
		// for "touch to start".
		assertEquals("touch to continue", 285, ((Image) Game.get("overlayImage")).getWidth());
		Game.continueAfterCatch();
		assertEquals(start, Game.state("playerX"));
		assertEquals(4, Game.state("lives"));
	}

	@Test
	public void theLastLifeEndsTheGame() throws Exception {
		Game.newGame();
		// Lives drop from 5 to 1 over these four catches, and no game-over image appears while one
		// life is left.
		for (int lives = 4; lives > 0; lives--) {
			Game.caught();
			assertNull("not over yet", Game.get("gameOverImage"));
			Game.continueAfterCatch();
		}
		Game.caught();
		assertEquals(0, Game.state("lives"));
		assertNotNull("game over", Game.get("gameOverImage"));
		// The Play again and Menu buttons show only after more than 26 frame ticks on the
		// game-over screen.
		Game.waitUntil("Play again and Menu", 2000, () -> canvas.frameTicks > 26);
		Game.tap((Button) Game.get("playAgainButton"));
		Game.tapToPlay();
		assertEquals(5, Game.state("lives"));
		assertEquals(0, Game.state("score"));
	}
}
