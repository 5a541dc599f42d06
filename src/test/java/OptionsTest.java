/*
 * Drives the Options form, entry 3 of the main list, through the change helper and checks the
 * stored settings; items are found by their labels, which some controls rewrite as their value
 * changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class OptionsTest extends App {
    /** Each control sets its own setting. */
    @Test
    public void controlsChangeTheirSettings() throws Exception {
        toList();
        select(3);
        change("Sound notes?", 0);
        // Gauge value 3 is stored as volume 30.
        change("Volume", 3);
        change("Vibrate?", 0);
        // Choice 8 stores 12 frets and relabels the item, so it is then found as "Frets: 12".
        change("Frets: 7", 8);
        change("Neck type:", 1);
        change("Show helpers in trainer?", 2);
        Settings settings = GuitarTrainer.settings;
        assertFalse(settings.soundNotes);
        assertEquals(30, settings.volume);
        assertFalse(settings.vibrate);
        assertEquals(12, settings.frets);
        assertNotNull(item("Frets: 12"));
        assertTrue(settings.leftHanded);
        assertEquals(2, settings.helpers);
    }

    /** A new tuning rebuilds the focus list and clears a focus string it does not have. */
    @Test
    public void tuningRebuildsTheFocusList() throws Exception {
        toList();
        select(3);
        change("String tuning:", 11); // 7-string
        change("Focus on a string?", 1); // string 6
        assertEquals(6, GuitarTrainer.settings.focusString);
        change("String tuning:", 12); // Standard Bass
        // Bass has no string 6, so the focus is cleared to -1 and the rebuilt list of 5 entries
        // shows its first.
        assertEquals(-1, GuitarTrainer.settings.focusString);
        ChoiceGroup focus = (ChoiceGroup) item("Focus on a string?");
        assertEquals(5, focus.size());
        assertEquals(0, focus.getSelectedIndex());
    }

    /** The start-level gauge shows only once a level above the first was reached. */
    @Test
    public void startLevelOnceReached() throws Exception {
        GuitarTrainer.settings.maxStartLevel = 0;
        toList();
        select(3);
        assertNull(item("Game start level: 1"));
        // Options is opened again so that the form is built with the new maximum and offers the
        // gauge.
        GuitarTrainer.settings.maxStartLevel = 2;
        toList();
        select(3);
        change("Game start level: 1", 2);
        // The label shows one more than the stored level: value 2 reads "Game start level: 3".
        assertEquals(2, GuitarTrainer.settings.startLevel);
        assertNotNull(item("Game start level: 3"));
    }
}
