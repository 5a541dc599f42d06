import javax.microedition.lcdui.Graphics;

/**
 * Implements a level-based game.
 */
public final class LevelGame extends TrainerCanvas
{
	// Time limits and hits required per level.
	private static final LevelConfig[] levels = {
        //        hits, time, fret, points, hints
        new LevelConfig(4, 60, 4, 25, true),
        new LevelConfig(4, 60, 5, 50, true),
        new LevelConfig(4, 60, 6, 100, true),
        
        new LevelConfig(5, 60, 5, 150, true),
        new LevelConfig(5, 60, 6, 200, true),
        new LevelConfig(5, 60, 7, 250, true),
        
        new LevelConfig(6, 60, 7, 300, true),
        new LevelConfig(6, 60, 8, 350, true),
        
        new LevelConfig(8, 60, 8, 400, true),
        new LevelConfig(8, 60, 9, 500, true),
        
        new LevelConfig(8, 60, 10, 600, true),
        new LevelConfig(8, 60, 11, 700, true),
        
        new LevelConfig(10, 60, 11, 850, true),
        new LevelConfig(10, 50, 12, 1000, true),
        
        new LevelConfig(10, 40, 12, 1500, true),
        
        // Fretboard hints are disabled from this level on.
        new LevelConfig(10, 40, 12, 2000, false),
        new LevelConfig(10, 40, 13, 2200, false),
        new LevelConfig(10, 40, 14, 2400, false),
        
        new LevelConfig(10, 40, 15, 2600, false),
        new LevelConfig(12, 40, 16, 2800, false),
        new LevelConfig(12, 40, 17, 3000, false),
        
        new LevelConfig(12, 40, 18, 3200, false),
        new LevelConfig(12, 40, 19, 3400, false),
        new LevelConfig(12, 40, 20, 3600, false),
        
        new LevelConfig(12, 40, 21, 3800, false),
        new LevelConfig(12, 40, 22, 4000, false),
        new LevelConfig(12, 40, 23, 4200, false),
        
        new LevelConfig(14, 40, 24, 4500, false),
        new LevelConfig(20, 40, 24, 5000, false)
	};
	
	/**
	 * Zero-based index into levels, and startLevel treats levels.length as the end of the game.
	 * Each levels row lists goal hits, seconds, fret count, bonus points and whether fretboard
	 * hints are shown.
	 */
	private short levelIndex;

    
	// Current level's goal.
	private int goalHits = 0;
    
	private int score = 0;
	
	/**
	 * Creates the new game form associated with the parent midlet.
	 *  
	 * @param parent Parent midlet.
	 * @param level Zero-based starting level.
	 */
	public LevelGame(GuitarTrainer parent, int level)
	{
		super(parent);

		levelIndex = (short) level;
	}
    
    public final boolean isTimed()
    {
        return true;
    }
	
	/**
	 * Run preparatory operations for a new round: picks a random string
	 * and fret within the current level's range.
	 */
	protected final void prepareRound()
	{
		stringIndex = GuitarTrainer.random.nextInt(trainer.settings.tuning.stringCount); 
		// nextInt gives frets 0 to fretCount-1, so fretCount must be positive. At the first level
		// that means frets 0-3.
		fretIndex = GuitarTrainer.random.nextInt(levels[levelIndex].fretCount);
	}
	
