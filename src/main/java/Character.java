/*
 * Moves and animates the player as two stacked sprites, head and legs, with all state kept in
 * static fields. Each tick keys() runs fly() for vertical motion, then cls() for horizontal
 * motion, then recomputes the camera and places the sprites. keys(int) only arms a jump, which
 * later fly() calls carry out. Both moves test the back map layer through I.getCell and rewrite
 * the player's head and legs markers through I.point, so I.paint draws the sprites at the right
 * depth.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Character
{
	final static byte width = 24;
	final static byte height = 48;
	final static byte frameW = 48;	//frame width
	final static byte frameH = 64;
	final static byte legOffset = 32;	//legs offset
	final static float jumpDecel = 0.125f;
	final static float fallAccel = 0.25f;
	final static byte speed = 3;
	final static byte moveStep = 1;
	final static byte jumpSpeed = 6;
	final static byte maxFallSpeed = 12;
	/**
	 * Jump height in pixels: 8*3*3 = 72.
	 */
	final static int maxJump = I.zz*I.turn*3;
	/**
	 * Cells at or above this value block. Head and legs markers are turned into empty before the
	 * test, so only the cursor marker and tiles block.
	 */
	final static int wall = I.cursor;
	final static byte time_frames = 1;
	
	final static byte WALK = 0;
	final static byte RIGHT = WALK;
	final static byte LEFT = 1;
	final static byte stop = 0;
	final static byte walk = stop;
	final static byte jump = walk;
	
	static float gravity;
	static Image headImage, legsImage;
	static Sprite headSprite, legsSprite;
	static int posX, posY;
	static int frame;	//current animation frame
	static int frameTick;	//for animation timing
	static int jumpIndex;
	static int rotation;
	static boolean falling, jumping, jumped, blocked;
	
	static void setPosition(int x, int y)
	{
		// Adds a third of the screen x, as the slant in I.paint does, plus zz, so the sprite lines
		// up with the tiles; the legs sit legOffset pixels under the head.
		headSprite.setPosition(x-width, y+x/3+I.zz);
	    legsSprite.setPosition(x-width, y+x/3+I.zz+legOffset);
	}
	
	static void createSprite()
	{
		legsSprite = null;
		headSprite = null;
		frame = 0;
	    // Frames are frameW by legOffset pixels. This must run once, after Load.load, because the
	    // source images are released below.
	    headSprite = new Sprite(headImage, frameW, legOffset);
	    legsSprite = new Sprite(legsImage, frameW, legOffset);
		headSprite.setFrame(frame);
		legsSprite.setFrame(frame);
		legsImage = null;
		headImage = null;
	    System.gc();
	}
	
	static void paintLegs(Graphics g)
	{
		legsSprite.paint(g);
	}
	
	static void paintHead(Graphics g)
	{
		headSprite.paint(g);
	}
	
	static void animation(int start, int totalFrames, int speed)
	{
		frameTick++;
		if(frameTick > speed) {
			frame++;
			frameTick = 0;
		}
		if(frame >= (start+totalFrames) || frame < start) frame = start;
	}
	
	static void rot(int rot)
	{
		// rot is added to the frame index, so LEFT picks the next frame in the sheet; rotation is
		// kept so stop() and a jump can reapply the facing.
		headSprite.setFrame(frame + rot);
		legsSprite.setFrame(frame + rot);
		rotation = rot;
	}
	
	static void stop()
	{
		frameTick = 0;
		if(jumped) frame = jump;
		else frame = stop;
		rot(rotation);
	}
	
	static void cls(int i)
	{
	    byte j, k, b;
	    k = 0;
	    int newX = posX + i;
	    if(newX < 0) newX = 0;
		else if(newX > Map.level_w-width) newX = Map.level_w-width;
		if(i > 0) k = width-3;
	    // Two rows are probed when posY sits on a row boundary and three otherwise; for example,
	    // posY 50 gives rows 2 to 4.
	    if(posY % Map.th == 0) j = (byte) (height / Map.th);
	    else j = (byte) (height / Map.th + 1);
	    for(b = 0; b < j; b++)
	    {
	    	int cell = I.getCell((newX + k) / Map.tw, posY / Map.th + b);
	    	
	    	//the character's own cells are passable
	    	if(cell == I.head || cell == I.legs) cell = I.empty;
	    	
	        if(cell >= wall)
	        {
	            newX = posX;
	            break;
	        }
	    }
	    I.point(posX, posY, I.empty);	//clear old cell
	    posX = newX;
	    I.point(posX, posY, I.head);	//set new
	}
	
	static void fly()
	{
		int col, row;
		int newY = posY;
		int probeY = 0;

		if(jumping)
		{
			falling = false;
			jumped = true;
			gravity -= jumpDecel;
			if(gravity < 0) gravity = 1;	//min 1 px

			newY -= (int) gravity;	//same whole pixels that jumpIndex counts
			jumpIndex += gravity;
			
			// Starting from 6, the whole pixels are 5 for 8 ticks and then 4 for 8 ticks, 72 in
			// all. The next tick adds 3, passes maxJump and ends the jump at 75.
			if(jumpIndex > maxJump)	//end jump
			{
				jumping = false;
				falling = true;
				jumpIndex = 0;
			}
		}
		else
		{
			falling = true;	//fall after jump
		}
	
		if(falling)
		{
			gravity += fallAccel;
			if(gravity < 0) gravity = 1;
			else if(gravity > maxFallSpeed) gravity = maxFallSpeed;
			newY += gravity;
			// Falling probes the row under the feet; rising probes the head row.
			probeY = height;
			jumping = false;
		}
		
		if(newY < 0) newY = 0;
		else if(newY > Map.level_h+height) newY = Map.level_h+height;
		
		byte cell, j, k;
		k = (byte) (width / Map.tw);
		if(posX % Map.tw != 0) k += 1;
		//check the cells across the character's width
		for(j = 0; j<k; j++)
		{
			col = j + posX/Map.tw;
			row = (newY+probeY)/Map.th;
			// Leaving the bottom row sets blocked, which stops horizontal moves and jumps in keys.
			if(row > Map.h-1)	//fall down screen
			{
				blocked = true;
				break;
			}
			cell = (byte) I.getCell(col, row);

			//the character's own cells are passable
	    	if(cell == I.head || cell == I.legs) cell = I.empty;
				
			if(cell >= wall)
			{
				if(jumping)
				{
					jumping = false;
					falling = true;
					gravity = 0;
					jumpIndex = 0;
					newY = newY + (Map.th - (newY % Map.th));
				}
				else if(falling)
				{
					// Standing ground is re-tested each tick: gravity 4 becomes 4.25 and posY 96
					// moves to 100. If the feet row (148/24 = 6) is solid, the snap returns the
					// player to 96.
					gravity = moveStep*maxFallSpeed/3;
					falling = false;
					jumped = false;
					newY = newY - (newY % Map.th);	//snap to the cell
				}
				break;
			}
		}//for
	    
		I.point(posX, posY, I.empty);	//clear old cell
	    posY = newY;
	    I.point(posX, posY, I.head);	//set new
	}
	
	static void keys()
	{
		fly();
		if(!L.cursor && !blocked)
		{
			if(L.keyLeft)
			{
				if(!jumped) animation(walk, 0, 1);
				rot(LEFT);
				cls(-speed);
			}
			else if(L.keyRight)
			{
				if(!jumped) animation(walk, 0, 1);
				rot(RIGHT);
				cls(speed);
			}
			else
			{
				stop();
			}
		}
		Map.move();
		setPosition(posX + Map.camX, posY + Map.camIy);
	}
	
	static void keys(int key)
	{
		if(!blocked && (key == L.KEY_NUM2 || key == -1) && !falling && !jumping)
		{
			gravity = jumpSpeed;
			jumped = true;
			jumping = true;
			frame = jump;
			rot(rotation);
		}
	}
}
