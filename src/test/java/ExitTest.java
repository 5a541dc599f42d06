import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class ExitTest extends App {
    /** Exit in the list stops the running mode and saves the settings. */
    @Test
    public void exitStopsTheModeAndSaves() throws Exception {
        toList();
        select(0);
        TrainerCanvas mode = TrainerTest.trainer();
        toList();
        select(3);
        change("Volume", 4);
        final List list = toList();
        post(() -> { // the app's events end with it
            list.setSelectedIndex(7, true);
            GuitarTrainer.instance.commandAction(List.SELECT_COMMAND, list);
        });
        assertNull(GuitarTrainer.mode);
        assertFalse(mode.active);
        assertEquals(40, new Settings().volume);
    }
}
