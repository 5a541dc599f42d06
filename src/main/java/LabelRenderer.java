import javax.microedition.lcdui.Graphics;

/**
 * Draws note labels (A to G, with # or b) in small 3x5 pixel glyphs, for fretboards whose
 * strings are too close together for the screen font.
 */
public final class LabelRenderer {
    /** The characters that have a glyph, in the order of GLYPHS */
    private static final String CHARS = "ABCDEFG#b";

    /** One glyph per character: five rows of three pixels, the top row in the highest bits */
    private static final short[] GLYPHS = {
        0x2bed, // A
        0x6bae, // B
        0x3923, // C
        0x6b6e, // D
        0x79a7, // E
        0x79a4, // F
        0x396b, // G
        0x5f7d, // #
        0x49ae  // b
    };

    private int color;

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Draws the label with its top-left corner at x, y, one pixel between the glyphs; characters
     * without a glyph leave a gap.
     */
    public final void drawLabel(Graphics g, String label, int x, int y) {
        g.setColor(color);
        for (int i = 0; i < label.length(); i++) {
            int glyph = CHARS.indexOf(label.charAt(i));
            for (int bit = 0; glyph >= 0 && bit < 15; bit++) {
                if ((GLYPHS[glyph] & (0x4000 >> bit)) != 0)
                    g.fillRect(x + bit % 3, y + bit / 3, 1, 1);
            }
            x += 4;
        }
    }
}
