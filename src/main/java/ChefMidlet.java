/*
 * MIDlet entry point that shows a ChefCanvas, which receives this MIDlet so it can call exit and
 * vibrate.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ChefMidlet extends MIDlet {
   
	private ChefCanvas screen = new ChefCanvas(this);
	private Display display =  Display.getDisplay(this); 


	public void startApp() {		
		display.setCurrent(screen);	
	}

	public void pauseApp() {	
	}

	public void destroyApp(boolean unconditional) {	
	}

	public void exit() {
		// The platform does not call destroyApp after notifyDestroyed, so cleanup runs here first.
		destroyApp(true);
		notifyDestroyed();
	}
	
	public void vibrate(){
	// Vibration
			if(screen.screen.vibrateOn) { 
					try {
						 // Throws if the Nokia API is absent, sending control to the standard 300
						 // ms vibration.
						 Class.forName("com.nokia.mid.ui.DeviceControl");
						 DeviceControl.startVibra(100, 1000L);
					 } catch (Exception e) {
				                         // fall back to the standard Display vibration
				            display.vibrate(300);
					 }
			}
	// Vibration End
	}

}
