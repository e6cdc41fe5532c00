/*
 * Checks the first screen: the splash canvas shows at launch and gives way on its own to the main
 * menu after at least four seconds, with the title and the six items in order.
 */
package com.evderel.luckystrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends PhoneTest {
    @Test
    public void splashCountsDownToTheMainMenu() throws Exception {
        assertTrue(current() instanceof GameScreenCanvas);
        // Timed from when the test first sees the splash, so the true delay from launch is at
        // least this long.
        long shown = System.currentTimeMillis();
        MainMenu menu = await(MainMenu.class);
        assertTrue(System.currentTimeMillis() - shown >= 4000);
        assertEquals("LuckyStrike", menu.getTitle());
        assertArrayEquals(new String[] {"New Game", "Options", "High Scores", "Help", "About", "Exit"}, items(menu));
    }
}
