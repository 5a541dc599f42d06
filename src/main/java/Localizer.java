import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Language localization for form text */
public final class Localizer {
    /** Dictionary of translations, or null */
    private Hashtable translations;

    /** The 2-letter code of the current language */
    private String languageCode;

    /** Flag image, or null */
    Image flagImage;

    private GuitarTrainer trainer;

    /* ----- Right-to-left support ----- */

    /** True if this locale should be displayed right-to-left */
    boolean rightToLeft = false;

    /**
     * Initialize, loading a language
     * @param language the language, as a two-letter code, or "auto" to use
     *  the microedition.locale system property
     */
    public Localizer(String language, GuitarTrainer trainer) {
        this.trainer = trainer;

        // With "auto", a missing microedition.locale property leaves systemLocale null, and that
        // null is passed on to loadLanguage.
        if (language.equals("auto")) {
            String systemLocale = System.getProperty("microedition.locale");
            // Other locales keep their first two letters, e.g. "fr_CA" becomes "fr", so the
            // property must be at least two characters long.
            if (systemLocale != null) {
                // Simplified Chinese locales all map to "cn"
                if (systemLocale.equals("zh_CN") ||
                        systemLocale.equals("zh_SG") ||
                        systemLocale.equals("zh_MY")) {
                    systemLocale = "cn";
                } else  {
                    // Trim the country code
                    systemLocale = systemLocale.substring(0, 2);
                }
            }

            loadLanguage(systemLocale);
        } else {
            loadLanguage(language);
        }
    }
    
    /** Load a language from file */
    public final void loadLanguage(String code) {
        InputStream stream = getClass().getResourceAsStream("/" + code + ".txt");
        // When the file is missing, the previous translations, code, flag and direction all stay
        // as they were.
        if (stream == null) {
            return;
        }

        // The old table is replaced only once the new file has been found.
        translations = new Hashtable();

        // The file holds alternating lines: English text, then its translation
        String key;
        // readLine returns null for an empty line as well as at end of stream, so a blank line
        // stops loading there.
        while ((key = readLine(stream)) != null) {
            // Strip any byte order mark ZWNBSP (U+FEFF)
            if (key.startsWith("\uFEFF")) {
                key = key.substring(1);
            }

            String value;
            // A final key with no translation line is dropped.
            if ((value = readLine(stream)) == null) {
                break;
            }

            translations.put(key, value);
        }
        try {
            stream.close();
        } catch (IOException e) {
        }

        languageCode = code;
        flagImage = trainer.loadImage("/" + languageCode + ".png");
        System.gc();

        // rightToLeft is set on every successful load, so switching away from Hebrew clears it.
        if (code.equals("he")) {
            // Hebrew displays right-to-left
            rightToLeft = true;
        } else {
            rightToLeft = false;
        }
    }

    /** Get the two-letter code for the current language */
    public final String getLanguage() {
        if (languageCode == null) {
            // Before any language has loaded, English is reported.
            return "en";
        } else {
            return languageCode;
        }
    }

    /** Translate text from English */
    public final String translate(String text) {
        if (translations == null) {
            return text;
        } else {
            String translation = (String) translations.get(text);
            // Text with no entry falls back to the English original.
            return (translation == null) ? text : translation;
        }
    }

    /** Read a line of UTF-8 text from the given stream, or null if empty. */
    private static String readLine(InputStream in) {
        // Only '\n' ends a line, so a '\r' before it stays in the text. The bytes are decoded only
        // once the whole line is read, so multi-byte UTF-8 characters are never split.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ch;

        try {
            while ((ch = in.read()) != -1) {
                if (ch == '\n') {
                    break;
                }
                out.write(ch);
            }
        } catch (Throwable e) {
            // Keep whatever was read before the error
        }

        try {
            return (out.size() > 0) ? new String(out.toByteArray(), "UTF-8")
                    : null;
        } catch (UnsupportedEncodingException uee) {
        }

        return null;
    }
    
}
