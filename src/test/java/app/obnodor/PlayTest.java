package app.obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    /** Loads a saved game: score, lives and the state of GameCanvas.saveState; the test runs its frames. */
    static GameCanvas load(String score, String lives, String state) throws Exception {
        GameTest.loadSaved(score, lives, state);
        GameCanvas game = Phone.takeFrames();
        Phone.key(Phone.FIRE);
        return game;
    }

    /** Crosses all the lanes, from lane 0 down to 6 or from 6 up to 0. */
    static void cross(GameCanvas game, int arrow) throws Exception {
        for (int i = 0; i < 6; i++)
            Phone.step(game, arrow);
    }

    @Test
    public void deliveredWeaponsCountTowardTheGoalAndTheLastEndsTheLevel() throws Exception {
        // Level 2 wants 1 Kilic and 2 Topuz; 1 of each is in, and a Kilic is carried from lane 0.
        GameCanvas game = load("100", "5", "2;0;0;0;true;0;0;2;1.1.0.0.0.");
        Phone.key(Phone.LEFT_SOFT);
        Phone.sees("2. Seviyede gorevin| 1 Kilic, 2 Topuz|toplamak.|Daha toplaman gereken| 1 Topuz");
        Phone.key(Phone.FIRE);
        Phone.sees("02:");

        cross(game, Phone.DOWN);
        assertEquals("an extra Kilic pays its points", 110, Phone.number(game, "totalScore"));
        assertEquals(2, Phone.number(game, "collectedCount"));

        cross(game, Phone.UP);
        Phone.hold(Phone.LEFT);
        for (int i = 0; i < 30 && !(game.saveState().contains(";true;1;")); i++)
            Phone.frames(game, 1);
        Phone.release(Phone.LEFT);
        assertTrue("a Topuz is picked up at lane 0", game.saveState().contains(";true;1;"));

        cross(game, Phone.DOWN);
        assertEquals(3, Phone.number(game, "level"));
        long bonus = Phone.number(game, "totalScore") - 110;
        assertTrue("time bonus " + bonus, bonus > 140 && bonus <= 150);
        Phone.sees("2. Seviye Puanin: " + (10 + bonus) + "|Toplam Puanin: " + (110 + bonus));
        Phone.sees("3. Seviyede gorevin| 1 Kilic, 1 Topuz, 2 Kalkan");
        assertEquals(5, Phone.number(game, "lives"));
    }

    @Test
    public void theLastWeaponOfLevelFiveWinsTheGame() throws Exception {
        // Level 5 wants 1 Kalkan, 1 Orak and 2 Balta; the second Balta is carried from lane 0.
        GameCanvas game = load("500", "3", "5;0;0;0;true;4;0;3;0.0.1.1.1.");
        cross(game, Phone.DOWN);
        Phone.shown(SplashCanvas.class);
        long bonus = Phone.number(game, "totalScore") - 500 - 15 * 3;
        assertTrue("time bonus " + bonus, bonus > 150 && bonus <= 160);
        Phone.sees("BASARDINIZ!|Puaniniz: " + (545 + bonus));
        Phone.key(Phone.LEFT_SOFT);
        Phone.choose("Skor Gonder");
    }

    /** Runs frames until the lives change, at most the count given, and returns the lives. */
    static int framesUntilALifeChanges(GameCanvas game, int most) {
        int lives = Phone.number(game, "lives");
        for (int i = 0; i < most && Phone.number(game, "lives") == lives; i++)
            Phone.frames(game, 1);
        return Phone.number(game, "lives");
    }

    @Test
    public void cannonballsAndTheEagleCostALifeAndACaughtBonusBallGivesItsReward() throws Exception {
        GameCanvas game = load("0", "5", "1;0;0;6;false;0;0;0;0.0.0.0.0.");
        Phone.step(game, Phone.UP);
        assertEquals("a cannonball", 4, framesUntilALifeChanges(game, 3000));

        // Level 2 at 59 s used: the eagle rises in second 59.
        game = load("0", "5", "2;0;59000;6;false;0;0;0;0.0.0.0.0.");
        Phone.frames(game, 1);
        assertTrue((Boolean) Phone.field(game, "eagleActive"));
        Phone.hold(Phone.FIRE);
        assertEquals("the eagle passes over a crouching player", 5, framesUntilALifeChanges(game, 200));
        Phone.release(Phone.FIRE);
        game = load("0", "5", "2;0;59000;6;false;0;0;0;0.0.0.0.0.");
        assertEquals("the eagle", 4, framesUntilALifeChanges(game, 200));

        // Level 1 at 30 s used: a bonus ball comes in second 30.
        game = load("0", "4", "1;0;30000;6;false;0;0;0;0.0.0.0.0.");
        Phone.frames(game, 1);
        assertTrue((Boolean) Phone.field(game, "bonusActive"));
        Phone.sees("DIKKAT BONUS!!!");
        int height = Phone.number(game, "playerY") - 38;
        while (Math.abs(Phone.number(game, "bonusY") - height) > 4)
            Phone.frames(game, 1);
        int kind = Phone.number(game, "warningKind");
        Phone.key('3');
        Phone.frames(game, 7);
        if (kind == 0)
            assertEquals("a life", 5, Phone.number(game, "lives"));
        else
            assertEquals("10 s back", 20000, Phone.number(game, "levelTime"));
    }
}
