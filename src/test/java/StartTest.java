import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameHarness {
    @Test
    public void atStartTheTitleGivesWayToTheMainMenu() throws Exception {
        // the harness waited for the splash canvas to hand over to the game and the menu to open
        assertEquals(0, game.gameState);
        assertEquals(2, menuScreen());
        assertNull("the title picture is released after its 20 paints", get(game.menu, "splashImage"));
    }

    @Test
    public void newGameLoadsThenTalksThenPlaysLevelOne() throws Exception {
        press(key(Canvas.FIRE));
        waitFor("the loading bar", () -> game.gameState == 1);
        waitFor("the opening talk", () -> game.gameState == 3 && game.dialogOpen);
        assertEquals(5, dialogId());
        int presses = 0;
        while (game.dialogOpen) {
            press('7');
            presses++;
        }
        assertEquals("level 1's talk has seven pages", 7, presses);
        assertEquals(1, game.level);
        assertEquals(3, game.tries);
        assertEquals(0, game.score);
        assertEquals(15, game.enemies.size());
        assertEquals(5, game.diamonds.size());
        assertEquals(79, game.player.x);
        assertEquals(60, game.player.y);
        assertTrue(game.player.visible);
    }
}
