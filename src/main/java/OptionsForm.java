/*
 * Builds the options screen from the trainer's current settings and writes each change straight
 * back to those settings as the user edits it. The constructor creates and appends every item in a
 * fixed order, then registers the form as its own ItemStateListener, so itemStateChanged is called
 * for each edit. Changing the frets, the tuning or the focused string can call requestReset on the
 * trainer. The focus choice's labels depend on the tuning, so it is rebuilt as a new ChoiceGroup
 * and swapped in at its remembered position whenever the tuning or the letter-note setting
 * changes.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/** The options menu for setting preferences */
public final class OptionsForm extends Form implements ItemStateListener {

    private ChoiceGroup soundNotesChoice;

    private ChoiceGroup vibrateChoice;

    private ChoiceGroup neckTypeChoice;

    private ChoiceGroup helpersChoice;

    private ChoiceGroup tuningChoice;

    private ChoiceGroup letterNotesChoice;

    private ChoiceGroup focusChoice;

    private Gauge volumeGauge;

    private Gauge fretsGauge;

    private Gauge startLevelGauge;

    private GuitarTrainer trainer;

    /** The index of the focusChoice in the form items */
    private int focusIndex;

    /** Initialize the form */
    public OptionsForm(final GuitarTrainer trainer) {
        super(GuitarTrainer.translator.translate("Options"));

        this.trainer = trainer;

        soundNotesChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("Sound notes?"),
                ChoiceGroup.EXCLUSIVE,
                new String[] {
                    GuitarTrainer.translator.translate("No"),
                    GuitarTrainer.translator.translate("Yes")
                }, null);
        // Every Yes/No group maps index 1 to true and index 0 to false, and itemStateChanged reads
        // them back with the same rule.
        soundNotesChoice.setSelectedIndex((trainer.settings.soundNotes) ? 1 : 0,
                true);
        append(soundNotesChoice);

        // The gauge runs from 0 to 10 in steps of ten volume points, so a volume of 70 shows as 7;
        // a volume of 75 would also show as 7 and be stored as 70 once the gauge is moved.
        volumeGauge = new Gauge(
                GuitarTrainer.translator.translate("Volume"),
                true, 10,
                (trainer.settings.volume / 10));
        append(volumeGauge);

        vibrateChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("Vibrate?"),
                ChoiceGroup.EXCLUSIVE,
                new String[] {
                    GuitarTrainer.translator.translate("No"),
                    GuitarTrainer.translator.translate("Yes")
                }, null);
        vibrateChoice.setSelectedIndex((trainer.settings.vibrate) ? 1 : 0, true);
        append(vibrateChoice);

        // The gauge counts frets above four, so its 0 to 20 range covers 4 to 24 frets; the
        // default of 7 frets shows as 3.
        fretsGauge = new Gauge(
                ( GuitarTrainer.translator.translate("Frets: ") +
                trainer.settings.frets),
                true, 20, trainer.settings.frets - 4);
        append(fretsGauge);
        // rebuildFocusChoice must run first because it creates focusChoice, and the index append
        // returns is kept so later rebuilds can replace the item in place with set.
        rebuildFocusChoice();
        focusIndex = append(focusChoice);

        /*
         * Only offer letter note names when the language translates
         * the note names
         */
        if (!GuitarTrainer.translator.translate("C").equals("C")) {
            letterNotesChoice = new ChoiceGroup(
                    GuitarTrainer.translator.translate("Use letter notes?"),
                    ChoiceGroup.EXCLUSIVE,
                    new String[] {
                        GuitarTrainer.translator.translate("No"),
                        GuitarTrainer.translator.translate("Yes")
                    }, null);
            letterNotesChoice.setSelectedIndex(
                    (trainer.settings.usingLetterNotes) ? 1 : 0, true);
            append(letterNotesChoice);
        }

        neckTypeChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("Neck type:"),
                ChoiceGroup.EXCLUSIVE,
                new String[] {
                    GuitarTrainer.translator.translate("Right-handed"),
                    GuitarTrainer.translator.translate("Left-handed")
                }, null);
        neckTypeChoice.setSelectedIndex((trainer.settings.leftHanded) ? 1 : 0,
                true);
        append(neckTypeChoice);

        if (trainer.settings.maxStartLevel > 0) {
            // The gauge holds the zero-based level, up to maxStartLevel, while the label shows it
            // one-based, so level 0 reads as 1.
            startLevelGauge = new Gauge(
                    ( GuitarTrainer.translator.translate("Game start level: ") +
                    (trainer.settings.startLevel + 1)),
                    true, trainer.settings.maxStartLevel,
                    trainer.settings.startLevel);
            append(startLevelGauge);
        }

        helpersChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("Show helpers in trainer?"),
                ChoiceGroup.EXCLUSIVE,
                new String[] {
                    GuitarTrainer.translator.translate("No"),
                    GuitarTrainer.translator.translate("At fret"),
                    GuitarTrainer.translator.translate("Open string")
                }, null);
        // The three entries line up with the helpers codes 0, 1 and 2, so the setting is used
        // directly as the index.
        helpersChoice.setSelectedIndex(trainer.settings.helpers, true);
        append(helpersChoice);

        // If no preset matches the current tuning, the first preset stays selected.
        int tuningIndex = 0;
        String[] tunings = new String[NoteLabels.presets.length];
        for (int i = 0; i < tunings.length; ++i) {
            tunings[i] = NoteLabels.presets[i].describe();
            if (trainer.settings.tuning.sameAs(NoteLabels.presets[i])) {
                tuningIndex = i;
            }
        }

        tuningChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("String tuning:"),
                ChoiceGroup.EXCLUSIVE, tunings, null);
        tuningChoice.setSelectedIndex(tuningIndex, true);
        append(tuningChoice);

        setItemStateListener(this);
    }

    /**
     * Creates a fresh focus ChoiceGroup with "All strings" at index 0 followed by the strings in
     * reverse index order, and selects the entry for the current focusString.
     */
    private void rebuildFocusChoice() {
        NoteLabels tuning = trainer.settings.tuning;
        String[] focusChoices = new String[tuning.stringCount + 1];

        focusChoices[0] = GuitarTrainer.translator.translate("All strings");
        for (int i = 0; i < tuning.stringCount; ++i) {
            // With 6 strings, entry 1 names string 5 and entry 6 names string 0, so a focusString
            // of 0 is selected as index 6 - 0 = 6.
            focusChoices[i + 1] = tuning.openNoteName(tuning.stringCount - 1 - i);
        }
        
        focusChoice = new ChoiceGroup(
                GuitarTrainer.translator.translate("Focus on a string?"),
                ChoiceGroup.EXCLUSIVE, focusChoices, null);
        if (trainer.settings.focusString < 0) {
            focusChoice.setSelectedIndex(0, true);
        } else {
            // Strings are listed in reverse order after "All strings"
            focusChoice.setSelectedIndex(tuning.stringCount -
                    trainer.settings.focusString, true);
        }
    }

    /**
     * Only the branch for the changed item runs; each stores one setting, and the frets, tuning
     * and focus branches can also request a reset.
     */
    public final void itemStateChanged(Item item) {
        if (item == soundNotesChoice) {
            trainer.settings.soundNotes = (soundNotesChoice.getSelectedIndex() ==
                    1);
        } else if (item == vibrateChoice) {
            trainer.settings.vibrate = (vibrateChoice.getSelectedIndex() ==
                    1);
        } else if (item == neckTypeChoice) {
            trainer.settings.leftHanded = (neckTypeChoice.getSelectedIndex() ==
                    1);
        } else if (item == letterNotesChoice) {
            trainer.settings.usingLetterNotes =
                    (letterNotesChoice.getSelectedIndex() == 1);
            rebuildFocusChoice();
            set(focusIndex, focusChoice);
        } else if (item == helpersChoice) {
            trainer.settings.helpers =
                    (byte)helpersChoice.getSelectedIndex();
            if (trainer.mode != null && ! trainer.mode.isTimed()) {
                // Show helpers changes to current screen if appropriate
                trainer.mode.refreshHint();
            }
        } else if (item == volumeGauge) {
            // Gauge value 7 is stored as volume 70.
            trainer.settings.volume = (short)(volumeGauge.getValue() * 10);
        } else if (item == fretsGauge) {
            short prevFrets = trainer.settings.frets;

            // Gauge value 3 gives 7 frets.
            trainer.settings.frets = (short)(fretsGauge.getValue() + 4);

            // Update the label to show the new value
            fretsGauge.setLabel(
                    (GuitarTrainer.translator.translate("Frets: ") +
                    trainer.settings.frets));

            // Reset if the number of frets has changed
            if (trainer.settings.frets != prevFrets) {
                // A reset is requested only when the fret count actually changed, not when the
                // gauge is set back to the same value.
                trainer.requestReset();
            }
        } else if (item == tuningChoice) {
            NoteLabels newTuning =
                    NoteLabels.presets[tuningChoice.getSelectedIndex()];
            // The new tuning is compared before settings.tuning is replaced, so the check sees the
            // old tuning; with no mode running, no reset is needed.
            if (trainer.mode != null &&
                    ! trainer.settings.tuning.sameAs(newTuning)) {
                trainer.requestReset();
            }
            trainer.settings.tuning = newTuning;

            // Clear the focus string if it is out of range
            if (trainer.settings.focusString >= newTuning.stringCount) {
                // This has to happen before the rebuild: going from 6 strings to 4 with
                // focusString 5 would otherwise ask for index 4 - 5 = -1.
                trainer.settings.focusString = -1;
            }

            // Rebuild the focus choice with the new note names
            rebuildFocusChoice();
            set(focusIndex, focusChoice);
        } else if (item == focusChoice) {
            int index = focusChoice.getSelectedIndex();
            if (index == 0) {
                // Index 0 is "All strings", which is stored as -1.
                trainer.settings.focusString = -1;
            } else {
                // Inverse of the mapping in rebuildFocusChoice: with 6 strings, index 6 gives
                // string 0 and index 1 gives string 5.
                trainer.settings.focusString =
                        (short)(trainer.settings.tuning.stringCount - index);
            }

            // Reset when changing focus settings
            trainer.requestReset();
        } else if (trainer.settings.maxStartLevel > 0 &&
                item == startLevelGauge) {
            // The same maxStartLevel check as in the constructor guards this branch, since the
            // gauge is only created when maxStartLevel is above 0.
            trainer.settings.startLevel = (short)startLevelGauge.getValue();
            // Update the label to show the new value
            startLevelGauge.setLabel(
                    (GuitarTrainer.translator.translate("Game start level: ") +
                    (trainer.settings.startLevel + 1)));
        }
    }
}
