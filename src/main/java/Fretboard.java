/*
 * Lays out and paints a guitar fretboard in a rectangular view, with string labels, fret numbers,
 * position dots and one highlighted string or fret. computeFretWidths fills the shared static
 * pixel-width table from a scale. setBounds and setLabelMode then derive the margins, string
 * spacing and dot size, and drawFretboard paints from that state. setHighlight picks the target
 * and may scroll the first visible fret, and scrollLeft and scrollRight move it by one. showHint
 * chooses whether the target is drawn as a note name or a square marker, and the left-handed
 * setting mirrors the horizontal layout, putting the labels on the right.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class manages drawing the fretboard.
public final class Fretboard {

    // Relative fret widths, scaled by 100000
    private static final int fretSpacings[] = { 377549, 356359, 336358, 317480, 299661, 282842, 266967, 251984, 237841,	224492,	211892, 200000, 188774,	178179, 168179,	158740, 149830,	141421,	133483,	125992, 118920, 112246, 105946, 100000 };
    /**
     * Index i is the pixel width of the cell after the i-th fret line from the nut. Each relative
     * spacing is about 0.944 of the previous one, and entry 11 is exactly twice entry 23, so cells
     * halve in width every twelve frets. The trailing zero lets loops that run to index 24 add
     * nothing past the last cell.
     */
    private static short fretWidths[]; // fret widths in pixels; the last entry is 0

    /**
     * leftMargin is the label strip beside the strings (on the right when left-handed); topMargin
     * is the space above the top string.
     */
    private int leftMargin, topMargin;
    private int viewX, viewY, viewWidth, viewHeight; // boundaries of the view
    private int stringAreaHeight; // height of the string region

    private LabelRenderer textRenderer;
    /**
     * Set by recalculateLayout when one text row per string does not fit; labels then go through
     * LabelRenderer instead of Graphics.drawString.
     */
    private boolean useImageLabels;
    private boolean hintVisible = false, showFretNumbers = true, preferSharps = true;
    /**
     * 0 hides string labels; 1 labels each string with its note at the first visible fret; other
     * non-zero values use the open-string note.
     */
    private byte labelMode = 1;
    /**
     * Cells from index maxFrets on are drawn dimmed. The field visibleFrets is counted from fret 0
     * and only decides scrolling in setHighlight.
     */
    private int stringSpacing, dotSize, visibleFrets, maxFrets = 24, hintColor = Theme.textColor;
    /**
     * A negative highlightedString means nothing is highlighted; a negative highlightedFret marks
     * the whole string instead of one fret. firstFret is the index of the leftmost visible cell.
     */
    private int highlightedString = -1, highlightedFret, firstFret;
    private NoteLabels tuning;

    public Fretboard(NoteLabels tuning) {
        this.tuning = tuning;
        textRenderer = new LabelRenderer();
    }

    /**
     * Scales each relative spacing to pixels: with scale 20, cell 0 gets 377549*20/100000 = 75
     * pixels and cell 23 gets 20. The product must fit an int, so scale must stay below about
     * 5688. Must run before setBounds or any drawing, since both read the shared table.
     */
    public static void computeFretWidths(int scale) {
        fretWidths = new short[25];
        for (int x = 0; x < 24; x++)
            fretWidths[x] = (short)(scale * fretSpacings[x] / 100000);
        fretWidths[24] = 0;
    }

    // Total width of w frets starting at pos
    private static int spanWidth(int pos, int w) {
        // pos + w must not exceed 25; a zero or negative w skips the loop and returns 0.
        int distance = 0;

        for (int x = 0; x < w; x++)
            distance += fretWidths[pos + x];
        return distance;
    }

    // Number of frets starting at offset that fit into the given width
    private static int fretsFitting(int offset, int margin) {
        // Counts only cells whose full width fits: with widths 75, 71 and 67 and a margin of 150,
        // the sums 75 and 146 fit and 213 breaks, giving 2. The offset < 24 bound keeps the zero
        // sentinel out, so the result is at most 24 - offset.
        int visibleFrets = 0;
        int width = 0;

        while (offset < 24) {
            width += fretWidths[offset++];
            if (width > margin)
                break;
            visibleFrets++;
        }
        return visibleFrets;
    }

    public final void setLabelMode(byte labelMode, boolean showFretNumbers) {
        // The layout depends on both values, so it is rebuilt only when one of them changes.
        boolean relayout = labelMode != this.labelMode || showFretNumbers != this.showFretNumbers;
        this.labelMode = labelMode;
        this.showFretNumbers = showFretNumbers;
        if (relayout)
            recalculateLayout();
    }

    private void recalculateLayout() {
        Font screenFont = Theme.defaultFont;
        // Text labels need one font height per string; with a 14-pixel font and six strings, a
        // view under 84 pixels high switches to image labels.
        useImageLabels = screenFont.getHeight() * tuning.stringCount > viewHeight;
        if (showFretNumbers)
            topMargin = screenFont.getHeight() + 1; // 1 for divider
        else
            topMargin = (useImageLabels ? 5 : screenFont.getHeight()) / 2;
        stringAreaHeight = viewHeight - topMargin;
        if (labelMode != 0) {
            if (useImageLabels) {
                leftMargin = 12;
                stringAreaHeight -= 2;
            } else {
                // Text labels reserve the width of note 8's name plus 2 pixels, and half a font
                // height at the bottom so the lowest string's label fits.
                leftMargin = screenFont.stringWidth(NoteLabels.noteName(8, true)) + 2;
                stringAreaHeight -= screenFont.getHeight() / 2;
            }
        } else {
            leftMargin = 3;
            stringAreaHeight -= 3;
        }
        visibleFrets = fretsFitting(0, viewWidth - leftMargin);
        // Strings sit on rows 0 to stringCount - 1, so the height splits into stringCount - 1 gaps
        // and a tuning needs at least two strings. Example: 60 pixels and six strings give
        // 12-pixel spacing and a 6-pixel dot.
        stringSpacing = stringAreaHeight / (tuning.stringCount - 1);
        dotSize = stringSpacing * 50 / 100; // size is 50% of string spacing
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.viewX = x;
        this.viewY = y;
        viewWidth = width;
        viewHeight = height;
        // fretsFitting reads the static width table, so computeFretWidths must already have run.
        recalculateLayout();
    }

    public final boolean hitTest(int x, int y) {
        // Only the string area counts as a hit; the label strip is excluded, and it lies on the
        // right when left-handed.
        if (GuitarTrainer.settings.leftHanded) {
            if (x >= viewX && x < viewX + viewWidth - leftMargin && y >= viewY + topMargin && y < viewY + topMargin + stringAreaHeight)
                return true;
        } else {
            if (x >= viewX + leftMargin && x < viewX + viewWidth && y >= viewY + topMargin && y < viewY + topMargin + stringAreaHeight)
                return true;
        }
        return false;
    }

    public static int preferredHeight(NoteLabels preferredTuning) {
        // Six strings give 36 pixels, plus one font height.
        int pixels = preferredTuning.stringCount * 6; // six pixels per string
        return pixels + Theme.defaultFont.getHeight();
    }

    public final void setHighlight(int string, int fret) {
        highlightedString = string;
        highlightedFret = fret;
        if (fret > visibleFrets) { // target fret is off screen, so scroll to a random start that keeps it visible
            // lastStart is the cell just before the target, so firstFret ranges from fret - 1 down
            // to fret - fitting + 1 and every cell up to the target stays on screen.
            int lastStart = fret - 1;
            int available = viewWidth - leftMargin;
            int pos = fret;
            int fitting = 0;
            int width = 0;
            // count the frets that fit when going back from the target fret
            while (pos >= 0 && (width += fretWidths[pos--]) <= available)
                fitting++;
            // Walking back from the target adds widths until their total exceeds the space: with
            // fret 15 and six cells fitting, nextInt(5) gives 0 to 4, so firstFret lands between
            // 10 and 14. Random.nextInt needs a positive bound, so at least two cells ending at
            // the target must fit.
            firstFret = lastStart - GuitarTrainer.random.nextInt(fitting - 1);
        } else
            firstFret = 0;
    }

    public final void scrollRight() {
        // Stopping at 23 keeps at least the last cell on screen.
        if (firstFret < 23)
            firstFret++;
    }

    public final void scrollLeft() {
        if (firstFret > 0)
            firstFret--;
    }

    public final void clearHint() {
        hintVisible = false;
    }

    public final void showHint(boolean show, int color, boolean preferSharps) {
        // The flag only matters when a fret above 0 is highlighted; otherwise drawFretboard always
        // draws the square marker.
        hintVisible = show;
        this.hintColor = color;
        this.preferSharps = preferSharps;
    }

    public final void setMaxFrets(int frets) {
        // fretWidths holds only 24 frets, so larger values are clamped.
        maxFrets = Math.min(frets, 24);
    }

    /**
     * Places whole tiles from the top-left corner and rounds the counts up, so the clip cuts off
     * partial tiles: width 50 with 16-pixel tiles gives 3 remainder 2, so 4 columns. The clip is
     * left narrowed, so callers restore it afterwards.
     */
    private static void tileImage(Graphics g, Image image, int left, int top, int width, int height) {
        if (image == null)
            return;
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();
        int repeats = width / tileWidth;
        if (width % tileWidth != 0)
            repeats++;
        int vertRepeats = height / tileHeight;
        if (height % tileHeight != 0)
            vertRepeats++;
        g.setClip(left, top, width, height);
        for (int y = 0; y < vertRepeats; y++) {
            for (int x = 0; x < repeats; x++)
                g.drawImage(image, left + x * tileWidth, top + y * tileHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawFretboard(Graphics g) {
        boolean leftHanded = GuitarTrainer.settings.leftHanded;
        int rightPad = 0;
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        g.setFont(Theme.defaultFont);
        // Shadows the field: this count starts at the scrolled firstFret, not at fret 0.
        int visibleFrets = fretsFitting(firstFret, viewWidth - leftMargin);
        int width, offset;
        // When the view reaches the last cell, the board is only as wide as the remaining cells
        // and offset is the unused width. Left-handed drawing starts after that gap and
        // right-handed drawing leaves it on the right. Example: 200 free pixels and 150 pixels of
        // cells give width 150 and offset 50.
        if (firstFret + visibleFrets >= 24) {
            width = spanWidth(firstFret, 24 - firstFret);
            offset = viewWidth - width - leftMargin;
        } else {
            width = viewWidth - leftMargin;
            offset = 0;
        }
        // draw background
        if (Theme.fretImage == null) {
            g.setColor(Theme.mutedColor);
            g.fillRect(viewX + (leftHanded ? offset : leftMargin), viewY + topMargin, width, stringAreaHeight);
        } else
            tileImage(g, Theme.fretImage, viewX + (leftHanded ? offset : leftMargin), viewY + topMargin, width, stringAreaHeight);
        // color fret excess fretboard grey if need be
        if (firstFret + visibleFrets >= maxFrets) {
            // rightPad is the width of the playable cells from firstFret up to maxFrets, and
            // everything past it is dimmed. If firstFret is already past maxFrets, spanWidth
            // returns 0 and the whole board is dimmed.
            rightPad = spanWidth(firstFret, maxFrets - firstFret);
            if (Theme.disabledImage == null) {
                g.setColor(Theme.dimColor);
                if (leftHanded)
                    g.fillRect(viewX + offset, viewY + topMargin, width - rightPad, stringAreaHeight);
                else
                    g.fillRect(viewX + leftMargin + rightPad, viewY + topMargin, width - rightPad, stringAreaHeight);
            } else {
                if (leftHanded)
                    tileImage(g, Theme.disabledImage, viewX + offset, viewY + topMargin, width - rightPad, stringAreaHeight);
                else
                    tileImage(g, Theme.disabledImage, viewX + leftMargin + rightPad, viewY + topMargin, width - rightPad, stringAreaHeight);
            }
        }
        // tileImage narrowed the clip, so the full view is restored before the lines and labels
        // are drawn.
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        // draw fret divides
        int fretOffset = 0; // distance from the first visible fret
        // Draws one more line than there are visible cells, which closes the far edge of the last
        // cell; at index 24 it reads the zero sentinel.
        for (int x = 0; x <= visibleFrets && x + firstFret <= 24; x++) {
            int fp = fretWidths[x + firstFret];
            int xp;
            if (leftHanded)
                xp = viewX + offset + width - fretOffset;
            else
                xp = viewX + leftMargin + fretOffset;
            g.setColor(0x101010);
            g.drawLine(xp, viewY + topMargin, xp, viewY + topMargin + stringAreaHeight - 1);
            // Cell index modulo 12 picks the markers: 2, 4, 6 and 8 get one dot at mid-height and
            // 11 gets two, at one and two thirds of the height, so cell 14 also gets a dot. The xp
            // shift moves from the fret line to the left edge of a dot centred in the cell.
            switch ((x + firstFret) % 12) {
                case 2: // to match guitar markings
                case 4:
                case 6:
                case 8:
                    if (leftHanded)
                        xp -= (fp / 2) + dotSize/2;
                    else
                        xp += (fp / 2) - dotSize/2;
                    g.setColor(0x606060);
                    g.fillArc(xp, viewY + topMargin + stringAreaHeight / 2 - dotSize/2, dotSize, dotSize, 0, 360);
                    break;
                case 11: // double dot
                    if (leftHanded)
                        xp -= (fp / 2) + dotSize/2;
                    else
                        xp += (fp / 2) - dotSize/2;
                    g.setColor(0x606060);
                    g.fillArc(xp, viewY + topMargin + stringAreaHeight / 3 - dotSize/2, dotSize, dotSize, 0, 360);
                    g.fillArc(xp, viewY + topMargin + (2*stringAreaHeight)/3 - dotSize/2, dotSize, dotSize, 0, 360);
                    break;
            }
            fretOffset += fp;
        }
        int stringOffset = useImageLabels ? 5 : Theme.defaultFont.getHeight();
        // Half the label height, used to centre the hint label vertically on its string.
        int labelCenter = stringOffset/2;
        if (firstFret == 0) {
            g.setColor(0x663333); // draw the nut only at the start
            // The nut is drawn only at firstFret 0, as a 4-pixel bar at the board's inner edge
            // that reaches 2 pixels beyond the strings at both ends.
            g.fillRect(viewX + (leftHanded ? width - 3 : leftMargin - 1), viewY + topMargin - 2, 4, stringAreaHeight + 4);
        }
        g.setColor(Theme.stringColor);
        for (int x = 0; x < tuning.stringCount; x++) {
            // Row x shows string stringCount - x - 1, so string 0 is at the bottom. The colour
            // changes per row only when a string is highlighted without a fret; otherwise every
            // row keeps the string colour set above.
            if (highlightedFret < 0 && highlightedString >= 0) { // we need to represent string under test (only if fret is hidden)
                if (highlightedString == tuning.stringCount - x - 1)
                    g.setColor(Theme.highlightColor);
                else
                    g.setColor(Theme.stringColor);
            }
            if (leftHanded)
                g.fillRect(viewX + offset, viewY + topMargin + x * stringSpacing, width - 1, 2);
            else
                g.fillRect(viewX + leftMargin, viewY + topMargin + x * stringSpacing, width, 2);
        }
        // draw labels
        g.setColor(Theme.textColor);
        if (useImageLabels)
            textRenderer.setColor(Theme.textColor);
        if (labelMode != 0) {
            int labelX = leftHanded ? viewX + offset + width + 2 : viewX;
            for (int x = 0; x < tuning.stringCount; x++) {
                // Rows map to strings bottom-up, as for the strings themselves, and each label is
                // raised by half its height to sit centred on its string.
                int baseNote = tuning.noteAt(tuning.stringCount - x - 1, labelMode == 1 ? firstFret : 0);
                // The accidental style here comes from the tuning, while the hint below follows
                // preferSharps.
                if (useImageLabels)
                    textRenderer.drawLabel(g, (!tuning.usesSharpsNames() ? NoteLabels.FLAT_NAMES[baseNote] : NoteLabels.SHARP_NAMES[baseNote]), labelX, viewY + topMargin - stringOffset / 2 + x * stringSpacing);
                else
                    g.drawString(NoteLabels.noteName(baseNote, !tuning.usesSharpsNames()), labelX, viewY + topMargin - stringOffset / 2 + x * stringSpacing, Graphics.TOP | Graphics.LEFT);
            }
            // Now fret numbers
            if (showFretNumbers) {
                // distance starts at the far edge of the first visible cell. Each number n =
                // firstFret + x is drawn half of cell n's width before that edge, about the middle
                // of cell n - 1, so cell i carries the one-based label i + 1. With firstFret 0,
                // label 1 sits over cell 0.
                int distance = fretWidths[firstFret];
                if (leftHanded) {
                    for (int x = 1; x <= visibleFrets && x + firstFret <= 24; x++) {
                        int fractionWidth = fretWidths[firstFret + x];
                        if (x + firstFret < 12 || ((x + firstFret) & 0x1) == 0) // above fret 12 only even numbers
                            g.drawString(Integer.toString(x + firstFret), viewX + offset + width - distance + fractionWidth / 2, viewY, Graphics.TOP | Graphics.HCENTER);
                        distance += fractionWidth;
                    }
                } else {
                    for (int x = 1; x <= visibleFrets && x + firstFret <= 24; x++) {
                        int fractionWidth = fretWidths[firstFret + x];
                        if (x + firstFret < 12 || ((x + firstFret) & 0x1) == 0) // above fret 12 only even numbers
                            g.drawString(Integer.toString(x + firstFret), viewX + leftMargin + distance - fractionWidth / 2, viewY, Graphics.TOP | Graphics.HCENTER);
                        distance += fractionWidth;
                    }
                }
            }
        } else if (showFretNumbers && firstFret > 0) { // without string labels, number only the first visible fret
            // Only the first visible cell gets a number, its one-based firstFret + 1, centred in
            // that cell.
            if (leftHanded)
                g.drawString(Integer.toString(firstFret + 1), viewX + offset + width - fretWidths[firstFret]/2, viewY, Graphics.TOP | Graphics.HCENTER);
            else
                g.drawString(Integer.toString(firstFret + 1), viewX + leftMargin + fretWidths[firstFret]/2, viewY, Graphics.TOP | Graphics.HCENTER);
        }
        // Uses the local visibleFrets, which is counted from firstFret.
        if (highlightedString >= 0 && highlightedFret >= firstFret && highlightedFret <= firstFret + visibleFrets) { // there is a visible fret to highlight
            // draw highlight marker
            int y = viewY + topMargin + (tuning.stringCount - highlightedString - 1) * stringSpacing;
            // xp starts at the board edge by the nut, 6 pixels in from it when left-handed. Adding
            // the span up to the highlighted fret and stepping back half of its cell lands near
            // the middle of the cell labelled with that fret. For fret 0 the result passes the
            // edge, so max (min when left-handed) keeps the mark at the nut.
            int xp = leftHanded ? viewX + offset + width - 6 : viewX + leftMargin;
            int fractionWidth = highlightedFret < 0 ? 0 : fretWidths[highlightedFret];
            // Only frets above 0 get a note name; an open string always gets the square.
            if (hintVisible && highlightedFret > 0) {
                int baseNote = tuning.noteAt(highlightedString, highlightedFret);
                if (useImageLabels) {
                    String label = preferSharps ? NoteLabels.SHARP_NAMES[baseNote] : NoteLabels.FLAT_NAMES[baseNote];
                    // The renderer keeps this colour until the next label pass resets it to
                    // textColor.
                    textRenderer.setColor(hintColor);
                    if (leftHanded)
                        xp = Math.min(xp, xp - spanWidth(firstFret, highlightedFret - firstFret) + fractionWidth / 2);
                    else
                        xp = Math.max(xp, xp + spanWidth(firstFret, highlightedFret - firstFret) - fractionWidth / 2);
                    textRenderer.drawLabel(g, label, xp, y-labelCenter/2-1);
                } else {
                    String label = NoteLabels.noteName(baseNote, !preferSharps);
                    g.setColor(hintColor);
                    if (leftHanded)
                        xp = Math.min(xp, xp - spanWidth(firstFret, highlightedFret - firstFret) + fractionWidth / 2);
                    else
                        xp = Math.max(xp, xp + spanWidth(firstFret, highlightedFret - firstFret) - fractionWidth / 2);
                    g.drawString(label, xp, y-labelCenter, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                // The square's centre sits a quarter of the cell before the fret line, and 3 is
                // half of its 6-pixel side, so it is centred on the string too.
                if (leftHanded)
                    xp = Math.min(xp, xp - spanWidth(firstFret, highlightedFret - firstFret) + fractionWidth / 4 - 3);
                else
                    xp = Math.max(xp, xp + spanWidth(firstFret, highlightedFret - firstFret) - fractionWidth / 4 - 3);
                g.setColor(Theme.highlightColor);
                g.fillRect(xp, y - 3, 6, 6);
                g.setColor(Theme.borderColor);
                g.drawRect(xp, y - 3, 6, 6);
            }
        }
    }
}
