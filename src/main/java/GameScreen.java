import javax.microedition.lcdui.Graphics;

/**
 * An implementation of the basic note sense quiz program.  Picks a random
 * position on the fretboard and asks the user to hit the button of its note.
 */
public final class GameScreen extends TrainerCanvas {
	private String hLabel;
	private String mLabel;

	public GameScreen (GuitarTrainer gt) {
		super (gt);

    	panel.setMaxFrets(GuitarTrainer.settings.frets);
    }
    
    protected final void startThread() {
    	// Here timeLeft counts elapsed seconds upward. Resetting it before the thread starts makes
    	// the header open at 0:00.
    	timeLeft = 0;
    	startRound();
    	super.startThread();
    }
    
	/**
	 * Untimed: run() counts elapsed time instead of a countdown.
	 */
	public final boolean isTimed() {
		return false;
	}
	
	public final void refreshHint() {
		super.refreshHint();
		
		// pre-translate the h and m labels for the hit feedback
		hLabel = GuitarTrainer.translator.translate("H:");
		// drawHeader concatenates these labels, so refreshHint must run first or the header shows
		// "null".
		mLabel = GuitarTrainer.translator.translate("M:");
	}
	
    /**
     * Hits are counted for right answers, misses for wrong ones.
     * Wrong answers get an extra 400 millisecond pause so the user can see their selection.
     * 
     * @param but the button hit by pointer or key
     */
    protected final void onButtonHit (NoteButton but) {
    	// mark the answer as in progress
    	setPaused (true);
    	
    	boolean wasCorrect;
		int pauseLength;
    	if (but.hasNote(targetNote)) {
    		wasCorrect = true;
    		pauseLength = 400;

    		// good show! little tiny pause and on to the next one!
    		but.setSelected(true, wasCorrect);
			++hits;
			// Both the session counts and the saved lifetime totals grow with each answer.
			GuitarTrainer.settings.totalHits++;
			panel.showHint(true, GuitarTrainer.theme.hitColor, but.active);
    	}
    	else {
    		wasCorrect = false;
    		pauseLength = 800;

    		// wrong: show the right answer as well and vibrate
    		but.setSelected(true, wasCorrect);
    		// The button holding the target note is marked as correct next to the wrong pick.
    		activeButton.setSelected(true, true);
			++misses;
			GuitarTrainer.settings.totalMisses++;
    		
			trainer.vibrate();
			panel.showHint(true, GuitarTrainer.theme.missColor, activeButton.active);
    	}

    	// update screen
    	redraw(true);

    	// keep the answer on the screen for a moment
    	try {
    		// isPaused() is true during this pause, so run() skips its ticks and the 400 or 800
    		// ms are not counted as elapsed time.
    		Thread.sleep(pauseLength);
    	}
    	catch (InterruptedException ignore) {
    	}
    	
    	// well, that's enough of that dance
    	setPaused (false);
    	// The paused flag is cleared before the next round so the clock resumes.
    	startRound();
    }

    /**
     * Prepares a new round of the game.  Chooses the focus string (or a random one)
     * and a random fret.
     */
    protected final void prepareRound() {
    	// figure out what note to play
    	stringIndex = (GuitarTrainer.settings.focusString >= 0 && GuitarTrainer.settings.focusString < trainer.settings.tuning.stringCount ? GuitarTrainer.settings.focusString	// use string they want or random one
    			: GuitarTrainer.random.nextInt(trainer.settings.tuning.stringCount));
		// The fret ranges from 0 to frets - 1. A focusString outside 0 to stringCount - 1, such as
		// -1, picks a random string.
		fretIndex = GuitarTrainer.random.nextInt(trainer.settings.frets);
	}
	
    /**
     * Overrides the parent class header drawing code to include time and a hit/miss summary.
     * 
     * @param update true to flush the changed part of the header out to the canvas
     */
	protected final void drawHeader (boolean update) {
		// draw title bar on top: minutes and seconds of elapsed time on the left, hits and misses counts on the right
		int headerHeight = 1 + GuitarTrainer.theme.titleFont.getHeight();
		if (update) {
			// Clip to the header band so an update clears and flushes only that strip.
			graphics.setClip(0, 0, canvasWidth, headerHeight);
			graphics.setColor (GuitarTrainer.theme.canvasColor);
			graphics.fillRect (0, 0, canvasWidth, headerHeight);
		}
		graphics.setColor (GuitarTrainer.theme.noteTextColor);
		graphics.setFont (GuitarTrainer.theme.titleFont);
		// Seconds are padded to two digits: 65 seconds shows "1:05".
		final String zeroString = timeLeft % 60 < 10L ? "0" : "";
		graphics.drawString (Long.toString(timeLeft / 60L) + ":" + zeroString + Long.toString(timeLeft % 60L), 1, 0, Graphics.LEFT | Graphics.TOP);

		// insert percent if there have been any responses
		String scoreText = "";
		// The percent appears only after the first answer. Integer division gives 66% for 2 hits
		// and 1 miss.
		if (hits + misses > 0)
			scoreText += (100 * hits / (hits + misses)) + "% ";

		// show actual hits and misses as well
		scoreText += hLabel + hits + " " + mLabel + misses;

		// draw the right aligned score and the bottom border
		graphics.drawString (scoreText, canvasWidth - 1, 0, Graphics.RIGHT | Graphics.TOP);
		graphics.drawLine(0, headerHeight, canvasWidth, headerHeight);
		
		// update the screen
		if (update)
			flushGraphics(0, 0, canvasWidth, headerHeight);
	}
	
	/**
	 * The thread version for the note sense quiz manages the increase in time value
	 * for the header.
	 */
	public final void run() {
		// Spins until the screen is visible so no seconds are counted before it appears.
		while (!isShown()) {
			Thread.yield();
		}

    	try {
    		while (active) {
    			Thread.sleep(1000);
    			if (!isPaused()) {
    				++timeLeft;
    				GuitarTrainer.settings.totalSeconds++;
    				drawHeader (true);
    			}
    		}
    	}
    	catch (InterruptedException e) {}
	}
}
