/*
 * Plays the game MIDlet end to end through Phone. Helpers reach the menu, start a new game, or
 * load one written straight into the DEWRECORD store, and then hand the frames over to the test.
 * The tests check that pausing offers resume and save, that a saved game's score, lives and state
 * come back, and that losing every life ends on a game-over screen whose menu offers sending the
 * score.
 */
package app.obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class GameTest {

    /** Starts the game and goes from the splash to the menu. */
    static void menu() throws InterruptedException {
        Phone.start("app.obnodor.GameMidlet");
        // Waits for the splash before the soft key is sent, so the key reaches it.
        Phone.shown(SplashCanvas.class);
        Phone.key(Phone.LEFT_SOFT);
    }

    static GameCanvas newGame() throws InterruptedException {
        menu();
        return play();
    }

    /** From the menu: Yeni Oyun, past the intro once its first frame is done, with the test running the frames. */
    static GameCanvas play() throws InterruptedException {
        Phone.choose("Yeni Oyun");
        Phone.sees("1. Seviyede gorevin");
        Phone.waitUntil("the first frame", () -> Phone.shown(GameCanvas.class).frameCounter > 1);
        Phone.key(Phone.FIRE);
        // The clock text appears only once play has started, so it shows the intro is gone before
        // the canvas thread is stopped.
        Phone.waitUntil("the game", () -> Phone.text().contains("02:"));
        return Phone.takeFrames();
    }

    static String record(int id) throws Exception {
        // Opens, reads and closes the store on each call, so each read sees what the game wrote
        // last.
        RecordStoreHelper store = new RecordStoreHelper("DEWRECORD");
        store.open();
        String data = store.readRecord(id);
        store.close();
        return data;
    }

    /** Starts the game with a saved game in records 3 to 5 (score, lives, GameCanvas.saveState) and loads it. */
    static void loadSaved(String score, String lives, String state) throws Exception {
        menu();
        RecordStoreHelper store = new RecordStoreHelper("DEWRECORD");
        store.open();
        store.writeRecord(3, score);
        store.writeRecord(4, lives);
        store.writeRecord(5, state);
        store.close();
        Phone.choose("Oyunu Yukle");
    }

    @Test
    public void pauseResumesTheSameGameAndSavesItsLivesAfterHelp() throws Exception {
        menu();
        Phone.choose("Yardim");
        Phone.press("GERI");
        GameCanvas game = play();
        // One life is lost before pausing, so the save below can be checked for 4 of the 5 lives a
        // new game starts with.
        Phone.loseALife(game);
        Phone.key(Phone.RIGHT_SOFT);
        // Once a game has been played, the menu gains resume and save entries between load and the
        // best list.
        assertEquals(Arrays.asList("Yeni Oyun", "Oyunu Yukle", "Oyuna Devam", "Oyunu Kaydet", "En Iyiler Listesi", "Yardim"),
                Phone.items(Phone.shown(List.class)));
        Phone.choose("Oyuna Devam");
        // Resuming shows the very same canvas object, not a new game.
        assertSame(game, Phone.shown(GameCanvas.class));

        Phone.key(Phone.RIGHT_SOFT);
        // Help is visited between the pause and the save, to check that returning from it keeps
        // the game whose lives are then saved.
        Phone.choose("Yardim");
        Phone.press("GERI");
        Phone.choose("Oyunu Kaydet");
        Phone.sees("Oyun durumunuz kaydedildi.");
        // Records 3 to 5 hold score, lives and game state, the same slots that loadSaved writes.
        assertEquals("0", record(3));
        assertEquals("4", record(4));
        assertTrue(record(5), record(5).startsWith("1;0;"));
    }

    @Test
    public void loadingBringsBackLevelScoreLivesAndWeapons() throws Exception {
        // As checked below, the third field gives levelTime 9000, the next ones give lane 0,
        // hasCaught true and currentType 1, and the dotted list gives typeCollected.
        loadSaved("120", "3", "2;40;9000;0;true;1;0;1;1.0.0.0.0.");
        Phone.sees("Toplam Puanin: 120");
        Phone.sees("2. Seviyede gorevin");
        Phone.key(Phone.FIRE);
        GameCanvas game = Phone.takeFrames();
        assertEquals(3, Phone.number(game, "lives"));
        assertEquals(0, Phone.number(game, "lane"));
        assertEquals(true, Phone.field(game, "hasCaught"));
        assertEquals(1, Phone.number(game, "currentType"));
        assertEquals(1, ((int[]) Phone.field(game, "typeCollected"))[0]);
        assertEquals(9000, Phone.number(game, "levelTime"));
    }

    @Test
    public void losingTheLastLifeEndsTheGameWithItsScore() throws Exception {
        GameCanvas game = newGame();
        // A new game has five lives, so five losses end it.
        for (int i = 0; i < 5; i++)
            Phone.loseALife(game);
        Phone.shown(SplashCanvas.class);
        // The splash's drawn strings are joined with |, so the title and the score line match as
        // one string.
        Phone.sees("GAME OVER!|Puaniniz: 0");
        Phone.key(Phone.LEFT_SOFT);
        List menu = Phone.shown(List.class);
        // After a game over the menu offers score sending instead of resume and save.
        assertEquals(Arrays.asList("Yeni Oyun", "Oyunu Yukle", "Skor Gonder", "En Iyiler Listesi", "Yardim"), Phone.items(menu));
        Phone.press("CIKIS");
        // Exit is detected when the current MIDlet is no longer the game.
        Phone.waitUntil("the game to end", () -> !(Phone.midlet() instanceof GameMidlet));
    }
}
