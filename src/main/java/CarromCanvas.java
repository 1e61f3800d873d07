/**
 * The game's one screen: the menu (mode 0) and the board (mode 1 against the phone, mode 2 for two
 * players). Positions, radii and speeds are in hundredths of a pixel, angles in degrees.
 */
public class CarromCanvas extends javax.microedition.lcdui.Canvas implements Runnable {

    /**
     * playerTurn is 1 for A and 2 for B; pocketed counts the coins, not the striker, fallen since
     * the last shoot; winner 0 means a draw.
     */
    public static byte mode, playerTurn, aiLevel, boardState, strikes, lives, bonus, pocketed, fouls,
            hitCount, missCount, streak, winner, ratioA, ratioB, stageA, stageB;
    public static int coinCount, score, bestScore, timeLeft, elapsed, shots, counterA, counterB;
    // Read and written by the saved game with the lengths they have, so they are never null.
    public static byte[] coinKinds = new byte[20], coinColors = new byte[20], flags = new byte[8];
    public static int[] coinScores;

    /**
     * Index 0 is the striker and 1 the queen; coinColors, not the index, tells the other coins
     * apart and indexes PALETTE and POINTS.
     */
    public Coin[] coins;
    /**
     * Pocket centres in hundredths; k % 2 picks the left or right column, k / 2 the top or bottom
     * row.
     */
    public int[] pocketX = new int[8], pocketY = new int[8];
    public byte[] types, states;
    public int scoreA, scoreB, ballsLeft, moves, timer, hits, pauseCount, frames, ticks, frameIndex,
            frameCount;
    public byte turn, selected;
    /**
     * isReady is false from shoot until endShot, true while the striker waits; hasWon stops step.
     */
    public boolean hasWon, isDragging, isReady;
    public javax.microedition.lcdui.Image[] resources;

    static final String[] ITEMS = {"Continue", "1 Player", "2 Players", "Sound: ", "Guide line: ", "Exit"};
    static final int[] PALETTE = {0x2050e0, 0xf4f0e0, 0x202020, 0xd01818}; // striker, white, black, queen
    static final int[] POINTS = {0, 20, 10, 50};

    CarromMidlet midlet;
    Button[] buttons;      // the last items of ITEMS, "Continue" only while there is a saved game
    Button menuButton;
    /**
     * Board values are in hundredths with its top at y = 0; buttons, unlike the board, are in
     * plain pixels.
     */
    int boardX, side, pocketRadius, dragX, dragY;

    public CarromCanvas(CarromMidlet midlet) {
        this.midlet = midlet;
        // Comes before buildMenu, whose items and labels read hasContinue, hasSound and
        // hasGuideLine.
        midlet.getSettings();
        buildMenu();
        new Thread(this, "CarromCanvas").start();
    }

