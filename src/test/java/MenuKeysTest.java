/*
 * Drives the main menu by number keys: 8 and 2 move the selection down and up, wrapping at both
 * ends, and 5 opens the selected entry. Exit's index depends on Continue: it is 6 while Continue
 * is hidden and 5 once a paused game shows it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuKeysTest {

	@Test
	public void keysMoveTheMarkerAndFiveOpensTheEntry() throws Exception {
		ChefCanvas canvas = Game.start();
		MenuScreen menu = canvas.screen;
		Game.menu();
		Game.key(56);
		assertEquals("the first 8 selects Play, Continue being hidden", 1, menu.selectedItem);
		Game.key(50);
		assertEquals("2 from the first entry goes round to Exit", 6, menu.selectedItem);
		Game.key(56);
		assertEquals("8 from Exit goes round to Play", 1, menu.selectedItem);
		// The point (5, 5) lies outside every button, so the tap sets the selection to -1.
		Game.tap(5, 5);		// a touch beside the buttons clears the selection
		assertEquals(-1, menu.selectedItem);
		Game.key(50);
		assertEquals("the first 2 selects the last entry", 6, menu.selectedItem);
		Game.key(56);
		// 8 from Exit wraps to Play, so this 5 starts a new game at level 0 with five lives.
		Game.key(53);
		Game.waitUntil("a new game", 2000, () -> canvas.mode == 5);
		assertEquals(0, Game.state("level"));
		assertEquals(5, Game.state("lives"));
		Game.tapToPlay();
		// Pausing a game makes Continue visible, which changes the indices tested below.
		Game.toMenu();
		Game.key(56);
		Game.key(50);
		assertEquals("Continue shown: 2 from Continue goes round to Exit", 5, menu.selectedItem);
		Game.key(53);
		Game.waitUntil("5 on Exit ends the MIDlet", 2000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof ChefMidlet));
	}
}
