/*
 * Sends a score after a lost game to the server that ServerStandIn starts on the http.proxyPort
 * port. It checks that the form refuses empty and short input, that records 1 and 2 keep the name
 * and phone, that a name already used is refused, and that nothing is saved while no server
 * answers.
 */
package app.obnodor;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ServerStandIn;

public class ScoreTest {

    /** TAMAM waits for the server's answer on the thread that chose it, so a user's thread of its own. */
    static void send() {
        Phone.shown(CodeEntryForm.class);
        // Pressing from the test thread would block it until the reply came, so the wait text
        // could not be checked.
        new Thread(() -> Phone.press("TAMAM")).start();
    }

    @Test
    public void aScoreIsSavedUnderAFreeNameRefusedUnderATakenOneAndKeptWaitingWithNoServer() throws Exception {
        HttpServer standIn = ServerStandIn.start(Integer.getInteger("http.proxyPort"));
        try {
            GameCanvas game = GameTest.newGame();
            for (int i = 0; i < 5; i++)
                Phone.loseALife(game);
            Phone.key(Phone.LEFT_SOFT);
            Phone.choose("Skor Gonder");
            // These same field objects are set again after the form is shown once more, so the
            // form keeps them between showings.
            TextField name = Phone.textField("Kullanici adi:");
            TextField phone = Phone.textField("Telefon:");
            // Empty fields are refused before anything is sent.
            Phone.press("TAMAM");
            Phone.sees("Bilgilerizi tam giriniz.");
            Phone.press("GERI");
            Phone.shown(CodeEntryForm.class);
            name.setString("ali");
            phone.setString("555123456");
            Phone.press("TAMAM");
            // Nine digits are refused; the phone number must have ten.
            Phone.sees("Telefon numaranizi 10 haneli");
            Phone.press("GERI");
            Phone.shown(CodeEntryForm.class);

            phone.setString("5551234567");
            send();
            Phone.sees("BEKLEYINIZ...");
            Phone.sees("ali kullanici adi ile skorunuz kaydedilmistir.");
            // Records 1 and 2 keep the name and phone once the server has accepted the score.
            assertEquals("ali", GameTest.record(1));
            assertEquals("5551234567", GameTest.record(2));

            Phone.press("GERI");
            Phone.choose("Skor Gonder");
            // The name field still holds "ali", so this second send uses a name that is already
            // taken.
            phone.setString("5559876543");
            send();
            Phone.sees("ali kullanici adi mevcuttur.");
            Phone.press("GERI");
            Phone.shown(CodeEntryForm.class);
            Phone.press("GERI");
            // The score entry is still third in the menu after a refusal.
            assertEquals("Skor Gonder", Phone.shown(List.class).getString(2));
        } finally {
            standIn.stop(0);
        }

        // With no score server the reply is a failure, which leaves the wait screen up and saves nothing.
        Phone.choose("Skor Gonder");
        Phone.shown(CodeEntryForm.class);
        Phone.press("TAMAM");
        Phone.shown(WaitCanvas.class);
        // Record 1 still holds the name from the earlier accepted send.
        assertEquals("ali", GameTest.record(1));
    }
}
