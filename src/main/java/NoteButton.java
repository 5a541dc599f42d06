import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The class that represents the buttons that the user can click in
 * the NoteTrainer mode.
 */
public final class NoteButton {
    /** Note that the button is mapped to currently */
    private short note;
    
    /** Key code the button answers to */
    private int keyCode;

    /** Color used while selected */
    private int color;

    /** The bounds of the button in Canvas coordinates */
    private int x, y, width, height;

    /** Keep track of whether we're being pressed */
    private boolean selected = false;

    /** Selects which of the two labels is shown for the note */
    public boolean active;

    /**
     * Initializes a new NoteButton to represent the node. You MUST
     * use setBounds() to make the buttons functional.
     *
     * @param note    the note to represent
     * @param keyCode  the key code the button answers to
     */
    public NoteButton(int note, int keyCode) {
        this.color = GuitarTrainer.theme.hitColor;

        this.keyCode = keyCode;
        setNote(note);
    }

    /**
     * Sets the position of the button within a key panel.
     *
     * @param x      the left of the button in Canvas coordinates
     * @param y      the top of the button in Canvas coordinates
     * @param width  the gross width of the button
     * @param height the height of the button
     * @see getKeyWidth
     */
    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Returns the proper width to lay out a row of buttons of this size */
    public static int getKeyWidth(Font f) {
        // Sized for "F#" as the widest label, plus 2 pixels of margin.
        return f.stringWidth("F#") + 2;
    }
    
    public final void setNote(int note) {
        // The cast keeps only the low 16 bits, and hasNote compares the same way. active picks
        // which of the two labels paint shows, and is chosen at random for each new note.
        this.note = (short)note;
        // Initially choose randomly
        this.active = (GuitarTrainer.random.nextInt(2) == 0);
    }

    /**
     * Clears the selection and restores the default color.
     */
    public final void resetColor(boolean active) {
        selected = false;
        this.color = GuitarTrainer.theme.hitColor;
    }

    public final void setSelected(boolean selected, boolean success) {
        this.selected = selected;

        // The chosen color only shows while selected; otherwise paint uses the theme key color.
        this.color = (success) ? GuitarTrainer.theme.hitColor
                : GuitarTrainer.theme.missColor;
    }
    
    public final boolean hasKey(int keyCode) {
        return (this.keyCode == keyCode);
    }
    
    /**
     * Determines whether a mouse-click at the given position
     * should be intercepted by this button.
     */
    public final boolean contains(int ex, int ey) {
        // Bounds are half-open: with x = 10 and width = 20, x values 10 to 29 hit and 30 does not.
        return (ex >= x && ex < (x + width) && ey >= y && ey < (y + height));
    }

    /**
     * Returns true if the note matches the note in question.
     */
    public final boolean hasNote(int testNote) {
        return (note == (short)(testNote));
    }

    public final void paint(Graphics g) {
        // A negative note marks a key that is not drawn.
        if (note < 0) {
            // Undrawn key
            return;
        }

        // Clip to the button
        g.setClip(x, y, width + 1, height + 1);

        // Button
        g.setColor( (selected) ? color :
                (GuitarTrainer.theme.keyColor) );
        // Corner arcs are a quarter of the button size, e.g. 8 for a 32-pixel width.
        g.fillRoundRect(x, y, width, height, width / 4, height / 4);
        g.setColor(GuitarTrainer.theme.borderColor);
        // The outline covers width + 1 by height + 1 pixels, which is why the clip is one pixel
        // larger than the button.
        g.drawRoundRect(x, y, width, height, width / 4, height / 4);

        // Label
        String label = NoteLabels.noteName(note, (!active));
        Font font = g.getFont();
        
        g.setColor(GuitarTrainer.theme.focusTextColor);
        // Centered: with width 40 and a 12-pixel label, the label starts at x + 14.
        g.drawString(label, x + (width - font.stringWidth(label)) / 2,
                y + (height - font.getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);
    }
}
