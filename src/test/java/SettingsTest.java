/*
 * Saves the settings through pauseApp and reads them back with a fresh Settings, which loads from
 * the record store, for a preset tuning and for one of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest extends App {
    /**
     * pauseApp runs on the event thread, as on the device; the new Settings sees only what that
     * save wrote.
     */
    static Settings pauseAndReadBack() throws Exception {
        onEvents(() -> GuitarTrainer.instance.pauseApp());
        return new Settings();
    }

    /** What pauseApp saves, each time, a new Settings reads back, the tuning as the same preset. */
    @Test
    public void pausedSettingsReadBack() throws Exception {
        Settings settings = GuitarTrainer.settings;
        settings.tuning = NoteLabels.presets[4];
        settings.language = "de";
        settings.focusString = 2;
        settings.leftHanded = true;
        settings.topScore = 77;
        // Four saves, at volumes 10 to 40, check that each save overwrites the one before rather
        // than leaving an older value.
        for (short volume = 10; volume <= 40; volume += 10) {
            settings.volume = volume;
            Settings back = pauseAndReadBack();
            assertEquals(volume, back.volume);
            // Reading back maps the stored tuning onto the shared preset object, not a copy.
            assertSame(NoteLabels.presets[4], back.tuning);
            assertEquals("de", back.language);
            assertEquals(2, back.focusString);
            assertTrue(back.leftHanded);
            assertEquals(77, back.topScore);
        }
        RecordStore store = RecordStore.openRecordStore("Prefs", false);
        // Two records after four saves shows that saving replaces records instead of adding them.
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();
    }

    /** A tuning that is no preset is saved as its notes and read back as the same tuning. */
    @Test
    public void ownTuningIsSavedAsItsNotes() throws Exception {
        NoteLabels own = new NoteLabels(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 3, 40, 47, 54})));
        GuitarTrainer.settings.tuning = own;
        NoteLabels back = pauseAndReadBack().tuning;
        assertEquals(3, back.stringCount);
        assertTrue(back.sameAs(own));
        assertEquals(11, back.noteAt(1, 0));
        // Restores the first preset so the later tests in this JVM start from it.
        GuitarTrainer.settings.tuning = NoteLabels.presets[0];
    }
}
