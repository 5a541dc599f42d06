/*
 * Checks how the main list offers the running mode: the entry of whichever mode runs reads "Resume
 * ...", Restart on the list builds a new screen of that mode, and Options then Resume returns to
 * the very same screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class ModeTest extends App {
    /** The list offers to resume the running mode; Restart renews it; Options then Resume keeps it. */
    @Test
    public void resumeRestartAndOptions() throws Exception {
        toList();
        select(0);
        TrainerCanvas trainer = TrainerTest.trainer();
        assertEquals("Resume Trainer", toList().getString(0));
        // toList left the list current, so this Restart is the list's command, not the trainer's.
        command("Restart");
        TrainerCanvas fresh = TrainerTest.trainer();
        assertNotSame(trainer, fresh);
        assertTrue(fresh instanceof GameScreen);
        command("Options");
        command("Resume");
        assertSame(fresh, current());

        toList();
        select(1);
        TrainerCanvas game = TrainerTest.trainer();
        assertTrue(game.isTimed());
        List list = toList();
        assertEquals("Trainer", list.getString(0));
        assertEquals("Resume Game", list.getString(1));
        command("Restart");
        assertTrue(current() instanceof LevelGame);
        assertNotSame(game, current());
    }
}
