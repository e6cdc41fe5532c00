/*
 * Drives the reel game through the real MIDlet: each test reaches the main menu, starts a game,
 * takes over its repaint loop, and then presses keys and paints by hand while reading and writing
 * the game's fields by reflection. Draws are made repeatable by replacing the game's random field,
 * either with a seeded Random or with one that returns a scripted list of results. The tests cover
 * spending and collecting credits, holds, nudges, game over, leaving and resuming, saved cash and
 * the high-score table. prize() mirrors the pay table, so a spun line can be checked against what
 * it should pay.
 */
package com.evderel.luckystrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The reel game, played from the main menu. Its logic runs one tick per paint: once the canvas
 * shows, the tests stop its repaint loop and paint it themselves. The game keeps its state in
 * private static fields, read and set here by name.
 */
public class GameTest extends PhoneTest {
    /**
     * Off-screen image that every tick paints into; the game-over test reads its top-left pixel.
     */
    private final Image screen = Image.createImage(176, 208);
    private final Graphics graphics = screen.getGraphics();
    /**
     * The canvas under test, set by stopLoop or by the tests that await it directly.
     */
    private GameCanvas game;

    /**
     * Passes null as the instance because the fields read are static; Field.get on an instance
     * field would throw NullPointerException.
     */
    static Object get(String field) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * A value of the wrong type for the field makes Field.set throw IllegalArgumentException.
     */
    static void set(String field, Object value) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * credits and winnings unbox Integer fields, so a null field would throw NullPointerException
     * here.
     */
    static int credits() throws Exception {
        return (Integer) get("credits");
    }

    static int winnings() throws Exception {
        return (Integer) get("winnings");
    }

    /** The game's draws: randomInt(n) gives each result in turn (each with its own n), then 0. */
    static void draws(final int[]... resultAndN) throws Exception {
        set("random", new Random() {
            // Index of the next scripted entry; it moves on once per call until the script runs
            // out.
            int next;

            // Returns result times (Integer.MAX_VALUE / n), the start of that result's slice; for
            // example {2, 5} gives 2 * 429496729 = 858993458. The left operand is evaluated first,
            // so both indexes read the same entry before next moves on. Once the script is used
            // up, every call returns 0.
            public int nextInt() {
                return next < resultAndN.length
                    ? resultAndN[next][0] * (Integer.MAX_VALUE / resultAndN[next++][1]) : 0;
            }
        });
    }

    @Before
    public void atTheMainMenu() throws Exception {
        // Skips the splash first if it still shows, as it does for a class's first test.
        backToMainMenu();
    }

    /** Waits for the game's repaint loop, which showNotify starts, and returns its thread. */
    static Thread loop() throws Exception {
        // Polls up to 100 times, 50 ms apart, for a live thread in the game's thread field, so a
        // thread left over from an ended game does not count.
        for (int i = 0; i < 100; i++) {
            Thread thread = (Thread) get("thread");
            if (thread != null && thread.isAlive()) {
                return thread;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no game loop");
    }

    /** Starts a game with the menu item, stops its loop and draws no numbers but 0. */
    private GameCanvas play(String item) throws Exception {
        select(item);
        return stopLoop();
    }

    /**
     * The loop thread is fetched before pauseGame so that join waits on it. join(2000) does not
     * fail on a timeout. The empty script is installed only after the loop is stopped.
     */
    private GameCanvas stopLoop() throws Exception {
        game = await(GameCanvas.class);
        Thread loop = loop();
        game.pauseGame();
        loop.join(2000);
        // With no script, every draw is 0 until a test sets its own.
        draws();
        return game;
    }

    /**
     * Each paint is one tick on the test thread, so the tests can count ticks exactly.
     */
    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            game.paint(graphics);
        }
    }

    private boolean spinning() throws Exception {
        return (Boolean) get("spinning");
    }

    /**
     * Reels are numbered 1 to 5 in the field names, as in reelSpinning3.
     */
    private boolean reelSpinning(int reel) throws Exception {
        return (Boolean) get("reelSpinning" + reel);
    }

