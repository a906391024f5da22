/**
 * Holds the level and camera geometry. createMap allocates I.map, and position picks the spawn
 * point and precomputes camera clamps from the screen and level sizes. move, called from
 * Character.keys after the player moves, centres the camera on the player, clamps it and passes it
 * to I.position.
 */
public class Map
{
	static int gx, gy;

	static int camX, camY, camIy;
	
	static int w, h, layers;
	static int tw, th;	//cell size
	static int level_w, level_h, levelPadH;
	static int iyMaxClamp, iyMinClamp;
	static int scrollMaxX;
	static int xMaxClamp, xMinClamp, yMaxClamp, yMinClamp;
	
	static void createMap(int width, int height, int depth, int cellW, int cellH)
	{
		w = width;
		h = height;
		layers = depth;
		tw = cellW;
		th = cellH;
		I.map = new byte[w*h*layers];
	}
	
	static void position()
	{
		level_w = w * tw;
		level_h = h * th;
		levelPadH = level_h + L.screenW/3;
		// The spawn column is the middle one. Scanning its back layer from row 2, the first
		// non-empty cell at row k puts the two-row player at row k-2.
		for(int k = 2; k < h; k++)
		{
			if(I.map[w/2*h + k + w*h] != I.empty)
			{
				Character.posY = th*(k-2);
				break;
			}
		}
		Character.posX = tw*w/2;
		scrollMaxX = L.screenW>level_w ? 0: tw;	//zeroed if no scroll
		xMaxClamp = L.screenW>level_w ? L.screenW/2-level_w/2 : tw;
		xMinClamp = L.screenW>level_w ? xMaxClamp : L.screenW-level_w;

		yMaxClamp = L.screenH>level_h ? L.screenH/2-level_h/2 : 0;
		yMinClamp = L.screenH>level_h ? yMaxClamp : L.screenH-level_h;
		
		iyMaxClamp = L.screenH>levelPadH ? L.screenH/2-levelPadH/2 : 0;
		iyMinClamp = L.screenH>levelPadH ? iyMaxClamp : L.screenH-levelPadH;
		
		move();
	}
	
	static void move()
	{
		camX = -(Character.posX + Character.width/2 - L.screenW/2);
		camY = -(Character.posY + Character.height/2 - L.screenH/2);
		// camIy is also lifted by a third of half the screen width, for the slant.
		camIy = -(Character.posY + Character.height/2 - L.screenH/2 + L.screenW/2/3);
				
				//position correction -- camera position relative to player
				camX = camX > scrollMaxX ? xMaxClamp : camX < xMinClamp ? xMinClamp : camX;
				camY = camY > 0 ? yMaxClamp : camY < yMinClamp ? yMinClamp : camY;
				camIy = camIy > 0 ? iyMaxClamp : camIy < iyMinClamp ? iyMinClamp : camIy;
				
		I.position(camX, camIy, Character.posX, Character.posY);
	}
	
}
