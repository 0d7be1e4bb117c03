import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tappable button: press() and release() hit-test the pointer, and state picks which image or
 * fill colour paint() uses.
 */
public final class Button {
	int x;				// x-coord.
	int y;				// y-coord.
	int width;			// width
	int height;			// height
	byte state = 0;			// 0 = released, 1 = pressed; also the index of the image to draw
	private byte mode = 1;			// 1=rectangular or 2=pixel-perfect
	Image[] images;
	private Sprite sprite;
	private int[] colors = { 0, 16711680 };
	String label = "button";		// default label "buttonN"
	private int spare = 0;
	int labelX;
	int labelY;
	private static byte buttonCount;
	int pressY;

	//Reset the positions of the button.
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * DEFAULT CONSTRUCTOR
	 */
	public Button() {
		this.images = new Image[2];
	}

	/**
	 * ALTERNATE CONSTRUCTOR for rectangular button.
	 * The y-coord., height and colors are fixed; only x and w are used.
	 * @param x (x-coord.)
	 * @param y (ignored)
	 * @param w (width)
	 * @param h (ignored)
	 * @param primaryColor (ignored)
	 * @param secondaryColor (ignored)
	 */
	public Button(int x, int y, int w, int h, int primaryColor, int secondaryColor) {
		this.x = x;
		// The y-coord. is always 74 and the height 239. The label sits 5 pixels in from the
		// top-left, so x = 20 gives labelX 25 and labelY 79.
		this.y = 74;
		this.width = w;
		this.height = 239;
		// A colour of -1 makes paint() skip the fill, so only the label is drawn.
		this.colors[0] = -1;
		this.colors[1] = -1;
		this.mode = 1;
		// The counter is static and shared by every constructor, so the first counted button is
		// labelled "button1", the next "button2".
		buttonCount++;
		this.label = "button" + buttonCount;
		this.labelX = x + 5; this.labelY = 79;
	}
	
	public Button(int x, int y, String bgImage, String fgImage) {
		this.x = x;
		this.y = y;
		
		if (this.images == null) {
			this.images = new Image[2];
		}

		// A failed load leaves that slot null instead of aborting construction.
		try {
			this.images[0] = Image.createImage(bgImage);
		} catch (Exception localException2) {
		}
		try {
			this.images[1] = Image.createImage(fgImage);
		} catch (Exception localException3) {
		}

		// With only a background image, it is reused for the pressed state, so paint() still draws
		// something when state is 1.
		if ((this.images[1] == null) && (this.images[0] != null)) {
			this.images[1] = this.images[0];
		}
		// The size comes from the background image, else the pressed one. With neither image it
		// stays 0, and the rectangular hit test can never pass.
		if (this.images[0] != null) {
			this.width = this.images[0].getWidth();
			this.height = this.images[0].getHeight();
		} else if (this.images[1] != null) {
			this.width = this.images[1].getWidth();
			this.height = this.images[1].getHeight();
		}
		this.mode = 1;

		buttonCount++;
		this.label = ("button" + buttonCount);
	}
	public Button(int x, int y, Image bgImage, Image fgImage) {
		this.x = x;
		this.y = y;
		
		if (this.images == null) {
			this.images = new Image[2];
		}

		try {
			this.images[0] = bgImage;
		} catch (Exception localException2) {
		}
		try {
			this.images[1] = fgImage;
		} catch (Exception localException3) {
		}

		if ((this.images[1] == null) && (this.images[0] != null)) {
			this.images[1] = this.images[0];
		}
		if (this.images[0] != null) {
			this.width = this.images[0].getWidth();
			this.height = this.images[0].getHeight();
		} else if (this.images[1] != null) {
			this.width = this.images[1].getWidth();
			this.height = this.images[1].getHeight();
		}
		this.mode = 1;

		buttonCount++;
		this.label = ("button" + buttonCount);
	}

	// Returns true if pressed, false otherwise.
	public final boolean press(int pointerX, int pointerY) {
		boolean pressed = false;
		// Only a released button can be pressed; calling again while pressed returns false.
		if (this.state == 0) {
			if ((this.mode == 2) && (this.images != null)) {
				if (sprite == null) {
					// In pixel-perfect mode a 2x2 sprite at the pointer is tested against the
					// button image.
					this.sprite = new Sprite(Image.createImage(2, 2));
				}
				this.sprite.setPosition(pointerX, pointerY);
				if (this.images[0] != null) {
					pressed = this.sprite
							.collidesWith(this.images[0], this.x, this.y,
									true);
				} else {
					pressed = this.sprite
							.collidesWith(this.images[1], this.x, this.y,
									true);
				}
			} else {
				// The comparisons are strict, so edges don't count: x = 10 and width = 20 accept
				// pointerX 11 to 29 only.
				pressed = (pointerX > this.x)
						&& (pointerX < this.x + this.width)
						&& (pointerY > this.y)
						&& (pointerY < this.y + this.height);
			}

			if (pressed) {
				this.state = 1;
				this.pressY = pointerY;
			}
		}
		return pressed;
	}
	/**
	 * Detects whether the button was released (similar to press(x, y) method).
	 * @param x (x-coord. of pointer location)
	 * @param y (y-coord. of pointer location)
	 * @return true if the button was released, false otherwise
	 */
	public final boolean release(int x, int y) {
		if (this.state == 1) {
			this.state = 0;
			// state is cleared first so press() will test the hit again. After release() returns,
			// state is always 0.
			this.press(x, y);			// needed to check that pointer wasn't taken some way outside button
			if (this.state == 1) {		// still in pressed state
				this.state = 0;
				return true;			// go ahead and register release event
			} else {
				return false;			// excursion outside, nullify release event
			}
		} else {
			return false;				// button was never pressed to begin with
		}
	}
	/**
	 * Draws the button on screen
	 * @param g (Graphics context)
	 */
	public final void paint(Graphics g) {
		if (this.images != null) {
			if (this.images[this.state] != null) {
				// Anchor 20 is Graphics.TOP | Graphics.LEFT.
				g.drawImage(this.images[this.state], this.x, this.y, 20);
			}
		} else {
			if (this.colors[this.state] != -1) {
				g.setColor(this.colors[this.state]);
				g.fillRect(this.x, this.y, this.width, this.height);
			}
			g.setColor(0);
			g.drawString(this.label, this.labelX, this.labelY, 20);
		}
	}
}
