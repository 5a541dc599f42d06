import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The class encapsulates the user preferences for the game. It provides
 * easy ways to save everything to RMS.
 */
public final class Settings {
    // ----- Form 1 settings ----

    /** Whether notes are sounded */
    public boolean soundNotes = true;

    /** Whether to vibrate the device */
    public boolean vibrate = true;

    /** 0 for none, 1 for "at fret", 2 for open string */
    public byte helpers = 1;

    /** Whether neck is left handed (reversed) */
    public boolean leftHanded = false;

    /** Whether the help has been shown */
    public boolean helpShown = false;

    /** If true and the locale supports it, letter names are used */
    public boolean usingLetterNotes = true;

    /** Number of frets (4-24) */
    public short frets = 7;

    /** Volume (0 - 100) */
    public short volume = 70;

    /** Language code (2-letter, or "auto") */
    public String language = "auto";

    /** The starting level */
    public short startLevel = 0;

    /** The string index to focus on, or -1 for all */
    public short focusString = -1;

    /** The tuning of each string */
    public NoteLabels tuning = NoteLabels.presets[0];

    // ----- Stats ----

    public int totalHits = 0;

    public int totalMisses = 0;

    public int totalSeconds = 0;

    public int topScore = 0;

    /** Highest selectable game start level */
    public short maxStartLevel = 0;

    /** Loads the preferences from RMS */
    public Settings() {
        RecordStore prefs = null;
        RecordEnumeration e = null;

        try {
            // The store is created if absent; a first run finds no records and keeps the defaults.
            prefs = RecordStore.openRecordStore("Prefs", true);
            e = prefs.enumerateRecords(null, null, false);

            while (e.hasNextElement()) {
                byte[] data = e.nextRecord();
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(data));

                // Skip the leading format byte
                in.readByte();
                // Records start with a format byte (save always writes 1) and a type byte: 2 for
                // preferences, 3 for stats. The fields must be read in exactly the order save
                // writes them.
                byte type = in.readByte();

                switch (type) {
                    case 2:
                        // Preferences record
                        soundNotes = in.readBoolean();
                        vibrate = in.readBoolean();
                        helpers = in.readByte();
                        leftHanded = in.readBoolean();
                        frets = in.readShort();
                        volume = in.readShort();
                        language = in.readUTF();
                        startLevel = in.readShort();
                        // A tuning equal to a preset is replaced by that shared preset object.
                        tuning = new NoteLabels(in);
                        for (int i = 0; i < NoteLabels.presets.length; ++i) {
                            if (tuning.sameAs(NoteLabels.presets[i])) {
                                tuning = NoteLabels.presets[i];
                                break;
                            }
                        }
                        helpShown = in.readBoolean();
                        usingLetterNotes = in.readBoolean();
                        focusString = in.readShort();
                        break;

                    case 3:
                        // Stats that aren't meant to be reset frequently

                        totalHits = in.readInt();
                        totalMisses = in.readInt();
                        totalSeconds = in.readInt();
                        topScore = in.readInt();
                        maxStartLevel = in.readShort();
                        break;

                    default:
                        // Ignore unknown record types
                        break;
                }
            }
        } catch (RecordStoreException ex) { // there's an error
        } catch (IOException ex) { // there's an error
        } finally {
            // After a read error, fields already read keep their new values, the rest keep their
            // defaults, and any remaining records are skipped.
            if (e != null) { // destroy the enumeration
                e.destroy();
            }
            try {
                if (prefs != null) { // close the record store
                    prefs.closeRecordStore();
                }
            } catch (RecordStoreException ex) { // there's an error
            }
        }

    }

    /** Saves the preferences to RMS */
    public final void save() throws RecordStoreException {
        RecordStore prefs = null;
        RecordEnumeration e = null;
        try {
            // Wipe all records so we have a clean slate.
            prefs = RecordStore.openRecordStore("Prefs", true);
            // The enumeration is a snapshot, so deleting records while walking it skips none.
            e = prefs.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                prefs.deleteRecord(e.nextRecordId());
            }

            ByteArrayOutputStream bOut = new ByteArrayOutputStream(60);
            DataOutputStream out = new DataOutputStream(bOut);

            // Write the record header
            out.writeByte(1);
            // Each record starts with format byte 1, then type 2, followed by preferences in the
            // order the constructor reads them. writeUTF needs language to be non-null.
            out.writeByte(2);
            out.writeBoolean(soundNotes);
            out.writeBoolean(vibrate);
            out.writeByte(helpers);
            out.writeBoolean(leftHanded);
            out.writeShort(frets);
            out.writeShort(volume);
            out.writeUTF(language);
            out.writeShort(startLevel);
            tuning.write(out);
            out.writeBoolean(helpShown);
            out.writeBoolean(usingLetterNotes);
            out.writeShort(focusString);
            // Add a new record
            prefs.addRecord(bOut.toByteArray(), 0, bOut.size());

            // Stats record: 2 header bytes + 4 ints + 1 short = 20 bytes, within the 30-byte
            // initial capacity.
            bOut = new ByteArrayOutputStream(30);
            out = new DataOutputStream(bOut);
            out.writeByte(1);
            out.writeByte(3);
            out.writeInt(totalHits);
            out.writeInt(totalMisses);
            out.writeInt(totalSeconds);
            out.writeInt(topScore);
            out.writeShort(maxStartLevel);
            // Add a new record
            prefs.addRecord(bOut.toByteArray(), 0, bOut.size());
        } catch (IOException ex) { // there's an error
        } finally {
            if (e != null) { // destroy the enumeration
                e.destroy();
            }
            if (prefs != null) { // close the record store
                // A failure to close is not caught here and propagates out of save.
                prefs.closeRecordStore();
            }
        }

    }
}
