import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;

/**
 * Test harness: starts the app once per test JVM (one JVM a test class) as MicroEmulator's
 * Headless starts it, with an in-memory record store, and drives it on the emulator's event
 * thread as the device does.
 */
public abstract class App {
    @BeforeClass
    public static void start() throws Exception {
        if (GuitarTrainer.instance != null)
            return;
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GuitarTrainer"});
            }
        });
        host.start();
        host.join(30000);
        await(() -> GuitarTrainer.instance != null && current() != null);
    }

    private static Display display;

    /** The app's display, kept so that events still run once the app has exited. */
    static Display display() {
        if (display == null)
            display = Display.getDisplay(GuitarTrainer.instance);
        return display;
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits up to 20 s for the condition. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++)
            Thread.sleep(50);
        if (!condition.call())
            throw new AssertionError("timed out");
    }

    /**
     * Runs the job on the emulator's event thread and waits for it to end, then for the events
     * it queued, such as a new screen's showNotify.
     */
    static void onEvents(final Runnable job) throws InterruptedException {
        post(job);
        post(() -> {});
    }

    static void post(final Runnable job) throws InterruptedException {
        final Throwable[] failed = {null};
        final boolean[] ran = {false};
        synchronized (ran) {
            display().callSerially(new Runnable() {
                public void run() {
                    try {
                        job.run();
                    } catch (Throwable e) {
                        failed[0] = e;
                    }
                    synchronized (ran) {
                        ran[0] = true;
                        ran.notify();
                    }
                }
            });
            while (!ran[0])
                ran.wait();
        }
        if (failed[0] != null)
            throw new AssertionError(failed[0]);
    }

    /** Goes to the main list from the splash of a first launch, Help or any screen with Menu. */
    static List toList() throws Exception {
        if (current() instanceof MainMenu)
            key(Canvas.KEY_NUM5);
        if (!(current() instanceof List))
            command("Menu");
        return (List) current();
    }

    /** Presses a key on the current canvas. */
    static void key(final int code) throws InterruptedException {
        final Canvas canvas = (Canvas) current();
        onEvents(() -> {
            try {
                Method press = Canvas.class.getDeclaredMethod("keyPressed", int.class);
                press.setAccessible(true);
                press.invoke(canvas, code);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Gives the current screen's command with this label, as its soft key would. */
    static void command(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        final Displayable screen = current();
        Vector list = (Vector) commands.invoke(screen);
        for (int i = 0; i < list.size(); i++) {
            final Command c = (Command) list.elementAt(i);
            if (c.getLabel().equals(label)) {
                onEvents(() -> GuitarTrainer.instance.commandAction(c, screen));
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Picks an entry of the current list, as the select key does. */
    static void select(final int index) throws InterruptedException {
        final List list = (List) current();
        onEvents(() -> {
            list.setSelectedIndex(index, true);
            GuitarTrainer.instance.commandAction(List.SELECT_COMMAND, list);
        });
    }

    /** The current form's item with this label, or null. */
    static Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (label.equals(form.get(i).getLabel()))
                return form.get(i);
        return null;
    }

    /** Sets the choice or gauge with this label on the current form, as the user does. */
    static void change(String label, final int value) throws InterruptedException {
        final Form form = (Form) current();
        final Item item = item(label);
        onEvents(() -> {
            if (item instanceof ChoiceGroup)
                ((ChoiceGroup) item).setSelectedIndex(value, true);
            else
                ((Gauge) item).setValue(value);
            ((ItemStateListener) form).itemStateChanged(item);
        });
    }
}
