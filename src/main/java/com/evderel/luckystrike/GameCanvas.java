/*
 * Runs a five-reel slot-machine game on a MIDP canvas. All game state lives in static fields
 * shared by the key handler, the paint routine and a repaint thread. The thread in run requests a
 * repaint about every 100 ms while the state is not idle. Each paint draws the reels, frame, hold
 * or nudge lights and HUD, then calls updateGame to advance the logic. keyPressed mostly sets
 * request flags that the next updateGame consumes: starting spins, applying holds and nudges,
 * stepping each reel, and, once all reels stop, scoring the centre line and randomly offering
 * holds, nudges or a bonus. Credits and winnings are written to SettingsStore on every key press,
 * and cashing out moves them into payout for the game-over screen.
 */
package com.evderel.luckystrike;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so the same instance drives its own repaint loop through run; because every
 * field is static, a second instance would share and overwrite the first one's game.
 */
public class GameCanvas extends Canvas implements Runnable {
  private static boolean spinArmed;
  private static boolean exitRequested;
  /**
   * Set by keys 1 to 5 in keyPressed and consumed by updateGame, which treats them as nudge
   * presses in nudge mode and hold presses in hold mode; resetHolds and resetNudge clear them.
   */
  private static boolean keyReel1;
  private static boolean keyReel2;
  private static boolean keyReel3;
  private static boolean keyReel4;
  private static boolean keyReel5;
  /**
   * Set by key 8 or FIRE; updateGame starts a paid spin from it, keeps it pending during hold mode
   * for the hold spin, and otherwise clears it.
   */
  private static boolean spinRequested;
  /**
   * Game states: 1 playing, 2 idle (the loop in run stops), 3 game over; updateGame also writes
   * the unnamed value 4 when a spin ends with no credits left.
   */
  private static final int STATE_GAME_OVER = 3;
  private static final int STATE_IDLE = 2;
  private static final int REEL_COUNT = 5;
  private static final int STATE_PLAYING = 1;
  /**
   * Highest symbol value on the reel strips; symbolImages gets MAX_SYMBOL+1 slots so every value 0
   * to 4 indexes an image.
   */
  private static final int MAX_SYMBOL = 4;
  /**
   * Owning midlet, used for endGame and for the high score check on the game-over screen.
   */
  private static AppMIDlet midlet;
  private static Image bgBottom;
  private static Image bgLeft;
  private static Image bgMiddle;
  private static Image bgRight;
  private static Image bgTop;
  /**
   * Amount won but not yet turned into credits; key 7 moves it one unit at a time and cashOut
   * folds it into payout.
   */
  private static int winnings;
  private static Image cashOff;
  private static Image cashOn;
  private static Image creditLabel;
  private static int initialRoll;
  /**
   * When true, paint redraws all five reels and resets the five light slots to holdOff, then
   * clears the flag; set when a reel stops, by startGame and by loadState.
   */
  private static boolean fullRedraw;
  private static String dbName;
  private static Random random;
  private static int state;
  private static boolean initialized;
  private static int payout;
  private static int bonusTimer;
  private static boolean bonusMode;
  private static boolean bonusQueued;
  /**
   * True while reel 1 is held for the coming hold spin; updateGame does not restart a latched reel
   * and then clears every latch.
   */
  private static boolean latchHold1;
  /**
   * While true, updateGame flips holdLit1 every tick so the hold light flashes; pressing the reel
   * key stops the flashing with the light left on.
   */
  private static boolean blinkHold1;
  private static boolean latchHold2;
  private static boolean blinkHold2;
  private static boolean latchHold3;
  private static boolean blinkHold3;
  private static boolean latchHold4;
  private static boolean blinkHold4;
  private static boolean latchHold5;
  private static boolean blinkHold5;
  /**
   * Holds taken in the current hold round; drawHud also relights the spin button once it is above
   * zero.
   */
  private static int holdsUsed;
  private static Image holdOff;
  private static Image holdOn;
  private static boolean holdMode;
  /**
   * One-shot request for paint to fill the whole screen black before drawing anything else.
   */
  private static boolean clearScreen;
  private static Thread thread;
  private static Player effectPlayer;
  private static boolean bonusPlaying;
  private static boolean holdLit1;
  private static boolean holdLit2;
  private static boolean holdLit3;
  private static boolean holdLit4;
  private static boolean holdLit5;
  private static boolean bonusPaused;
  /**
   * Current on/off look of reel 1's nudge light, flipped each tick while blinkNudge1 is set.
   */
  private static boolean nudgeLit1;
  private static boolean nudgeLit2;
  private static boolean nudgeLit3;
  private static boolean nudgeLit4;
  private static boolean nudgeLit5;
  private static Image fontImage;
  private static boolean blinkNudge1;
  private static boolean blinkNudge2;
  private static boolean blinkNudge3;
  private static boolean blinkNudge4;
  private static boolean blinkNudge5;
  private static Image nudgeOff;
  private static Image nudgeOn;
  private static boolean nudgeMode;
  /**
   * Nudges still available; shown on the HUD and decremented by one for each reel key handled in
   * nudge mode.
   */
  private static int nudgesLeft;
  /**
   * Set by a nudge; once every reel is at rest, updateGame rescores the centre line and clears it.
   */
  private static boolean redrawPending;
  /**
   * Added to every drawing x coordinate, as offsetY is to every y; scrollBase is subtracted from
   * every y, so the initState value of 10 lifts the whole layout by 10 pixels.
   */
  private static int offsetX;
  private static int scrollBase;
  private static int offsetY;
  private static boolean soundOn;
  private static boolean vibrateOn;
  /**
   * Spins available: each spin costs one, key 7 adds one from winnings up to 99, and reaching zero
   * with no winnings leads to game over.
   */
  private static int credits;
  private static int outcome;
  /**
   * Symbol sequence for reel 1, values 0 to 4 indexing symbolImages; the five strips hold the same
   * values, and stripLength must equal their length.
   */
  private static int[] reelStrip1 = {0, 1, 2, 3, 4, 0, 1, 0, 1, 2, 3};
  /**
   * Index of the bottom visible symbol of reel 1: the four drawn rows are reelPos1 to reelPos1+3
   * and the scored centre row is reelPos1+1, so updateGame keeps it within 0 to stripLength-4.
   */
  private static int reelPos1;
  private static int[] reelStrip2 = {0, 1, 2, 3, 4, 0, 1, 0, 1, 2, 3};
  private static int reelPos2;
  private static int[] reelStrip3 = {0, 1, 2, 3, 4, 0, 1, 0, 1, 2, 3};
  private static int reelPos3;
  private static int[] reelStrip4 = {0, 1, 2, 3, 4, 0, 1, 0, 1, 2, 3};
  private static int reelPos4;
  private static int[] reelStrip5 = {0, 1, 2, 3, 4, 0, 1, 0, 1, 2, 3};
  private static int reelPos5;
  private static int stripLength;
  private static boolean threadActive;
  /**
   * Whole symbol steps reel 1 still has to move; each step takes two ticks, and the reel stops
   * when this reaches zero.
   */
  private static int stepsLeft1;
  private static int stepsLeft2;
  private static int stepsLeft3;
  private static int stepsLeft4;
  private static int stepsLeft5;
  private static Image spinOff;
  private static Image spinOn;
  private static boolean spinning;
  private static boolean reelSpinning1;
  private static boolean reelSpinning2;
  private static boolean reelSpinning3;
  private static boolean reelSpinning4;
  private static boolean reelSpinning5;
  /**
   * Indexed by symbol value, so every strip entry must be below the array length of MAX_SYMBOL+1.
   */
  private static Image[] symbolImages;
  /**
   * Sub-step pixel offset of reel 1, only ever 0 or 9: updateGame adds 9 per tick and on passing
   * 17 subtracts 18 and advances reelPos1.
   */
  private static int reelPixel1;
  private static int reelPixel2;
  private static int reelPixel3;
  private static int reelPixel4;
  private static int reelPixel5;
  private static Player musicPlayer;
  /**
   * Result of the latest checkPaylines call; a win blocks the hold, nudge or bonus offer and
   * cancels any nudges left.
   */
  private static boolean hasWin;

