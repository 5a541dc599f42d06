import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base class for all game modes, handles layout, styling and basic UI
 * events.
 */
public abstract class TrainerCanvas extends GameCanvas implements Runnable
{
	// Whether the game's main thread is running.
	protected volatile boolean active;
	
	/*
	 * Thread paused flag.  Initially true, which leaves the game
	 * state frozen until an action from the user occurs.
	 */
	private volatile boolean paused = true;
    
	// Current game parameters.
	protected long timeLeft;
	protected int misses, hits;
    
    // Note that must be hit.
    protected int targetNote;
    
    // Active button.
    protected NoteButton activeButton;

    // Active fretboard note from which the target note derives.
    protected int stringIndex, fretIndex;
	
	// Note selection buttons.
	private NoteButton buttons[];
	
	/* Fretboard view */
	protected Fretboard panel;

	// Note pool used to generate distractors.
	private ItemList noteDeck;
	
	// Shared graphics context.
	protected Graphics graphics;
	
	// Parent MIDlet instance.
	protected GuitarTrainer trainer;
    
	// Game thread.
	private Thread gameThread;
    
	// Window dimensions.
	protected int canvasWidth, canvasHeight;
    
	// Whether the thread was started.
	private boolean threadStarted = false;

    public TrainerCanvas(GuitarTrainer parent)
    {
        // False keeps key events delivered to keyPressed.
        super(false);
        trainer = parent;
		
		// Notepad buttons.
		noteDeck = new ItemList();

		// Nine buttons form a 3x3 grid mirroring the keypad rows. Index r*3+c answers to KEY_NUM1
		// plus that index, since the digit key codes are consecutive.
		buttons = new NoteButton[9];
		
		for (int r = 0; r < 3; r++)
		{
			for (int c = 0; c < 3; c++)
			{
				// The buttons answer to keys 1-9.
				buttons[r*3 + c] = new NoteButton(-1, Canvas.KEY_NUM1 + r*3 + c);
			}
		}

		// The panel and buttons must exist before sizeChanged, which positions both and draws.
		panel = new Fretboard(trainer.settings.tuning);

		// Full screen first: the canvas gets a new buffer here, and sizeChanged fetches its graphics.
		setFullScreenMode(true);

        // This also fetches the graphics context that redraw relies on.
        sizeChanged(getWidth(), getHeight());
        
		// Game active.
        active = true;
		hits = misses = 0;
    }
    
    protected void startThread()
    {
        // False lets the countdown proceed and true freezes it, so the thread starts unfrozen.
        setPaused(false);
        gameThread = new Thread(this, "Game Canvas");
        gameThread.setPriority(Thread.MIN_PRIORITY);
        gameThread.start();
        threadStarted = true;
    }
	
	/**
	 * Executes preparatory operations for each round before the note
	 * selection takes place.
	 */
	protected abstract void prepareRound();
	
	/**
	 * Starts a new round, resets the buttons and chooses a random target
	 * note.
	 */
	protected final void startRound()
	{
		prepareRound();

		targetNote = trainer.settings.tuning.noteAt(stringIndex, fretIndex);
		
		// Now assign random notes to the selection buttons.
		int index = GuitarTrainer.random.nextInt(9);
        // The deck is refilled with notes 0-11 each round. Removing at index targetNote works only
        // because each index still equals its value, so targetNote must be 0-11.
        noteDeck.items.removeAllElements();
        for (int n = 0; n < 12; n++) noteDeck.items.addElement(new Integer(n));
		noteDeck.items.removeElementAt(targetNote);
		
		activeButton = buttons[index];
		activeButton.setNote(targetNote);
		activeButton.resetColor(false);
		
		for (int b = 0; b < 9; b++)
		{
			if (b != index)
			{
                NoteButton button = buttons[b];
                
                // Eight distractors are drawn without replacement from the eleven remaining notes,
                // so all nine buttons show distinct notes.
                int pick = GuitarTrainer.random.nextInt(noteDeck.items.size());
                Integer i = (Integer) noteDeck.items.elementAt(pick);
				noteDeck.items.removeElementAt(pick);
				
				button.setNote(i.intValue());
				
				buttons[b].resetColor(false);
			}
		}
		
		// Highlight the active note position.
		panel.setHighlight(stringIndex, fretIndex);
		panel.clearHint();
		
		// Play the selected note.
		trainer.settings.tuning.playNote(stringIndex, fretIndex, false);
		
		// Draw the new game.
		redraw(true);
		
	}
	
	/**
	 * Draws the screen header, usually containing score information.
	 * @param flush Whether to flush graphics immediately.
	 */
	protected abstract void drawHeader(boolean flush);
    
    /**
     * Returns whether this mode uses a time limit.
     */
    public abstract boolean isTimed();
	
	/**
	 * Draws the current game state.
	 * 
	 * @param flush Whether to flush graphics immediately.
	 */
	protected final synchronized void redraw(boolean flush)
	{
		Graphics g = graphics;
		// Reset the clip, because the header and dialog drawing narrow it.
		g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(trainer.theme.canvasColor);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		// The header is not flushed on its own; the single flush at the end covers the whole
		// screen.
		drawHeader(false);
		
		g.setFont(trainer.theme.largeFont);

		// Draw the notepad.
		for (int b = 0; b < 9; b++)
		{
			buttons[b].paint(g);
		}
		
		panel.drawFretboard(g);

		if (flush)
        {
            flushGraphics();
        }

	}
    