    private int reelPos(int reel) throws Exception {
        return (Integer) get("reelPos" + reel);
    }

    /** Ticks until the reels stop and the line is scored; returns the tick each reel stopped on. */
    private int[] spinToStop() throws Exception {
        // Entry reel-1 holds the first tick on which that reel was seen stopped; 0 means not yet,
        // which cannot be confused with a tick because t starts at 1.
        int[] stoppedAt = new int[5];
        // Stops when spinning clears or after 199 ticks; the assert after the loop fails on a spin
        // that never ends.
        for (int t = 1; spinning() && t < 200; t++) {
            tick(1);
            for (int reel = 1; reel <= 5; reel++) {
                if (stoppedAt[reel - 1] == 0 && !reelSpinning(reel)) {
                    stoppedAt[reel - 1] = t;
                }
            }
        }
        assertFalse(spinning());
        return stoppedAt;
    }

    /** The centre line, as the player sees it. */
    private int[] line() throws Exception {
        int[] line = new int[5];
        for (int reel = 1; reel <= 5; reel++) {
            // The centre row is one past reelPos on each strip, so a reel at position 4 shows
            // index 5.
            line[reel - 1] = ((int[]) get("reelStrip" + reel))[reelPos(reel) + 1];
        }
        return line;
    }

    @Test
    public void newGameStartsWithTenCreditsAndSavesThemOnAKey() throws Exception {
        play("New Game");
        assertEquals(10, credits());
        assertEquals(0, winnings());
        // The saved score is 10, the sum of 10 credits and 0 winnings.
        game.keyPressed('7');
        assertEquals(10, SettingsStore.readIntSetting(SettingsStore.SCORE_ID));
    }

    @Test
    public void spinCostsACreditStopsReelsLeftToRightAndScoresTheLine() throws Exception {
        play("New Game");
        set("random", new Random(42));
        game.keyPressed('8');
        tick(1);
        // The credit and the spinning reels are checked only after one tick has run.
        assertEquals(9, credits());
        for (int reel = 1; reel <= 5; reel++) {
            assertTrue(reelSpinning(reel));
        }
        int[] stoppedAt = spinToStop();
        // Each reel must stop on a strictly later tick than the reel to its left.
        for (int reel = 1; reel < 5; reel++) {
            assertTrue(stoppedAt[reel - 1] < stoppedAt[reel]);
        }
        assertEquals(prize(line()), winnings());
    }

    @Test
    public void collectMovesOneUnitAndStopsAt99Credits() throws Exception {
        play("New Game");
        // The first two arguments give 98 credits and 3 winnings. One press of 7 moves a single
        // unit, making 99 and 2. A second press changes nothing at the 99 cap.
        game.loadState(98, 3, true);
        game.keyPressed('7');
        assertEquals(99, credits());
        assertEquals(2, winnings());
        game.keyPressed('7');
        assertEquals(99, credits());
        assertEquals(2, winnings());
    }

    @Test
    public void heldReelsKeepTheirPlaceThroughTheNextSpin() throws Exception {
        play("New Game");
        game.keyPressed('8');
        tick(1);
        spinToStop();
        // all draws 0: the line 3 0 0 1 3 loses and outcome 0 gives holds
        assertArrayEquals(new int[] {3, 0, 0, 1, 3}, line());
        assertTrue((Boolean) get("holdMode"));
        // Keys 1 to 5 try to hold each reel in turn, one tick apart.
        for (char key = '1'; key <= '5'; key++) {
            game.keyPressed(key);
            tick(1);
        }
        game.keyPressed('8');
        tick(1);
        // Ten credits less two spins leaves 8.
        assertEquals(8, credits());
        for (int reel = 1; reel <= 4; reel++) {
            assertFalse("only four reels can be held", reelSpinning(reel));
        }
        assertTrue(reelSpinning(5));
        spinToStop();
        // Only the four held reels are compared; reel 5 spun again and is not checked.
        assertArrayEquals(new int[] {3, 0, 0, 1}, java.util.Arrays.copyOf(line(), 4));
    }

