import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * An instance of this class provides colors and fonts for various items on the screens.
 */
public final class Theme {
	public static int hitColor = 0x5dfc0a;				//bright green, marks right answers
	public static int missColor = 0xee0000;				//bright red, marks wrong answers
	public static int stringColor = 0xffffff;
	public static int blackColor = 0x000000;
	public static int borderColor = 0x777777;			//gray border color
	public static int highlightColor = 0xfebd1e;		//bright highlight color
	/**
	 * Computed once at class load from the initial highlightColor: 0xfebd1e - 0x111111 = 0xedac0d.
	 * Later changes to highlightColor do not move it.
	 */
	public static int shadowColor = highlightColor - 0x111111;	//and the shadow is this much darker
	
	public static int grayColor = 0xcc00ff;				//purple, white on mono displays
	public static int dimColor = 0xaaaaaa;				//dim gray
	
	public static int canvasColor = 0x000000;			//the background of the screen
	public static int focusTextColor = 0x000000;		//the text color for the "in focus" element
	public static int textColor = 0xffffff;				//text color
	public static int noteTextColor = 0xffffff;			//text color for titles and headers
	public static int keyColor = 0xbbbbbb;				//key color

	public static int selectedColor = 0x000000;			//color of selected text
	
	public static int borderWidth = 0x80;				//border shade, replaced by the display border color
	
	public static int mutedColor = 0x111111;			//another dark background shade
	
	/* wood panel images, loaded only on color displays */
	public static Image fretImage = null;
	/**
	 * Both stay null on mono displays, so drawing code must cope with a missing texture.
	 */
	public static Image disabledImage = null;

	/** default font */
	public static Font defaultFont;
		
	/** large bold text for headings */
	public static Font headingFont;
	/** bold text for titles and headers */
	public static Font titleFont;
	/** plain text, same as the default font */
	public static Font bodyFont;
	public static Font smallFont;
	public static Font largeFont;
	/** small text, used to measure the fret widths */
	public static Font measureFont;
	
	/**
	 * Builds the theme from the display's system colors and picks the fonts.
	 */
	public Theme (Display display) {
		int highFore = display.getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND);
		int highBack = display.getColor(Display.COLOR_HIGHLIGHTED_BACKGROUND);
		
		int intColor = display.getColor(Display.COLOR_FOREGROUND);
		int intBack = display.getColor(Display.COLOR_BACKGROUND);
		int intBorder = display.getColor(Display.COLOR_BORDER);
		
		// use the highlight colors if the display defines distinct ones
		if (highFore != highBack) {
			blackColor = highFore;
			borderColor = highBack;
		}
		
		// use the display's own colors if the foreground and background colors are different
		if (intColor != intBack) {
			// text colors come from the display foreground
			textColor = focusTextColor = selectedColor = noteTextColor = intColor;
			
			// background is the display background
			keyColor = canvasColor = intBack;

			// the display border color
			stringColor = intBorder;
			
			// also set from the display border color
			borderWidth = intBorder;
		}
		
		// loadImage goes through GuitarTrainer.instance, which must be set before a Theme is built
		// on a color display.
		if (display.isColor()) {
			// get a couple of textures if the display is capable of handling them
			fretImage = GuitarTrainer.instance.loadImage("/wood1.png");
			disabledImage = GuitarTrainer.instance.loadImage("/wood2.png");
		}
		else {
			// on mono screens, use plainer colors
				grayColor = 0xffffff;
				dimColor = 0x777777;
				hitColor = 0x00FF00;									// green for right answers on mono displays
				// Whole-value subtraction only works per channel while no channel borrows:
				// 0xfebd1e - 0x1e1e1e = 0xe09f00.
				shadowColor = highlightColor - 0x1E1E1E;				// extra shadow on monochrome displays
		}
		
		// use bold text for headings and titles
		headingFont = largeFont = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		smallFont = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		defaultFont = bodyFont = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		titleFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// measureFont must be assigned before the fret widths below are computed from the width
		// of "22".
		measureFont = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// finally, precompute the fretboard fret widths based on the width of a two-digit label
		Fretboard.computeFretWidths (measureFont.stringWidth("22"));
	}
}
