/*
 * Builds a scrolling help screen of centered section headings, each followed by left-aligned
 * paragraphs and a spacer, with every text passed through the shared translator. The last item is
 * a hyperlink whose default command is delivered to commandAction, which asks the MIDlet to open
 * the website and reports a failure through the MIDlet's error display. Constructing the form also
 * sets the settings flag that records the help as seen.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * User help form.
 */
public final class HelpForm extends Form implements ItemCommandListener
{
	/**
	 * Kept so commandAction can reach platformRequest and showError on the owning MIDlet.
	 */
	private GuitarTrainer trainer;
	
	public HelpForm(GuitarTrainer trainer)
	{
		// The title, headings and paragraphs are all looked up through the static translator, so
		// each translated text must match these English keys exactly.
		super(GuitarTrainer.translator.translate("Help"));
		
		this.trainer = trainer;
		
		StringItem item = new StringItem(GuitarTrainer.translator.translate("Overview"), null);
		// LAYOUT_2 enables the MIDP 2 layout rules, under which the CENTER and LEFT directives
		// take effect; headings use CENTER and body paragraphs use LEFT throughout.
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
		append(item);
		
		item = new StringItem(null,
			GuitarTrainer.translator.translate("Guitar Trainer is an educational game that will help you improve your working knowledge of the fretboard, as well as train your ear.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);
		
		// A zero-width, 10-pixel-high spacer separates sections; the same gap precedes each later
		// heading.
		append(new Spacer(0, 10));
		
		item = new StringItem(GuitarTrainer.translator.translate("Training"), null);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
		append(item);
	
		item = new StringItem(null,
			GuitarTrainer.translator.translate("Training mode presents you with a random note on the fretboard, which you must identify by pressing the keypad key corresponding to the correct choice. There is no time limit, but hits (H) and misses (M) are accounted for statistical purposes.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);

		item = new StringItem(null,
			GuitarTrainer.translator.translate("As you get more familiar with the frets, aim to increase your rate of hits as well as your speed.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);

		append(new Spacer(0, 10));
		
		item = new StringItem(GuitarTrainer.translator.translate("Game Mode"), null);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
        
		append(item);

		item = new StringItem(null,
			GuitarTrainer.translator.translate("The game mode introduces levels of increasing difficulty, with a specific target of hits to reach in a limited time. The goal is to reach the highest possible level and score, by completing the targets on time.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);
		
		append(new Spacer(0, 10));
		
		item = new StringItem(GuitarTrainer.translator.translate("Tuning Notes"), null);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
		append(item);

		item = new StringItem(null,
			GuitarTrainer.translator.translate("You can tune your instrument by listening to tuning notes from your mobile device. Select the appropriate tuning in the options, and make sure that sounds are enabled. Hit the key corresponding to the open string whose note you wish to hear. Hit 0 or touch the fretboard to listen to all notes in sequence.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);
		
		append(new Spacer(0, 10));
		
		item = new StringItem(GuitarTrainer.translator.translate("Controls"), null);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
		append(item);

		item = new StringItem(null,
			GuitarTrainer.translator.translate("Use the numeric keypad to hit the notes on the screen. Notes are arranged in rows corresponding to the rows of most phones. You may also use a stylus or touch pad to hit the notes directly on the screen.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);

		append(item);

		item = new StringItem(null,
			GuitarTrainer.translator.translate("If sound is enabled, hit the 0 key or touch the fretboard to sound the note again. In the tuner, this will play all notes in sequence.")
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);		

		append(new Spacer(0, 10));

		item = new StringItem(GuitarTrainer.translator.translate("Credits"), null);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
		append(item);
		
		// Only the credits sentence is translated; the parenthesized suffix is appended
		// afterwards, so it appears unchanged in every language.
		item = new StringItem(null,
			GuitarTrainer.translator.translate("Design and programming by Jane Doe. Icon set by John Roe") + " (http://icons.example/)."
		);
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT);
		append(item);
		
		// HYPERLINK gives the item link styling, and the default command makes the device's select
		// action fire "Visit" on it, which reaches commandAction through the listener set below.
		item = new StringItem(GuitarTrainer.translator.translate("Website:"),
			"http://" + "trainer.example", Item.HYPERLINK);
		item.setDefaultCommand(new Command(GuitarTrainer.translator.translate("Visit"), Command.ITEM, 1));
		item.setItemCommandListener(this);
		
		append(item);

		// Building this form marks the help as seen, so the next Menu shows the list.
		GuitarTrainer.settings.helpShown = true;
	}

	/**
	 * Ignores both arguments: in this form, only the website item has a listener, so any command
	 * arriving here means "open the site" at the same address the link displays.
	 */
	public final void commandAction(Command command, Item item)
	{
		try
		{
			trainer.platformRequest("http://" + "trainer.example");
		}
		catch (ConnectionNotFoundException e)
		{
			// platformRequest throws ConnectionNotFoundException when the device cannot handle the
			// request; the exception goes to showError along with the translated message.
			trainer.showError(GuitarTrainer.translator.translate("Unable to access Web site."), e);
		}
	}
}
