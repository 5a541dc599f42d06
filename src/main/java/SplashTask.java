import java.util.TimerTask;

/**
 * Timer task that goes to the main menu after the splash image shows
 * for a few seconds.
 */
final class SplashTask extends TimerTask {
	/** Reference to the parent MIDlet */
	private GuitarTrainer trainer;
	
	/**
	 * Creates the task with the hook back to the application.
	 * 
	 * @param gt the parent MIDlet
	 */
	public SplashTask (GuitarTrainer gt) {
		super();
		trainer = gt;
	}
	
	/**
	 * Goes to the main menu.
	 */
	public final void run(){
		// Runs on the Timer thread, not the UI event thread, once per schedule.
		trainer.showMainList();
	}
}
