import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The statistics screen.  Shows a form with some stats related to the player.
 */
public final class StatsScreen extends Form {
	private StringItem hitsItem;
	private StringItem missesItem;
	private StringItem triesItem;
	private StringItem timeItem;
	private StringItem topScoreItem;
	private StringItem levelItem;
	
	/**
	 * Creates the stats screen.  All the info is computed at run time from the saved settings data.
	 */
	public StatsScreen() {
		super (GuitarTrainer.translator.translate("Statistics"));

		// create an item for each stat, each item's label names the stat and its text
		// displays the value of the stat
		hitsItem = new StringItem(GuitarTrainer.translator.translate("Total Hits: "), null);
		// LAYOUT_2 turns on the MIDP 2 layout rules. EXPAND plus NEWLINE_AFTER give each stat its
		// own full-width row.
		hitsItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		missesItem = new StringItem(GuitarTrainer.translator.translate("Total Misses: "), null);
		missesItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		triesItem = new StringItem(GuitarTrainer.translator.translate("Total Tries: "), null);
		triesItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		timeItem = new StringItem(GuitarTrainer.translator.translate("Total Time: "), null);
		timeItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		topScoreItem = new StringItem(GuitarTrainer.translator.translate("Top Score: "), null);
		topScoreItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		levelItem = new StringItem(GuitarTrainer.translator.translate("Highest Level: "), null);
		levelItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_EXPAND | StringItem.LAYOUT_NEWLINE_AFTER);
		
		// initialize all the items to their current values and add them to the form
		refresh();
		append(hitsItem);
		append(missesItem);
		append(triesItem);
		append(timeItem);
		append(topScoreItem);
		append(levelItem);
 	}
	
	/**
	 * Refreshes the values in the stats screen, copying them straight from the
	 * settings object for summary stats, and computing conversions like
	 * "3h, 20m, 40s" for the time.
	 */
	public final void refresh() {
		// Total tries is not stored; it is hits plus misses.
		int totalTries = GuitarTrainer.settings.totalMisses + GuitarTrainer.settings.totalHits;

		// compute the percents that the misses and hits represent, fudging it
		// a bit if there were no tries
		hitsItem.setText (Integer.toString(GuitarTrainer.settings.totalHits) + " (" + GuitarTrainer.settings.totalHits * 100 / (totalTries == 0 ? 1 : totalTries) + "%)");
		missesItem.setText (Integer.toString(GuitarTrainer.settings.totalMisses) + " (" + GuitarTrainer.settings.totalMisses * 100 / (totalTries == 0 ? 1 : totalTries) + "%)");
		
		// compute the true total tries and time
		triesItem.setText (Integer.toString(totalTries));
		// Example: 12040 seconds gives 3h, 20m, 40s.
		timeItem.setText (Integer.toString(GuitarTrainer.settings.totalSeconds / 3600) + "h, " +
				Integer.toString((GuitarTrainer.settings.totalSeconds / 60) % 60) + "m, " + Integer.toString(GuitarTrainer.settings.totalSeconds % 60) + "s");
		
		// and just show the values for the top score and highest level
		topScoreItem.setText (Integer.toString(GuitarTrainer.settings.topScore));
		// The stored level is zero-based, so a stored 0 shows as 1.
		levelItem.setText (Integer.toString(GuitarTrainer.settings.maxStartLevel + 1));
	}
}
