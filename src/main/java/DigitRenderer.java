/*
 * Draws a digit string from one strip image, clipping a 19x41 cell per digit and shifting the
 * strip so only that digit shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

	private Image digitImage;
	private String digits = "0123456789";

	public DigitRenderer() {
		try {
			digitImage = Image.createImage("/res/drawstring/numbers.png");
		} catch (Exception ee) {
		}
	}

	public final void drawNumber(String num, Graphics g, int x, int y,
			int digitTotal) {
		int i = 0;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for (byte j = 0; j < num.length(); j++) {
			if ((i = this.digits.indexOf(num.charAt(j))) < 0)
				continue;
			g.setClip(x, y, 19, 41);
			// For '3' at x=100 the strip starts at x=43, so strip columns 57 to 75 fill the clip.
			g.drawImage(this.digitImage, x - i * 19, y, 20);
			x += 19;
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
