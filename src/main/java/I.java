/*
 * Owns the tile map and draws it. The map is one byte array of two layers, indexed column*rows +
 * row + layer*columns*rows. Non-negative values pick tile images, and negative values are markers
 * for empty, cursor, head and legs. paint draws layer 0 and then layer 1, column by column with
 * each column bottom to top, using a slanted projection and per-column row clipping.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class I
{
	final static int tw = 48;	//tile image size
	final static int th = 40;
	final static int zx = 24;	//cell size
	final static int zy = 24;
	final static int zz = 8;	//vertical shift per column and layer
	final static int turn = 3;
	
	/**
	 * Negative cell values are markers: empty is an empty cell, the others cursor and player parts.
	 */
	final static int empty = -128;
	final static int cursor = -64;
	final static int head = -32;
	final static int legs = -31;
	
	final static int columns = 64;
	final static int rows = 256;
	final static int layerCount = 2;
	
	static Image tilesFront[], tilesBack[];
	static byte map[];
	static Image cursorTop, cursorBack, cursorBottom;
	static int screenW, screenH;	//scaled to fullscreen res
	static int x, y, mx, my;
	static int held;	//item in hand, empty when none
	static int scol, ecol, srow, erow;
	
	static void start(int w, int h)
	{
		screenW = w;
		screenH = h;
		// The map must exist before generation fills it, and generation must finish before
		// Map.position searches it for a spawn row.
		Map.createMap(columns, rows, layerCount, zx, zy);
		Generation.start(columns, rows, layerCount);
		Character.createSprite();
		Map.position();
		Character.setPosition(Character.posX + Map.camX, Character.posY + Map.camY);
	}
	
	static void position(int ix, int iy, int px, int py)
	{
		mx = ix;	//map x
		my = iy;	//map y
	}

	static void paint(Graphics g)
	{
		byte cell;
		int layer;
		clipX();
		for(layer = 0; layer < layerCount; layer++)
		{
			for(int col = scol; col < ecol; col++)
			{
				clipY(layer, col);
			    for(int row = erow-1; row >= srow; row--)	//bottom to top
	            {
	            	// The back layer is drawn one cell left and zz lower; for example, col 2, row
	            	// 5, layer 1 with mx=my=0 gives (24, 144).
	            	x = (col-layer) * zx+mx;
			        y = (col+layer) * zz+zy*row+my+mx/3;
	            	cell = map[col*rows+row+layer*(rows*columns)];
	            	if(cell >= 0)
	                {
	            		if(layer == 0) g.drawImage(tilesFront[cell], x, y, Graphics.TOP|Graphics.LEFT);
	            		else g.drawImage(tilesBack[cell], x, y, Graphics.TOP|Graphics.LEFT);
	                }
	            	else if(cell == cursor)
	                {
	            		// The held tile, if any, is drawn over cursorBack and under cursorTop and
	            		// cursorBottom.
	            		g.drawImage(cursorBack, x, y, Graphics.TOP|Graphics.LEFT);
	            		if(held >= 0)
	            		{
	            			if(layer == 0) g.drawImage(tilesFront[held], x, y, Graphics.TOP|Graphics.LEFT);
	            			else g.drawImage(tilesBack[held], x, y, Graphics.TOP|Graphics.LEFT);
	            		}
	            		g.drawImage(cursorTop, x, y, Graphics.TOP|Graphics.LEFT);
	            		g.drawImage(cursorBottom, x, y, Graphics.TOP|Graphics.LEFT);
	                }
	            	else if(cell == head) Character.paintHead(g);
	            	else if(cell == legs) Character.paintLegs(g);
	            }//for2
	        }//for1
	    }//layer
		g.setColor(0xFF0000);
		g.drawString(String.valueOf(srow)+"###"+String.valueOf(erow), screenW/2, 0, Graphics.TOP|Graphics.HCENTER);
	}

	static void clipX()
	{
		// With screenW 240 and mx -600, scol is 24 and ecol is 36, so columns 24 to 35 are drawn.
		scol = (-mx-zx)/zx;
		if(scol < 0) scol = 0;
		ecol = (Map.level_w+mx-screenW-zx)/zx;
		if(ecol > 0) ecol = columns-ecol;
		else ecol = columns;
	}
	
	static void clipY(int layer, int col)
	{
		// offset follows the per-column slant that paint adds, so rows are clipped against each
		// column's own vertical shift.
		int offset = (zz+layer*zz+mx%zx+(col-scol)*zx)/3;
		srow = (-offset-my-zz)/zy;
        if(srow < 0) srow = 0;
        erow = -offset-my+screenH+zy+zz;
        if(erow > screenH+zz) erow = (-offset-my+screenH+zy+zz)/zy;
        else erow = erow/zy;
        if(erow > rows) erow = rows;
	}
	
	static int getCell(int x, int y)
	{
		// Reads layer 1, the layer used for collisions and player markers.
		return map[x*I.rows+y + (I.columns*I.rows)];
	}
	
	/**
	 * Writes newCell at the pixel position and legs in the cell below it; empty clears both.
	 */
	static void point(int x, int y, int newCell)
	{
		// For example, (768, 96) writes head at column 32, row 4 and legs at row 5. A position
		// between cells marks only the cell it truncates to.
		x /= zx;
		y /= zy;
		int index = x * I.rows + y + (I.columns * I.rows);
		map[index] = (byte) newCell;
		int index2 = x * I.rows + (y+1) + (I.columns * I.rows);
		map[index2] = (byte) (newCell == I.empty ? I.empty : I.legs);
	}
}
