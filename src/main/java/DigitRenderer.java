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

	public final void drawNumber(String num, Graphics gr_tmp, int x, int y,
			int digitTotal) {
		int i = 0;
		int clipX = gr_tmp.getClipX();
		int clipY = gr_tmp.getClipY();
		int clipWidth = gr_tmp.getClipWidth();
		int clipHeight = gr_tmp.getClipHeight();

		for (byte j = 0; j < num.length(); j = (byte) (j + 1)) {
			if ((i = this.digits.indexOf(num.charAt(j))) < 0)
				continue;
			gr_tmp.setClip(x, y, 19, 41);
			gr_tmp.drawImage(this.digitImage, x - i * 19, y, 20);
			x += 19;
		}
		gr_tmp.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
