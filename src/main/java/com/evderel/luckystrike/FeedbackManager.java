package com.evderel.luckystrike;

/**
 * Holds the sound and vibration switches used for feedback.
 */
public class FeedbackManager {
    /**
     * Both switches start on until the stored settings are loaded.
     */
    private static boolean soundOn = true;
    private static boolean vibrationOn = true;

    public static void attachMidlet(AppMIDlet app) {
       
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
        if (!vibrationOn) {
            return;
        }
        
        
    }

    public static void playSound() {
        if (!soundOn) {
            return;
        }

        
    }

    /**
     * vibrate is gated by the sound switch, while playTone is gated by the vibration switch.
     */
    public static void vibrate() {
        if (!soundOn) {
            return;
        }

      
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

    public static void setSoundOn2(boolean val) {
        soundOn = val;
    }
}
