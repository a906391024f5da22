/*
 * MIDP canvas that owns the game loop and input. The constructor measures the full screen, loads
 * images, builds the world through I.start and starts a thread. About every 33 ms that thread
 * advances the player, unless editor mode is on, and requests a repaint. Key presses set direction
 * flags for Character.keys, are routed to the player or to Cursor, and one key toggles editor
 * mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class L extends Canvas implements Runnable
{
	//----- constants -----
	static final int game = 1;	//const for code understanding
	
	static int screenW, screenH;	//scaled to fullscreen res
	static int screen;	//game mode
	static boolean cursor;
	
	static boolean
		keyLeft, keyRight, keyUp, keyDown,
		key1, key3, key7, key9;
	
	volatile Thread t;
	final long frameMillis = 33;	//~30fps
	int lastKey;
	boolean running;	//to start engine
	
	public void run()
	{
		while(running)
		{
			long start = System.currentTimeMillis();
			
			if(screen == game && !cursor)	//normal game
			{
				Character.keys();
			}

			//renderring phase
			repaint();
			
			long spent = System.currentTimeMillis() - start;
			// Sleeps only for the rest of the frame; a slow frame starts the next one at once.
			if (spent < frameMillis)
			{
				try
				{ // yield cpu
					Thread.sleep(frameMillis-spent);
				}
				catch(InterruptedException e)
				{
					System.out.println(e.toString());
				}
			}
		}
	}
	
	protected void paint(Graphics g)
	{
		g.setColor(0x0091FF);
		g.fillRect(0, 0, screenW, screenH);
		if(screen == game)
		{
			I.paint(g);
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		lastKey = keyCode;
	    
	    keyActivity(keyCode, true);
	    
	    if(screen == game)
		{
	    	if(!cursor) Character.keys(lastKey);
	    	else Cursor.keys(lastKey);	//map editor support
	    	// Key code -7 toggles the editor; Cursor.start turns it straight back off when the
	    	// player is airborne.
	    	if(lastKey == -7)
	    	{
	    		cursor = !cursor;
	    		if(cursor) Cursor.start();
	    		else Cursor.end();
	    	}
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		lastKey = 0;
		keyActivity(keyCode, false);
	}
	
	protected void keyActivity(int keyCode, boolean state)
	{
		// Game actions are matched first, so a key that maps to a direction never sets a numeric
		// flag.
		int ga = getGameAction(keyCode);
		if(ga == Canvas.UP)
		{
			keyUp = state;
		}
		else if(ga == Canvas.DOWN)
		{
			keyDown = state;
		}
		else if(ga == Canvas.LEFT)
		{
			keyLeft = state;
		}
		else if(ga == Canvas.RIGHT)
		{
			keyRight = state;
		}
		else if(keyCode == Canvas.KEY_NUM1)
		{
			key1 = state;
		}
		else if(keyCode == Canvas.KEY_NUM3)
		{
			key3 = state;
		}
		else if(keyCode == Canvas.KEY_NUM7)
		{
			key7 = state;
		}
		else if(keyCode == Canvas.KEY_NUM9)
		{
			key9 = state;
		}
	}
	
	public L()
	{
		setFullScreenMode(true);	//fullscreen
		screenW = getWidth();
		screenH = getHeight();
		screen = game;
		cursor = false;
		Load.load();
		I.start(screenW, screenH);
		//-----
		running = true;
		t = new Thread(this);
		t.start();
	}
}
