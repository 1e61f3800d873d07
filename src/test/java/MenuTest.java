/*
 * Runs in name order because each test starts from the menu state the earlier ones left: the
 * defaults, then the toggled settings, and exit last since it ends the MIDlet.
 */
import static org.junit.Assert.*;

@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class MenuTest extends MidletTest {

    @org.junit.Test
    public void aStartShowsTheMenuAndWritesTheDefaults() throws Exception {
        assertEquals(0, CarromCanvas.mode);
        String[] labels = {"1 Player", "2 Players", "Sound: Off", "Guide line: On", "Exit"};
        assertEquals(labels.length, canvas.buttons.length);
        for (int k = 0; k < labels.length; k++)
            assertEquals(labels[k], canvas.buttons[k].label);
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("SETTINGS", false);
        // The settings record as first written, before any change.
        assertArrayEquals(new byte[] {0, 1, 0}, store.getRecord(1));
        store.closeRecordStore();
    }

    @org.junit.Test
    public void bSettingsAreSavedByTouchAndByKeys() {
        click(button("Sound: Off"));
        assertTrue(midlet.hasSound);
        assertNotNull(button("Sound: On"));
        // Two UPs wrap the selection over five buttons from 0 to 3, the guide-line button.
        canvas.keyPressed(canvas.getKeyCode(CarromCanvas.UP));
        canvas.keyPressed(canvas.getKeyCode(CarromCanvas.UP));
        canvas.keyPressed(canvas.getKeyCode(CarromCanvas.FIRE));
        assertFalse(midlet.hasGuideLine);
        // Overwritten in memory so getSettings must bring both changes back from the store.
        midlet.hasSound = false;
        midlet.hasGuideLine = true;
        midlet.getSettings();
        assertTrue(midlet.hasSound);
        assertFalse(midlet.hasGuideLine);
    }

    @org.junit.Test
    public void cExitEndsTheMidletAndTheLoop() throws Exception {
        Thread loop = null;
        for (java.util.Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Thread t = (Thread) it.next();
            if (t.getName().equals("CarromCanvas"))
                loop = t;
        }
        click(button("Exit"));
        assertNull(midlet.game);
        // With the game gone, run's loop ends and the thread dies.
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
