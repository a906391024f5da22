import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One test a job of ../shared/JOBS.md, in its order, on the game that MicroEmulator runs headless.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	/**
	 * Shared by all tests; they run in name order, each starting from the world and player left by
	 * the one before.
	 */
	static L l;
	
	@BeforeClass
	public static void start()
	{
		Headless.main(new String[] {"--usesystemclassloader", "Game"});
		// The assignment inside the check keeps the canvas once the MIDlet shows it.
		assertTrue(waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
			&& (l = (L) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()) != null));
	}
	
	static boolean waitFor(BooleanSupplier done)
	{
		// Polls every 2 ms for up to 3 s, then checks once more so a condition met at the deadline
		// still passes.
		long end = System.currentTimeMillis() + 3000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end) sleep(2);
		return done.getAsBoolean();
	}
	
	static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
			// Rethrown unchecked so lambdas and tests need not declare it.
			throw new RuntimeException(e);
		}
	}
	
	static void press(int key)
	{
		l.keyPressed(key);
		l.keyReleased(key);
	}
	
	static void hold(int key, int ms)
	{
		l.keyPressed(key);
		sleep(ms);
		l.keyReleased(key);
	}
	
	static int index(int col, int row, int layer)
	{
		// Rows vary fastest, then columns, then layers; col 2, row 3, layer 1 is 2*rows + 3 +
		// rows*columns.
		return col*I.rows + row + layer*I.rows*I.columns;
	}
	
	/**
	 * Empties the player's two rows over columns from..to on layer 1 and lays ground under them.
	 */
	static void corridor(int from, int to, int row)
	{
		for(int col = from; col <= to; col++)
		{
			// The player is two cells tall with feet on row + 2, as checked in job1Start.
			I.map[index(col, row, 1)] = I.map[index(col, row + 1, 1)] = I.empty;
			I.map[index(col, row + 2, 1)] = Generation.ground;
		}
	}
	
	@Test
	public void job1Start()
	{
		assertTrue(I.tilesFront.length >= 25 && I.tilesBack.length >= 25);
		assertEquals(I.columns*I.rows*I.layerCount, I.map.length);
		int col = Character.posX/I.zx, feet = Character.posY/I.zy + 2;
		assertEquals(I.columns/2, col);
		assertEquals(0, Character.posY % I.zy);
		assertTrue(I.getCell(col, feet) >= 0);
		for(int row = 2; row < feet; row++) assertTrue(I.getCell(col, row) < 0);
	}
	
	@Test
	public void job2WorldGeneration()
	{
		int lastTree = -1;
		for(int col = 0; col < I.columns; col++)
		{
			assertEquals(Generation.bed, I.map[index(col, I.rows - 1, 0)]);
			assertEquals(Generation.bed, I.map[index(col, I.rows - 1, 1)]);
			int surface = I.rows - 2;
			while(I.map[index(col, surface, 0)] == Generation.ground || I.map[index(col, surface, 0)] == Generation.ground + 1) surface--;
			assertTrue(surface >= 128 && surface <= 192);
			assertTrue(I.map[index(col, surface, 0)] >= 0 && I.map[index(col, surface, 0)] <= 6);
			for(int row = 0; row < surface; row++)
			{
				if(I.map[index(col, row, 0)] != 20) continue;
				// trunks stand 5 to 14 columns apart
				assertTrue(lastTree < 0 ? col < 14 : col - lastTree >= 5 && col - lastTree <= 14);
				lastTree = col;
				break;
			}
		}
		// The last trunk must fall within 15 columns of the right edge.
		assertTrue(lastTree >= I.columns - 15);
	}
	
	@Test
	public void job3Drawing()
	{
		int w = L.screenW, h = L.screenH, sky = 0, player = 0;
		Image image = Image.createImage(w, h);
		l.paint(image.getGraphics());
		int rgb[] = new int[w*h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for(int i = 0; i < rgb.length; i++)
		{
			if((rgb[i] & 0xFFFFFF) == 0x0091FF) sky++;
			// head.png's colour in the middle half of the screen
			int x = i % w, y = i / w;
			if((rgb[i] & 0xFFFFFF) == 0xFFD700 && x > w/4 && x < w*3/4 && y > h/4 && y < h*3/4) player++;
		}
		assertTrue(sky > 0);
		assertTrue(player > 0);
	}
	
	@Test
	public void job4Walking()
	{
		int x0 = Character.posX, col = x0/I.zx, row = Character.posY/I.zy;
		corridor(col + 1, col + 3, row);
		// A two-row wall at col + 4 is what must stop the walk.
		I.map[index(col + 4, row, 1)] = I.map[index(col + 4, row + 1, 1)] = Generation.ground;
		hold(-4, 1500);
		assertTrue(Character.posX > x0 + 2*I.zx);
		assertTrue(Character.posX + Character.width - 3 < (col + 4)*I.zx);
		// only the cell under the head holds legs
		assertTrue(waitFor(() ->
		{
			int legs = 0;
			for(int i = 0; i < I.map.length; i++) if(I.map[i] == I.legs) legs++;
			return legs == 1;
		}));
		// the level's left edge stops the player, and the camera stops at it
		corridor(0, 1, row);
		// Starts 4 px from the left edge so the walk must stop at 0.
		Character.posX = 4;
		hold(-3, 300);
		assertEquals(0, Character.posX);
		assertEquals(Map.xMaxClamp, Map.camX);
	}
	
	@Test
	public void job5JumpingAndFalling()
	{
		int y0 = Character.posY, row = y0/I.zy;
		// Column 0 is where job4Walking left the player; clearing four rows over the head leaves
		// room for a full jump.
		for(int r = row - 4; r < row; r++) I.map[index(0, r, 1)] = I.empty;
		assertEquals(y0 - Character.maxJump, jump(y0, true));
		// a ceiling two rows over the head ends the rise a row up
		I.map[index(0, row - 2, 1)] = Generation.ground;
		assertEquals(y0 - I.zy, jump(y0, false));
	}
	
	/**
	 * Jumps with '2' from y0, optionally tries up in the air, which must be refused, and waits for
	 * the landing on y0; returns the highest posY.
	 */
	static int jump(int y0, boolean again)
	{
		int top = y0;
		long end = System.currentTimeMillis() + 3000;
		press(Canvas.KEY_NUM2);
		// A smaller posY is higher, so this waits until the jump ends and the player is back on
		// y0, for at most 3 s.
		while((Character.jumping || Character.posY < y0) && System.currentTimeMillis() < end)
		{
			top = Math.min(top, Character.posY);
			// Tried once, after the rise has ended but while the player is still above y0.
			if(again && !Character.jumping)
			{
				press(-1);
				assertFalse(Character.jumping);
				again = false;
			}
			sleep(1);
		}
		assertEquals(y0, Character.posY);
		return top;
	}
	
	@Test
	public void job6MapEditor()
	{
		// Assumes the player stands in column 0, where earlier tests left them.
		int y0 = Character.posY, row = y0/I.zy, under = index(0, row + 2, 1);
		byte below = I.map[index(0, row + 3, 1)];
		// refused in the air
		press(Canvas.KEY_NUM2);
		press(-7);
		assertFalse(L.cursor);
		assertTrue(waitFor(() -> !Character.jumping && !Character.falling && Character.posY == y0));
		
		press(-7);
		assertTrue(L.cursor);
		assertEquals(0, Cursor.curX);
		assertEquals(row + 2, Cursor.curY);
		assertEquals(1, Cursor.curZ);
		assertEquals(I.cursor, I.map[under]);
		// dig under the feet; the cell empties when the cursor leaves, the player stays put
		press(Canvas.KEY_NUM5);
		press(Canvas.KEY_NUM8);
		assertEquals(I.empty, I.map[under]);
		// Gives the game time to drop the player if it were going to.
		sleep(200);
		assertEquals(y0, Character.posY);
		// the box holds it two columns right and three rows under the player; the map at column 0
		for(int i = 0; i < 4; i++) press(Canvas.KEY_NUM6);
		assertEquals(2, Cursor.curX);
		for(int i = 0; i < 4; i++) press(-3);
		assertEquals(0, Cursor.curX);
		press(-2);
		assertEquals(row + 3, Cursor.curY);
		press(Canvas.KEY_NUM1);
		assertEquals(0, Cursor.curZ);
		press(Canvas.KEY_NUM3);
		assertEquals(1, Cursor.curZ);
		// ending puts back the covered cell and the player falls into the hole
		press(-7);
		assertFalse(L.cursor);
		assertEquals(below, I.map[index(0, row + 3, 1)]);
		assertTrue(waitFor(() -> Character.posY >= y0 + I.zy));
	}
}
