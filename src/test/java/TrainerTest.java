import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TrainerTest extends App {
    /** The mode on screen, once its first round is drawn and its thread saw it shown. */
    static TrainerCanvas trainer() throws Exception {
        await(() -> ((TrainerCanvas) current()).activeButton != null);
        Thread.sleep(300);
        return (TrainerCanvas) current();
    }

    /** The key of the button holding the target note, or another key. */
    static int keyOf(TrainerCanvas mode, boolean target) {
        int k = Canvas.KEY_NUM1;
        while (mode.activeButton.hasKey(k) != target)
            k++;
        return k;
    }

    /** A private int field of a part, such as where it lays itself out. */
    static int field(Object part, String name) throws Exception {
        Field field = part.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(part);
    }

    /** Right and wrong keys count hits and misses, saved totals too; key 0 only replays. */
    @Test
    public void keysAnswerTheTargetNote() throws Exception {
        toList();
        select(0);
        TrainerCanvas mode = trainer();
        assertFalse(mode.isTimed());
        int hits = mode.hits, misses = mode.misses;
        int totalHits = GuitarTrainer.settings.totalHits, totalMisses = GuitarTrainer.settings.totalMisses;
        key(keyOf(mode, true));
        key(keyOf(mode, false));
        assertEquals(hits + 1, mode.hits);
        assertEquals(misses + 1, mode.misses);
        assertEquals(totalHits + 1, GuitarTrainer.settings.totalHits);
        assertEquals(totalMisses + 1, GuitarTrainer.settings.totalMisses);
        int target = mode.targetNote;
        key(Canvas.KEY_NUM0);
        assertEquals(hits + misses + 2, mode.hits + mode.misses);
        assertEquals(target, mode.targetNote);
    }

    /** With a focus string chosen in Options, every round stays on it. */
    @Test
    public void focusStringKeepsTheRounds() throws Exception {
        toList();
        select(3);
        change("Focus on a string?", 2); // string 4 of 6
        command("Menu");
        select(0);
        TrainerCanvas mode = trainer();
        for (int i = 0; i < 4; i++) {
            assertEquals(4, mode.stringIndex);
            key(keyOf(mode, true));
        }
    }

    /**
     * The fretboard's hit area reaches the lowest string and leaves out the string labels, on the
     * left or, left-handed, the right.
     */
    @Test
    public void leftHandedHitAreaMirrors() throws Exception {
        toList();
        select(0);
        TrainerCanvas mode = trainer();
        int y = mode.getHeight() / 4, left = 3, right = mode.getWidth() - 4;
        assertFalse(mode.panel.hitTest(left, y));
        assertTrue(mode.panel.hitTest(right, y));
        int lowest = field(mode.panel, "viewY") + field(mode.panel, "topMargin")
                + (GuitarTrainer.settings.tuning.stringCount - 1) * field(mode.panel, "stringSpacing");
        assertTrue(mode.panel.hitTest(right, lowest));
        GuitarTrainer.settings.leftHanded = true;
        assertTrue(mode.panel.hitTest(left, y));
        assertTrue(mode.panel.hitTest(left, lowest));
        assertFalse(mode.panel.hitTest(right, y));
        GuitarTrainer.settings.leftHanded = false;
    }

    /** On a screen too short for half each, the notepad is centred in what the fretboard leaves. */
    @Test
    public void shortScreenCentresTheNotepadBelowTheBoard() throws Exception {
        toList();
        select(0);
        final TrainerCanvas mode = trainer();
        onEvents(() -> mode.sizeChanged(mode.getWidth(), 100));
        NoteButton button = mode.activeButton;
        int row = (keyOf(mode, true) - Canvas.KEY_NUM1) / 3, height = field(button, "height");
        int top = field(button, "y") - row * (height + 4), bottom = top + 3 * height + 8;
        int board = field(mode.panel, "viewY") + field(mode.panel, "viewHeight") + 2;
        assertTrue(Math.abs((top - board) - (100 - bottom)) <= 1);
        onEvents(() -> mode.sizeChanged(mode.getWidth(), mode.getHeight()));
    }
}