    @Test
    public void nudgesMoveOneReelOneSymbolUntilAWin() throws Exception {
        play("New Game");
        // outcome 1 gives nudges, three of them
        draws(new int[] {0, 2}, new int[] {0, 3}, new int[] {0, 5}, new int[] {0, 7},
            new int[] {0, 9}, new int[] {1, 7}, new int[] {2, 5});
        game.keyPressed('8');
        tick(1);
        spinToStop();
        assertArrayEquals(new int[] {3, 0, 0, 1, 3}, line());
        assertEquals(3, get("nudgesLeft"));
        // Key 1 nudges reel 1 from 3 to 4; the test ticks twice before reading the line.
        game.keyPressed('1');
        tick(2);
        assertArrayEquals(new int[] {4, 0, 0, 1, 3}, line());
        assertEquals(2, get("nudgesLeft"));
        assertEquals(0, winnings());
        // The second nudge wraps reel 1 from 4 to 0. The run of three 0s is at least the two that
        // symbol 0 needs, so the line pays 1, as prize() gives.
        game.keyPressed('1');
        tick(2);
        assertArrayEquals(new int[] {0, 0, 0, 1, 3}, line());
        assertEquals(1, winnings());
        assertFalse("a win ends the nudges", (Boolean) get("nudgeMode"));
        assertEquals(0, get("nudgesLeft"));
    }

