/*
 * Fills both map layers with random terrain, one column at a time from left to right. A surface
 * row wanders between rows 128 and 192 in unit steps. Each column gets bedrock on its last row,
 * surface tiles on the surface row, ground below it and empty cells above it. Every 5 to 14
 * columns a tree is placed on the surface. Trees may reach into columns not yet built, and those
 * cells survive because non-zero cells above the surface are kept.
 */
import java.util.Random;

public class Generation
{	
	final static byte trees = 3;
	final static byte ore = 2;
	final static byte bed = 9;
	final static byte ground = 10;
	
	/**
	 * Builds terrain column by column into both layers of I.map; the second layer starts at offset
	 * columns*rows.
	 */
	static void start(int columns, int rows, int layers)
	{
		Random rnd = new Random();
		byte sizeX, sizeY, cell;
		
		//per tree: width, height, column offset, start in tree_cells
		byte tr_data[] = {
				3, 3, 1, 0,
				3, 5, 1, 9,
				5, 7, 2, 24
			};
		//tree cells row by row: 0 is skipped, 127 puts leaves on both layers
		byte tree_cells[] = {
				24, 127, 127, 0, 20, 0, 0, 20, 0, 24, 127, 127, 0, 20, 0, 0, 20, 24, 0, 20, 0, 0, 20, 0, 24, 127,
				127, 127, 127, 0, 0, 20, 0, 0, 0, 24, 20, 0, 0, 0, 0, 20, 0, 0, 0, 0, 20, 24, 0, 0, 0, 20, 0, 0, 0, 0,
				20, 0, 0
			};

		int j, jj, o, o0, t, tc;
		int front, back;
		int spacing = 0, treeCount = 0;
		int range, dirc = 0, step = 0, step_range = 0, incr = 0;
		int range_max = 3;
		int min = 128, max = 192;
		// Row index of the surface; larger values sit lower, since row rows-1 is the bottom.
		int groundLevel = rnd.nextInt(max-min)+min;
		int treeSpacing = rnd.nextInt(10)+5;	//space for trees
	    for(j=0; j<columns; j++)
	    {
	        //relief
	        if(spacing >= step_range)
	        {
	            step_range += dirc;
	            incr--;
	            spacing = 0;
	            if(incr < 0)
	            {
	                range = rnd.nextInt(range_max);
	                step = rnd.nextInt(2);
	        
	                if(step == 0) step = -1;
	                else step = 1;
	        
	                if(range <= 2)
	                {
	                    dirc = 1;
	                    step_range = 1;
	                }
	                else
	                {
	                    dirc = -1;
	                    step_range = range + 3;
	                }
	                incr = (range + 3);
	            }
	            groundLevel += step;
	        }//------------------------------
	        // Hitting a bound forces the following steps back into the range.
	        if(groundLevel > max) {groundLevel = max; dirc = -1; incr = rnd.nextInt(range_max)+3; step_range = incr; step = -1;}
	        else if(groundLevel < min) {groundLevel = min; dirc = 1; incr = rnd.nextInt(range_max)+3; step_range = 1; step = 1;}
	        
            for(jj=0; jj<rows; jj++)
            {
                o = j*rows+jj;
                front = I.empty; back = I.empty;
                // Cells already written are kept, such as parts of a tree placed from an earlier
                // column.
                if(I.map[o] != 0) front = I.map[o];
                if(I.map[o+columns*rows] != 0) back = I.map[o+columns*rows];
                if(jj == rows-1) { front = back = bed; }
                else if(groundLevel == jj)	//surface, sometimes with a tree
                {
                    spacing++;	treeCount++;
                    front = rnd.nextInt(7);
                    back = rnd.nextInt(7);
                    if(treeCount >= treeSpacing)
                    {
                        treeCount = 0;
                        treeSpacing = rnd.nextInt(10)+5;
                        //place compressed tree
                        tc = rnd.nextInt(trees);
                        sizeX = tr_data[tc*4];
                        sizeY = tr_data[tc*4+1];
                        for(o0=0; o0<sizeX*sizeY; o0++)
                        {
                            // Tree cell o0 goes to column j-offset+o0%sizeX and row
                            // jj-sizeY+o0/sizeX; for the first tree, o0 0 lands one column left of
                            // j and three rows above the surface.
                            t = j*rows+jj-sizeY-tr_data[(tc*4+2)]*rows + o0%sizeX*rows + o0/sizeX;	//down - up
                            cell = tree_cells[o0+tr_data[(tc*4+3)]];
                            // Cells outside layer 0's index range are dropped.
                            if(t >= 0 && t < columns*rows && cell != 0)
                            {
                                if(cell != 127)
                                {
                                    I.map[t] = cell;
                                }
                                else//add leaves
                                {
                                    I.map[t] = 24;
                                    I.map[t+columns*rows] = 24;
                                }
                            }
                        }
                    }
                }
                else if(groundLevel < jj)	//level down
                {	//place ground
                	front = back = ground;
                	// More than two rows below the surface, the ground picks one of two tile
                	// values.
                	if((groundLevel+2) < jj) front = back = rnd.nextInt(2)+ground;
                }
                I.map[o] = (byte) front;
                I.map[o+columns*rows] = (byte) back;
            }
	    }//columns
	}
}