  static {
    GameCanvas.bonusQueued = false;
    GameCanvas.bonusMode  = false;
    GameCanvas.bonusTimer = 0;

    // Seeds the shared generator with the current time in milliseconds, so each launch gives
    // different spin lengths and feature rolls.
    GameCanvas.random = new Random((new Date()).getTime());

    GameCanvas.fullRedraw = false;
    GameCanvas.spinning = false;
    GameCanvas.hasWin = false;
    GameCanvas.clearScreen = false;
  }

  /**
   * Resets counters, reel positions and hold and nudge state before loading images; credits and
   * winnings keep their current static values, and loadState is the shown way to set them.
   */
  public GameCanvas(AppMIDlet midlet) {
    super();

    GameCanvas.midlet = midlet;
    this.initState();
    this.loadImages();
  }

  public void log(String message) {
    System.out.println(message);
  }
  /**
   * Scores only the centre row, strip index reelPos+1 on each reel, adding to winnings and setting
   * hasWin. Every rule needs reel 1 to show the symbol, so at most one of the five blocks pays per
   * call: symbol 0 pays 100 for five or 1 for the first two, symbol 1 800 or 8 for four, symbol 2
   * 1600 or 20 for four, symbol 3 200 or 2 for three, symbol 4 400 or 4 for four. Centre symbols
   * 2,2,2,2,3 add 20.
   */
  public void checkPaylines(Graphics g) {
    // check the centre line for winning combinations
    hasWin = false;
    if (reelStrip1[reelPos1+1] == 0 && reelStrip2[reelPos2+1] == 0 && reelStrip3[reelPos3+1] == 0 && reelStrip4[reelPos4+1] == 0 && reelStrip5[reelPos5+1] == 0)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 100;
        drawOverlay(g);
        hasWin = true;
      }
    else if (reelStrip1[reelPos1+1] == 0 && reelStrip2[reelPos2+1] == 0)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 1;
        drawOverlay(g);
        hasWin = true;
      }
    if (reelStrip1[reelPos1+1] == 1 && reelStrip2[reelPos2+1] == 1 && reelStrip3[reelPos3+1] == 1 && reelStrip4[reelPos4+1] == 1 && reelStrip5[reelPos5+1] == 1)
      {
        FeedbackManager.trigger(50, 150);
	      winnings += 800;
        drawOverlay(g);
        hasWin = true;
      }
		else if (reelStrip1[reelPos1+1] == 1 && reelStrip2[reelPos2+1] == 1 && reelStrip3[reelPos3+1] == 1 && reelStrip4[reelPos4+1] == 1)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 8;
        drawOverlay(g);
        hasWin=true;
      }
    if (reelStrip1[reelPos1+1] == 2 && reelStrip2[reelPos2+1] == 2 && reelStrip3[reelPos3+1] == 2 && reelStrip4[reelPos4+1] == 2 && reelStrip5[reelPos5+1] == 2)
      {
        FeedbackManager.trigger(50, 200);
	      winnings += 1600;
        drawOverlay(g);
        hasWin = true;
      }
    else if (reelStrip1[reelPos1+1] == 2 && reelStrip2[reelPos2+1] == 2 && reelStrip3[reelPos3+1] == 2 && reelStrip4[reelPos4+1] == 2)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 20;
        drawOverlay(g);
        hasWin = true;
      }
    if (reelStrip1[reelPos1+1] == 3 && reelStrip2[reelPos2+1] == 3 && reelStrip3[reelPos3+1] == 3 && reelStrip4[reelPos4+1] == 3 && reelStrip5[reelPos5+1] == 3)
      {
        FeedbackManager.trigger(50, 250);
	      winnings += 200;
        drawOverlay(g);
        hasWin = true;
      }
    else if (reelStrip1[reelPos1+1] == 3 && reelStrip2[reelPos2+1] == 3 && reelStrip3[reelPos3+1] == 3)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 2;
        drawOverlay(g);
        hasWin = true;
      }
    if (reelStrip1[reelPos1+1] == 4 && reelStrip2[reelPos2+1] == 4 && reelStrip3[reelPos3+1] == 4 && reelStrip4[reelPos4+1] == 4 && reelStrip5[reelPos5+1] == 4)
      {
        FeedbackManager.trigger(50, 300);
	      winnings += 400;
        drawOverlay(g);
        hasWin = true;
      }
    else if (reelStrip1[reelPos1+1] == 4 && reelStrip2[reelPos2+1] == 4 && reelStrip3[reelPos3+1] == 4 && reelStrip4[reelPos4+1] == 4)
      {
        FeedbackManager.trigger(50, 50);
	      winnings += 4;
        drawOverlay(g);
        hasWin = true;
      }
  }

  /**
   * Moves everything into payout: 5 credits and 12 winnings give a payout of 17 and leave both at
   * zero, the condition paint needs to show the game-over screen.
   */
  public void cashOut() {
    payout  = credits;
    payout += winnings;
    credits = 0; winnings = 0;
  }

  /**
   * Drops the thread reference and the active flag; run loops on state alone, so the running loop
   * ends once state becomes STATE_IDLE, as pauseGame sets it.
   */
  public void stopThread() {
    threadActive=false;
    thread = null;
  }

  /**
   * Fills the screen and stacks centred lines, each one font height plus half a height below the
   * previous. The congratulation and score lines appear only when midlet.highScores.wouldRank(0,
   * payout) is true, and a key press on this screen is handled by keyPressed.
   */
  public void drawGameOver(Graphics g) {
    Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int spacing = f.getHeight() / 2;
    int cx = getWidth();
    int cy = getHeight();
    int anchor = Graphics.HCENTER|Graphics.TOP;

    // Starts three line heights above the middle; with a 12-pixel font on a 160-pixel screen the
    // first line sits at 44, the next at 62.
    int y = cy/2 - (3*f.getHeight());

    g.setColor(180,111,248);
    g.fillRect(0,0,cx,cy);

    g.setColor(0);
    g.drawString("Game Over",cx/2,y,anchor);
    y += spacing + f.getHeight();

    if (midlet.highScores.wouldRank(0,payout)) {
      g.drawString("Congrats",cx/2,y,anchor);
      y += spacing + f.getHeight();
      g.drawString("High Score "+payout,cx/2,y,anchor);
      y += spacing + f.getHeight();
    }

    g.drawString("Press any key",cx/2,y,anchor);
    y += spacing + f.getHeight();
  }

  public void drawOverlay(Graphics g) {
  }

  /**
   * Draws the spin and cash buttons, credits, nudge count and winnings at fixed positions shifted
   * by the offsets. The buttons are dim whenever a spin, hold or nudge round is in progress or no
   * credits remain, which matches the conditions under which keys 8 and 0 act.
   */
  public void drawHud(Graphics g) {
	  if (nudgeMode || holdMode || spinning) {
      g.drawImage(spinOff, 6+offsetX,   120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
		  g.drawImage(cashOff, 37+offsetX,  120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
    } else {
      if (credits > 0) {
	      g.drawImage(spinOn, 6+offsetX,  120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
	      g.drawImage(cashOn, 37+offsetX, 120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
      } else {
	      g.drawImage(spinOff, 6+offsetX,  120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
	      g.drawImage(cashOff, 37+offsetX, 120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
	    }
	  }
		
    g.setColor(255,255,255);
	  g.drawImage(creditLabel, (71+offsetX), 123+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);

    String creditsStr = Integer.toString(credits);
    // Pads to two digits, so 7 becomes "07"; key 7 stops adding credits at 99, which fits the
    // field.
    if (creditsStr.length() == 1) {
      creditsStr = "0" + creditsStr;
	  }
    drawText(g, creditsStr, (103+offsetX), 122+offsetY-scrollBase, 0);
		
	  // Drawn over the dim button that holdMode forced above, so the spin button relights once a
	  // reel is held.
	  if (holdMode && holdsUsed > 0)	{
      g.drawImage(spinOn, 6+offsetX, 120+offsetY-scrollBase, Graphics.TOP|Graphics.LEFT);
	  }

    drawText(g, Integer.toString(nudgesLeft), (41+offsetX), 83+offsetY-scrollBase, 0);

    String winningsStr = Integer.toString(winnings);
    // Left-pads with zeros to five characters, so 42 becomes "00042"; a longer value makes padding
    // negative and the loop does not run.
    int padding = 5 - winningsStr.length();
	  for (int i=0; i<padding; i++)
	    winningsStr = "0"+winningsStr;
    drawText(g, winningsStr, (79+offsetX), 83+offsetY-scrollBase, 0);
  }

  // anchor: 0 draws left-aligned, 1 right-aligned, 3 centred
  public void drawText(Graphics g, String text, int anchorX, int anchorY, int anchor){
    // Draws from the glyph strip loaded by loadFont: glyph c occupies columns c*8 to c*8+7, so
    // each character clips an 8x8 cell at its screen position and draws the whole strip shifted
    // left by c*charWidth, letting only that glyph show. Digits map to 0 to 9, capitals to 10 to
    // 35, and '.', 'c', 't', 'u' to 36 to 39; any other character leaves its cell blank.
    try {
      // The caller's clip is saved here because each glyph narrows the clip to one cell.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipHeight = g.getClipHeight();
      int clipWidth = g.getClipWidth();
      int charWidth = this.getCharWidth();
      // Centring moves the start left by half the text width, so "05" centred on x 60 starts at
      // 52, then falls through to the left-aligned path.
      if (anchor == 3){
        anchorX -= (text.length()*charWidth)/2;
        anchor = 0;
      }
      if (anchor == 0){
        for (int i=0; i<text.length(); i++) {
          int c = text.charAt(i);
          // The special characters are remapped first; their new codes 36 to 39 fall outside both
          // the digit and letter ranges, so no glyph is drawn twice.
          if (c == '.') {
            c = 36;
            g.setClip(anchorX + i*charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i*charWidth-(c*charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
          if (c == 'c') {
            c = 37;
            g.setClip(anchorX + i * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }

          if (c == 't') {
            c = 38;
            g.setClip(anchorX + i * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
          if (c == 'u') {
            c = 39;
            g.setClip(anchorX + i * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
          // Codes 48 to 57 are '0' to '9', giving glyphs 0 to 9; codes 65 to 90 are 'A' to 'Z',
          // and subtracting 55 gives 10 to 35.
          if (c > 47 && c < 58) {
            c -= 48;
            g.setClip(anchorX + i * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
			    } else if (c > 64 && c < 91) {
            c -= 55;
            g.setClip(anchorX + i * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX + i * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
      // Walks the string backwards so the last character's cell starts at anchorX and each earlier
      // one sits charWidth further left; this path maps '.' and 'c' but not 't' or 'u'.
      if (anchor == 1) {
        int j = 0;
        for (int i=text.length()-1; i > -1; i--) {
          int c = text.charAt(i);
          if (c == '.') {
            c = 36;
            g.setClip(anchorX - j * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX - j * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
			    if (c == 'c') {
            c = 37;
            g.setClip(anchorX - j * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX - j * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }

			    if (c > 47 && c < 58) {
            c -= 48;
            g.setClip(anchorX - j * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX - j * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          } else if (c > 64 && c < 91) {
            c -= 55;
            g.setClip(anchorX - j * charWidth, anchorY, 8, 8);
            g.drawImage(fontImage, anchorX - j * charWidth - (c * charWidth), anchorY, Graphics.TOP | Graphics.LEFT);
          }
          j++;
        }
      }
      // Restores the saved clip so later drawing in paint is not confined to the last glyph cell.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    } catch (Exception e) {
      (new Alert("Exception:", e.toString(), null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
    }
  }
  /**
   * Advances the game by one tick; paint calls it after drawing, so its changes appear on the next
   * frame. The order matters: spin, nudge and hold requests are applied first, then each moving
   * reel steps, positions wrap, finished reels stop, lights blink, and only when all five reels
   * rest is the centre line scored and the next feature rolled.
   */
  protected void updateGame(Graphics g) {
    // Nothing advances on the game-over screen; keyPressed is what leaves that state.
    if (state != STATE_GAME_OVER) {
			// A normal spin costs one credit and gives the reels base step counts of 10, 20, 30,
			// 40 and 50 plus a small random extra; the largest extras (12, 23, 35, 47) stay below
			// the next base, so the reels always stop from left to right.
			if (spinRequested && credits > 0 && !holdMode && !nudgeMode && !spinning) {
        playToneFor(2500,100);
        credits--;
        spinRequested = false;
        spinArmed  = false;
        spinning = true;
				reelSpinning1 = true; reelSpinning2 = true; reelSpinning3 = true; reelSpinning4 = true; reelSpinning5 = true;
				stepsLeft1 = 10+randomInt(2); stepsLeft2 = 20+randomInt(3); stepsLeft3 = 30+randomInt(5); stepsLeft4 = 40+randomInt(7); stepsLeft5 = 50+randomInt(9);
    	} else if(!holdMode) {
        spinRequested = false;
        spinArmed  = false;
			}

			// Each reel key in nudge mode spends one nudge and moves that reel exactly one symbol
			// over two ticks; at zero nudges the mode ends, and redrawPending gets the new rest
			// position scored.
			if (nudgeMode) {
				if (keyReel1) {
  				nudgesLeft--;
          reelSpinning1 = true;
  				stepsLeft1 = 1;
  				keyReel1 = false;
	    		if (nudgesLeft == 0){ 
            nudgeMode = false;
	        }
	    		redrawPending  = true;
		  	}
			  if (keyReel2) {
          nudgesLeft--;
          reelSpinning2 = true;
          stepsLeft2 = 1;
          keyReel2 = false;
					if (nudgesLeft == 0){
            nudgeMode = false;
	        }
          redrawPending = true;
        }
			  if (keyReel3) {
          nudgesLeft--;
          reelSpinning3 = true;
          stepsLeft3 = 1;
          keyReel3 = false;
          if (nudgesLeft == 0){
            nudgeMode = false;
	        }
          redrawPending = true;
        }
				if (keyReel4) {
          nudgesLeft--;
          reelSpinning4 = true;
          stepsLeft4 = 1;
          keyReel4 = false;
          if (nudgesLeft == 0){
            nudgeMode = false;
	        }
          redrawPending = true;
        }
			  if (keyReel5) {
          nudgesLeft--;
          reelSpinning5 = true;
          stepsLeft5 = 1;
          keyReel5 = false;
          if (nudgesLeft == 0){
            nudgeMode = false;
	        }
          redrawPending = true;
        }
			}

			// At most four reels can be held per hold round, counted in holdsUsed.
			// Holding a reel stops its blinking and keeps its light on.
			if (holdMode && holdsUsed < 4) {
			  if (keyReel1) {
	    		holdLit1  = true;
	    		latchHold1 = true;
	    		blinkHold1 = false;
	    		keyReel1 = false;
	    		holdsUsed++;
			  }
		  	if (keyReel2) {
	    		holdLit2  = true;
	    		latchHold2 = true;
	    		blinkHold2 = false;
	    		keyReel2 = false;
	    		holdsUsed++;
	      }
				if (keyReel3) {
	    		holdLit3  = true;
	    		latchHold3 = true;
	    		blinkHold3 = false;
	    		keyReel3 = false;
	    		holdsUsed++;
	      }
			  if (keyReel4) {
	    		holdLit4  = true;
	    		latchHold4 = true;
	    		blinkHold4 = false;
	    		keyReel4 = false;
	    		holdsUsed++;
			  }
				if (keyReel5) {
	    		holdLit5  = true;
	    		latchHold5 = true;
	    		blinkHold5 = false;
	    		keyReel5 = false;
	    		holdsUsed++;
			  }
			}

			// Ends the game once nothing is left to play: no credits, no winnings, reel 1 stopped
			// and reels 2 to 5 with no steps left; cashOut then sets payout, here 0.
			if (credits == 0 && winnings == 0 && (!reelSpinning1 && stepsLeft2 == 0 && stepsLeft3 == 0 && stepsLeft4 == 0 && stepsLeft5 == 0)) {
				state = STATE_GAME_OVER;
				cashOut();
			}

			// The hold spin costs a credit and restarts only reels without a latch, using the same
			// step counts as a normal spin; the latches and hold blinking are then cleared so the
			// next round starts with none.
			if (holdMode && spinRequested) {
				credits--;
				spinRequested = false;
        holdMode = false;
        spinning = true;

  			if (!latchHold1) {
          reelSpinning1 = true;
  				stepsLeft1 = 10+randomInt(2);
  			}
  			if (!latchHold2) {
  				reelSpinning2 = true;
          stepsLeft2 = 20+randomInt(3);
  			}
  			if (!latchHold3) {
   				reelSpinning3 = true;
  				stepsLeft3 = 30+randomInt(5);
  			}
  			if (!latchHold4) {
  				reelSpinning4 = true;
  				stepsLeft4 = 40+randomInt(7);
  			}
  			if (!latchHold5) {
  				reelSpinning5 = true;
  				stepsLeft5 = 50+randomInt(9);
  			}
  			latchHold1 = false;
  			latchHold2 = false;
  			latchHold3 = false;
  			latchHold4 = false;
  			latchHold5 = false;
  			blinkHold1 = false;
  			blinkHold2 = false;
  			blinkHold3 = false;
  			blinkHold4 = false;
  			blinkHold5 = false;
			}

			
			// A moving reel shifts 9 pixels per tick; on the second tick the offset reaches 18,
			// drops back to 0, and the reel advances one symbol, using up one step.
			if (reelSpinning1) {
	  		reelPixel1+=9;
        if (reelPixel1 > 17) {
          reelPixel1-=18;
          reelPos1++;
          stepsLeft1--;
        }
      }
      if (reelSpinning2) {
	  		reelPixel2+=9;
        if (reelPixel2 > 17) {
          reelPixel2-=18;
          reelPos2++;
          stepsLeft2--;
        }
      }
			if (reelSpinning3) {
	  		reelPixel3+=9;
        if (reelPixel3 > 17) {
          reelPixel3-=18;
          reelPos3++;
          stepsLeft3--;
        }
      }
      if (reelSpinning4) {
	  		reelPixel4+=9;
        if (reelPixel4 > 17) {
          reelPixel4-=18;
          reelPos4++;
          stepsLeft4--;
        }
      }
      if (reelSpinning5) {
	  		reelPixel5+=9;
        if (reelPixel5 > 17) {
          reelPixel5-=18;
          reelPos5++;
          stepsLeft5--;
        }
      }
      // Wraps positions so reelPos+3 stays inside the strip: with stripLength 11 the highest kept
      // value is 7, and 8 wraps to 8-8 = 0.
      if (reelPos1 > stripLength-4)
				reelPos1 -= (stripLength-3);
      if (reelPos2 > stripLength-4)
				reelPos2 -= (stripLength-3);
      if (reelPos3 > stripLength-4)
				reelPos3 -= (stripLength-3);
      if (reelPos4 > stripLength-4)
				reelPos4 -= (stripLength-3);
      if (reelPos5 > stripLength-4)
				reelPos5 -= (stripLength-3);

      // A reel stops when its steps run out; each stop plays a tone and sets fullRedraw so the
      // next paint draws every reel at rest.
      if (stepsLeft1 <= 0 && reelSpinning1) {
        playToneFor(1500,100);
        reelSpinning1 = false;
	      fullRedraw = true;
      }
      if (stepsLeft2 <= 0 && reelSpinning2) {
        playToneFor(1300,100);
        reelSpinning2 = false;
        fullRedraw = true;
      }
	    if (stepsLeft3 <= 0 && reelSpinning3) {
        playToneFor(1200,100);
        reelSpinning3 = false;
        fullRedraw = true;
	    }
	    if (stepsLeft4 <= 0 && reelSpinning4) {
        playToneFor(1100,100);
        reelSpinning4 = false;
        fullRedraw = true;
	    }
	    if (stepsLeft5 <= 0 && reelSpinning5) {
        playToneFor(1100, 100);
        reelSpinning5 = false;
        fullRedraw = true;
	    }
	
			// Blinking lights flip every tick, so a flashing light is on for one frame and off for
			// the next.
			if (blinkNudge1) {
        if (nudgeLit1) {
	        nudgeLit1 = false;
        } else {
          nudgeLit1 = true;
        }
      }
			if (blinkNudge2) {
        if (nudgeLit2) {
	        nudgeLit2 = false;
        }
        else
	        nudgeLit2 = true;
			}
      if (blinkNudge3) {
        if (nudgeLit3) {
          nudgeLit3 = false;
	      } else {
          nudgeLit3 = true;
        }
      }
			if (blinkNudge4) {
        if (nudgeLit4) {
          nudgeLit4 = false;
        }
        else
          nudgeLit4 = true;
			}
			if (blinkNudge5) {
        if (nudgeLit5) {
          nudgeLit5 = false;
	      } else{
          nudgeLit5 = true;
        }
      }
			if (blinkHold1) {
        if (holdLit1)
		      holdLit1 = false;
        else
		      holdLit1 = true;
      }
      if (blinkHold2) {
        if (holdLit2)
					holdLit2 = false;
        else
          holdLit2 = true;
      }
      if (blinkHold3) {
        if (holdLit3)
					holdLit3 = false;
        else
					holdLit3 = true;
      }
			if (blinkHold4) {
        if (holdLit4)
					holdLit4 = false;
        else
				  holdLit4 = true;
      }
			if (blinkHold5) {
        if (holdLit5)
          holdLit5 = false;
        else
          holdLit5 = true;
      }

    	// once all reels have finished spinning, call checkPaylines function
			if (spinning && !reelSpinning1 && !reelSpinning2 && !reelSpinning3 && !reelSpinning4 && !reelSpinning5) {
        // Holds are cleared before scoring so a finished hold round leaves no lit or latched reel
        // behind.
        resetHolds();
        checkPaylines(g);
        spinning = false;

		    // now evaluate outcome chances
        if (credits == 0) {
          // With no credits left no feature is offered; 4 is none of the named states, so run
          // keeps repainting, and if winnings are also zero the game-over check above fires on the
          // next tick.
          state = 4;
	      } else {
          // A win suppresses every feature; outcome 0 offers holds, 1 nudges, 2 the bonus, and any
          // other value nothing.
          outcome = randomInt(7);
          switch (outcome) {
            case 0: // HOLDS
          		if (!hasWin) {
          		  holdMode = true;
          		  blinkHold1 = true;
          		  blinkHold2 = true;
          		  blinkHold3 = true;
          		  blinkHold4 = true;
          		  blinkHold5 = true;
          		}
          		break;
          		
            case 1:  // NUDGES
          		if (!hasWin) {
          		  nudgeMode = true;
          		  // The count starts at one, so randomInt(5) returning 3 grants 4 nudges.
          		  nudgesLeft = randomInt(5)+1;
          		  blinkNudge1 = true;
          		  blinkNudge2 = true;
          		  blinkNudge3 = true;
          		  blinkNudge4 = true;
          		  blinkNudge5 = true;
          		}
          		break;
          				
          		case 2:  // BONUS
          		if (!hasWin) {
          		  bonusQueued  = true;
          		  bonusPlaying = true;
          		  bonusPaused  = false;
          		  bonusMode    = true;
          		  bonusTimer   = 10;
          		}
          		break;
              default:
                break;
          }
        }
      }

	    // Rescoring after nudges waits until every reel rests; a win ends the nudge round, and
	    // resetNudge drops any nudges still left.
	    if (redrawPending && !reelSpinning1 && !reelSpinning2 && !reelSpinning3 && !reelSpinning4 && !reelSpinning5) {
        checkPaylines(g);
		    // cancel any waiting nudges if won
        if (hasWin) {
          resetNudge();
        }
        redrawPending = false;
      }
    }
  }

  /**
   * Equals the 9-pixel per-tick shift updateGame writes as a literal; the two values must stay
   * equal.
   */
  public int getReelStep() {
    return 9;
  }

  /**
   * Glyph width in the font strip; drawText also uses fixed 8-pixel clip cells, so changing one
   * means changing both.
   */
  public int getCharWidth() {
    return 8;
  }

  /**
   * Loads the glyph strip that drawText slices into 8-pixel cells.
   */
  public void loadFont() {
    try {
      fontImage = Image.createImage("/res/font.png");
	  } catch (IOException e) {
      (new Alert("Exception:", e.toString(), null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
	  }
  }

  /**
   * -(number+1) turns negative values into 0 to Integer.MAX_VALUE without negating
   * Integer.MIN_VALUE, which would stay negative. Dividing by Integer.MAX_VALUE/n scales to about
   * 0 to n-1: with n 7 the divisor is 306783378 and 1000000000 gives 3. The method is synchronized
   * on the class, so callers use the shared generator one at a time.
   */
  public static synchronized int randomInt(int n) {
    int number = GameCanvas.random.nextInt();
    if (number < 0)
      number = -(number + 1);

    return number / (Integer.MAX_VALUE / n);
  }

  /**
   * Payout set by the latest cashOut, or 0 after loadState.
   */
  public int getPayout() {
    return payout;
  }
  /**
   * Called when the canvas is hidden; pausing sets STATE_IDLE, which ends the repaint loop in run.
   */
  public void hideNotify() {
    this.pauseGame();
  }
  /**
   * Ends hold mode and clears the hold count, lights, blinking, latches and pending reel keys;
   * updateGame runs it before every scoring, so holds never carry into the next round.
   */
  public void resetHolds() {
    holdMode  = false;

    holdsUsed = 0;

    holdLit1  = false;
    holdLit2  = false;
    holdLit3  = false;
    holdLit4  = false;
    holdLit5  = false;
    keyReel1  = false;
    keyReel2  = false;
    keyReel3  = false;
    keyReel4  = false;
    keyReel5  = false;

    blinkHold1  = false;
    blinkHold2  = false;
    blinkHold3  = false;
    blinkHold4  = false;
    blinkHold5  = false;

    latchHold1 = false;
    latchHold2 = false;
    latchHold3 = false;
    latchHold4 = false;
    latchHold5 = false;
  }

  /**
   * Loads symbol, light, button, label and frame images in batches, running the garbage collector
   * between them; any failure skips every remaining load, leaving those images unset.
   */
  public void loadImages() {

    // Sized MAX_SYMBOL+1 so strip values 0 to 4 index it directly.
    GameCanvas.symbolImages = new Image[MAX_SYMBOL+1];

    try {
			System.gc();

      GameCanvas.symbolImages[0] = Image.createImage("/res/symbol0.png");
      GameCanvas.symbolImages[1] = Image.createImage("/res/symbol1.png");
      GameCanvas.symbolImages[2] = Image.createImage("/res/symbol2.png");
      GameCanvas.symbolImages[3] = Image.createImage("/res/symbol3.png");
      GameCanvas.symbolImages[4] = Image.createImage("/res/symbol4.png");

      System.gc();
      
			GameCanvas.holdOn = Image.createImage("/res/holdon.png");
			GameCanvas.holdOff = Image.createImage("/res/holdoff.png");
			GameCanvas.nudgeOn = Image.createImage("/res/nudgeon.png");
			GameCanvas.nudgeOff = Image.createImage("/res/nudgeoff.png");

      System.gc();
			
      GameCanvas.spinOn = Image.createImage("/res/spinon.png");
			GameCanvas.spinOff = Image.createImage("/res/spinoff.png");
			GameCanvas.cashOn = Image.createImage("/res/cashon.png");
			GameCanvas.cashOff = Image.createImage("/res/cashoff.png");

			System.gc();

			GameCanvas.creditLabel = Image.createImage("/res/label0.png");
			
			System.gc();

			GameCanvas.bgLeft = Image.createImage("/res/bg-left.png");
			GameCanvas.bgRight = Image.createImage("/res/bg-right.png");
			GameCanvas.bgTop = Image.createImage("/res/bg-top.png");
			GameCanvas.bgMiddle = Image.createImage("/res/bg-middle.png");
			GameCanvas.bgBottom = Image.createImage("/res/bg-bottom.png");

			loadFont();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
      (new Alert("Exception:", e.toString(), null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
    }
	}

  /**
   * Ends nudge mode and clears the count, the rescoring flag, the lights, their blinking and any
   * pending reel key presses.
   */
  public void resetNudge() {
    nudgeMode   = false;

    nudgesLeft  = 0;
    redrawPending = false;

    nudgeLit1   = false;
    nudgeLit2   = false;
    nudgeLit3   = false;
    nudgeLit4   = false;
    nudgeLit5   = false;

    blinkNudge1 = false;
    blinkNudge2 = false;
    blinkNudge3 = false;
    blinkNudge4 = false;
    blinkNudge5 = false;

    keyReel1   = false;
    keyReel2   = false;
    keyReel3   = false;
    keyReel4   = false;
    keyReel5   = false;
  }

  public void idle() {
  }

  public void initState() {
    GameCanvas.initialized = false;
    GameCanvas.dbName      = "_LUCKYSTRIKE_DB";

    GameCanvas.offsetX = 0;
    GameCanvas.offsetY = 0;
    // Lifts the whole layout by 10 pixels, since every drawn y coordinate subtracts scrollBase.
    GameCanvas.scrollBase = 10;

    GameCanvas.outcome  = 0;
    GameCanvas.initialRoll = GameCanvas.randomInt(6)+1;
    GameCanvas.payout  =  0;

    GameCanvas.stepsLeft1 = 0;
    GameCanvas.stepsLeft2 = 0;
    GameCanvas.stepsLeft3 = 0;
    GameCanvas.stepsLeft4 = 0;
    GameCanvas.stepsLeft5 = 0;

    GameCanvas.reelSpinning1 = false;
    GameCanvas.reelSpinning2 = false;
    GameCanvas.reelSpinning3 = false;
    GameCanvas.reelSpinning4 = false;
    GameCanvas.reelSpinning5 = false;

    GameCanvas.reelPixel1 = 0;
    GameCanvas.reelPixel2 = 0;
    GameCanvas.reelPixel3 = 0;
    GameCanvas.reelPixel4 = 0;
    GameCanvas.reelPixel5 = 0;
    // Must equal the reel strip length; updateGame wraps positions against it.
    GameCanvas.stripLength = 11;
    GameCanvas.reelPos1 = 0;
    GameCanvas.reelPos2 = 0;
    GameCanvas.reelPos3 = 0;
    GameCanvas.reelPos4 = 0;
    GameCanvas.reelPos5 = 0;

    // Clears nudge and hold state, which also drops any reel key already pressed.
    this.resetNudge();
    this.resetHolds();

  }
  /**
   * Turns key presses into flags or small direct actions; reel and spin keys only set flags that
   * the next updateGame tick acts on. The current credits plus winnings are written to the
   * settings store before any handling, and a store error is ignored.
   */
  protected void keyPressed(int keyCode) {
    // save game state
    try {
	    SettingsStore.writeIntSetting(SettingsStore.SCORE_ID, credits+winnings);
    } catch (RecordStoreException rse) {
    }

    // On the game-over state a key resumes play if winnings remain, and otherwise ends the game
    // through the midlet with true.
    if (state == STATE_GAME_OVER) {
	    if (winnings > 0) {
        state = STATE_PLAYING;

	    } else if (credits == 0 && winnings == 0) {
				GameCanvas.midlet.endGame(true);
			}
    } else {
      switch (keyCode) {
        case '1':
          keyReel1 = true;
          break;
        case '2':
          keyReel2 = true;
          break;
        case '3':
          keyReel3 = true;
          break;
        case '4':
          keyReel4 = true;
          break;
        case '5':
          keyReel5 = true;
          break;
        case '7':
          // Converts one unit of winnings into one credit per press, capped at 99 credits to fit
          // the two-digit HUD field: 3 winnings and 98 credits become 2 and 99, and further
          // presses do nothing.
          if (winnings > 0 && credits < 99){
            winnings--;
            credits++;
            playToneFor(2500, 1);
          }
          break;
        case '8':
          spinRequested = true;
          break;
        case '0':
          // Cashes out while the cash button is lit; the game-over screen then shows the payout.
          if (credits > 0 && !nudgeMode && !holdMode && !spinning) {
            cashOut();
            state = STATE_GAME_OVER;
          }
          break;
        // Quits: pauseGame sets the idle state so the repaint loop ends, then the midlet ends the
        // game with false.
        case '9':
          exitRequested = true;
          this.pauseGame();
          GameCanvas.midlet.endGame(false);
          break;
        default:
          // Any other key is checked for its game action, so a device's fire key also requests a
          // spin.
          int gameAction = this.getGameAction(keyCode);

          switch (gameAction) {
            // FIRE acts as the spin key. The missing break falls into default, which only breaks.
            case FIRE:
					    spinRequested = true;
          	default:
					    break;
          }
			}
    }
  }
  /**
   * Draws one frame and then advances the game. Reels are redrawn only while moving or on
   * fullRedraw, without clearing the screen, so resting reels keep their earlier pixels.
   */
  protected void paint(Graphics graphics) {
    if (GameCanvas.clearScreen == true) {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      GameCanvas.clearScreen = false;
    }
    // The game-over screen needs zero credits and winnings and all reels at rest; otherwise the
    // machine is drawn even in the game-over state.
    if (state == STATE_GAME_OVER && credits == 0 && winnings == 0 && !reelSpinning1 && !reelSpinning2 && !reelSpinning3 && !reelSpinning4 && !reelSpinning5) {
      this.drawGameOver(graphics);
    } else{
	    if (state != STATE_IDLE || spinning) {

				// draw reel symbols
				if (reelSpinning1 || fullRedraw) {
					// Rows run from reelPos+3 at the top to reelPos at the bottom, 22 pixels apart
					// and shifted down by reelPixel, so advancing reelPos moves symbols downward;
					// the row at 37 is reelPos+1, the centre line checkPaylines scores.
					graphics.drawImage(symbolImages[reelStrip1[reelPos1 + 3]], (6 + offsetX), -7 + reelPixel1 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip1[reelPos1 + 2]], (6 + offsetX), 15 + reelPixel1 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip1[reelPos1 + 1]], (6 + offsetX), 37 + reelPixel1 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip1[reelPos1]], (6 + offsetX), 59 + reelPixel1 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
				}
	      // Reels 2 to 5 test their remaining steps, which is above zero just while the reel is
	      // moving, since spins and nudges set steps and the moving flag together.
	      if (stepsLeft2 > 0 || fullRedraw) {
					graphics.drawImage(symbolImages[reelStrip2[reelPos2 + 3]], (29 + offsetX), -7 + reelPixel2 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
	        graphics.drawImage(symbolImages[reelStrip2[reelPos2 + 2]], (29 + offsetX), 15 + reelPixel2 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
	        graphics.drawImage(symbolImages[reelStrip2[reelPos2 + 1]], (29 + offsetX), 37 + reelPixel2 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
	        graphics.drawImage(symbolImages[reelStrip2[reelPos2]], (29 + offsetX), 59 + reelPixel2 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
				} 
        if (stepsLeft3 > 0 || fullRedraw) {
          graphics.drawImage(symbolImages[reelStrip3[reelPos3 + 3]], (52 + offsetX), -7 + reelPixel3 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip3[reelPos3 + 2]], (52 + offsetX), 15 + reelPixel3 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip3[reelPos3 + 1]], (52 + offsetX), 37 + reelPixel3 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip3[reelPos3]], (52 + offsetX), 59 + reelPixel3 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
				}
				if (stepsLeft4 > 0 || fullRedraw) {
					graphics.drawImage(symbolImages[reelStrip4[reelPos4 + 3]], (75 + offsetX), -7 + reelPixel4 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip4[reelPos4 + 2]], (75 + offsetX), 15 + reelPixel4 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip4[reelPos4 + 1]], (75 + offsetX), 37 + reelPixel4 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip4[reelPos4]], (75 + offsetX), 59 + reelPixel4 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
				}
				if (stepsLeft5 > 0 || fullRedraw) {
					graphics.drawImage(symbolImages[reelStrip5[reelPos5 + 3]], (98 + offsetX), -7 + reelPixel5 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip5[reelPos5 + 2]], (98 + offsetX), 15 + reelPixel5 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip5[reelPos5 + 1]], (98 + offsetX), 37 + reelPixel5 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(symbolImages[reelStrip5[reelPos5]], (98 + offsetX), 59 + reelPixel5 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
				}
			}

			// The frame pieces are drawn after the reels, so they sit on top of any reel pixels
			// they overlap.
			graphics.drawImage(bgLeft, 0 + offsetX, 10 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(bgRight, 118 + offsetX, 10 + offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(bgTop, 5 + offsetX, 10+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(bgMiddle, 5+offsetX,78+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
			graphics.drawImage(bgBottom, 5+offsetX,114+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);

      // A full redraw also resets all five light slots to the hold-off image, clearing lights left
      // from a finished hold or nudge round.
      if (fullRedraw) {
        graphics.drawImage(holdOff, 7+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
				graphics.drawImage(holdOff, 30+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);			
				graphics.drawImage(holdOff, 53+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);				
				graphics.drawImage(holdOff, 76+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);				
				graphics.drawImage(holdOff, 99+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT); 				
        fullRedraw = false;
      }
			// In nudge mode each slot shows the current blink state of its reel's nudge light.
			if (nudgeMode) {
        if (nudgeLit1)
          graphics.drawImage(nudgeOn, 7+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(nudgeOff, 7+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
        
        if (nudgeLit2)
          graphics.drawImage(nudgeOn, 30+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(nudgeOff, 30+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
        
        if (nudgeLit3)
          graphics.drawImage(nudgeOn, 53+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(nudgeOff, 53+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
        
        if (nudgeLit4)
          graphics.drawImage(nudgeOn, 76+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(nudgeOff, 76+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
        
        if (nudgeLit5)
          graphics.drawImage(nudgeOn, 99+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(nudgeOff, 99+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
			}

			if (holdMode) {
        if (holdLit1)
          graphics.drawImage(holdOn, 7+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(holdOff, 7+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);

        if (holdLit2)
          graphics.drawImage(holdOn, 30+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(holdOff, 30+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);

        if (holdLit3)
          graphics.drawImage(holdOn, 53+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(holdOff, 53+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);

        if (holdLit4)
          graphics.drawImage(holdOn, 76+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(holdOff, 76+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);

			  if (holdLit5)
          graphics.drawImage(holdOn, 99+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP|Graphics.LEFT);
        else
          graphics.drawImage(holdOff, 99+offsetX, 97+offsetY - GameCanvas.scrollBase, Graphics.TOP | Graphics.LEFT);
			}

			// The HUD is drawn before updateGame, so values changed in this tick show on the next
			// frame.
			this.drawHud(graphics);
			this.updateGame(graphics);
		}
	}
	/**
	 * Makes the loop in run exit after its current sleep; showNotify sets a running state again.
	 */
	public void pauseGame() {
    threadActive  = false;
    state = STATE_IDLE;
  }

  /**
   * Ignores freq and dur and plays the one fixed tone from playTone.
   */
  public void playToneFor(int freq, int dur) {
    this.playTone();
  }

  /**
   * Starts the effect player; a MediaException is ignored.
   */
  public void playEffect() {
    try {
      effectPlayer.start();
    } catch (MediaException e) {
    }
  }
  /**
   * Plays MIDI note 67 for 250 ms at volume 100 through Manager.playTone, only while sound is on;
   * a MediaException is ignored, so a failed tone does not stop the game tick.
   */
  public static void playTone() {
    try {
      if (GameCanvas.soundOn) {
        Manager.playTone(67, 250, 100);
      }
    } catch (MediaException e) {
    }
  }
  /**
   * Starts the music player; a MediaException is ignored.
   */
  public void playMusic() {
    try {
      musicPlayer.start();
    } catch (MediaException e) {
    }
  }
  /**
   * Marks the game as running and asks for a black clear plus a full redraw, so the next paint
   * rebuilds the whole screen.
   */
  public void startGame() {
    GameCanvas.threadActive = true;
    state = STATE_PLAYING;
    GameCanvas.fullRedraw = true;
    GameCanvas.clearScreen = true;
  }
  /**
   * Requests a paint about every 100 ms, and each paint also advances the game through updateGame;
   * the loop ends when state becomes STATE_IDLE, and an interrupt only cuts one sleep short.
   */
  public void run() {
    while (state != STATE_IDLE)
      try {
        this.repaint();
          Thread.sleep(100L);
      } catch (InterruptedException e) {
      }
  }
  /**
   * soundOn gates playTone; vibrateOn is stored alongside it.
   */
  public void setSound(boolean sound, boolean vibrate) {
    GameCanvas.soundOn = sound;
    GameCanvas.vibrateOn = vibrate;
  }

  /**
   * Called when the canvas is shown: restarts the repaint loop and requests a full clear and
   * redraw.
   */
  public void showNotify() {
    // The state leaves STATE_IDLE first, so a new loop does not end at once.
    state = STATE_PLAYING;
    this.startThread();
    this.startGame();
  }
  /**
   * Creates and starts a new repaint thread when none exists or the old one has finished; if the
   * old thread is still alive it is only marked active again, so no second loop starts.
   */
  public void startThread() {
    if (GameCanvas.thread == null || (!GameCanvas.threadActive && GameCanvas.thread.isAlive() == false)) {
      GameCanvas.thread = new Thread(this);
      GameCanvas.threadActive = true;
      GameCanvas.thread.start();
    } else if (GameCanvas.thread.isAlive()) {
      GameCanvas.threadActive = true;
    }
  }
  /**
   * Restores saved credits and winnings and resumes play with a cleared screen and a full redraw;
   * payout goes back to 0 until the next cashOut.
   */
  public void loadState(int cr, int w, boolean del) {
    GameCanvas.clearScreen = true;
    GameCanvas.credits     = cr;
    GameCanvas.winnings    = w;
    GameCanvas.payout      = 0;
    state = STATE_PLAYING;
    GameCanvas.fullRedraw  = true;
  }
}