    @Test
    public void noCreditsNoWinningsIsGameOverAndAKeyGoesToTheMenu() throws Exception {
        // A saved score of 1 gives a game with 1 credit. With all draws 0, the spin loses (see the
        // hold test) and leaves no credits and no winnings.
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 1);
        midlet.startGame();
        stopLoop();
        assertEquals(1, credits());
        game.keyPressed('8');
        tick(1);
        spinToStop();
        tick(2);
        int[] corner = new int[1];
        // The mask drops the alpha byte so that only the RGB value is compared.
        screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
        assertEquals("the game-over screen", 0xB46FF8, corner[0] & 0xFFFFFF);
        // A key press on the game-over screen leads back to the main menu.
        game.keyPressed(Canvas.KEY_STAR);
        await(MainMenu.class);
    }

    @Test
    public void nineAndTheOptionsCommandLeaveTheGameAndStopItsLoop() throws Exception {
        // These tests keep the loop running, so they select the item instead of calling play.
        select("New Game");
        game = await(GameCanvas.class);
        Thread loop = loop();
        // Key 9 leaves the game, and the loop must end within the two-second join.
        game.keyPressed('9');
        await(MainMenu.class);
        loop.join(2000);
        assertFalse(loop.isAlive());

        select("New Game");
        await(GameCanvas.class);
        loop = loop();
        fire("Options");
        await(MainMenu.class);
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void aGameHiddenAndShownAgainGoesOnRepainting() throws Exception {
        select("New Game");
        game = await(GameCanvas.class);
        Thread loop = loop();
        // The Form takes the screen the way a call would, which hides the game.
        midlet.setScreen(new Form("a call"));
        await(Form.class);
        loop.join(2000);
        midlet.setScreen(game);
        await(GameCanvas.class);
        // After the wait, loop() must find a thread still running, not one that only started.
        Thread.sleep(300);
        assertTrue(loop().isAlive());
    }

    @Test
    public void aPauseAndResumeKeepsTheGameAndTheMenu() throws Exception {
        play("New Game");
        game.keyPressed('8');
        tick(1);
        // Pauses and restarts the MIDlet through MicroEmulator, as the phone does on an
        // interruption.
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        assertSame(game, current());
        Field playing = AppMIDlet.class.getDeclaredField("game");
        playing.setAccessible(true);
        assertSame(game, playing.get(null));
        // The spin begun before the pause is still in progress.
        assertTrue(spinning());
        spinToStop();
        fire("Options");
        // Options leads back to the main menu, which must still list High Scores.
        assertTrue(java.util.Arrays.asList(items(await(MainMenu.class))).contains("High Scores"));
    }

    @Test
    public void continueResumesTheSavedCash() throws Exception {
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 25);
        midlet.startGame();
        stopLoop();
        // A saved 25 resumes as 10 credits and 15 winnings.
        assertEquals(10, credits());
        assertEquals(15, winnings());
        game.keyPressed('9');
        MainMenu menu = await(MainMenu.class);
        // Leaving with 9 makes Continue the menu's first item.
        assertEquals("Continue", menu.getString(0));
        // The record is rewritten before Continue, and the game takes the new 7 as 7 credits and
        // no winnings.
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 7);
        play("Continue");
        assertEquals(7, credits());
        assertEquals(0, winnings());
    }

    @Test
    public void aCashedOutPayoutThatRanksIsKeptAndShown() throws Exception {
        SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, 350);
        midlet.startGame();
        stopLoop();
        game.keyPressed('7');
        game.keyPressed('0');
        tick(1);
        // Collecting with 7 keeps the total at 350, and key 0 cashes all of it out.
        assertEquals(350, game.getPayout());
        game.keyPressed(Canvas.KEY_STAR);
        await(MainMenu.class);
        // The default scores 500 and 400 rank above 350, so it is the third entry (index 2).
        assertEquals(350, AppMIDlet.highScores.getScore(0, 2));
        // A new table read from the same record name sees the score, so it was saved to the store.
        assertEquals(350, new HighScoreTable("_LUCKYS_HS", "L1", 0, 1, 5, true).getScore(0, 2));
        select("High Scores");
        MessageForm scores = await(MessageForm.class);
        assertEquals("High Scores", scores.getTitle());
        assertTrue(((StringItem) scores.get(0)).getText().contains("\n3.  350\n"));
    }

    /** Scores a centre line through checkPaylines and returns what it paid. */
    private int score(int... line) throws Exception {
        for (int reel = 1; reel <= 5; reel++) {
            // the strips hold symbol s at index s, and symbol 0 at index 5 too
            set("reelPos" + reel, line[reel - 1] == 0 ? 4 : line[reel - 1] - 1);
        }
        set("winnings", 0);
        game.checkPaylines(graphics);
        return winnings();
    }

    @Test
    public void eachSymbolPaysFiveOfAKindAndItsPartialPrizeFromTheLeft() throws Exception {
        play("New Game");
        // symbol, five of a kind, reels for the partial prize, partial prize
        int[][] pays = {{0, 100, 2, 1}, {1, 800, 4, 8}, {2, 1600, 4, 20}, {3, 200, 3, 2}, {4, 400, 4, 4}};
        for (int[] pay : pays) {
            int symbol = pay[0];
            int[] line = {symbol, symbol, symbol, symbol, symbol};
            assertEquals(pay[1], score(line));
            // Reels from index pay[2] onward get the next symbol, leaving a run just long enough
            // for the partial prize. For example, symbol 3 gives 3 3 3 4 4.
            for (int reel = pay[2]; reel < 5; reel++) {
                line[reel] = (symbol + 1) % 5;
            }
            assertEquals(pay[3], score(line));
            // Breaking one more reel leaves the run one short, which pays nothing.
            line[pay[2] - 1] = (symbol + 1) % 5;
            assertEquals("symbol " + symbol + " on one reel less", 0, score(line));
        }
        // Runs count only from the leftmost reel, so 1 0 1 1 1 pays nothing.
        assertEquals(0, score(1, 0, 1, 1, 1));
    }

    /**
     * Counts how far line[0] repeats from the left, then uses that symbol's row of five-of-a-kind
     * prize, partial prize and reels the partial prize needs. For example, 2 2 2 2 0 has a run of
     * 4, which meets the 4 needed, and pays 20. Symbols must be 0 to 4 to index a row.
     */
    static int prize(int[] line) {
        int run = 1;
        while (run < 5 && line[run] == line[0]) {
            run++;
        }
        int[][] pays = {{100, 1, 2}, {800, 8, 4}, {1600, 20, 4}, {200, 2, 3}, {400, 4, 4}};
        int[] pay = pays[line[0]];
        return run == 5 ? pay[0] : run >= pay[2] ? pay[1] : 0;
    }
}
