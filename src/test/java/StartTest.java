import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends App {
    /** The splash gives way on a key press; the first launch shows Help once, then the list. */
    @Test
    public void splashThenHelpOnceThenList() throws Exception {
        assertTrue(current() instanceof MainMenu);
        key(Canvas.KEY_NUM5);
        assertTrue(current() instanceof HelpForm);
        command("Menu");
        List list = (List) current();
        assertEquals(9, list.size());
        assertEquals("Trainer", list.getString(0));
        onEvents(() -> {
            GuitarTrainer.instance.pauseApp();
            GuitarTrainer.instance.startApp();
        });
        assertTrue(current() instanceof List);
        assertTrue(new Settings().helpShown);
    }
}
