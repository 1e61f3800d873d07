/*
 * Drives the canvas directly: start opens a game through the menu, clear and put set pieces by
 * hand, and step or settle run frames. Each test holds the canvas lock, so the canvas's own thread
 * cannot run its synchronized step in between. The cases cover a dragged shot, scoring and fouls,
 * bounces and collisions, the phone's move and the end of a game.
 */
import static org.junit.Assert.*;

public class GameTest extends MidletTest {

    /** Takes every coin off the board; player A's shot is under way. */
    static void clear() {
        for (int i = 1; i < 20; i++)
            canvas.coins[i].isActive = false;
        CarromCanvas.playerTurn = 1;
        CarromCanvas.pocketed = 0;
        // With isReady false, settle runs frames until endShot.
        canvas.isReady = false;
    }

    static Coin put(int i, int x, int y, int angle, int speed) {
        Coin c = canvas.coins[i];
        c.isActive = true;
        c.x = x;
        c.y = y;
        c.angle = angle;
        c.speed = speed;
        return c;
    }

    /** Sends piece i into pocket k from three pocket radii away. */
    static void send(int i, int k) {
        int d = 3 * canvas.pocketRadius;
        // Starts d to the board side of pocket k on both axes and heads diagonally into it, e.g.
        // 225 degrees, up and left, for the top-left pocket.
        put(i, canvas.pocketX[k] + (k % 2 == 0 ? d : -d), canvas.pocketY[k] + (k < 2 ? d : -d),
                new int[] {225, 315, 135, 45}[k], 400);
    }

    @org.junit.Test
    public void aShotByDragMovesTheStrikerAndPassesTheTurn() {
        synchronized (canvas) {
            start("2 Players");
            int white = 0, black = 0;
            for (int i = 0; i < 20; i++) {
                assertTrue(canvas.coins[i].isActive);
                white += CarromCanvas.coinColors[i] == 1 ? 1 : 0;
                black += CarromCanvas.coinColors[i] == 2 ? 1 : 0;
            }
            assertEquals(9, white);
            assertEquals(9, black);
            Coin s = canvas.coins[0];
            int x = s.x / 100, y = s.y / 100;
            canvas.pointerPressed(x, y);
            // A one-pixel pull is shorter than the striker's radius, so no shot is made.
            canvas.pointerReleased(x + 1, y);
            assertTrue(canvas.isReady);
            // A press on the striker's row far from it slides it, clamped at three quarters of the
            // board.
            canvas.pointerPressed(canvas.getWidth() - 2, y);
            assertEquals(canvas.boardX + canvas.side * 3 / 4, s.x);
            x = s.x / 100;
            canvas.pointerPressed(x, y);
            assertTrue(canvas.isDragging);
            // Pulling 20 pixels right shoots the striker left.
            canvas.pointerReleased(x + 20, y);
            canvas.step();
            assertTrue(s.x < canvas.boardX + canvas.side * 3 / 4);
            settle();
            assertEquals(0, CarromCanvas.pocketed);
            assertEquals(2, CarromCanvas.playerTurn);
            assertEquals(canvas.baseY(2), s.y);
        }
    }

    @org.junit.Test
    public void pocketedCoinsScoreAndKeepTheTurnTheStrikerPassesIt() {
        synchronized (canvas) {
            start("2 Players");
            clear();
            // One coin left in the centre keeps the game from ending.
            put(19, canvas.boardX + canvas.side / 2, canvas.side / 2, 0, 0);
            send(1, 0);
            send(2, 1);
            send(3, 2);
            settle();
            // Queen 50, coin 2 (white) 20, coin 3 (black) 10; the turn stays with A.
            assertEquals(50 + 20 + 10, canvas.scoreA);
            assertEquals(3, CarromCanvas.pocketed);
            assertEquals(1, CarromCanvas.playerTurn);
            // A shot in progress, so settle waits for endShot.
            canvas.isReady = false;
            send(0, 3);
            settle();
            // pocketed is still 3 here, so the turn passes only because the striker fell.
            assertEquals(80, canvas.scoreA);
            assertEquals(2, CarromCanvas.playerTurn);
            assertTrue(canvas.coins[0].isActive);
            assertEquals(canvas.baseY(2), canvas.coins[0].y);
        }
    }

    @org.junit.Test
    public void piecesBounceOffTheEdgesAndCollide() {
        synchronized (canvas) {
            start("2 Players");
            clear();
            int r = canvas.coins[2].radius, y = canvas.side / 2;
            Coin edge = put(2, canvas.boardX + r + 100, y, 180, 300);
            Coin a = put(3, canvas.boardX + canvas.side / 2, y, 0, 300);
            Coin b = put(4, a.x + 2 * r + 100, y, 0, 0);
            Coin still = put(5, a.x, y + canvas.side / 4, 0, 0);
            Coin away = put(6, a.x + r, still.y, 0, 300); // overlaps, but moves apart
            // One frame: edge bounces off the left wall, a hands all its speed to b, and the
            // overlapping pair still and away are parting, so neither changes.
            canvas.step();
            assertEquals(0, still.speed);
            assertEquals(0, away.angle);
            assertEquals(canvas.boardX + r + 200, edge.x);
            assertEquals(0, edge.angle);
            assertEquals(0, a.speed);
            assertTrue(b.speed > 250);
            assertEquals(0, b.angle);
            assertTrue(b.x - a.x >= 2 * r);
        }
    }

    @org.junit.Test
    public void thePhonePlaysBOnlyInModeOne() {
        synchronized (canvas) {
            start("2 Players");
            CarromCanvas.playerTurn = 2;
            canvas.step();
            // In mode 2, B's turn waits for a human.
            assertTrue(canvas.isReady);
            start("1 Player");
            CarromCanvas.playerTurn = 2;
            canvas.step();
            assertFalse(canvas.isReady);
            assertEquals(canvas.baseY(2), canvas.coins[0].y);
            assertTrue(canvas.coins[0].speed > 0);
        }
    }

    @org.junit.Test
    public void theLastCoinEndsTheGame() {
        synchronized (canvas) {
            midlet.hasContinue = true;
            start("2 Players");
            clear();
            // With coin 2 (white, 20) the only one left, A ends on 20 against B's 30.
            canvas.scoreB = 30;
            send(2, 0);
            settle();
            assertEquals(20, canvas.scoreA);
            assertTrue(canvas.hasWon);
            assertEquals(2, CarromCanvas.winner);
            // Set again so that reading the settings back proves the stored value is false.
            midlet.hasContinue = true;
            midlet.getSettings();
            assertFalse(midlet.hasContinue);
            // Leaving a finished game saves nothing, so no Continue is offered.
            click(canvas.menuButton);
            assertEquals(0, CarromCanvas.mode);
            assertNull(button("Continue"));
        }
    }
}
