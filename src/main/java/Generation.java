import java.util.Random;

public class Generation
{	
	final static byte trees = 3;
	final static byte ore = 2;
	final static byte bed = 9;
	final static byte ground = 10;
	
	/**
	 * Builds terrain column by column into both layers of I.map; the second layer starts at offset
	 * x*y.
	 */
	static void start(int x, int y, int w)
	{
		Random rnd = new Random();
		byte sizeX, sizeY, cell;
		
		//per tree: width, height, column offset, start in map_data
		byte tr_data[] = {
				3, 3, 1, 0,
				3, 5, 1, 9,
				5, 7, 2, 24
			};
		//tree cells row by row: 0 is skipped, 127 puts leaves on both layers
		byte map_data[] = {
				24, 127, 127, 0, 20, 0, 0, 20, 0, 24, 127, 127, 0, 20, 0, 0, 20, 24, 0, 20, 0, 0, 20, 0, 24, 127,
				127, 127, 127, 0, 0, 20, 0, 0, 0, 24, 20, 0, 0, 0, 0, 20, 0, 0, 0, 0, 20, 24, 0, 0, 0, 20, 0, 0, 0, 0,
				20, 0, 0
			};

		int j, jj, o, o0, t, tc;
		int p0, p1, col0;
		int spacing = 0, treeCount = 0;
		int range, dirc = 0, step = 0, step_range = 0, incr = 0;
		int range_max = 3;
		int min = 128, max = 192;
		// Ground level starts at a row between 128 and 191 and stays between 128 and 192.
		int l = rnd.nextInt(max-min)+min;	//groundlevel
		int treeSpacing = rnd.nextInt(10)+5;	//space for trees
	    for(j=0; j<x; j++)
	    {
	        //relief
	        if(spacing >= step_range)
	        {
	            step_range += dirc;
	            incr--;
	            spacing = 0;
	            if(incr < 0)
	            {
	                // nextInt(3) returns 0 to 2, so range <= 2 is always true and the else branch
	                // never runs.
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
	            l += step;
	        }//------------------------------
	        // Hitting a limit turns the slope back into the allowed band.
	        if(l > max) {l = max; dirc = -1; incr = rnd.nextInt(range_max)+3; step_range = incr; step = -1;}
	        else if(l < min) {l = min; dirc = 1; incr = rnd.nextInt(range_max)+3; step_range = 1; step = 1;}
	        
            for(jj=0; jj<y; jj++)
            {
                o = j*y+jj;
                p0 = I.empty; p1 = I.empty;
                // Cells that trees already wrote are kept when the column is filled.
                if(I.map[o] != 0) p0 = I.map[o];
                if(I.map[o+x*y] != 0) p1 = I.map[o+x*y];
                // The last row is always bed on both layers.
                if(jj == y-1) { p0 = p1 = bed; }
                else if(l == jj)	//surface, sometimes with a tree
                {
                    spacing++;	treeCount++;
                    p0 = rnd.nextInt(7);
                    p1 = rnd.nextInt(7);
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
                            // Tree cells go upward and leftward from the surface cell, spread over
                            // tr_data's column offset; cells outside the map are skipped.
                            t = j*y+jj-sizeY-tr_data[(tc*4+2)]*y + o0%sizeX*y + o0/sizeX;	//down - up
                            cell = map_data[o0+tr_data[(tc*4+3)]];
                            if(t >= 0 && t < x*y && cell != 0)
                            {
                                if(cell != 127)
                                {
                                    I.map[t] = cell;
                                }
                                else//add leaves
                                {
                                    I.map[t] = 24;
                                    I.map[t+x*y] = 24;
                                }
                            }
                        }
                    }
                }
                else if(l < jj)	//level down
                {	//place ground
                	p0 = p1 = ground;
                	// Deeper than two rows below the surface, ground is randomly 10 or 11.
                	if((l+2) < jj) {col0 = rnd.nextInt(2)+ground; p0 = p1 = col0;}
                }
                I.map[o] = (byte) p0;
                I.map[o+x*y] = (byte) p1;
            }
	    }//x
	}
}
