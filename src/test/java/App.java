import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;

/**
 * Test harness: starts the app once per test JVM as MicroEmulator's Headless starts it, with an
 * in-memory record store, and drives it on the emulator's event thread as the device does.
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
        for (int i = 0; i < 300 && (GuitarTrainer.instance == null || current() == null); i++)
            Thread.sleep(100);
    }

    static Display display() {
        return Display.getDisplay(GuitarTrainer.instance);
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Runs the job on the emulator's event thread and waits for it to end. */
    static void onEvents(final Runnable job) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = {false};
        synchronized (done) {
            display().callSerially(new Runnable() {
                public void run() {
                    try {
                        job.run();
                    } finally {
                        synchronized (done) {
                            ran[0] = true;
                            done.notify();
                        }
                    }
                }
            });
            while (!ran[0])
                done.wait(20000);
        }
    }

    static void command(final Command c) throws InterruptedException {
        onEvents(new Runnable() {
            public void run() {
                GuitarTrainer.instance.commandAction(c, current());
            }
        });
    }

    /** Gives the current screen's command with this label, as its soft key would. */
    static void command(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(current());
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            if (c.getLabel().equals(label)) {
                command(c);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Picks an entry of the current list, as the select key does. */
    static void select(final int index) throws InterruptedException {
        final List list = (List) current();
        onEvents(new Runnable() {
            public void run() {
                list.setSelectedIndex(index, true);
                GuitarTrainer.instance.commandAction(List.SELECT_COMMAND, list);
            }
        });
    }
}
