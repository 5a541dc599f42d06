/*
 * Fills the totals directly, opens the stats form, entry 5 of the main list, and reads its items'
 * text.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StatsTest extends App {
    static Form stats;

    static String text(int index) {
        return ((StringItem) stats.get(index)).getText();
    }

    /** Totals with their percents and the time in h, m, s; Reset keeps only the records. */
    @Test
    public void totalsAndReset() throws Exception {
        Settings settings = GuitarTrainer.settings;
        settings.totalHits = 3;
        settings.totalMisses = 1;
        // 3725 s is 3600 + 120 + 5, shown as "1h, 2m, 5s"; 3 hits of 4 answers give 75%.
        settings.totalSeconds = 3725;
        settings.topScore = 50;
        settings.maxStartLevel = 4;
        toList();
        select(5);
        stats = (Form) current();
        assertEquals("3 (75%)", text(0));
        assertEquals("1 (25%)", text(1));
        assertEquals("4", text(2));
        assertEquals("1h, 2m, 5s", text(3));
        assertEquals("50", text(4));
        // maxStartLevel 4 is shown as "5".
        assertEquals("5", text(5));
        command("Reset");
        assertEquals(0, settings.totalHits + settings.totalMisses + settings.totalSeconds);
        assertEquals(50, settings.topScore);
        // text still reads the form captured before Reset, so Reset must update that form's items
        // in place.
        assertEquals("0 (0%)", text(0));
        assertEquals("0h, 0m, 0s", text(3));
    }
}
