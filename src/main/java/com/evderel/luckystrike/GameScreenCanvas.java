/*
 * Draws the full-screen splash and game-over screens, and moves on when a key is pressed or a
 * countdown ends. Every field is static, so all instances share one screen type, image, next
 * screen and countdown; a new instance or a setter call changes what any existing instance paints.
 * startTimer starts a Timer whose CountdownTask lowers secondsRemaining, widens progressWidth and
 * repaints. advanceScreen cancels that timer and either shows nextScreen or starts a new game.
 */
package com.evderel.luckystrike;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreenCanvas
    extends Canvas
{
    private static String message = null;
    private static int screenType = 0;
    private static int pendingValue;
    private static int pendingCount;
    private static int score;
    private static int pendingBonus;
    private static Image image;
    private static AppMIDlet midlet;
    private static Displayable nextScreen;
    private static Command continueCommand;
    /**
     * Replaced on each startTimer, because a cancelled Timer cannot schedule again.
     */
    static Timer timer = new Timer();
    /**
     * Tick period in milliseconds. startTimer counts its length in whole seconds, one per tick.
     */
    private static long tickMillis = 1000;
    /**
     * Shared with CountdownTask. secondsRemaining counts down, totalSeconds fixes the step size,
     * and progressWidth is the filled bar width from 0 to 100.
     */
    static int secondsRemaining = 0;
    static int totalSeconds = 0;
    static int progressWidth = 0;


    // screen types: 1 startup, 2 game, 3 game over, 4 game over with high score
    GameScreenCanvas(AppMIDlet midlet, int screenType, String message,
                     Displayable nextScreen) {
        GameScreenCanvas.midlet = midlet;
        GameScreenCanvas.nextScreen = nextScreen;
        GameScreenCanvas.message = message;
        GameScreenCanvas.screenType = screenType;
        // Types 2 to 4 load the icon and type 1 loads the splash image. A missing resource leaves
        // image null, and other types keep the previous image.
        switch (screenType) {
            case 3:
            case 4:
            case 2:
                try {
                  image = Image.createImage("/res/icon.png");
                }
                catch (IOException ioex) {
                  image = null;
                }
                break;
            case 1:
                try {
                  image = Image.createImage("/res/splash.png");
                }
                catch (IOException ioex) {
                  image = null;
                }
                break;
            default:
                break;
        }
    }

    public void setNextScreen(Displayable screen) {
        nextScreen = screen;
    }

    public void setPendingValue(int value){
        pendingValue = value;
    }

    public void setMessage(String newMsg){
        message = newMsg;

    }

     public void setPendingCount(int value){
        pendingCount = value;
    }

     public void setScore(int value){
        score = value;
    }

     public void setPendingBonus(int value){
        pendingBonus = value;
    }

    public void setScreenType(int screenType){
        GameScreenCanvas.screenType = screenType;
        
       
    }


    /**
     * The timer is cancelled first so later ticks cannot advance again after a key press. Types 1,
     * 3 and 4 switch to nextScreen, type 2 starts a new game, and other types only stop the timer.
     */
    final void advanceScreen() {
        timer.cancel();
        switch (screenType) {

            case 1:
            case 4:
            case 3:
                midlet.setScreen(nextScreen);
                break;
            case 2:
                midlet.startNewGame();
                break;
            default:
                break;
            }
    }

    /**
     * A 102 by 7 frame surrounds a 100 by 5 fill area at (x, y), so progressWidth maps directly to
     * filled pixels.
     */
    public void drawProgressBar(Graphics g, int x, int y) {
        g.setColor(0xffffff);
        g.drawRect(x -1, y -1, 101, 6);
        g.fillRect(x, y , progressWidth, 5);
      }

    /**
     * Any key skips the rest of the countdown.
     */
    public void keyPressed(int keyCode)
    {
        advanceScreen();
    }

    public void paint(Graphics g) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL);
        final int fontHeight = font.getHeight();  
        final int padding = fontHeight/2;
        final int width = this.getWidth();
        final int height = this.getHeight();
        final int anchor = Graphics.TOP | Graphics.HCENTER;

        switch (screenType) {
         case 1:
             int imageHeight = image.getHeight();
             int startY = height - imageHeight; 
              g.setColor(255, 255, 255);
              g.fillRect(0, 0, width, height);
              // draw image centered, slightly above center
              if ( height >= imageHeight + padding + fontHeight)
              {
                  startY -= padding + fontHeight;
              }
              // Halving centres the image in the space left above the caption.
              startY = startY/2;
              g.drawImage(image, width / 2, startY, anchor);
              // draw text below image (if an area is given)
              startY = startY + ( imageHeight + padding );
               // The caption is drawn only when its first line fits on screen.
               if ( height >= startY + fontHeight)
              {
                    g.setFont(font);
                    g.setColor(0, 0, 0);
                    g.drawString("Acme Pocket", width / 2, startY, anchor);
                    g.drawString("Studio", width / 2, startY + fontHeight +padding, anchor);
              }
          break;
        case 2:
             // Type 2 paints nothing.
             break;
        case 3:
        {
              // The text block starts three font heights above the middle, and textY steps down by
              // one line plus padding.
              int textY = height / 2 - fontHeight * 3;
              g.setColor(180, 111, 248);
              g.fillRect(0, 0, width, height);
              g.setColor(0, 0, 0);
              g.drawString("Game Over", width / 2, textY, anchor);
              textY = textY + ( padding + fontHeight );
          break;
        }
        case 4:
        {
              int textY = height / 2 - fontHeight * 3;
              g.setColor(248, 218, 111);
              g.fillRect(0, 0, width, height);
              g.setColor(0, 0, 0);
              g.drawString("Game Over", width / 2, textY, anchor);
              textY = textY + ( padding + fontHeight );
              g.drawString("Congrats", width / 2, textY, anchor);
              textY = textY + ( padding + fontHeight );
              g.drawString("High Score " + score, width / 2, textY, anchor);
              textY = textY + ( padding + fontHeight );
          break;
        }
        }

      }

    
    
    /**
     * lengthMillis must be at least 1000, since the whole seconds divide 100. 5000 gives 5
     * seconds, steps of 20 and an initial width of 20. The first tick comes after one tickMillis,
     * then one every tickMillis.
     */
    void startTimer(int lengthMillis)
    {
        secondsRemaining = lengthMillis /1000;
        totalSeconds = secondsRemaining;
        progressWidth = 100/secondsRemaining;
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        // schedule the task to tick every tickMillis
        CountdownTask task = new CountdownTask(this);
        timer.schedule(task, tickMillis, tickMillis);
        
    }

}
