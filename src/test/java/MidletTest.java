/**
 * Starts the MIDlet in-process and headless, the way MicroEmulator does. Surefire gives each test
 * class a JVM of its own, so each class starts from a fresh MIDlet with empty record stores.
 */
public abstract class MidletTest {
    static CarromMidlet midlet;
    static CarromCanvas canvas;

    @org.junit.BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "CarromMidlet"});
        midlet = (CarromMidlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        for (int t = 0; t < 200 && midlet.display.getCurrent() == null; t++)
            Thread.sleep(50);
        canvas = midlet.game;
        org.junit.Assert.assertSame(canvas, midlet.display.getCurrent());
    }

    /** The menu button that shows this label, or null. */
    static Button button(String label) {
        for (int k = 0; k < canvas.buttons.length; k++)
            if (canvas.buttons[k].label.equals(label))
                return canvas.buttons[k];
        return null;
    }

    /** Leaves the game with Menu, if one is shown, and starts the menu item with this label. */
    static void start(String item) {
        if (CarromCanvas.mode != 0)
            click(canvas.menuButton);
        click(button(item));
    }

    /** Runs the canvas's frames until every piece is at rest after a shot. */
    static void settle() {
        for (int f = 0; f < 5000 && !canvas.isReady; f++)
            canvas.step();
        org.junit.Assert.assertTrue(canvas.isReady);
    }

    static void click(Button b) {
        canvas.pointerPressed(b.x + 1, b.y + 1);
        canvas.pointerReleased(b.x + 1, b.y + 1);
    }
}
