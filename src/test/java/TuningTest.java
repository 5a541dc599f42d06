import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class TuningTest extends App {
    /**
     * Without sound only an alert; with sound key n plays string n to the end, even after a tone
     * that still sounds, other keys nothing.
     */
    @Test
    public void keysPlayTheOpenStrings() throws Exception {
        toList();
        select(3);
        change("Sound notes?", 0);
        command("Menu");
        final List list = (List) current();
        select(2);
        assertTrue(current() instanceof Alert);
        onEvents(() -> display().setCurrent(list)); // dismissed

        select(3);
        change("Sound notes?", 1);
        command("Menu");
        select(2);
        assertTrue(current() instanceof TuningScreen);
        File speaker = new File(System.getenv("SPEAKER_FILE"));
        speaker.delete();
        key('7');
        Thread.sleep(500);
        assertFalse(speaker.exists());
        GuitarTrainer.audio.playTone(76, 800, false); // the trainer's last note
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        key('1');
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertTrue(speaker.length() > 0);
    }
}
