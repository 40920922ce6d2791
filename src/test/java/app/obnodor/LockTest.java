/*
 * Drives the lock_gprs MIDlet. Its welcome form keeps a seven-digit customer key in rms_lockCode,
 * a code request goes over HTTP to the port named by http.proxyPort, and a wrong code is refused.
 * Record stores live in a temporary user.home, and any server a test starts on that port is
 * stopped after the test.
 */
package app.obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ServerStandIn;

public class LockTest {

    /**
     * Integer.getInteger gives null when the property is unset, and unboxing it then throws as the
     * class loads, so the property must be set.
     */
    static final int PORT = Integer.getInteger("http.proxyPort");

    HttpServer standIn;

    @BeforeClass
    public static void keepStoresInATemporaryHome() throws Exception {
        // Points user.home at a new empty folder, so "file" stores from earlier runs are not seen.
        System.setProperty("user.home", Files.createTempDirectory("lock").toString());
    }

    @After
    public void stopStandIn() {
        if (standIn != null)
            standIn.stop(0);
    }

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
        // The customer key is saved as text of exactly seven digits in record 1.
        assertTrue(key, key.matches("\\d{7}"));

        Phone.press("CIKIS");
        Phone.waitUntil("the lock to end", () -> !(Phone.midlet() instanceof lock_gprs));
    }

    @Test
    public void askingForACodeWaitsAndReportsAServerThatDoesNotAnswer() throws Exception {
        Phone.start("app.obnodor.lock_gprs");
        // A socket that accepts connections but never answers keeps the request pending while the
        // wait text is checked; closing it on leaving the block lets the request fail.
        try (ServerSocket silent = new ServerSocket(PORT)) {
            Phone.press("DEVAM");
            Phone.sees("Lutfen bekleyin...");
        }
        Phone.sees("Baglanti Hatasi!");
        // Waits for the failed request to finish before a server that answers is started on the
        // same port.
        Phone.waitUntil("the request to end", () -> !(Boolean) Phone.field(HttpScoreTask.class, "running"));

        standIn = ServerStandIn.start(PORT);
        Phone.press("Tekrar dene");
        // With a server answering, a retry leads to the code field and a command to get a new
        // code.
        Phone.textField("Sifre : ");
        Phone.command("Yeni sifre al");
    }

    @Test
    public void aWrongCodeIsRefusedAndTheNextStartAsksForTheCodeAgain() throws Exception {
        standIn = ServerStandIn.start(PORT);
        // "file" stores last across the two starts of this test.
        Phone.start("app.obnodor.lock_gprs", "file");
        Phone.press("DEVAM");
        // "0" is refused as the code.
        Phone.textField("Sifre : ").setString("0");
        Phone.press("Devam");
        Phone.sees("Hatali Sifre!");
        Phone.press("CIKIS");
        Phone.waitUntil("the lock to end", () -> !(Phone.midlet() instanceof lock_gprs));

        // The second start skips the welcome form and asks for the code straight away.
        Phone.start("app.obnodor.lock_gprs", "file");
        Phone.textField("Sifre : ");
        Phone.command("Devam");
    }
}
