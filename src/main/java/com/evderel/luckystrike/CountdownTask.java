/*
 * Drives the splash countdown. The Timer from GameScreenCanvas.startTimer runs this task once per
 * tick, and each run either advances the screen or counts down and widens the bar, then repaints.
 */
package com.evderel.luckystrike;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{
    private final GameScreenCanvas gameScreen;

    CountdownTask(GameScreenCanvas screen)
    {
        gameScreen = screen;
    }
    /**
     * The action to be performed by this timer task.
     */
    public void run() {
        // With 5 seconds, the width starts at 20 and ticks give 40, 60, 80, 100, 100 as the
        // seconds reach 0; the sixth tick advances.
        if ( (null != GameScreenCanvas.timer) && (GameScreenCanvas.secondsRemaining <=0) )
        {
            gameScreen.advanceScreen();
        }
        else
        {
           GameScreenCanvas.secondsRemaining--;
           if ( GameScreenCanvas.progressWidth < 100)
           {
               GameScreenCanvas.progressWidth = GameScreenCanvas.progressWidth + 100/GameScreenCanvas.totalSeconds;
           }
           else
           {
               GameScreenCanvas.progressWidth = 100;
           }
        }
        gameScreen.repaint();
    }
}
