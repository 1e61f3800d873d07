/**
 * Mutable coin record holding position, size, motion, and the start point restored after loading.
 */
public final class Coin {
    public Coin(int cx, int cy, int sp) {
        angle = 0;
        x = cx;
        y = cy;
        speed = sp;
        originX = cx;
        originY = cy;
    }
    public Coin(){}

    public int x, y, size, radius, angle, speed, extra,originX , originY;
    public boolean isActive = false;
}
