/*
 * Checks that Menu saves an unfinished game and Continue reads it back from the store in either
 * mode, even over a different game in memory, and that a missing or cut-off save leaves the menu
 * on with the store closed.
 */
import static org.junit.Assert.*;

public class SavedGameTest extends MidletTest {

    /** Each piece's position and isActive, both scores, whose turn it is and the mode. */
    static int[] snapshot() {
        // Three values per piece for 20 pieces fill 0 to 59; the last four follow.
        int[] v = new int[64];
        for (int i = 0; i < 20; i++) {
            v[3 * i] = canvas.coins[i].x;
            v[3 * i + 1] = canvas.coins[i].y;
            v[3 * i + 2] = canvas.coins[i].isActive ? 1 : 0;
        }
        v[60] = canvas.scoreA;
        v[61] = canvas.scoreB;
        v[62] = CarromCanvas.playerTurn;
        v[63] = CarromCanvas.mode;
        return v;
    }

    @org.junit.Test
    public void continueBringsBackTheGameLeftWithMenuInEachMode() {
        synchronized (canvas) {
            for (int m = 1; m <= 2; m++) {
                start(m == 1 ? "1 Player" : "2 Players");
                Coin s = canvas.coins[0];
                canvas.pointerPressed(s.x / 100, s.y / 100);
                canvas.pointerReleased(s.x / 100 + 5, s.y / 100 + 30);
                settle();
                // A shot, a removed coin and B's score make the state differ from a fresh game.
                canvas.coins[5].isActive = false;
                canvas.scoreB = 30;
                int[] left = snapshot();
                click(canvas.menuButton);
                assertTrue(midlet.hasContinue);
                for (int i = 0; i < 20; i++) {
                    // Scrambles memory so that only a read from the store can restore the
                    // snapshot.
                    canvas.coins[i].x += 500;
                    canvas.coins[i].isActive = !canvas.coins[i].isActive;
                }
                canvas.scoreA = canvas.scoreB = 99;
                CarromCanvas.playerTurn = (byte) (3 - CarromCanvas.playerTurn);
                click(button("Continue"));
                assertArrayEquals(left, snapshot());
            }
        }
    }

    @org.junit.Test
    public void continueReadsAGameOfAnotherModeThanTheOneInMemory() {
        synchronized (canvas) {
            start("1 Player");
            canvas.coins[3].isActive = false;
            int[] left = snapshot();
            click(canvas.menuButton);
            click(button("2 Players"));
            CarromCanvas.mode = 0; // the menu over a game that was not saved, as after a restart
            click(button("Continue"));
            assertArrayEquals(left, snapshot());
            // Mode 1's array length, not the 2-player game's.
            assertEquals(10, canvas.types.length);
        }
    }

    @org.junit.Test
    public void anEmptyOrShortSaveLeavesTheMenuOnAndTheStoreClosed() throws Exception {
        synchronized (canvas) {
            // Creating the store first lets the delete succeed whether or not one existed.
            javax.microedition.rms.RecordStore.openRecordStore("GAMEDATA", true).closeRecordStore();
            javax.microedition.rms.RecordStore.deleteRecordStore("GAMEDATA"); // no game saved yet
            CarromCanvas.mode = 0;
            midlet.hasContinue = true;
            canvas.buildMenu();
            // First with no store at all, then with the cut record written below.
            for (int k = 0; k < 2; k++) {
                click(button("Continue"));
                assertEquals(0, CarromCanvas.mode);
                // A delete that succeeds shows Continue closed the store.
                javax.microedition.rms.RecordStore.deleteRecordStore("GAMEDATA"); // throws while open
                byte[] cut = {1, 0, 0, 0, 20, 2}; // mode 1, 20 coins, then the record ends
                javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("GAMEDATA",
                        true);
                store.addRecord(cut, 0, cut.length);
                store.closeRecordStore();
            }
        }
    }
}
