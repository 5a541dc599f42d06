import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.media.control.ToneControl;

/**
 * A tuning: the notes of the open strings of a fretted instrument, with a name.
 * Also contains some static methods to handle note name conversion.
 */
public final class NoteLabels {
	/** The most popular tunings, for display to the casual user. */
	public static final NoteLabels[] presets = {
								// guitar, ordinary
								new NoteLabels (new byte[] { 52, 57, 62, 67, 71, 76 }, "Standard", false),

								// guitar, downtuned
								new NoteLabels (new byte[] { 51, 56, 61, 66, 70, 75 }, "Eb Tuning", false),
								new NoteLabels (new byte[] { 50, 55, 60, 65, 69, 74 }, "D Tuning", false),
								new NoteLabels (new byte[] { 52, 57, 62, 66, 71, 76 }, "Lute Tuning", false),
								
								// guitar, lower
								new NoteLabels (new byte[] { 50, 57, 62, 67, 71, 76 }, "Dropped D", false),
								
								new NoteLabels (new byte[] { 49, 56, 61, 66, 70, 75 }, "Dropped Db", false),
								
								new NoteLabels (new byte[] { 48, 55, 60, 65, 69, 74 }, "Dropped C", false),

								new NoteLabels (new byte[] { 48, 53, 58, 63, 67, 72 }, "C Tuning", false),
								
								// guitar, uber-low
								new NoteLabels (new byte[] { 49, 54, 59, 64, 68, 73 }, "C# Tuning", true),
								new NoteLabels (new byte[] { 47, 54, 59, 64, 68, 73 }, "Dropped B", false),
								new NoteLabels (new byte[] { 47, 52, 57, 62, 66, 71 }, "B Tuning", true),

								// guitar, seven-string
								new NoteLabels (new byte[] { 47, 52, 57, 62, 67, 71, 76 }, "7-string", false),

								// bass, often four strings
								new NoteLabels (new byte[] { 40, 45, 50, 55 }, "Standard Bass", false),
								
								// bass, 5-string (low and high)
								new NoteLabels (new byte[] { 35, 40, 45, 50, 55 }, "5-string Bass", false),
								new NoteLabels (new byte[] { 40, 45, 50, 55, 60 }, "5-string Bass", false),
								
								// bass, 6-string (plus a low and high variant)
								new NoteLabels (new byte[] { 35, 40, 45, 50, 55, 60 }, "6-string Bass", false),
								new NoteLabels (new byte[] { 40, 45, 50, 55, 59, 64 }, "6-string Bass", false),
								new NoteLabels (new byte[] { 31, 35, 40, 45, 50, 55 }, "6-string Bass", false),
								
								// banjo, open and modal tunings
								new NoteLabels (new byte[] { 79, 62, 67, 69, 74 }, "Banjo G Modal Tuning", false),
								new NoteLabels (new byte[] { 79, 62, 67, 70, 74 }, "Banjo G Minor Tuning", true),
								new NoteLabels (new byte[] { 79, 62, 67, 71, 74 }, "Banjo Open G Tuning", false),
								new NoteLabels (new byte[] { 81, 62, 66, 69, 74 }, "Banjo Open D Tuning", true),
								
								// mandolin
								new NoteLabels (new byte[] { 55, 62, 69, 76 }, "Mandolin", false),
								
								// ukuleles
								new NoteLabels (new byte[] { 67, 60, 64, 69 }, "Ukulele C Tuning", false),
								new NoteLabels (new byte[] { 62, 67, 71, 76 }, "Ukulele G Tuning", false),
								
								// cavaquinho
								new NoteLabels (new byte[] { 62, 67, 71, 74 }, "Cavaquinho", false),
							};
	
	/** The names of all notes using sharps -- C# not Db */
    public static final String[] SHARP_NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

    /** The names of all notes using flats -- Db not C# */
    public static final String[] FLAT_NAMES = { "C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B" };
	
    /** The MIDI notes of the open strings.  For standard guitar tuning these are 52, 57, 62, 67, 71, 76. */
	private byte[] openNotes;

	/** The number of strings in the tuning. */
	public short stringCount;
	
	/** If true use sharp note names.  False means use flat note names. */
    private boolean usesSharps = false;

    /** The English name for the tuning. */
    private String tuningName;
    
    /**
     * Creates a new sequence of notes representing a tuning.
     * 
     * @param notes string frets
     */
	private NoteLabels (byte[] notes, String name, boolean sharps) {
		// The array is kept as passed, so a presets entry's notes must not be changed in place.
		openNotes = notes;
		stringCount = (short)notes.length;
		tuningName = name;
		usesSharps = sharps;
	}

	/**
	 * Reads in a sequence of tuning values from a data stream: the string count
	 * followed by one note per string.
	 */
	public NoteLabels (DataInputStream in) throws IOException {
		try {
			// The stream layout is a short count followed by one byte per string, the same layout
			// write() produces. The name and sharp flag are not stored, so a tuning read back is
			// named "I/O" and uses flat names.
			stringCount = in.readShort();
			openNotes = new byte[stringCount];
			in.readFully(openNotes);
			tuningName = "I/O";
		} catch (IOException e) {
			// After a read failure the tuning has no strings, so the failure is passed on and the
			// caller keeps a tuning of its own.
			stringCount = 0;
			tuningName ="Empty";
			throw e;
		}
	}
	
	/**
	 * Uses the static note name table to convert any MIDI note into its human readable text.
	 * 
	 * @param note MIDI note to describe
	 * @param sharps true to use sharp names, false for flat names
	 * @return     String representing the name in standard A-B-C-D-E-F-G format
	 */
	public static String noteName (int note, boolean sharps) {
		// Only the pitch class counts, so notes an octave apart share a name: 52 and 64 are both
		// "E", and 61 is "C#" or "Db". The note must not be negative.
		String result = sharps ? SHARP_NAMES[note % 12] : FLAT_NAMES[note % 12];
		// Names pass through the translator only when usingLetterNotes is off.
		return (GuitarTrainer.settings.usingLetterNotes ? result : GuitarTrainer.translator.translate(result));
	}

