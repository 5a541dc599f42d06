import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

/**
 * The class that acts as a separate thread to handle the playing of sounds
 */
public final class SoundPlayer implements Runnable, PlayerListener {
    private GuitarTrainer trainer;
    private Thread thread;

    /* Acts as a "mailbox" for sound commands */
    private boolean running;
    private volatile int toneNote;
    private volatile byte[] sequence;
    private int duration;
    private Player player;

    /** True if the player supports sequences */
    private boolean supported = false;

    /** Checks sequence support and starts the sound thread */
    public SoundPlayer(GuitarTrainer trainer) {
        // Only the "device" protocol is checked; without "audio/x-tone-seq" support, playSequence
        // does nothing.
        String[] types = Manager.getSupportedContentTypes("device");
        for (int i = 0; i < types.length; ++i) {
            if (types[i].equals("audio/x-tone-seq")) {
                supported = true;
                break;
            }
        }

        this.trainer = trainer;
        running = true;
        duration = 0;
        toneNote = 0;

        thread = new Thread(this, "Sound Thread");
        thread.start();
    }

    /**
     * True if the device supports tone sequences.
     */
    public final boolean isSupported() {
        return supported;
    }

    public final void stop() {
        // The thread only notices this after its current sleep, which is up to 100 ms, or duration
        // + 100 while a sound plays.
        running = false;

        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Plays a single sound.
     * @param note the MIDI note of the tone
     * @param time the desired duration in milliseconds
     * @param sync if true, this will block until the tone is done playing
     */
    public synchronized final void playTone(int note, int time,
            boolean sync) {
        if (trainer.settings.soundNotes) {
            toneNote = note;
            sequence = null;
            duration = time;

            if (sync) {
                try {
                    // Waits for the notify in run after the sound ends; wait releases the monitor
                    // so run can enter its synchronized block.
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Plays melody.
     *
     * @param seq the tone sequence, in ToneControl format
     * @param time the desired duration in milliseconds
     * @param sync if true, this will block until the tone is done playing
     */
    public synchronized final void playSequence(byte[] seq, int time, boolean sync) {
        if (trainer.settings.soundNotes && supported) {
            toneNote = 0;
            // The sequence is copied so the caller's array is not read later by the sound thread.
            sequence = new byte[seq.length];
            for (int i = 0; i < seq.length; ++i) {
                sequence[i] = seq[i];
            }

            duration = time;

            if (sync) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void playerUpdate(Player p, String event, Object data) {
        if (event == PlayerListener.END_OF_MEDIA ||
                event == PlayerListener.STOPPED) {
            p.close();
        }
    }

    public final void run() {
        try {
            while (running) {
                if (toneNote != 0) {
                    // The request is taken from the mailbox under the lock before it plays, so one
                    // made while it plays stays for the next pass.
                    int note;
                    synchronized (this) {
                        note = toneNote;
                        toneNote = 0;
                    }
                    try {
                        // The 0-100 volume setting maps straight to the playTone level range.
                        // playTone does not block, so the sleep keeps a synchronous caller waiting
                        // until the tone has played.
                        Manager.playTone(note, duration,
                                GuitarTrainer.settings.volume);
                        // "Block", preventing the thread from immediately being cleared
                        Thread.sleep(duration + 100);
                    } catch (MediaException e) {
                    }

                    synchronized (this) {
                        // A synchronous caller is woken only once no newer request waits, so it
                        // never returns before its own sound has played.
                        if (toneNote == 0 && sequence == null)
                            this.notify();
                    }
                } else if ( sequence != null) {
                    byte[] melody;
                    synchronized (this) {
                        melody = sequence;
                        sequence = null;
                    }
                    try {
                        player = Manager.createPlayer("device://tone");
                        player.addPlayerListener(this);
                        player.realize();

                        ToneControl c = (ToneControl)player.
                                getControl("ToneControl");
                        c.setSequence(melody);
                        player.start();

                        // "Block", preventing the thread from immediately being cleared
                        Thread.sleep(duration + 100);
                    } catch (SecurityException e) {
                        if (player != null)
                            player.close();
                        // Wait out the duration anyway
                        Thread.sleep(duration + 100);
                    } catch (Exception e) {
                        if (player != null)
                            player.close();
                        trainer.showError("playSequence", e);
                    }

                    // This runs after a security refusal or any other failure too, so a waiting
                    // caller is released once no newer request waits.
                    synchronized (this) {
                        if (toneNote == 0 && sequence == null)
                            this.notify();
                    }
                } else {
                    // When idle, the mailbox is polled every 100 ms.
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
