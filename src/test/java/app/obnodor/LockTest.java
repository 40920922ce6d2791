package app.obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LockTest {

    @Test
    public void firstStartShowsTheWelcomeFormAndKeepsACustomerKey() throws Exception {
        Phone.start("app.obnodor.lock_gprs");
        Form form = Phone.shown(Form.class);
        Phone.sees("Hosgeldiniz.");
        assertEquals(" MAVI KALE ", form.getTitle());
        Phone.command("CIKIS");
        Phone.command("DEVAM");
        RecordStore store = RecordStore.openRecordStore("rms_lockCode", false);
        String key = new String(store.getRecord(1));
        store.closeRecordStore();
        assertTrue(key, key.matches("\\d{7}"));

        Phone.press("CIKIS");
        Phone.waitUntil("the lock to end", () -> !(Phone.midlet() instanceof lock_gprs));
    }
}
