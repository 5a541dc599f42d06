import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The tuning screen doubles as a keyboard submenu.  Clicking a button plays that
 * note.  Pressing the fretboard plays all the open strings in turn.
 */
public final class TuningScreen extends GameCanvas {
	private GuitarTrainer trainer;				// reference to the parent MIDlet
	/**
	 * Set only in sizeChanged, so the constructor calls sizeChanged before its first redraw.
	 */
	private Graphics offscreenGraphics;			// graphics of the game canvas
	
	private NoteButton[] buttons;				// one button per string

	private Fretboard fretboard;				// show the current tuning as well
	private String title;

	/**
	 * Must be set before sizeChanged, which divides by it. It is strings / 3 rounded up, so 6
	 * strings give 2 rows and 7 give 3. A tuning therefore needs at least one string.
	 */
	private int rowCount;
	private int canvasWidth;					// the width and height the canvas currently is
	private int canvasHeight;
	
	/**
	 * Just creates the tuning screen.
	 * 
	 * @param gt the MIDlet
	 */
	public TuningScreen (GuitarTrainer gt) {
		// Passing false keeps key events flowing to keyPressed instead of suppressing them.
		super (false);
		trainer = gt;

		// initialize all the buttons for the display
		final short STRINGS = GuitarTrainer.settings.tuning.stringCount;
		
		buttons = new NoteButton[STRINGS];
		for (int b = 0; b < STRINGS; ++b) {
			// Each button shows its open-string note and answers to key '1' + index. So '1' plays
			// the first string, and '0' stays free for the sequence.
			buttons[b] = new NoteButton(GuitarTrainer.settings.tuning.noteAt(b, 0), '1' + b);
			buttons[b].active = !GuitarTrainer.settings.tuning.usesSharpsNames();
		}
		
		// set up a Fretboard so the current tuning and highlighted note shows on the screen above the buttons
		fretboard = new Fretboard (GuitarTrainer.settings.tuning);
		title = GuitarTrainer.settings.tuning.describe();
		// Passing -1, -1 clears the highlight.
		fretboard.setHighlight(-1, -1);
		
		// now compute row and column sizes

		// always three columns, and as many rows as needed
		rowCount = STRINGS / 3 + (STRINGS % 3 != 0 ? 1 : 0);
		
		// size the buttons and the fretboard according to the game canvas size
		sizeChanged (getWidth(), getHeight());

		// and lay everything out
		redraw();
	}
	
