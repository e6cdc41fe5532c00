/*
 * Checks that choosing the Exit item on the main menu ends the MIDlet.
 */
package com.evderel.luckystrike;

import org.junit.Test;

public class ExitTest extends PhoneTest {
    @Test
    public void exitItemEndsTheMidlet() throws Exception {
        skipSplash();
        select("Exit");
        assertMidletEnded();
    }
}
