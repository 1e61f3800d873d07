/**
 * Models a rectangular or image-based touch button that tracks a pressed state. hit() presses it
 * when a point falls inside and records that point's y. release() reports whether the point where
 * the press ends is still on the button, and always leaves the button in the normal state. The
 * static count numbers the labels of buttons made with the full constructor.
 */
public final class Button {
    public byte state = 0;   // 1:pressed,  0:normal
    public byte kind = 1; // 2: hit test against the images
    public int x;  //xpos
    public int y;
    public int width;
    public int height;

    public int[] colors = { 0x000000, 0xff0000};   // normal & pressed
    public javax.microedition.lcdui.Image[] images;
    public javax.microedition.lcdui.game.Sprite sprite;
    public String label = "button";
    public int centerX;
    public int centerY;
    public static byte count =0;
    public int pressedY; // y of the last press
    public Button(){
        images = new javax.microedition.lcdui.Image[2];
    }

    public Button(int x1, int y1, int width1, int height1, int normalcolor, int pressedcolor) {
        x = x1;
        y = y1;
        width = width1;
        height = height1;
        colors[0] = normalcolor;
        colors[1]= pressedcolor;
        kind = 1;
        // count is shared by all buttons, so the third button built this way is labelled button3;
        // the no-argument constructor changes neither count nor label.
        count++;
        label  = "button" + count;
        // The centre is the midpoint, for example x1 = 20 and width1 = 10 give centerX = 25.
        centerX = x1 +width1/2;
        centerY = y1 +height1/2;
    }

    public final boolean hit(int x1, int y1)
    {
        boolean touch = false;
        // A point only counts while the button is normal, so a second hit while pressed returns
        // false and keeps the earlier pressedY.
        if (state == 0)  // if normal state
        {
            // Other kinds, or a null image array, use the rectangle test, whose strict bounds
            // leave out the border: with x = 20 and width = 10, only x1 from 21 to 29 hits.
            if((kind == 2) && (images != null))
            {
                if(sprite  == null)
                    sprite = new javax.microedition.lcdui.game.Sprite(javax.microedition.lcdui.Image.createImage(2,2)) ;

              sprite.setPosition(x1, y1);

            if( images[0]  != null)
                {
                // With pixelLevel false, a 2x2 sprite at the touch point is checked against the
                // bounds of the image drawn at x, y; images[1] is used only when images[0] is
                // null.
                touch = sprite.collidesWith(images[0], x, y, false);
                  }
              else
             touch = sprite.collidesWith(images[1],x,y,false);


            }

            else
                touch = (x1 > x) && (x1 < (x + width)) &&
                         (y1 > y) && (y1 < (y + height));

            if (touch)
            {
                state = 1;
                pressedY = y1;
        
            }
        }
        return touch;
    }

    public final boolean release(int x1, int y1)
    {
        boolean touch = false;
        if (state == 1) // if pressed
        {
            // state is cleared first because hit() only tests a normal button; if hit() presses it
            // again, the next step clears it, so only the returned value tells whether the release
            // landed on the button.
            state = 0;
            touch = hit(x1, y1);
            if (touch)
            {
                state = 0;
            }
        }
        return touch;
    }

}