	/**
	 * Starts a specific level, or ends the game after the last one.
	 * 
	 * @param n Zero-based level.
	 */
	private void startLevel(int n)
	{
        // Reaching levels.length means the last level is done, so the game ends instead of
        // indexing past the table.
        if (n == levels.length)
        {
            showMessage(new String[] {trainer.translator.translate("CONGRATULATIONS!"),
            		trainer.translator.translate("All levels completed."),
                    trainer.translator.translate(score < trainer.settings.topScore ? "Final Score: " : "New Top Score: ") + score}, 6000);
            
            trainer.stopMode();
            
            trainer.showMainList();
            
            return;
        }


        // New level.
		levelIndex = (short) n;
    
		// No scores yet, initialize the level defaults.
		misses = hits = 0;
		timeLeft = levels[n].timeLimit;
		goalHits = levels[n].goalHits;
		
		// Show fretboard hints if this level allows them.
		panel.setLabelMode(levels[n].hintsShown ? (trainer.settings.helpers != 0 ? trainer.settings.helpers : 1) : 0, true);

		panel.setMaxFrets(levels[n].fretCount);

        // Records the highest level reached as maxStartLevel.
        if (levelIndex > trainer.settings.maxStartLevel)
        {
        	trainer.settings.maxStartLevel = levelIndex;
        }

		// Let the user know what this level is about.
        showMessage(new String[] {trainer.translator.translate("LEVEL ") + (n + 1),
                    trainer.translator.translate("Goal: ") + goalHits + trainer.translator.translate(" hits"),
                    Long.toString(timeLeft) + trainer.translator.translate(" seconds")}, 3000);
		
		// Begin the level immediately.
		startRound();
        
        // System.gc only requests a collection between levels.
        System.gc();
	}

	protected final void onButtonHit(NoteButton button)
	{
        int timeout;

        // Freeze the countdown during the feedback pause, so the sleep below costs no game time.
        setPaused(true);

        if (button.hasNote(targetNote))
        {
            button.setSelected(true, true);
            hits++;
    
            score += 10;
            trainer.settings.totalHits++;
            
            timeout = 400;


            panel.showHint(true, trainer.theme.hitColor, button.active);
            
            if (hits == goalHits)
            {
                showMessage(new String[] {trainer.translator.translate("LEVEL COMPLETED"), trainer.translator.translate("Bonus Points: ") + levels[levelIndex].bonusPoints,
                                          trainer.translator.translate("Time Bonus: ") + timeLeft*5}, 2000);

                // Example: finishing the first level with 30 seconds left adds 25 + 30*5 = 175
                // points.
                score += levels[levelIndex].bonusPoints + timeLeft*5;
                
                if (score > trainer.settings.topScore)
                {
                	trainer.settings.topScore = score;
                }
                
                // Go to the next level.
                startLevel(levelIndex + 1);
                
                // startLevel has already started a round, so this path resumes the countdown and
                // returns.
                setPaused(false);
    
                return;
            }
        }
        else
        {
            button.setSelected(true, false);
            
            // Highlight the target button.
            activeButton.setSelected(true, true);
            
            misses++;
            
            score -= 5;
            // Each miss costs 5 points but never takes the score below zero.
            if (score < 0) score = 0;
            
            trainer.settings.totalMisses++;
            
            trainer.vibrate();
            
            timeout = 800;
            
            panel.showHint(true, trainer.theme.missColor, activeButton.active);
        }

        redraw(true);
        
        try
        {
            // The pause blocks the thread that delivered the key or pointer event: 400 ms after a
            // hit, 800 ms after a miss.
            Thread.sleep(timeout);
        }
        catch (InterruptedException ie)
        {
        }

        setPaused(false);

        // Change the current note.
        startRound();

	}
    
