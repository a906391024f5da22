/*
 * Loads the images at startup and cuts the two tile sheets into tile arrays for I.paint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Load
{	
	static Image[] splitTiles(Image image, int w, int h)
	{
		// Tiles run left to right, top to bottom. A 96x80 sheet cut at 48x40 gives 4 tiles,
		// indexed row*2+column, and leftover edge pixels are dropped.
		int total = (image.getWidth()/w)*(image.getHeight()/h);
		int stripeTotal = image.getWidth()/w;
		Image[] tiles = new Image[total];

		for(int i = 0; i < image.getHeight()/h; i++)
		{
			for(int j = 0; j < stripeTotal; j++)
			{
				tiles[i*stripeTotal+j] = Image.createImage(image, j*w, i*h, w, h, Sprite.TRANS_NONE);
			}
		}
		image = null;
		System.gc();
		return tiles;
	}

	static void load()
	{
		Image t0 = null;
		Image t1 = null;
		//load sprite images
		try
		{
			// All files share one try, so a failure leaves that image and every later one unset.
			t0 = Image.createImage("/Graphics/t0.png");
			t1 = Image.createImage("/Graphics/t1.png");
			Character.headImage = Image.createImage("/Graphics/head.png");
			Character.legsImage = Image.createImage("/Graphics/legs.png");
			I.cursorTop = Image.createImage("/Graphics/ba.png");
			I.cursorBack = Image.createImage("/Graphics/bb.png");
			I.cursorBottom = Image.createImage("/Graphics/bc.png");
		} catch (IOException e) {e.printStackTrace();}
		//split tile sheets
		I.tilesFront = splitTiles(t0, I.tw, I.th);
		I.tilesBack = splitTiles(t1, I.tw, I.th);
		t0 = null; t1 = null;
		System.gc();
	}
}
