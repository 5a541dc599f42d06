/*
 * Runs the application: it builds the shared settings, translator, theme and sound player, then
 * moves between a splash menu, the main list and the options, help, statistics, tuning and
 * language screens. Each screen built here reports to commandAction, which tells commands apart by
 * object identity and list picks by item index. At most one practice canvas lives in the static
 * mode. showTrainer and showGame reuse it only when its isTimed value suits the request and no
 * reset is pending; otherwise they stop it and build a new one. Settings are saved whenever the
 * MIDlet is paused or destroyed.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

// Main MIDlet: builds the menus and switches between the screens
public class GuitarTrainer extends MIDlet implements CommandListener {
    private Display display;
    private Command exitCommand, menuCommand, resetCommand, resumeCommand, optionsCommand, restartCommand;
    private MainMenu mainMenu;
    private List mainList, languageList;
    private OptionsForm optionsScreen;
    private StatsScreen statsScreen;
    private HelpForm helpScreen;
    private TuningScreen tuningScreen;
    private boolean resetPending = false, started = false;
    /**
     * Static so other classes can reach the running canvas; null while none exists. showTrainer
     * keeps it only while isTimed is false, and showGame only while it is true.
     */
    public static TrainerCanvas mode;
    /**
     * Shared generator, also used by Fretboard.setHighlight to pick a scroll start.
     */
    public static Random random = new Random();
    public static SoundPlayer audio;
    public static Localizer translator;
    public static Theme theme;
    public static GuitarTrainer instance;
    private Image[] images;
    public static String accidentalSymbols = "b=\u266D #=\u266F "; // plain accidentals and their flat/sharp symbols
    public static Settings settings;
    /**
     * Menu positions, fixed by the constructor from 0 to 8 with ITEM_COUNT 9. ITEM_BUY and
     * ITEM_TRAINER share index 0, and commandAction tests ITEM_TRAINER first, so index 0 opens the
     * trainer.
     */
    private static int ITEM_BUY, ITEM_TRAINER, ITEM_GAME, ITEM_TUNING, ITEM_OPTIONS, ITEM_LANGUAGE, ITEM_STATS, ITEM_HELP, ITEM_EXIT, ITEM_UPDATE, ITEM_COUNT;
    
    public GuitarTrainer() {
        instance = this;
        // The null checks reuse any settings, translator and sound player already held in the
        // static fields instead of replacing them.
        if (settings == null)
            settings = new Settings();
        if (translator == null)
            translator = new Localizer(settings.language, this);
        display = Display.getDisplay(this);
        // createCommands translates its labels, so it has to follow the translator's creation.
        createCommands();
        theme = new Theme(display);
        // The choices and images arrays are both filled through these constants, so the menu order
        // is set here alone.
        ITEM_TRAINER = ITEM_BUY = 0;
        ITEM_GAME = 1;
        ITEM_TUNING = 2;
        ITEM_OPTIONS = ITEM_TUNING + 1;
        ITEM_LANGUAGE = ITEM_OPTIONS + 1;
        ITEM_STATS = ITEM_LANGUAGE + 1;
        ITEM_HELP = ITEM_STATS + 1;
        ITEM_EXIT = ITEM_HELP + 1;
        ITEM_UPDATE = ITEM_EXIT + 1;
        ITEM_COUNT = ITEM_UPDATE + 1;
        images = new Image[ITEM_COUNT];
        // The language slot gets no image here; showMainList fills it from the translator's
        // current flag on every call. loadImage yields null for a missing file after showing an
        // error.
        images[ITEM_TRAINER] = loadImage("/guitar.png");
        images[ITEM_GAME] = loadImage("/game.png");
        images[ITEM_TUNING] = loadImage("/notes.png");
        images[ITEM_OPTIONS] = loadImage("/options.png");
        images[ITEM_STATS] = loadImage("/stats.png");
        images[ITEM_HELP] = loadImage("/help.png");
        images[ITEM_EXIT] = loadImage("/exit.png");
        images[ITEM_UPDATE] = loadImage("/connect.png");
        if (audio == null)
            audio = new SoundPlayer(this);
    }
    /**
     * commandAction matches commands by identity, so calling this again replaces every Command
     * object; screens built afterwards get the new ones, and the language branch hands them to
     * the running mode.
     */
    private void createCommands() {
        exitCommand = new Command(translator.translate("Exit"), Command.EXIT, 0);
        menuCommand = new Command(translator.translate("Menu"), Command.SCREEN, 0);
        resetCommand = new Command(translator.translate("Reset"), Command.SCREEN, 2);
        resumeCommand = new Command(translator.translate("Resume"), Command.SCREEN, 1);
        optionsCommand = new Command(translator.translate("Options"), Command.SCREEN, 1);
        restartCommand = new Command(translator.translate("Restart"), Command.SCREEN, 1);
    }
    public void startApp() {
        // The first call shows the MainMenu splash; later calls, such as a resume after a pause,
        // go straight to the main list.
        if (started)
            showMainList();
        else {
            if (mainMenu == null) {
                mainMenu = new MainMenu(this);
                mainMenu.addCommand(exitCommand);
                mainMenu.addCommand(menuCommand);
                mainMenu.setCommandListener(this);
            }
            display.setCurrent(mainMenu);
            started = true;
        }
    }
    public final void showMainList() {
        // Until helpShown is set, the help screen is shown in place of the list.
        if (!settings.helpShown) {
            showHelp();
            return;
        }
        // Rebuilt on each call so the labels follow the current language and the running mode:
        // with an untimed mode alive, the first two items read Resume Trainer and Game Mode.
        String[] choices = new String[ITEM_COUNT];
        choices[ITEM_TRAINER] = translator.translate(mode == null || mode.isTimed() ? "Trainer" : "Resume Trainer");
        choices[ITEM_GAME] = translator.translate(mode == null || !mode.isTimed() ? "Game Mode" : "Resume Game");
        choices[ITEM_TUNING] = translator.translate("Tuning Notes");
        choices[ITEM_OPTIONS] = translator.translate("Options");
        choices[ITEM_LANGUAGE] = translator.translate("Language");
        choices[ITEM_STATS] = translator.translate("Statistics");
        choices[ITEM_HELP] = translator.translate("Help");
        choices[ITEM_EXIT] = translator.translate("Exit");
        choices[ITEM_UPDATE] = translator.translate("Check for update");
        images[ITEM_LANGUAGE] = translator.flagImage;
        mainList = new List("Guitar Trainer", Choice.IMPLICIT, choices, images);
        mainList.addCommand(exitCommand);
        // Restart is offered only when there is a mode to restart.
        if (mode != null)
            mainList.addCommand(restartCommand);
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
        // The splash is not shown again once the list has appeared, so its reference is dropped.
        mainMenu = null;
    }
    private void showOptions() {
        optionsScreen = new OptionsForm(this);
        optionsScreen.addCommand(exitCommand);
        optionsScreen.addCommand(menuCommand);
        // Resume is added only with an existing mode, because commandAction calls mode.isTimed for
        // it.
        if (mode != null)
            optionsScreen.addCommand(resumeCommand);
        optionsScreen.setCommandListener(this);
        display.setCurrent(optionsScreen);
    }
    private void showHelp() {
        helpScreen = new HelpForm(this);
        helpScreen.addCommand(exitCommand);
        helpScreen.addCommand(menuCommand);
        helpScreen.setCommandListener(this);
        display.setCurrent(helpScreen);
    }
    public final void requestReset() {
        // Read by the next showTrainer or showGame, which then rebuild the mode even when its kind
        // matches.
        resetPending = true;
    }
    public static void stopMode() {
        // The caller must ensure mode is not null.
        mode.stopThread();
        mode = null;
    }
    private void showTrainer() {
        if (mode != null) {
            // A pending reset or a timed mode is stopped so a fresh untimed one is built; an
            // untimed mode otherwise continues where it left off.
            if (resetPending || mode.isTimed()) {
                stopMode();
                resetPending = false;
            }
        }
        if (mode == null) {
            mode = new GameScreen(this);

            mode.addCommand(exitCommand);
            mode.addCommand(menuCommand);
            mode.addCommand(optionsCommand);
            mode.setCommandListener(this);
        }
        display.setCurrent(mode);
    }
    private void showGame() {
        if (mode != null) {
            // Mirror of showTrainer: a pending reset or an untimed mode is stopped before a new
            // game is built.
            if (resetPending || !mode.isTimed()) {
                stopMode();
                resetPending = false;
            }
        }
        if (mode == null) {
            // The new game starts at the saved startLevel.
            mode = new LevelGame(this, settings.startLevel);
            
            mode.addCommand(exitCommand);
            mode.addCommand(menuCommand);
            mode.addCommand(optionsCommand);
            mode.setCommandListener(this);
        }
        display.setCurrent(mode);
    }
    public void pauseApp() {
        try {
            // Settings are stored on every pause, not only on exit; a failure is reported in an
            // alert.
            settings.save();
        } catch (RecordStoreException ex) {
            showError("prefs.store", ex);
        }
    }
    public final void vibrate() {
        if (settings.vibrate)
            display.vibrate(250);
    }
    public void destroyApp(boolean unconditional) {
        if (mode != null)
            stopMode();
        audio.stop();
        try {
            settings.save();
        } catch (RecordStoreException ex) {
            showError("prefs.store", ex);
        }
    }
    public final void showError(String message, Exception ex) {
        // Alert.FOREVER keeps the alert until the user dismisses it, after which the screen that
        // was current returns.
        Alert alert = new Alert("Exception", message + ": " + ex.toString(), null, null);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, display.getCurrent());
    }

    public void commandAction(Command c, Displayable d) {
        if (c == menuCommand) {
            showMainList();
        } else if (c == List.SELECT_COMMAND) {
            // SELECT_COMMAND comes from both the main list and the language list; the current
            // screen tells them apart, and anything other than mainList is handled as the language
            // list.
            if (display.getCurrent() == mainList) { // main menu item selected
                int selection = mainList.getSelectedIndex();
                if (selection == ITEM_TRAINER) {
                    showTrainer();
                } else if (selection == ITEM_GAME) { // Game mode
                    showGame();
                } else if (selection == ITEM_OPTIONS) {
                    showOptions();
                } else if (selection == ITEM_LANGUAGE) { // Language selection
                    languageList = new List(translator.translate("Select Language"), Choice.IMPLICIT,
                    new String[] { "English", "Fran\u00E7ais", "Deutsch", "Portugu\u00EAs-BR",  "Espa\u00F1ol", "Catal\u00E0", 
                    "Italiano", "Nederlands", "Polski", "Rom\u00E2n\u0103", "\u05E2\u05D1\u05E8\u05D9\u05EA", "T\u00FCrk\u00E7e",
                    "\u0420\u0443\u0441\u0441\u043A\u0438\u0439", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "\u0939\u093f\u0928\u094d\u0926\u0940", "Suomi",  "\u7b80\u4f53\u4e2d\u6587", "\u7e41\u9ad4\u4e2d\u6587"},
                    new Image[] { loadImage("/en.png"), loadImage("/fr.png"), loadImage("/de.png"), loadImage("/pt.png"), loadImage("/es.png"),
                                  loadImage("/ca.png"), loadImage("/it.png"),
                                  loadImage("/nl.png"), loadImage("/pl.png"), loadImage("/ro.png"),
                                  loadImage("/he.png"), loadImage("/tr.png"), loadImage("/ru.png"),
                                  loadImage("/ua.png"), loadImage("/hi.png"), loadImage("/fi.png"), loadImage("/cn.png"), loadImage("/zh.png")});
                    languageList.addCommand(menuCommand);
                    languageList.setCommandListener(this);
                    display.setCurrent(languageList);
                } else if (selection == ITEM_STATS) { // View stats
                    statsScreen = new StatsScreen();
                    statsScreen.addCommand(exitCommand);
                    statsScreen.addCommand(menuCommand);
                    statsScreen.addCommand(resetCommand);
                    statsScreen.setCommandListener(this);
                    statsScreen.refresh();
                    display.setCurrent(statsScreen);
                } else if (selection == ITEM_TUNING) { // Tuning screen
                    // The tuning screen opens only while soundNotes is on; otherwise an alert
                    // stays up until it is dismissed.
                    if (settings.soundNotes) {
                        tuningScreen = new TuningScreen(this);
                        tuningScreen.addCommand(exitCommand);
                        tuningScreen.addCommand(menuCommand);
                        tuningScreen.setCommandListener(this);
                        display.setCurrent(tuningScreen);
                    } else {
                        Alert alert = new Alert(translator.translate("Need sound"), translator.translate("Tuning is not possible without sound turned on!"), null, null);
                        alert.setTimeout(Alert.FOREVER);
                        display.setCurrent(alert, display.getCurrent());
                    }
                } else if (selection == ITEM_HELP) { // Help screen
                    showHelp();
                } else if (selection == ITEM_BUY) { // buy
                    try {
                        platformRequest("http://www.vendor.example/guitar/buy.php");
                    } catch (ConnectionNotFoundException ex) {
                        showError(translator.translate("Unable to access Web site."), ex);
                    }
                } else if (selection == ITEM_UPDATE) { // check for update
                    try {
                        // When the MT-Code application property is present, it replaces the
                        // version in the update request; both forms add the current language.
                        String code = getAppProperty("MT-Code");
                        if (code == null)
                            platformRequest("http://update.vendor.example/upgrade.php?app=GuitarTrainer&ver=" + getAppProperty("MIDlet-Version") + "&lang=" + translator.getLanguage());
                        else
                            platformRequest("http://update.vendor.example/upgrade.php?code=" + code + "&lang=" + translator.getLanguage());
                    } catch (ConnectionNotFoundException ex) {
                        showError(translator.translate("Unable to access Web site."), ex);
                    }
                } else if (selection == ITEM_EXIT) { // Exit
                    // The exit item runs destroyApp itself, since MIDP does not call it after the
                    // MIDlet calls notifyDestroyed.
                    destroyApp(true);
                    notifyDestroyed();
                }
            } else {
                // Case numbers must match the order of the names and flag images above; any other
                // index leaves the language unchanged, though the strings are still reloaded.
                switch (languageList.getSelectedIndex()) {
                    case 0: // English
                        settings.language = "en";
                        break;
                    case 1: // French
                        settings.language = "fr";
                        break;
                    case 2: // German
                        settings.language = "de";
                        break;
                    case 3: // Portuguese Brazil
                       settings.language = "pt";
                       break;
                    case 4: // Spanish
                        settings.language = "es";
                        break;
                    case 5: // Catalan
                        settings.language = "ca";
                        break;
                    case 6: // Italian
                        settings.language = "it";
                        break;
                    case 7: // Dutch
                        settings.language = "nl";
                        break;
                    case 8: // Polish
                        settings.language = "pl";
                        break;
                    case 9: // Romanian
                        settings.language = "ro";
                        break;
                    case 10: // Hebrew
                        settings.language = "he";
                        break;
                    case 11: // Turkish
                        settings.language = "tr";
                        break;
                    case 12: // Russian
                        settings.language = "ru";
                        break;
                    case 13: // Ukrainian
                        settings.language = "ua";
                        break;
                    case 14: // Hindi
                        settings.language = "hi";
                        break;
                    case 15: // Finnish
                        settings.language = "fi";
                        break;
                    case 16: // Simplified Chinese
                        settings.language = "cn";
                        break;
                    case 17: // Traditional Chinese
                        settings.language = "zh";
                        break;
                }
                // Order matters: load the new strings, recreate the commands so their labels are
                // translated, swap them into the running mode and refresh its hint, then rebuild
                // the list with the new labels.
                translator.loadLanguage(settings.language);
                if (mode != null) {
                    // The old commands must be removed while the fields still refer to them;
                    // removeCommand matches by object, so after createCommands they could not be
                    // found.
                    mode.removeCommand(exitCommand);
                    mode.removeCommand(menuCommand);
                    mode.removeCommand(optionsCommand);
                }
                createCommands(); // recreate to get translated equivalents
                if (mode != null) {
                    mode.addCommand(exitCommand);
                    mode.addCommand(menuCommand);
                    mode.addCommand(optionsCommand);
                    mode.refreshHint();
                }
                showMainList();
            }
        } else if (c == resetCommand) { // reset statistics
            // The alert is built first but shown only after the totals are cleared and the form
            // refreshed; it returns to the stats screen after 5 seconds. statsScreen is set here
            // because resetCommand is added only to that screen.
            Alert alert = new Alert(translator.translate("Stats reset"), translator.translate("Statistics have been reset."), null, AlertType.CONFIRMATION);
            alert.setTimeout(5000);
            // Clear stats
            settings.totalMisses = settings.totalHits = settings.totalSeconds = 0;
            // Update form and return to stats screen
            statsScreen.refresh();
            display.setCurrent(alert, statsScreen);
        } else if (c == resumeCommand) {
            // resumeCommand is added only when a mode exists, so mode is not null here, and its
            // isTimed picks which screen continues it.
            if (mode.isTimed())
                showGame();
            else
                showTrainer();
        } else if (c == optionsCommand)
            showOptions();
        else if (c == restartCommand) {
            // Setting resetPending makes the chosen show method stop the current mode and build a
            // new one.
            resetPending = true;
            if (mode.isTimed())
                showGame();
            else
                showTrainer();
        } else if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
        System.gc(); // free up memory right away
    }
    public final Image loadImage(String path) {
        // Stays null when the resource cannot be read, after an error alert, so callers receive a
        // null image.
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            showError("Unable to load Image: ", e);
        }
        return image;
    }
}
