/*
 * Checks that the Exit command, fired from the main menu, ends the MIDlet.
 */
package com.evderel.luckystrike;

import org.junit.Test;

public class ExitCommandTest extends PhoneTest {
    @Test
    public void exitCommandEndsTheMidlet() throws Exception {
        skipSplash();
        fire("Exit");
        assertMidletEnded();
    }
}
