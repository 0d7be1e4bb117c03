/*
 * Tests the main menu's buttons and its sub-screens on one emulator started for the class, and
 * each test begins at the main menu. The screen numbers are those the taps and asserts show: 1 is
 * the main menu, 3 options, 4 help and 5 about. Each sub-screen goes back to 1 by the right soft
 * key or the Home button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static ChefCanvas canvas;
	static MenuScreen menu;

	@BeforeClass
	public static void startGame() throws Exception {
		canvas = Game.start();
		menu = canvas.screen;
	}

	/**
	 * Each test ends back on screen 1, and this wait holds the next test until the menu is there.
	 */
	@Before
	public void atTheMainMenu() throws Exception {
		Game.menu();
	}

	/**
	 * Polls for up to 2 s, since screens change on the game's own frames rather than at once on
	 * the tap.
	 */
	static void shows(final int screen) throws Exception {
		Game.waitUntil("menu screen " + screen, 2000, () -> menu.screen == screen);
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		assertFalse("no Continue without a paused game", menu.continueVisible);
		Game.tap(menu.optionButton);
		shows(3);
		Game.key(Game.SOFT_KEY);
		shows(1);
		Game.tap(menu.helpButton);
		shows(4);
		Game.key(Game.SOFT_KEY);
		shows(1);
		Game.tap(menu.aboutButton);
		shows(5);
		Game.key(Game.SOFT_KEY);
		shows(1);
	}

	@Test
	public void aButtonActsOnlyWhenPressedAndReleasedOnIt() throws Exception {
		Button play = menu.playButton;
		// A press inside Play sets its state to 1, the pressed state.
		canvas.pointerPressed(play.x + 5, play.y + 5);
		assertEquals(1, play.state);
		// A release at x = 5, off the button, puts the state back to 0 and runs no action.
		canvas.pointerReleased(5, play.y + 5);
		assertEquals("released outside: cancelled", 0, play.state);
		// The press lands outside the button, so the release on Play opens nothing: the mode stays
		// 0 and the screen stays 1.
		canvas.pointerPressed(5, 5);
		canvas.pointerReleased(play.x + 5, play.y + 5);
		Game.frames(3);
		assertEquals("never pressed: nothing opens", 0, canvas.mode);
		assertEquals(1, menu.screen);
	}

	@Test
	public void optionsToggleByTouchAndByKeys() throws Exception {
		Game.tap(menu.optionButton);
		shows(3);
		// Tapping the button for the current setting turns it off, and tapping the other button
		// turns it back on.
		Game.tap(menu.soundOnButton);
		assertFalse(menu.soundOn);
		Game.tap(menu.soundOffButton);
		assertTrue(menu.soundOn);
		Game.tap(menu.vibrateOnButton);
		assertFalse(menu.vibrateOn);
		Game.tap(menu.vibrateOffButton);
		assertTrue(menu.vibrateOn);

		// The first 8 puts the cursor on Sound at 0, and 5 flips the setting under the cursor.
		Game.key(56);
		assertEquals("8 moves the cursor to Sound", 0, menu.optionCursor);
		Game.key(53);
		assertFalse(menu.soundOn);
		Game.key(50);
		assertEquals("2 moves it to Vibration", 1, menu.optionCursor);
		Game.key(53);
		assertFalse(menu.vibrateOn);
		// Flipping Vibration leaves Sound as the earlier 5 set it.
		assertFalse(menu.soundOn);
		Game.tap(menu.homeButton);
		shows(1);
	}

	@Test
	public void helpTextScrollsWithinItsEnds() throws Exception {
		Game.tap(menu.helpButton);
		shows(4);
		Button panel = menu.helpPanel;
		int x = panel.x + 10, y = panel.y + 100;
		canvas.pointerPressed(x, y);
		canvas.pointerDragged(x, y - 100);
		// Dragging up by 100 moves the text's top, labelY, 100 above the panel's top.
		assertEquals(panel.y - 100, panel.labelY);
		canvas.pointerDragged(x, y - 2000);
		// labelY is clamped so the text's bottom stays at or below the panel's bottom. For
		// example, a panel 300 high with text 800 high stops at panel.y - 500.
		assertEquals("stops at the end", panel.y + panel.height - menu.helpText.getHeight(), panel.labelY);
		canvas.pointerDragged(x, y + 2000);
		assertEquals("stops at the top", panel.y, panel.labelY);
		// The release is far below the panel, so it ends the drag without tapping anything.
		canvas.pointerReleased(x, y + 2000);
		Game.tap(menu.homeButton);
		shows(1);
	}

	@Test
	public void aboutReturnsByHome() throws Exception {
		Game.tap(menu.aboutButton);
		shows(5);
		Game.tap(menu.homeButton);		// the soft key returns in buttonsOpenTheirScreens
		shows(1);
	}
}