	/**
	 * Returns the name of the open note of one of the strings.
	 * 
	 * @param string which string to look up
	 * @return     note name
	 */
	public final String openNoteName (int string) {
		return NoteLabels.noteName(openNotes[string], usesSharps);
	}
	
	/**
	 * Returns the name of this tuning for display, followed by its note names.
	 * 
	 * @return the name of this tuning, perhaps containing spaces, perhaps it's very long
	 */
	public final String describe() {
		StringBuffer sb = new StringBuffer(GuitarTrainer.translator.translate(tuningName));
		sb.append(" (");
		// Note names are appended with no separator: Standard gives "Standard (EADGBE)".
		for (int f = 0; f < stringCount; ++f)
			sb.append(NoteLabels.noteName(openNotes[f], usesSharps));
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Checks if another tuning, does it use the exact same notes on the open strings
	 * in the same octaves and the same order?
	 * 
	 * @param nl the other tuning
	 * @return true if it's exactly the same notes, false otherwise
	 */
	public final boolean sameAs (NoteLabels nl) {
		// quick sanity, same number of strings?
		byte[] notes2 = nl.openNotes;
		// Only the string count and MIDI notes are compared; names and the sharp flag are ignored.
		// So the two "5-string Bass" entries are unequal, while a tuning read back from a stream
		// equals the one it was written from.
		if (stringCount != notes2.length)
			return false;

		// walk through the open strings, compare match
		for (int f = 0; f < notes2.length; ++f) {
			// Octaves matter: a string tuned a full octave lower counts as a different tuning.
			if (openNotes[f] != notes2[f])
				return false;
		}
		
		// ran the gauntlet, yeah it's the same
		return true;
	}
	
	/**
	 * Checks if another tuning, does it use the exact same notes on the open strings
	 * in the same octaves and the same order?
	 * 
	 * @param obj the other tuning
	 * @return true if it's exactly the same notes, false if it's another tuning or not a sequence at all
	 */
	public final boolean equals (Object obj) {
		// Null and any other type return false.
		if (obj instanceof NoteLabels)
			return sameAs((NoteLabels)obj);
		return false;
	}
	
	
	/**
	 * Returns true if this tuning uses the sharp note name convention.
	 * 
	 * @return true to use sharp notation, false to use flats
	 */
	public final boolean usesSharpsNames() {
    	return usesSharps;
    }	
	
	/**
	 * Saves out a sequence of tuning values to a data stream: the string count
	 * followed by one note per string.
	 * 
	 * @param out the serialization stream to write out
	 */
	public final void write (DataOutputStream out) throws IOException {
		out.writeShort(stringCount);
		// Writes exactly stringCount bytes after the count, the layout the stream constructor
		// reads.
		out.write(openNotes, 0, stringCount);
	}
	
	/**
	 * Returns the note (0-11, C to B) at a fret offset on one of the strings.
	 * 
	 * @param s the string
	 * @param offset the fret offset from the open string
	 * @return the note within the octave
	 */
	public final int noteAt (int s, int offset) {
		// Example: on Standard string 0 (52) at offset 3 the note is 55, and 55 % 12 = 7, which is
		// G.
		return (offset + openNotes[s]) % 12;
	}
    
    /**
     * Basic string playing uses an 800 millisecond, non-blocking tone.  For other
     * durations, call playNote() instead.
     * 
     * @param string the string to play
     * @param offset the fret offset from the open string
     * @param block ignored
     */
    public final void playNote (int string, int offset, boolean block) {
    	// Always 800 ms and non-blocking; the block argument is not passed on.
    	playNote(string, offset, 800, false);
    }
    
	/**
	 * Plays one of the notes in this sequence, on the specified string.
	 * 
	 * @param stringIdx the string to play the note on
	 * @param offset    the fret offset from the open string
	 * @param duration  how long to hold the note
	 * @param block     passed on to the audio player
	 */
	public final void playNote (int stringIdx, int offset, int duration, boolean block) {
		// The MIDI note is the open string plus the offset: 52 + 5 = 57.
		GuitarTrainer.audio.playTone(openNotes[stringIdx] + offset, duration, block);
	}
	
	/**
	 * Plays all the open strings of this tuning as one sequence.
	 */
	public final void sendTuning (boolean flat) {
		// header: version, tempo and volume
		byte[] sequence = new byte[6 + stringCount*2];
		// The array holds six header bytes, then two per string, so six strings make 18 bytes.
		sequence[0] = ToneControl.VERSION;
		sequence[1] = 0x01;
		sequence[2] = ToneControl.TEMPO;
		sequence[3] = 0x0f;
		sequence[4] = ToneControl.SET_VOLUME;
		sequence[5] = (byte)GuitarTrainer.settings.volume;
		
		// one note per open string, each followed by its duration
		byte strIdx = 0;
    	// strIdx is a byte stepped twice per string, so it can index up to 64 strings before it
    	// wraps. The total duration passed below is stringCount * 1000 ms, matching the 1000 ms
    	// TuningScreen lights each key.
    	for (int str = 0; str < stringCount; ++str) {
    		sequence[6 + strIdx++] = openNotes[str];
    		// Each note byte is followed by the value 16.
    		sequence[6 + strIdx++] = 16;
    	}
    	
    	// play the sequence
		GuitarTrainer.audio.playSequence(sequence, stringCount * 1000, false);
    }
}
