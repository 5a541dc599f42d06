/*
 * Checks that picking a language relabels the main list and the running mode's commands, that note
 * names follow the letter-notes option across screens, and how loading treats odd files. All tests
 * in the class share one app, so each ends back in English with left-to-right layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class LanguageTest extends App {
    /**
     * Opens the language list, entry 4 of the main list, and picks the given entry; the caller
     * expects the main list to be current again afterwards.
     */
    static List language(int index) throws Exception {
        toList();
        select(4);
        select(index);
        return (List) current();
    }

    /**
     * A language relabels the list; French offers letter notes, which Menu and Help leave as
     * chosen; English restores English.
     */
    @Test
    public void languagesRelabelTheApp() throws Exception {
        List list = language(1);
        assertEquals("Mode jeu", list.getString(1));
        assertEquals("fr", GuitarTrainer.settings.language);
        assertNotNull(GuitarTrainer.translator.flagImage);
        select(3);
        // Choice 0 makes note 61 read "Do#"; choice 1 below brings back "C#".
        change("Notes en lettres ?", 0);
        assertEquals("Do#", NoteLabels.noteName(61, true));
        command("Menu");
        assertTrue(current() instanceof List);
        select(6);
        assertEquals("Do#", NoteLabels.noteName(61, true));
        toList();
        select(3);
        change("Notes en lettres ?", 1);
        assertEquals("C#", NoteLabels.noteName(61, true));
        list = language(0);
        assertEquals("Game Mode", list.getString(1));
        assertEquals("en", GuitarTrainer.translator.getLanguage());
    }

    /** After a language change, the running mode's commands are the new ones and work. */
    @Test
    public void resumedModeKeepsWorkingCommands() throws Exception {
        toList();
        select(0);
        TrainerTest.trainer();
        language(2);
        select(0);
        // Finding the command by its German label proves that the resumed trainer's commands were
        // rebuilt for the new language.
        command("Menü");
        assertTrue(current() instanceof List);
        assertEquals("Training fortsetzen", ((List) current()).getString(0));
        language(10);
        assertTrue(GuitarTrainer.translator.rightToLeft);
        language(0);
        assertFalse(GuitarTrainer.translator.rightToLeft);
    }

    /** Loading skips a byte-order mark and a key without translation; a missing file changes nothing. */
    @Test
    public void localizerRules() throws Exception {
        Localizer localizer = GuitarTrainer.translator;
        // Runs on the event thread, as a real switch does; "Menu" and "Options" come back as the
        // keys themselves, the fallback for an untranslated key.
        onEvents(() -> localizer.loadLanguage("bom"));
        assertEquals("Sortie", localizer.translate("Exit"));
        assertEquals("Menu", localizer.translate("Menu"));
        assertEquals("Options", localizer.translate("Options"));
        onEvents(() -> localizer.loadLanguage("xx"));
        assertEquals("bom", localizer.getLanguage());
        assertEquals("Sortie", localizer.translate("Exit"));
        onEvents(() -> localizer.loadLanguage("en"));
    }
}
