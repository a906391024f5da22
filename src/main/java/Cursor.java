/**
 * Map editor that puts a cursor marker into the map near the player and moves it with keys across
 * both layers. start() begins only while the player is neither falling nor jumping. move() keeps
 * the real cell under the cursor in I.held and writes the marker in its place, enter() empties
 * that held value, and end() puts it back.
 */
public class Cursor
{
	static int tile;
	static int oldIndex, newIndex;
	static int prevX, prevY, prevZ;
	static int curX, curY;
	static int baseX, baseY;
	static int curZ;
	
	static void start()
	{
		int npx = 0;	//next player pos x pixel offset
		if(!Character.falling && !Character.jumping)
		{
			// Moves posX down to a multiple of 24; for example, 770 gives -2 and ends at 768.
			npx = (Character.posX % Character.width != 0) ? (-Character.posX % Character.width) : 0;
			Character.cls(npx);	//snap to the tile on the left
			Map.move();	//refresh character screen position
			Character.setPosition(Character.posX + Map.camX, Character.posY + Map.camIy);
			curX = baseX = Character.posX/Character.width;
			curY = baseY = Character.posY/Character.width;
			curZ = 0;
			newIndex = oldIndex = tile = 0;
			I.held = 0;
			// Starts two rows below the player's top cell, which is under the feet when standing,
			// and on layer 1.
			move(0, I.turn-1, 1);
		}
		else
		{
			L.cursor = false;
		}
	}

	static void move(int xStep, int yStep, int zStep)
	{
		prevZ = curZ;
		curZ += zStep;
		curZ = curZ > 1 ? 0 : curZ < 0 ? 1 : curZ;
		prevX = curX;
		prevY = curY;
		curX += xStep;
		curY += yStep;
		// Keeps the cursor within 2 columns of the start cell and between 2 rows above and 3 rows
		// below it.
		curX = curX > baseX+I.turn-1 ? baseX+I.turn-1 : curX < baseX-I.turn+1 ? baseX-I.turn+1 : curX;
		curY = curY > baseY+I.turn ? baseY+I.turn : curY < baseY-I.turn+1 ? baseY-I.turn+1 : curY;
		curX = curX < 0 ? 0 : curX >= I.columns ? I.columns-1 : curX;
		curY = curY < 0 ? 0 : curY >= I.rows-1 ? I.rows-5 : curY;	//levels above bottom
		oldIndex = prevX*I.rows + prevY + prevZ * I.columns * I.rows;
		newIndex = curX*I.rows + curY + curZ * I.columns * I.rows;
		// The previous cell is restored only if it still shows the cursor.
		if(I.map[oldIndex] == I.cursor) I.map[oldIndex] = (byte) I.held;
		I.held = I.map[newIndex];
		I.map[newIndex] = I.cursor;
	}
	
	static void enter()
	{
		// The held value becomes empty, so moving the cursor away leaves the cell cleared.
		I.held = I.empty;
		I.map[newIndex] = I.cursor;
	}
	
	static void keys(int key)
	{
		if(key == L.KEY_NUM4 || key == -3)
		{
			move(-1, 0, 0);
		}
		else if(key == L.KEY_NUM6 || key == -4)
		{
			move(+1, 0, 0);
		}
		else if(key == L.KEY_NUM2 || key == -1)
		{
			move(0, -1, 0);
		}
		else if(key == L.KEY_NUM8 || key == -2)
		{
			move(0, +1, 0);
		}
		else if(key == L.KEY_NUM1 || key == L.KEY_NUM3)
		{
			move(0, 0, +1);
		}
		else if(key == L.KEY_NUM5 || key == -5)
		{
			enter();
		}
	}

	static void end()
	{
		//put the held cell back under the cursor
		if(I.map[newIndex] == I.cursor) I.map[newIndex] = (byte) I.held;
	}
}
