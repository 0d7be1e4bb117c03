/*
 * Plays level 0 on one emulator started for the class and checks how it scores and draws. Play
 * opens on "touch to start" while the view pans to the level's end and back. A run scores 2, a
 * jump 5, a peck 10 and a jump over the chef 100, and a catch costs a life. The Home icon pauses
 * the game, and the menu's Continue resumes it at the same place. The screen checks read pixels at
 * y * 640 + x from a 640 by 360 screenshot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	static ChefCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		canvas = Game.start();
	}

	@Test
	public void playStartsLevelOneAfterPanningAcross() throws Exception {
		Game.toMenu();
		Game.tap(canvas.screen.playButton);
		assertEquals(5, canvas.mode);
		assertEquals(0, Game.state("level"));
		assertEquals(5, Game.state("lives"));
		assertEquals(0, Game.state("score"));
		assertEquals("touch to start", 240, ((Image) Game.get("overlayImage")).getWidth());
		// The one-element array lets the lambda keep the largest viewX seen across its polls.
		final int[] farthest = { 0 };
		Game.waitUntil("the pan ends", 10000, () -> {
			farthest[0] = Math.max(farthest[0], Game.state("viewX"));
			// A panDirection of -1 marks the end of the pan.
			return Game.state("panDirection") == -1;
		});
		// With a view 640 wide, the pan's farthest viewX is the level's width minus 640.
		assertEquals("pans to the level's end", Game.state("levelWidth") - 640, farthest[0]);
		assertEquals("and back", 0, Game.state("viewX"));
		Game.tapToPlay();
	}

	@Test
	public void runJumpOntoTheCageAndPeck() throws Exception {
		Game.newGame();
		int start = Game.state("playerX");
		Game.move(54);
		assertTrue("6 runs right", Game.state("playerX") > start);
		Game.move(54);
		int x = Game.state("playerX");
		Game.move(52);
		assertTrue("4 runs left", Game.state("playerX") < x);
		canvas.pointerPressed(300, 200);
		// The pointer moves 60 right while y stays the same, so the swipe counts as a run right
		// rather than a tap.
		canvas.pointerReleased(360, 200);		// a swipe to the right
		Game.waitUntil("the hen stands", 3000, () -> Game.state("actionState") == 0);
		Game.move(54);
		// Five runs so far (6, 6, 4, the swipe, 6) at 2 each give 10.
		assertEquals("+2 a run", 10, Game.state("score"));
		canvas.pointerPressed(300, 250);
		canvas.pointerReleased(310, 150);		// an upward swipe jumps onto the cage
		Game.waitUntil("the hen pecks", 3000, () -> Game.state("actionState") == 7);
		assertEquals("+5 a jump", 15, Game.state("score"));
		// Two keys and a tap make three pecks: 60 pecks left drop to 57, and the score grows from
		// 15 by 30 to 45.
		Game.key(53);
		Game.key(56);
		Game.tap(320, 200);
		assertEquals("5, 8 and a tap peck", 57, Game.state("pecksLeft"));
		assertEquals("+10 a peck", 45, Game.state("score"));
	}

	@Test
	public void jumpingOverTheChefScoresAHundred() throws Exception {
		Game.newGame();
		// The key starts a run without waiting for it to end, so the jump follows straight after
		// and clears the chef.
		Game.key(52);		// run left towards the chef, and jump over him
		Game.move(50);
		assertTrue("over the chef", Game.state("playerX") < Game.state("chefX"));
		// One run scores 2 and the jump over the chef scores 100.
		assertEquals(2 + 100, Game.state("score"));
	}

	@Test
	public void playScreenShowsScoreLivesHomeAndThePeckBar() throws Exception {
		Game.newGame();
		Game.ontoTheCage();
		// Three runs (6) and a jump (5) make 11, and this peck adds 10, for a score of 21.
		Game.tap(320, 200);
		Game.frames(10);
		int[] screen = Game.screenshot();
		int digit = Game.colourOf("/res/drawstring/numbers.png");
		// The score's digits start at x 445 and each is 19 wide. The pixel 9 into the second digit
		// must be a digit's colour, and the same spot in a third digit must not be.
		assertEquals("score 21: a second digit", digit, screen[20 * 640 + 445 + 19 + 9]);
		assertTrue("and no third", digit != screen[20 * 640 + 445 + 38 + 9]);
		// The five life icons sit 50 apart, and each is sampled 30 in from its left edge on row
		// 25.
		for (int i = 0; i < 5; i++) {
			assertEquals("life " + i, Game.colourOf("/res/life0.png"), screen[25 * 640 + i * 50 + 30]);
		}
		assertEquals("home icon", Game.colourOf("/res/homeIcon0.png"), screen[24 * 640 + 612]);
		Button cage = (Button) Game.get("cage");
		// The cage is placed in level coordinates, so viewX is subtracted to find the bar on
		// screen.
		int bar = (cage.y + 30) * 640 + cage.x + 38 - Game.state("viewX");
		assertEquals("one peck done", 0xff0000, screen[bar + 1] & 0xffffff);
		assertEquals("59 to do", 0x00ff00, screen[bar + 2] & 0xffffff);

		Game.caught();
		Game.frames(2);
		screen = Game.screenshot();
		// After the catch, the fifth icon (index 4) switches to life1.png while the fourth keeps
		// life0.png.
		assertEquals(Game.colourOf("/res/life0.png"), screen[25 * 640 + 3 * 50 + 30]);
		assertEquals("a life lost", Game.colourOf("/res/life1.png"), screen[25 * 640 + 4 * 50 + 30]);
		Game.continueAfterCatch();
	}

	@Test
	public void pauseAndContinueWhereItWas() throws Exception {
		Game.newGame();
		Game.move(54);
		int x = Game.state("playerX");
		// The Home icon sits 30 from the canvas's right edge, near its top.
		Game.tap(canvas.getWidth() - 30, 20);		// the Home icon
		Game.menu();
		assertTrue(canvas.screen.continueVisible);
		Game.tap(canvas.screen.continueButton);
		assertEquals("touch to continue", 285, ((Image) Game.get("overlayImage")).getWidth());
		Game.tapToPlay();
		assertEquals(x, Game.state("playerX"));
		// hideNotify stands for the phone hiding the canvas, and the game pauses to the menu just
		// as Home does.
		canvas.hideNotify();
		Game.menu();
		assertTrue("hidden, the game pauses too", canvas.screen.continueVisible);
	}
}
