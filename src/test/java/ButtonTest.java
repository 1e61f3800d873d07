/*
 * Checks Button's hit area and its press and release cycle, then which image a kind 2 button tests
 * a point against.
 */
import static org.junit.Assert.*;

public class ButtonTest extends MidletTest {

    @org.junit.Test
    public void aRectangleCountsStrictlyInsideOncePerPress() {
        Button b = new Button(10, 10, 20, 20, 0, 1);
        assertEquals(20, b.centerX);
        assertEquals(20, b.centerY);
        assertFalse(b.hit(10, 20)); // the border misses
        assertFalse(b.hit(20, 30));
        assertTrue(b.hit(11, 29));
        // Still pressed from the hit above, so this press is refused.
        assertFalse(b.hit(20, 20)); // a second press without a release
        assertFalse(b.release(50, 50)); // a release outside
        assertEquals(0, b.state);
        assertTrue(b.hit(20, 20));
        assertTrue(b.release(20, 20));
        assertEquals(0, b.state);
    }

    @org.junit.Test
    public void kindTwoTestsAgainstTheFirstImageThereIs() {
        Button b = new Button();
        b.kind = 2;
        b.images[1] = javax.microedition.lcdui.Image.createImage(40, 40);
        assertTrue(b.hit(30, 30));
        // Clears the press left by the hit above, so the next hit counts as a new one.
        b.state = 0;
        b.images[0] = javax.microedition.lcdui.Image.createImage(10, 10);
        assertFalse(b.hit(30, 30));
        assertTrue(b.hit(5, 5));
    }
}
