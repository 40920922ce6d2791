/*
 * Checks the game's opening screens: the splash, the first menu of four entries, the best-list and
 * help screens that return to that same menu, and leaving the game from either the menu or the
 * splash.
 */
package app.obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MenuTest {

    @Test
    public void splashLeadsToTheMenuWhoseHelpAndBestListReturnToIt() throws Exception {
        Phone.start("app.obnodor.GameMidlet");
        Phone.shown(SplashCanvas.class);
        Phone.sees("|D.E.W.|Examplesoft 2003");
        // FIRE leaves the splash up; only the left soft key opens the menu.
        Phone.key(Phone.FIRE);
        Phone.sees("|D.E.W.|Examplesoft 2003");
        Phone.key(Phone.LEFT_SOFT);
        List menu = Phone.shown(List.class);
        // Before any game has been played, resume, save and score sending are not offered.
        assertEquals(Arrays.asList("Yeni Oyun", "Oyunu Yukle", "En Iyiler Listesi", "Yardim"), Phone.items(menu));

        Phone.choose("En Iyiler Listesi");
        Phone.sees("Bu ozellik yeni versiyonda");
        Phone.press("GERI");
        // Back shows the same List object, not a new one.
        assertSame(menu, Phone.shown(List.class));
        Phone.choose("Yardim");
        Phone.sees("Copyright 2003 EXAMPLESOFT");
        Phone.press("GERI");
        assertSame(menu, Phone.shown(List.class));
        assertEquals(4, menu.size());

        Phone.press("CIKIS");
        Phone.waitUntil("the game to end", () -> !(Phone.midlet() instanceof GameMidlet));
    }

    @Test
    public void rightSoftKeyOnTheSplashEndsTheGame() throws Exception {
        Phone.start("app.obnodor.GameMidlet");
        Phone.shown(SplashCanvas.class);
        // The right soft key on the splash exits without passing through the menu.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the game to end", () -> !(Phone.midlet() instanceof GameMidlet));
    }
}
