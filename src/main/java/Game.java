import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet the host starts; it shows the game canvas.
 */
public class Game extends MIDlet
{
	protected void startApp()
	{
		// Runs on every start and resume, each time showing a new canvas.
		Display.getDisplay(this).setCurrent(new L());
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(boolean unconditional)
	{
	}
}