    public void run() {
        while (midlet.game == null) // startApp sets it once this constructor has returned
            Thread.yield();
        // The loop ends once the midlet's game is no longer this canvas; each pass is one frame.
        while (midlet.game == this) {
            step();
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }

    void buildMenu() {
        // Continue shows only with a saved game. On 240 x 320 with five items: w = 160, h = 30,
        // rows start at y = 85, and buttons are 24 high with 6-pixel gaps.
        int n = midlet.hasContinue ? ITEMS.length : ITEMS.length - 1, w = getWidth() * 2 / 3,
                h = Math.min(30, getHeight() / n);
        buttons = new Button[n];
        for (int k = 0, item = ITEMS.length - n; k < n; k++, item++) {
            buttons[k] = new Button((getWidth() - w) / 2, (getHeight() - n * h) / 2 + k * h, w, h - 6, 0x505050,
                    0xa02020);
            buttons[k].label = ITEMS[item] + (item == 3 ? onOff(midlet.hasSound)
                    : item == 4 ? onOff(midlet.hasGuideLine) : "");
        }
        if (selected >= n)
            selected = 0;
    }

    static String onOff(boolean on) {
        return on ? "On" : "Off";
    }

    /** Acts on the menu item that button k shows. */
    void act(int k) {
        // Maps the button back to ITEMS: with five buttons, k = 0 gives 6 - 5 = 1, "1 Player".
        int item = k + ITEMS.length - buttons.length;
        switch (item) {
            case 0:
                coins = null; // so that loadGame makes the arrays with the saved lengths
                if (!midlet.loadGame())
                    mode = 0; // a save that can't be read whole is not played
                layout();
                break;
            case 1:
            case 2:
                newGame(item);
                break;
            case 3:
                midlet.hasSound = !midlet.hasSound;
                midlet.setSettings();
                break;
            case 4:
                midlet.hasGuideLine = !midlet.hasGuideLine;
                midlet.setSettings();
                break;
            case 5:
                midlet.exit();
                return;
        }
        buildMenu();
    }

    /** Fits the board and the strip below it to the screen. */
    void layout() {
        // On 240 x 320 with a 14-pixel font: strip 20, side 24000, boardX 0, pocketRadius 1500, so
        // pocket centres sit at 1500 and 22500 on each axis.
        int strip = javax.microedition.lcdui.Font.getDefaultFont().getHeight() + 6;
        side = Math.min(getWidth(), getHeight() - strip) * 100;
        boardX = (getWidth() * 100 - side) / 2;
        pocketRadius = side / 16;
        for (int k = 0; k < 4; k++) {
            pocketX[k] = boardX + pocketRadius + (k % 2) * (side - 2 * pocketRadius);
            pocketY[k] = pocketRadius + (k / 2) * (side - 2 * pocketRadius);
        }
        menuButton = new Button(getWidth() - 50, getHeight() - strip + 2, 48, strip - 4, 0x505050, 0xa02020);
        menuButton.label = "Menu";
    }

    void newGame(int m) {
        mode = (byte) m;
        coinCount = 20;
        // Must precede the placement, as every position below is a fraction of side.
        layout();
        coins = new Coin[coinCount];
        types = new byte[m == 2 ? coinCount : 10];
        states = new byte[types.length];
        int r = side / 40, cx = boardX + side / 2, cy = side / 2;
        for (int i = 0; i < coinCount; i++) {
            // the queen in the centre, then rings of 6 and 12 round it
            int ring = i < 2 ? 0 : i < 8 ? r * 21 / 10 : r * 42 / 10, a = i < 8 ? (i - 2) * 60 : (i - 8) * 30;
            coins[i] = new Coin(cx + (int) (ring * cos(a)), cy + (int) (ring * sin(a)), 0);
            // The striker is a third larger than the rest; size is the diameter.
            coins[i].radius = i == 0 ? r * 4 / 3 : r;
            coins[i].size = 2 * coins[i].radius;
            coins[i].isActive = true;
            coinKinds[i] = (byte) (i < 2 ? i : 2);
            // Coins alternate by index, even white and odd black, nine of each.
            coinColors[i] = (byte) (i == 0 ? 0 : i == 1 ? 3 : 1 + i % 2);
        }
        scoreA = scoreB = 0;
        playerTurn = 1;
        winner = 0;
        hasWon = isDragging = false;
        isReady = true;
        placeStriker(boardX + side / 2);
    }

    int baseY(int player) {
        // A's baseline is a sixth of the board from the bottom, B's a sixth from the top: 20000
        // and 4000 when side = 24000.
        return player == 1 ? side - side / 6 : side / 6;
    }

    /** Puts the striker on the baseline of the player whose turn it is, within the baseline's ends. */
    void placeStriker(int x) {
        // Clamps x to the middle half, 6000 to 18000 when boardX = 0 and side = 24000;
        // reactivating also brings back a striker that fell.
        coins[0].x = Math.max(boardX + side / 4, Math.min(boardX + side * 3 / 4, x));
        coins[0].y = baseY(playerTurn);
        coins[0].speed = 0;
        coins[0].isActive = true;
    }

    void shoot(int angle, int speed) {
        coins[0].angle = angle;
        coins[0].speed = speed;
        // Each shot counts its own pocketed coins; clearing isReady lets step call endShot once
        // everything stops.
        pocketed = 0;
        isReady = false;
    }

    static double cos(int degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    static double sin(int degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    /** The whole degree closest to the direction of dx, dy (CLDC has no atan2). */
    static int angleOf(double dx, double dy) {
        // Keeps the degree whose unit vector projects farthest onto dx, dy; y grows downwards, so
        // (0, 1) gives 90, and (0, 0) gives 0 since nothing beats zero.
        int best = 0;
        double most = dx;
        for (int a = 1; a < 360; a++) {
            double along = dx * cos(a) + dy * sin(a);
            if (along > most) {
                most = along;
                best = a;
            }
        }
        return best;
    }

    /** One frame of the game: moves, bounces, collisions and pockets, then the end of a shot. */
    synchronized void step() {
        if (mode == 0 || hasWon)
            return;
        boolean moving = false;
        int lo = boardX, hi = boardX + side;
        for (int i = 0; i < coinCount; i++) {
            Coin c = coins[i];
            if (!c.isActive || c.speed == 0)
                continue;
            // Set before friction, so endShot comes one frame after the last piece stops.
            moving = true;
            c.x += (int) (c.speed * cos(c.angle));
            c.y += (int) (c.speed * sin(c.angle));
            // Loses 4% and 2 more: 300 becomes 286, and any speed of 3 or less becomes 0, so a
            // piece left alone comes to rest.
            c.speed = Math.max(0, c.speed * 96 / 100 - 2);
            // Mirrors the piece back inside and flips the horizontal part of its direction: at
            // boardX + r - 200 heading 180 it ends at boardX + r + 200 heading 0.
            if (c.x < lo + c.radius || c.x > hi - c.radius) {
                c.x = c.x < lo + c.radius ? 2 * (lo + c.radius) - c.x : 2 * (hi - c.radius) - c.x;
                c.angle = 180 - c.angle;
            }
            if (c.y < c.radius || c.y > side - c.radius) {
                c.y = c.y < c.radius ? 2 * c.radius - c.y : 2 * (side - c.radius) - c.y;
                c.angle = -c.angle;
            }
            c.angle = (c.angle + 360) % 360;
        }
        // Pairs go in index order, so a piece struck by an earlier pair carries its new velocity
        // into later ones.
        for (int i = 0; i < coinCount; i++)
            for (int j = i + 1; j < coinCount; j++)
                collide(coins[i], coins[j]);
        for (int i = 0; i < coinCount; i++)
            for (int k = 0; k < 4; k++)
                if (coins[i].isActive && hypot(coins[i].x - pocketX[k], coins[i].y - pocketY[k]) < pocketRadius)
                    fall(i);
        if (!isReady && !moving)
            endShot();
        else if (isReady && mode == 1 && playerTurn == 2) {
            // the phone plays B: from its baseline, straight at the first coin left
            int t = 1;
            while (!coins[t].isActive)
                t++;
            placeStriker(coins[t].x);
            // Speed side / 12, 2000 when side = 24000, is also the cap on a player's pull.
            shoot(angleOf(coins[t].x - coins[0].x, coins[t].y - coins[0].y), side / 12);
        }
    }

    static double hypot(double dx, double dy) {
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Equal masses: the speeds along the line between the centres are exchanged. */
    void collide(Coin a, Coin b) {
        if (!a.isActive || !b.isActive)
            return;
        double d = hypot(b.x - a.x, b.y - a.y);
        if (d == 0 || d >= a.radius + b.radius)
            return;
        double nx = (b.x - a.x) / d, ny = (b.y - a.y) / d;
        double ax = a.speed * cos(a.angle), ay = a.speed * sin(a.angle);
        double bx = b.speed * cos(b.angle), by = b.speed * sin(b.angle);
        // p is the closing speed along the normal from a to b; zero or less means the pair is
        // parting, as overlapping pieces may be after a push.
        double p = (ax - bx) * nx + (ay - by) * ny;
        if (p <= 0)
            return;
        // Example: a at 286 meeting b at rest head-on gives p = 286, leaving a at 0 and b at 286.
        setVelocity(a, ax - p * nx, ay - p * ny);
        setVelocity(b, bx + p * nx, by + p * ny);
        // Half the overlap plus one each: a head-on overlap of 200 pushes each by 101, leaving the
        // centres 2 beyond touching.
        double push = (a.radius + b.radius - d) / 2 + 1;
        a.x -= (int) (push * nx);
        a.y -= (int) (push * ny);
        b.x += (int) (push * nx);
        b.y += (int) (push * ny);
    }

    static void setVelocity(Coin c, double vx, double vy) {
        c.speed = (int) hypot(vx, vy);
        c.angle = angleOf(vx, vy);
    }

    /** Piece i falls into a pocket; a coin scores for the player who shot. */
    void fall(int i) {
        coins[i].isActive = false;
        coins[i].speed = 0;
        // The striker scores nothing; its fall is the foul that endShot checks.
        if (i > 0) {
            pocketed++;
            if (playerTurn == 1)
                scoreA += POINTS[coinColors[i]];
            else
                scoreB += POINTS[coinColors[i]];
        }
        if (midlet.hasSound)
            try {
                // MIDI note 72 for 150 ms at volume 80; a failure is only printed and play goes
                // on.
                javax.microedition.media.Manager.playTone(72, 150, 80);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /** Every piece is at rest: the turn passes on a foul or when no coin fell, and the game may end. */
    void endShot() {
        // Passes the turn on an empty shot or when the striker fell, even if coins fell with it; 3
        // - playerTurn swaps 1 and 2.
        if (pocketed == 0 || !coins[0].isActive)
            playerTurn = (byte) (3 - playerTurn);
        placeStriker(boardX + side / 2);
        isReady = true;
        // Play goes on while any piece from index 1 up is active.
        for (int i = 1; i < coinCount; i++)
            if (coins[i].isActive)
                return;
        hasWon = true;
        winner = (byte) (scoreA > scoreB ? 1 : scoreB > scoreA ? 2 : 0);
        // A finished game cannot be continued, and the stored setting says so at once.
        midlet.hasContinue = false;
        midlet.setSettings();
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (mode == 0) {
            for (int k = 0; k < buttons.length; k++)
                buttons[k].hit(x, y);
        } else if (!menuButton.hit(x, y) && isReady && !hasWon && (mode == 2 || playerTurn == 1)) {
            Coin s = coins[0];
            // A press within two radii of the striker starts a drag from its centre; one elsewhere
            // on its row slides it along the baseline.
            if (hypot(x * 100 - s.x, y * 100 - s.y) < 2 * s.radius) {
                isDragging = true;
                dragX = s.x;
                dragY = s.y;
            } else if (Math.abs(y * 100 - s.y) < 2 * s.radius)
                placeStriker(x * 100);
        }
        repaint();
    }

    protected synchronized void pointerDragged(int x, int y) {
        dragX = x * 100;
        dragY = y * 100;
        repaint();
    }

    protected synchronized void pointerReleased(int x, int y) {
        if (mode == 0) {
            for (int k = 0; k < buttons.length; k++)
                if (buttons[k].release(x, y)) {
                    act(k);
                    break;
                }
        } else if (menuButton.release(x, y)) {
            // Only an unfinished game is saved, and Continue is offered only if the save
            // succeeded.
            if (!hasWon && midlet.saveGame()) {
                midlet.hasContinue = true;
                midlet.setSettings();
            }
            mode = 0;
            selected = 0;
            buildMenu();
        } else if (isDragging) {
            isDragging = false;
            // like a catapult: the striker goes the opposite way from the pull
            int dx = coins[0].x - x * 100, dy = coins[0].y - y * 100;
            // A pull up to the striker's radius shoots nothing; speed is a third of the pull,
            // capped at side / 12, so a 2000 pull gives 666.
            if (hypot(dx, dy) > coins[0].radius)
                shoot(angleOf(dx, dy), Math.min(side / 12, (int) hypot(dx, dy) / 3));
        }
        repaint();
    }

    protected synchronized void keyPressed(int key) {
        if (mode != 0)
            return;
        int action = getGameAction(key), n = buttons.length;
        if (action == UP || action == DOWN)
            selected = (byte) ((selected + (action == UP ? n - 1 : 1)) % n);
        else if (action == FIRE)
            act(selected);
        repaint();
    }

    protected synchronized void paint(javax.microedition.lcdui.Graphics g) {
        g.setColor(0x103010);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (mode == 0) {
            for (int k = 0; k < buttons.length; k++)
                drawButton(g, buttons[k], k == selected);
            return;
        }
        g.setColor(0xe8c890);
        g.fillRect(boardX / 100, 0, side / 100, side / 100);
        g.setColor(0x000000);
        for (int k = 0; k < 4; k++)
            fillCircle(g, pocketX[k], pocketY[k], pocketRadius);
        for (int p = 1; p <= 2; p++)
            g.drawLine((boardX + side / 4) / 100, baseY(p) / 100, (boardX + side * 3 / 4) / 100, baseY(p) / 100);
        for (int i = 0; i < coinCount; i++)
            if (coins[i].isActive) {
                g.setColor(PALETTE[coinColors[i]]);
                fillCircle(g, coins[i].x, coins[i].y, coins[i].radius);
            }
        Coin s = coins[0];
        g.setColor(0xffffff);
        if (isDragging && midlet.hasGuideLine)
            g.drawLine(s.x / 100, s.y / 100, (3 * s.x - 2 * dragX) / 100, (3 * s.y - 2 * dragY) / 100);
        g.drawString((playerTurn == 1 ? ">A " : " A ") + scoreA + (playerTurn == 2 ? "  >B " : "   B ") + scoreB,
                2, menuButton.y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        drawButton(g, menuButton, false);
        g.setColor(0x000000);
        if (hasWon)
            g.drawString(winner == 0 ? "Draw" : winner == 1 ? "A wins" : "B wins", (boardX + side / 2) / 100, side / 200,
                    javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
    }

    static void fillCircle(javax.microedition.lcdui.Graphics g, int x, int y, int r) {
        g.fillArc((x - r) / 100, (y - r) / 100, 2 * r / 100, 2 * r / 100, 0, 360);
    }

    static void drawButton(javax.microedition.lcdui.Graphics g, Button b, boolean chosen) {
        g.setColor(b.colors[b.state]);
        g.fillRect(b.x, b.y, b.width, b.height);
        g.setColor(chosen ? 0xffff00 : 0xffffff);
        g.drawRect(b.x, b.y, b.width, b.height);
        g.drawString(b.label, b.x + b.width / 2, b.y + 2,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
    }
}
