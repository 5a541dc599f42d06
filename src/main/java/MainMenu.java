import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen.  Shows a banner for a few seconds, then the main
 * menu is shown.
 */
public final class MainMenu extends Canvas {
	/** Reference to the parent MIDlet class. */
	private GuitarTrainer trainer;
	
	private Image splashImage;								// logo image shows for a few seconds
	private Timer splashTimer;								// timer that dismisses the splash screen
	
	/**
	 * Creates the splash screen.  Also creates a Timer that dismisses the
	 * screen after a few seconds.
	 * 
	 * @param gt the parent MIDlet
	 */
	public MainMenu (GuitarTrainer gt) {
		trainer = gt;
		
		// load some graphics
		splashImage = trainer.loadImage("/splash.png");

		// this screen always takes up the full screen
		setFullScreenMode(true);
		
		// wait for five seconds before dismissing this screen
		splashTimer = new Timer();
		// Fires once on the Timer's own thread after 5000 ms, unless a press or hideNotify cancels
		// the timer first.
		splashTimer.schedule (new SplashTask (gt), 5000L);
	}
	
	/**
	 * Paints the splash screen.  Shows the title, version number,
	 * copyright information.
	 * 
	 * @param g the screen graphics
	 */
	public final void paint (Graphics g) {
		// paint background
		int screenWidth = getWidth(), screenHeight = getHeight();
		// A red background means the splash image failed to load. Blue sits behind the centered
		// image.
		g.setColor (splashImage == null ? 0xFF0000 : 0x0000FF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		// draw main splash screen, if the image could be loaded
		if (splashImage != null)
			g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		// show title
		g.setColor(0xFFFF00);
		g.setFont(GuitarTrainer.theme.headingFont);
		g.drawString("Guitar Trainer", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
		
		// show version number (and if it's a beta, then show it's a beta)
		g.setFont(GuitarTrainer.theme.smallFont);
		String versionStr = "Version " + trainer.getAppProperty("MIDlet-Version");
		if (0L > 0L)
			versionStr = versionStr + " BETA";
		// The version line starts two pixels below the heading line.
		g.drawString (versionStr, screenWidth / 2, GuitarTrainer.theme.headingFont.getHeight() + 2, Graphics.HCENTER | Graphics.TOP);

		// show web site and copyright
		g.drawString("www.vendor.example", screenWidth / 2, screenHeight - GuitarTrainer.theme.smallFont.getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString("\u00a9 2011 Example Company", screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Any event on this screen takes us to the main menu.
	 * 
	 * @param key the key pressed (ignored)
	 */
	protected final void keyPressed (int key) {
		// Cancel first so the pending SplashTask cannot switch screens a second time after the
		// press.
		splashTimer.cancel();
		trainer.showMainList();
	}
	
	/**
	 * Any event on this screen takes us to the main menu.
	 * 
	 * @param x the horizontal position (ignored)
	 * @param y the vertical position (ignored)
	 */
	protected final void pointerPressed (int x, int y) {
		splashTimer.cancel();
		trainer.showMainList();
	}

	/**
	 * Stop the timer when the screen is hidden.
	 */
	protected final void hideNotify() {
		// After a press has already cancelled the timer, this call has no effect, since later
		// Timer.cancel calls are ignored.
		splashTimer.cancel();
	}
	
	/**
	 * Called if the screen is resized.  Redraw the splash screen.
	 * 
	 * @param x the new canvas width
	 * @param y the new canvas height
	 */
	protected final void sizeChanged (int x, int y) {
		// Paint takes its layout from getWidth and getHeight every time, so a repaint is enough
		// after a resize.
		repaint();
	}
}
