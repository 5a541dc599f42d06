import java.util.Vector;

import javax.microedition.lcdui.Item;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class WebTest extends App {
    static final Vector messages = new Vector();

    static {
        Message.addListener((level, title, text, e) -> messages.addElement(text));
    }

    static void awaitRequest(String url) throws Exception {
        await(() -> messages.toString().contains("handle the following URL: " + url));
    }

    /** Visit on the Help screen hands the site to the device. */
    @Test
    public void helpVisitsTheSite() throws Exception {
        toList();
        select(6);
        final HelpForm help = (HelpForm) current();
        final Item site = item("Website:");
        onEvents(() -> help.commandAction(null, site));
        awaitRequest("http://trainer.example");
    }

    /** Check for update hands the update address with the app, its version and the language. */
    @Test
    public void updateSendsAppVersionAndLanguage() throws Exception {
        toList();
        select(8);
        awaitRequest("http://update.vendor.example/upgrade.php?app=GuitarTrainer&ver="
                + GuitarTrainer.instance.getAppProperty("MIDlet-Version") + "&lang=en");
    }
}
