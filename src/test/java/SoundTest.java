/*
 * Checks that the jump's player, jumpSound, is made only while sound is on. The hen jumps first
 * with sound off, then again with sound back on after the paused game continues.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundTest {

	static void toggleSoundInOptions() throws Exception {
		MenuScreen menu = Game.canvas.screen;
		Game.tap(menu.optionButton);
		// Tapping the button that matches the current setting flips it, so each call toggles
		// sound.
		Game.tap(menu.soundOn ? menu.soundOnButton : menu.soundOffButton);
		Game.tap(menu.homeButton);
		Game.menu();
	}

	@Test
	public void aJumpPlaysItsSoundOnlyWithSoundOn() throws Exception {
		Game.start();
		Game.menu();
		toggleSoundInOptions();
		Game.newGame();
		Game.move(50);
		assertNull("Sound off: no player", Game.get("jumpSound"));
		Game.toMenu();
		toggleSoundInOptions();
		Game.tap(Game.canvas.screen.continueButton);
		Game.tapToPlay();
		Game.move(50);
		assertNotNull("Sound on: jump.wav's player", Game.get("jumpSound"));
	}
}