	/**
	 * Draws the title, the fretboard and the note buttons.
	 */
	private synchronized void redraw() {
		// clear screen
		offscreenGraphics.setClip(0, 0, canvasWidth, canvasHeight);
		offscreenGraphics.setColor (GuitarTrainer.theme.canvasColor);
		offscreenGraphics.fillRect (0, 0, canvasWidth, canvasHeight);
		offscreenGraphics.setColor (GuitarTrainer.theme.noteTextColor);

		// show title
		offscreenGraphics.setFont(GuitarTrainer.theme.titleFont);
		offscreenGraphics.drawString (title, canvasWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
		
		// show hint for 'all notes' button if we know how to do that
		if (GuitarTrainer.audio.isSupported()) {
			offscreenGraphics.setFont(GuitarTrainer.theme.smallFont);
			// The hint appears only when audio is supported, matching the early return in
			// playSequence.
			offscreenGraphics.drawString (GuitarTrainer.translator.translate("Hit 0 to play sequence"), canvasWidth / 2, canvasHeight, Graphics.HCENTER | Graphics.BOTTOM);
		}

		// draw the fretboard
		fretboard.drawFretboard(offscreenGraphics);

		// draw all the buttons
		offscreenGraphics.setFont (GuitarTrainer.theme.largeFont);
		for (int b = 0; b < buttons.length; ++b) {
			buttons[b].paint (offscreenGraphics);
		}

		// show updated screen
		flushGraphics();
	}
	
	/**
	 * Plays a keyboard button and lights up the key on the fretboard as it plays.
	 * 
	 * @param b button index to play
	 */
	private void playButton (int b) {
		buttons[b].setSelected(true, true);
		fretboard.setHighlight (b, -1);
		redraw();
		// Plays a 1500 ms open-string tone. The highlight is cleared once this call returns.
		GuitarTrainer.settings.tuning.playNote (b, 0, 1500, true);
		buttons[b].setSelected (false, true);
		fretboard.setHighlight (-1, -1);
		redraw();
	}
	
	/**
	 * Plays a sequence of all notes, top to bottom, lighting up each key one at a time
	 * as it plays.
	 */
	private void playSequence() {
		// Without audio, '0' and fretboard presses do nothing.
		if (!trainer.audio.isSupported())
			return;
		
		// play the whole tuning, then light up each string in turn
		GuitarTrainer.settings.tuning.sendTuning (false);
		for (int b = 0; b < buttons.length; ++b) {
			buttons[b].setSelected(true, true);
			fretboard.setHighlight (b, -1);
			redraw();
			try {
				// This runs inside the key or pointer handler, so further input waits until every
				// string has been shown.
				Thread.sleep(1000);
			}
			catch (InterruptedException ignore) {
			}
			buttons[b].setSelected(false, true);
			redraw();
		}
		fretboard.setHighlight (-1, -1);
		redraw();
	}
	
	/**
	 * Plays the note of the key pressed, or the whole sequence for the '0' key.
	 * 
	 * @param key code of the key pressed
	 */
	protected final void keyPressed (int key) {
		// maybe it's the '0' key
		if (key == '0') {
			playSequence();
			return;
		}
		
		// otherwise look for matching key and play it
		// note: we don't bother updating if we didn't hit a key, not sure how we'd even do that
		for (int b = 0; b < buttons.length; ++b) {
			// Keys that match no button id are ignored.
			if (buttons[b].hasKey(key)) {
				playButton(b);
				break;
			}
		}
	}

	/**
	 * Plays the note of the button pressed, or the whole sequence if the fretboard is pressed.
	 * 
	 * @param x the horizontal position
	 * @param y the vertical position
	 */
	protected final void pointerPressed (int x, int y) {
		// maybe hit the '0' key, which is represented by the fretboard
		if (fretboard.hitTest(x, y)) {
			// On touch screens, pressing the fretboard does what the '0' key does.
			playSequence();
			return;
		}
		
		// look for matching button and play it
		// note: we don't bother updating if we didn't hit a button, not sure how we'd even do that
		for (int b = 0; b < buttons.length; ++b) {
			if (buttons[b].contains(x, y)) {
				playButton(b);
				break;
			}
		}
	}
	
	/**
	 * Resizes the buttons and the fretboard.
	 * 
	 * @param x the new canvas width
	 * @param y the new canvas height
	 */
	protected final void sizeChanged (int x, int y) {
		canvasWidth = x;
		canvasHeight = y;
		// A new Graphics is taken on every resize so drawing matches the new canvas size.
		offscreenGraphics = getGraphics();

		// layout the measurements for the fretboard and buttons, give the board as much as it needs
		// bottom label is the play sequence hint
		int titleHeight = GuitarTrainer.theme.titleFont.getHeight();
		int bottomHeight = GuitarTrainer.theme.smallFont.getHeight();
		// The fretboard gets its preferred height or a third of the canvas, whichever is larger.
		int boardHeight = Math.max (Fretboard.preferredHeight(GuitarTrainer.settings.tuning), canvasHeight / 3);
		
		// give the rest to the buttons, only wrapping up to three per row
		int buttonWidth = Math.max ((canvasWidth - 10) / 3 - 6, NoteButton.getKeyWidth(GuitarTrainer.theme.largeFont));
		// Example: 320 high with a 106 board, 15 title, 12 hint and 2 rows gives (320 - 106 - 15 -
		// 12 - 10) / 2 - 3 = 85. It is never less than the largeFont height + 2.
		int buttonHeight = Math.max ((canvasHeight - boardHeight - titleHeight - bottomHeight - 10) / rowCount - (rowCount-1)*3, GuitarTrainer.theme.largeFont.getHeight() + 2);

		// get a starting location for the buttons to keep them centered on the screen
		int startX = (canvasWidth - (3 * buttonWidth + 6)) / 2, startY = titleHeight + boardHeight + (canvasHeight - titleHeight - bottomHeight - rowCount * buttonHeight - (rowCount-1)*3 - boardHeight) / 2;
		
		// and position the buttons relative to that starting location
		int col, row;
		// Buttons sit 3 px apart. With 70 px buttons a row spans 216 px, so startX is 12 on a
		// 240-wide canvas.
		for (row = 0; row < rowCount; ++row) {
			for (col = 0; col < 3; ++col) {
				// The last row may be partial; with 7 strings only its first cell gets a button.
				if (row * 3 + col < buttons.length)
					buttons[row * 3 + col].setBounds(startX + col * (buttonWidth + 3), startY + row * (buttonHeight + 3), buttonWidth, buttonHeight);
			}
		}
		
		fretboard.setBounds(5, titleHeight + 5, canvasWidth - 10, boardHeight);
		fretboard.setLabelMode ((byte) 2, false);
		
		redraw();
	}
}