    /**
     * Called when a button is hit by the user.
     * @param button The button that was hit.
     */
    protected abstract void onButtonHit(NoteButton button);
	
	/**
	 * Handles note selection by keypad or scroll keys.
	 * Keys are ignored once the game is no longer active.
	 */
	protected void keyPressed(int keyCode)
	{
		if (!active)
        {
            return;
        }
		
		switch (keyCode)
		{
            // The buttons use keys 1-9, which leaves key 0 free to replay the current note.
            case Canvas.KEY_NUM0:
			{
				trainer.settings.tuning.playNote(stringIndex, fretIndex, false);
			} break;
			default:
			{
				for (int b = 0; b < 9; b++)
				{
					// Note keys are matched before game actions, so a number key that the device
					// also maps to LEFT or RIGHT hits a note instead of scrolling.
					if (buttons[b].hasKey(keyCode))
					{
						onButtonHit(buttons[b]);
                        redraw(true);
						return;
					}
				}

	            int action = getGameAction(keyCode);
	            
				if (action == Canvas.LEFT)
	            {
			        // Left-handed mode mirrors the scroll direction.
			        if (!trainer.settings.leftHanded)
                    {
                        panel.scrollLeft();
                    }
                    else
                    {
                        panel.scrollRight();
                    }
	            }
	            else if (action == Canvas.RIGHT)
	            {
	                if (trainer.settings.leftHanded)
                    {
                        panel.scrollLeft();
                    }
                    else
                    {
                        panel.scrollRight();
                    }
	            }

	            redraw(true);
			} break;
		}
	}

	/**
	 * Handles fretboard hits as well as pointer selections.
	 */
    protected void pointerPressed(int x, int y)
    {
        if (!active)
        {
            return;
        }
        
        // Allow actions on the fretboard.
        if (panel.hitTest(x, y))
        {
            trainer.settings.tuning.playNote(stringIndex, fretIndex, false);
            return;
        }
        else
        {
            for (int b = 0; b < 9; b++)
            {
                if (buttons[b].contains(x, y))
                {
                    onButtonHit(buttons[b]);
                    break;
                }
            }
        }
        
        redraw(true);
    }
    
    public final void stopThread()
    {
        // Clear active first so input is ignored and the loop ends. The interrupt wakes a sleeping
        // thread, and join waits for it to finish.
        active = false;
        try
        {
            gameThread.interrupt();
            gameThread.join();
        }
        catch (InterruptedException ie)
        {
        }
	}
    
    protected void showNotify()
	{   
        // The thread is created on first show, and each show unfreezes the countdown.
        if (!threadStarted) startThread();
        setPaused(false);

        redraw(true);
	}
    
    protected void hideNotify()
	{
		// Freeze the game thread.
        setPaused(true);
	}
    
	/**
	 * Pause or resume the game.
	 * @param flag Pause flag.
	 * @return The previous value of the paused flag.
	 */
    public final synchronized boolean setPaused(boolean flag)
    {
    	// Returns the old value so a caller can freeze for a while and then restore exactly the
    	// earlier state.
    	boolean oldVal = paused;
    	paused = flag;
    	return oldVal;
    }
    
    /**
     * Returns whether the thread is paused.
     */
    public final synchronized boolean isPaused()
    {
    	return paused;
    }

    /**
     * Must be called when the trainer settings change.
     */
    public void refreshHint()
    {
        panel.setLabelMode(trainer.settings.helpers, true);
    }
    
	/**
	 * Calculate element size and positions based on the canvas size.
	 */
    protected void sizeChanged(int w, int h)
    {
        canvasWidth = w;
        canvasHeight = h;
		graphics = getGraphics();
		
        // Example with a 320-pixel height and a 16-pixel header font: space = (320-16-4)/2 = 150
        // and padTop = 170. A preferred fretboard height under 150 grows to 150.
        int hfs = trainer.theme.titleFont.getHeight(); // Header font height.

		// Half of the area below the header.
		int space = (canvasHeight - hfs - 4)/2;
        
        int defH = Fretboard.preferredHeight(trainer.settings.tuning);

        // Top of the notepad area.
        int padTop = hfs + 4 + space;

        // If the fretboard prefers, say, 200, the notepad area gets 320-20-200 = 100 instead.
        if (space < defH)
        {
        	// The fretboard needs more room, shrink the notepad area and start it below the board.
            space = canvasHeight - hfs - 4 - defH;
            padTop = hfs + 4 + defH;
        }
        else
        {
            defH = space;
        }

		// Example at width 240: bw = 240/3-12 = 68 unless the key width is larger, and bx =
		// (240-204-8)/2 = 14, leaving 4-pixel gaps between buttons.
		int bw = Math.max(NoteButton.getKeyWidth(trainer.theme.largeFont), canvasWidth/3 - 12);
		int bh = Math.max(trainer.theme.largeFont.getHeight() + 2, space/3 - 12);

        // Center the notepad within its area.
		int bx = (canvasWidth - 3*bw - 8)/2;
		int by = padTop + (space - 3*bh - 8)/2;
		
        // Button grid.
		for (int r = 0; r < 3; r++)
		{
			for (int c = 0; c < 3; c++)
			{
				buttons[r*3 + c].setBounds(bx + c*(bw + 4), by + r*(bh + 4), bw, bh);
			}
		}
		
		// Fretboard area below the header.
		panel.setBounds(2, hfs + 2, canvasWidth - 4, defH);
		// Label mode is reapplied after the fretboard gets its new bounds.
		refreshHint();
		
		// Redraw the screen.
		redraw(true);
    }
}
