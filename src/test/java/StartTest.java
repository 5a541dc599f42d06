import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends App {
    /** The splash gives way on a key press; the first launch shows Help once, then the list. */
    @Test
    public void splashThenHelpOnceThenList() throws Exception {
        final MainMenu splash = (MainMenu) current();
        onEvents(new Runnable() {
            public void run() {
                splash.keyPressed(Canvas.KEY_NUM5);
            }
        });
        assertTrue(current() instanceof HelpForm);
        command("Menu");
        assertEquals(9, ((List) current()).size());
        assertEquals("Trainer", ((List) current()).getString(0));
    }
}
