/*
 * Gives sound and vibration feedback behind two static switches that SettingsStore keeps in step
 * with the stored settings. Both switches start on until a stored value is read or written. Tones
 * use the Mobile Media API and vibration uses the MIDlet's Display, so attachMidlet must run
 * before vibrate.
 */
package com.evderel.luckystrike;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Holds the sound and vibration switches used for feedback.
 */
public class FeedbackManager {
    private static boolean soundOn = true;
    private static boolean vibrationOn = true;
    private static AppMIDlet midlet;

    public static void attachMidlet(AppMIDlet app) {
        midlet = app;
    }

    /**
     * Win feedback: the tone, then a vibration; each follows its own switch.
     */
    public static void trigger(int note, int durationMs) {
        // The tone plays first, then the vibration. Each checks its own switch, so either can
        // happen alone.
        playTone(note, durationMs);
        vibrate();
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }

    public static void setVibrationOn(boolean on) {
        vibrationOn = on;
    }

    public static void stopAll() {
     
    }

    public static void playTone(int note, int durationMs) {
        if (!soundOn) {
            return;
        }
        try {
            // Volume 100 is the API's maximum. A MediaException drops the tone silently.
            Manager.playTone(note, durationMs, 100);
        } catch (MediaException e) {
        }
    }

    public static void playSound() {
        if (!soundOn) {
            return;
        }

        
    }

    public static void vibrate() {
        if (!vibrationOn) {
            return;
        }
        // Vibrates for 200 ms. midlet must already be attached, which the AppMIDlet constructor
        // does.
        Display.getDisplay(midlet).vibrate(200);
    }

    public static void playHit() {
        if (!soundOn) {
            return;
        }

       
    }

    public static void playAlert() {
        if (!soundOn) {
            return;
        }

       
    }

    public static void stopFeedback() {
        
    }

    public static void resetFeedback() {
        
    }

    public static void releaseFeedback() {
       
    }
}
