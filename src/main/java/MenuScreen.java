/*
 * Drives the game's menu screens, tracking which one is shown in screen: 0 logo, 1 main menu, 3
 * options, 4 help, 5 about. setScreen loads images and creates or lays out Button objects on
 * demand, paint draws whatever the current screen needs, and pointerPressed and keyPressed move
 * the highlight, flip the sound and vibrate flags or change screen. Main-menu choices from taps or
 * the select key go through activateSelected, which calls into the owning ChefCanvas to start,
 * continue or exit the game. setScreen(1) must run before the main, option or about screens are
 * painted, since it creates their buttons.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

	/**
	 * Read for screen size and soft key codes; written through pendingKey and mode.
	 */
	ChefCanvas game;
	/**
	 * No case anywhere handles 2, so a screen of 2 paints nothing and ignores taps.
	 */
	int screen;
	/**
	 * Main-menu highlight: 0 continue, 1 play, 2 option, 3 help, 4 about, 5 or 6 exit, -1 none.
	 */
	int selectedItem;
	int screenWidth, screenHeight;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	Image logo, menuBackground, optionBackground, aboutLogo, menuLogo, selectionImage;


	/**
	 * When true the continue button joins the layout, painting, tap tests and key wrapping.
	 */
	boolean continueVisible;
	boolean soundOn = true;
	boolean vibrateOn = true;

	Button continueButton, playButton, optionButton, helpButton, aboutButton, exitButton, soundOnButton, soundOffButton, vibrateOnButton, vibrateOffButton, homeButton, helpPanel;
	Image helpText;
	Image upArrow, downArrow;

	/**
	 * -1 means neither row is highlighted, so paint draws no marker and key 5 toggles nothing.
	 */
	byte optionCursor;		// 0=sound, 1=vibrate




	/**
	 * Screen size is copied once here; all later layout maths uses these copies.
	 */
	public MenuScreen(final ChefCanvas parent, final DigitRenderer d) {
		this.selectedItem = 1;
		this.game = parent;
		this.screenWidth = parent.screenWidth;
		this.screenHeight = parent.screenHeight;
	}

	/**
	 * All four images share one try, so a failure skips the loads after it; screen is set to 0
	 * either way.
	 */
	public final void loadImages() {
		try {
			logo =Image.createImage("/res/menu/logo.png");
			menuBackground = Image.createImage("/res/menu/splash.png");
			optionBackground = Image.createImage("/res/menu/optionBg.png");
			aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		this.screen = 0;
	}

	public final void setScreen(final int screenID) 
	{
		switch (screenID) {
		case 0: 
			loadImages(); break;
		case 1:		// Main Menu
			
			// These loads only happen while menuBackground is still null.
			if (menuBackground == null) {
				try {
					menuBackground = Image.createImage("/res/menu/menubg.png");
					menuLogo = Image.createImage("/res/menu/menulogo.png");
					selectionImage = Image.createImage("/res/menu/selection.png");
				} catch (Exception localException) {
				}
			}

			// All eleven buttons are created together on first entry, so this one null check
			// guards every one of them.
			if (continueButton == null) {
				continueButton = new Button(0, 0, "/res/menu/continue0.png", null);
				playButton = new Button(0, 0, "/res/menu/play0.png", null);
				optionButton = new Button(0, 0, "/res/menu/option0.png", null);
				helpButton = new Button(0, 0, "/res/menu/help0.png", null);
				aboutButton = new Button(0, 0, "/res/menu/about0.png", null);
				exitButton = new Button(0, 0, "/res/menu/exit0.png", null);
				// Option buttons sit relative to screenWidth - 450; with a 640 px screen the
				// sound-on button lands at x=357.
				soundOnButton = new Button(this.screenWidth - 450 + 167, 145, "/res/menu/soundon0.png", null);
				soundOffButton = new Button(this.screenWidth - 450 + 163, 145, "/res/menu/soundoff0.png", null);
				vibrateOnButton = new Button(this.screenWidth - 450 + 146, 210, "/res/menu/vibrateon0.png", null);
				vibrateOffButton = new Button(this.screenWidth - 450 + 142, 210, "/res/menu/vibrateoff0.png", null);
				// Only the home button gets a distinct pressed image; the others reuse their first
				// image for both states.
				homeButton = new Button(this.screenWidth - 57, 14, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
			}

			if (continueVisible) 
			{
				// Each button is centred in the rightmost 320 px: screen 640, width 200 gives 320
				// + (120 >> 1) = 380. Rows step 50 px from y=25 here and 55 px from y=45 without
				// continue.
				continueButton.setPosition(this.screenWidth - 320 + (320 - continueButton.width >> 1), 25);
				playButton.setPosition(this.screenWidth - 320 + (320 - playButton.width >> 1), continueButton.y + 50);
				optionButton.setPosition(this.screenWidth - 320 + (320 - optionButton.width >> 1), playButton.y + 50);
				helpButton.setPosition(this.screenWidth - 320 + (320 - helpButton.width >> 1), optionButton.y + 50);
				aboutButton.setPosition(this.screenWidth - 320 + (320 - aboutButton.width >> 1), helpButton.y + 50);
				exitButton.setPosition(this.screenWidth - 320 + (320 - exitButton.width >> 1), aboutButton.y + 50);
			}
			else
			{
				playButton.setPosition(this.screenWidth - 320 + (320 - playButton.width >> 1), 45);
				optionButton.setPosition(this.screenWidth - 320 + (320 - optionButton.width >> 1), playButton.y + 55);
				helpButton.setPosition(this.screenWidth - 320 + (320 - helpButton.width >> 1), optionButton.y + 55);
				aboutButton.setPosition(this.screenWidth - 320 + (320 - aboutButton.width >> 1), helpButton.y + 55);
				exitButton.setPosition(this.screenWidth - 320 + (320 - exitButton.width >> 1), aboutButton.y + 55);
			}

			// No marker shows on entry until a key moves the highlight.
			selectedItem = -1;
			screen = 1;
			break;
		case 3:		// Sound & Vibrations option
			optionCursor = -1;
			break;

		case 4:		// Help screen
			// The help panel and its images are built only once; later visits reuse them.
			if (helpPanel == null) {
				try {
					if (helpPanel == null) {
						try {
							helpText = Image.createImage("/res/menu/helpText.png");
							upArrow = Image.createImage("/res/upArrow.png");
							downArrow = Image.createImage("/res/downArrow.png");
						} catch (Exception localException1) {
						}

						// This constructor fixes y at 74 and height at 239 whatever is passed, so
						// the panel is a 239 px window centred in the rightmost 447 px and as wide
						// as the help image.
						helpPanel = new Button(
								screenWidth - 447 + (447 - helpText.getWidth() >> 1), 74, helpText.getWidth(), 239, -1,
								-1);
						// labelX and labelY hold the help image's draw origin; paint compares
						// labelY with the panel bounds to decide on scroll arrows.
						helpPanel.labelX = helpPanel.x;
						helpPanel.labelY = helpPanel.y;
						helpPanel.label = null;
						helpPanel.images = null;
					}
					helpPanel.labelY = helpPanel.y;
				} catch (Exception localException) {
				}
			}
			break;
		case 5: // AboutScreen
			break;
		}
		
		// Runs for every id, including ones with no case above.
		this.screen = screenID;
	}

	public final void paint(Graphics g) {
		g.setFont(font);
		switch (screen) {
		case 0:		// logo screen
			g.drawImage(menuBackground, 0, 0, 20);
			// Shift binds looser than minus, so this is (screenWidth - width) / 2, centring the
			// logo.
			g.drawImage(logo, screenWidth - logo.getWidth() >> 1, screenHeight - logo.getHeight() >> 1, 20);
			break;
		case 1:		// main menu
			g.drawImage(menuBackground, 0, 0, 20);
			// Centres the logo in the area left of the 320 px button column.
			g.drawImage(menuLogo, screenWidth - 320 - menuLogo.getWidth() >> 1, screenHeight - menuLogo.getHeight() >> 1, 20);
			if (continueVisible) {
				continueButton.paint(g);
			}
			playButton.paint(g);
			optionButton.paint(g);
			helpButton.paint(g);
			aboutButton.paint(g);
			exitButton.paint(g);
			// Values 5 and 6 both mark the exit button.
			switch (selectedItem) {
			case 0:
				drawSelection(g, continueButton); break;
			case 1:
				drawSelection(g, playButton); break;
			case 2:
				drawSelection(g, optionButton); break;
			case 3:
				drawSelection(g, helpButton); break;
			case 4:
				drawSelection(g, aboutButton); break;
			case 5:
			case 6:
				drawSelection(g, exitButton); break;
			}
			break;
		case 3:		// Option screen
			g.drawImage(optionBackground, 0, 0, 20);
			// Only the button matching the current flag is drawn, so toggling the flag swaps the
			// image.
			Button soundButton = soundOn ? soundOnButton : soundOffButton;
			Button vibrateButton = vibrateOn ? vibrateOnButton : vibrateOffButton;
			soundButton.paint(g);
			vibrateButton.paint(g);
			homeButton.paint(g);
			if (optionCursor == 0) {
				drawSelection(g, soundButton);
			} else if (optionCursor == 1) {
				drawSelection(g, vibrateButton);
			}
			break;
		case 4:		// Help Screen
			g.drawImage(optionBackground, 0, 0, 20);
			// Clipping hides any help text outside the panel; the clip is then reset to the full
			// screen.
			g.setClip(helpPanel.x, helpPanel.y, helpPanel.width, helpPanel.height);
			g.drawImage(helpText, helpPanel.labelX, helpPanel.labelY, 20);
			g.setClip(0, 0, screenWidth, screenHeight);
			// Up arrow when text starts above the panel top; down arrow when it runs past the
			// bottom, e.g. labelY 74 with a 500 px image ends at 574, past 313.
			if (helpPanel.labelY < helpPanel.y) {
				g.drawImage(upArrow, helpPanel.x + (helpPanel.width - upArrow.getWidth() >> 1), helpPanel.y - upArrow.getHeight(), 20);
			}
			if (helpPanel.labelY + helpText.getHeight() > helpPanel.y + helpPanel.height) {
				g.drawImage(downArrow, helpPanel.x + (helpPanel.width - downArrow.getWidth() >> 1), helpPanel.y + helpPanel.height, 20);
			}
			homeButton.paint(g);
			break;
		case 5: // AboutScreen
			g.drawImage(optionBackground, 0, 0, 20);
			g.drawImage(aboutLogo, screenWidth - 447 + (447 - aboutLogo.getWidth() >> 1), 74, 20);
			homeButton.paint(g);
			break;
		}
	}

	// Draws the selection marker to the left of the chosen button
	private void drawSelection(Graphics g, Button button) {
		// Places the marker's right edge on the button's left edge, 20 px below its top.
		g.drawImage(selectionImage, button.x - selectionImage.getWidth(), button.y + 20, 20);
	}

	protected final void pointerPressed(int x, int y) {
		switch (screen) {
		case 0:		// logo screen
			break;
		case 1:		// main menu
			boolean abortSelection = false;
			// Exit is tested first and, when hit, only queues the right soft key code for the
			// canvas.
			if ((abortSelection = exitButton.release(x, y))) {
				selectedItem = 6;
				game.pendingKey = game.softKeyRightCode;		// exit backdoor quit
			} else {
				if (continueVisible) {
					if (abortSelection = continueButton.release(x, y)) {
						selectedItem = 0;
						activateSelected();
					}
				}
				// Chaining through abortSelection lets at most one button act per tap.
				if (!abortSelection) {
					if (abortSelection = playButton.release(x, y)) {
						selectedItem = 1;
						activateSelected();
					} else if (abortSelection = optionButton.release(x, y)) {
						selectedItem = 2;
						activateSelected();
					} else if (abortSelection = helpButton.release(x, y)) {
						selectedItem = 3;
						activateSelected();
					} else if (abortSelection = aboutButton.release(x, y)) {
						selectedItem = 4;
						activateSelected();
					}
				}
			}

			// Cleared after dispatch so a tap leaves no keyboard highlight behind;
			// activateSelected has already read the value.
			selectedItem = -1;
			break;
		case 3:		// Option screen
			boolean abortoptionSelection = false;

			// Only the visible button of each pair is tested, and a hit flips its flag.
			if (soundOn) {
				if (abortoptionSelection = soundOnButton.release(x, y)) {
					soundOn = false;
				}
			} else if (abortoptionSelection = soundOffButton.release(x, y)) {
				soundOn = true;
			}
			if (vibrateOn) {
				if (abortoptionSelection = vibrateOnButton.release(x, y)) {
					vibrateOn = false;
				}
			} else if (abortoptionSelection = vibrateOffButton.release(x, y)) {
				vibrateOn = true;
			}

			// Home is tested only when neither toggle fired on this tap.
			if (!abortoptionSelection) {
				// Home Button
				if (abortoptionSelection = homeButton.release(x, y)) {
					screen = 1;
				}
			}
			optionCursor = -1;
			break;

		case 4:		// Help Screen
			// Returning here skips the panel test once the screen has changed.
			if (homeButton.release(x, y)) {
				screen = 1;
				return;
			}
			helpPanel.release(x, y);
			break;
		case 5: // AboutScreen
			if (homeButton.release(x, y)) {
				screen = 1;
			}

			break;
		}
	}

	private void activateSelected() {
		switch (selectedItem) {
		case 0:		// Continue
			// Continue prepares the overlay on the canvas and then switches the canvas mode.
			game.loadContinueOverlay();
			game.mode = 5;
			break;
		case 1:		// New Game
			game.resetGame();
			game.pendingKey = 0;
			break;
		case 2:		// Option
			setScreen(3);
			break;
		case 3:		// Help
			setScreen(4);
			break;
		case 4:		// About
			setScreen(5);
			break;
		// Both exit values close the app through the midlet.
		case 5:
		case 6:		// Exit
			game.midlet.exit();
			break;

		}
	}

	/**
	 * Key codes are MIDP number-key values: 42 '*', 35 '#', 49 '1', 50 '2' up, 56 '8' down, 53 '5'
	 * select.
	 */
	public final void keyPressed(int keyCode) {
		if ((keyCode == game.softKeyLeftCode) || (keyCode == 42)) {
			// Only this branch returns early; every other key falls through to clear pendingKey at
			// the end.
			game.pendingKey = 0; return;		// "*"
		}
		else if ((keyCode == game.softKeyRightCode) || (keyCode == 35)) {
			switch (this.screen) {
			case 1:		// main menu
				game.midlet.exit();
				break;
			case 3:		// Option menu
			case 4:		// Help Menu
			case 5:		// About menu
				screen = 1;
				break;
			}
		} else if (keyCode == 49);
		else if (keyCode == 50) {
			switch (screen) {
			case 1:		// main menu

				if (continueVisible) {
					// Wraps upward over 0..5: 0 becomes 5, 3 becomes 2, and -1 becomes 4.
					selectedItem = (selectedItem + 5) % 6; 
				} else {
					// Without continue, stepping below 1 wraps to exit (6); e.g. 1 becomes 0 and
					// then 6.
					selectedItem -= 1;
					if (selectedItem <= 0) {
						selectedItem = 6;
					} else if (selectedItem == 7) {
						selectedItem = 6;
					}
				}
				break;
			case 3:		// Option menu
				// With two rows, up and down both toggle; from -1 the cursor lands on sound.
				if (optionCursor == 0) {
					optionCursor = 1;
				} else {
					optionCursor = 0;
				}

				break;
			}
		}

		else if (keyCode == 56) {
			switch (screen) {
			case 1:		// main menu

				if (continueVisible) {
					// Cycles 0..6 downward; 6 wraps to 0 and -1 becomes 0.
					selectedItem = (selectedItem + 1) % 7;
				} else {
					selectedItem += 1;
					// Without continue, 7 wraps to play; from -1 the step gives 0, which is also
					// bumped to 1.
					if (selectedItem == 7 || selectedItem == 0) {
						selectedItem = 1;
					}
				}

				break;
			case 3:		// Option menu
				if (optionCursor == 0) {
					optionCursor = 1;
				} else {
					optionCursor = 0;
				}

				break;
			case 4:		// Help menu
			case 5:		// About menu
			}
		} else if (keyCode == 53) {
			switch (screen) {
			case 1:		// main menu

				// A highlight of -1 matches no case in activateSelected, so select then does
				// nothing.
				activateSelected();
				break;
			case 3:		// Option menu

				// Toggles only the highlighted row; with cursor -1 nothing changes.
				if (optionCursor == 0) {
					soundOn = !soundOn;
				} else if (optionCursor == 1) {
					vibrateOn = !vibrateOn;
				}
				break;
			case 4:		// Help menu
			case 5:		// About menu
			}
		} 
		// Cleared after every key handled here, even ones no branch used.
		game.pendingKey = 0;
	}
	
}