	/**
	 * Draws the screen header with the score.
	 * @param flush Whether to flush graphics immediately.
	 */
	protected final void drawHeader(boolean flush)
	{
        int rh = trainer.theme.titleFont.getHeight() + 1;
        
        // When called each second, only the header strip is cleared and flushed.
        if (flush) {
            graphics.setClip(0, 0, canvasWidth, rh);
            graphics.setColor(trainer.theme.canvasColor);
            graphics.fillRect(0, 0, canvasWidth, rh);
        }
            
        graphics.setFont(trainer.theme.titleFont);
        graphics.setColor(timeLeft > 10 ? trainer.theme.textColor : 0xff0000);
        // Formats seconds as m:ss, so 65 gives "1:05". The time turns red at 10 seconds or less.
        String minus = (timeLeft % 60) < 10 ? "0" : "";
        graphics.drawString(Long.toString(timeLeft / 60) + ":" + minus + Long.toString(timeLeft % 60), 1, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(trainer.theme.textColor);

        String lvlText = trainer.translator.translate("Lvl ") + (levelIndex + 1);
        // Right-to-left languages put the score before the level text.
        String leftText = trainer.translator.rightToLeft ? score + "  " + lvlText : lvlText + "  " + score; 
        
		// Draw the level and score on top.
		graphics.drawString(leftText, canvasWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
        
        graphics.drawString(hits + "/" + goalHits, (canvasWidth - 1), 0, Graphics.RIGHT | Graphics.TOP);
        graphics.drawLine(0, rh, canvasWidth, rh);
        if (flush)
        {
            flushGraphics(0, 0, canvasWidth, rh);
        }
	}
	
	private void showMessage(String[] msg, long delay)
	{
		// The countdown stays frozen while the message shows, then the earlier state is restored,
		// so a call made while already frozen does not unfreeze it early.
		boolean wasPaused = setPaused(true);

        // Redraw without flushing.
        redraw(false);
        
        // Dialog metrics.
        int lh = trainer.theme.bodyFont.getHeight() + 1;
        // Example: three lines in a 14-pixel font give lh = 15 and dh = 55.
        int dh = lh * msg.length + 10;
        int dw = 0;
        
        for (int i = 0; i < msg.length; i++)
        {
            int w = trainer.theme.bodyFont.stringWidth(msg[i]);
            
            if (w > dw) dw = w;
        }
        
        dw += 10;
        
        // Dialog position.
        int dx = (canvasWidth - dw) / 2;
        int dy = (canvasHeight - dh) / 2;
        // The clip extends 5 pixels right and down to take in the shadow offset.
        graphics.setClip(dx, dy, dw + 5, dh + 5);
        
        graphics.setColor(trainer.theme.shadowColor);
        graphics.fillRect(dx + 5, dy + 5, dw, dh);
        
        graphics.setColor(trainer.theme.highlightColor);
        graphics.fillRect(dx, dy, dw, dh);
        
        graphics.setColor(trainer.theme.borderColor);
        graphics.drawRect(dx, dy, dw, dh);
        
        graphics.setFont(trainer.theme.bodyFont);
        graphics.setColor(trainer.theme.focusTextColor);
        
        for (int i = 0; i < msg.length; i++)
        {
            graphics.drawString(msg[i], (dx + dw/2), dy + 5 + i*lh, Graphics.TOP | Graphics.HCENTER);
        }

        flushGraphics();
        
        try
        {
            Thread.sleep(delay);
        }
        catch (InterruptedException e) {}
		
		// Redraw the panel/buttons.
		redraw(true);

		setPaused(wasPaused);
	}

	/**
	 * Starts the newly selected game level.
	 */
    public final void run()
    {
		// Wait until the canvas is shown.
		while (!isShown())
		{
			// Starting a level draws a message and plays a note, so the thread waits until the
			// canvas is shown.
			Thread.yield();
		}
        
		startLevel(levelIndex);

		// An interrupt from stopThread ends the loop through the catch.
		try
		{
			while (active)
			{		
				// The thread always sleeps one second before checking for activity.
				Thread.sleep(1000);
				
				// Only count down while the game is not paused.
				if (!isPaused())
				{
					// One second has elapsed.
					timeLeft--;
		
					if (timeLeft <= 0)
					{
						showMessage(new String[] {trainer.translator.translate("GAME OVER"),
								trainer.translator.translate(score < trainer.settings.topScore ? "Final Score: " : "New Top Score: ") + score}, 4000);
				        
						// Top level reached.
				        if (levelIndex > trainer.settings.startLevel)
				        {
				        	// Level to restore.
				        	trainer.settings.startLevel = levelIndex;
				        }

						// Clearing active stops input, and the break ends this loop.
						active = false;
						trainer.stopMode();
						trainer.showMainList();
						
						break;
					}
					
					// Increment the total playing time and display the scores.
					trainer.settings.totalSeconds++;
		
					drawHeader(true);
				}
			}
		}
		catch (InterruptedException e) {}
    }
}
