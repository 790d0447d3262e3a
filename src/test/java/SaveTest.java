import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SaveTest extends GameHarness {
    @Test
    public void theInGameMenuSavesAndTheMainMenuLoadsTheWholeGame() throws Exception {
        newGame();
        down(key(Canvas.DOWN));
        waitFor("a few steps down", () -> game.player.y >= 60 + 24);
        up(key(Canvas.DOWN));
        Diamond book = (Diamond) game.diamonds.get(1);
        hold();
        game.player.state = 2;
        placePlayer(book.x, book.y);
        game.player.state = 4;
        release();
        waitFor("the book taken", () -> game.score == 1000);
        closeDialog();
        hold();
        int x = game.player.x, y = game.player.y, scrollX = game.map.scrollX, scrollY = game.map.scrollY;
        int[][] enemies = new int[game.enemies.size()][];
        for (int i = 0; i < enemies.length; i++) {
            Enemy e = (Enemy) game.enemies.get(i);
            enemies[i] = new int[] { e.x, e.y };
        }
        release();

        press(-6);
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertTrue(game.dialogOpen);
        assertEquals("the saved talk", 1, dialogId());
        press(key(Canvas.UP));
        assertEquals("any key closes it", false, game.dialogOpen);
        assertEquals(5, menuScreen());

        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertEquals(2, menuScreen());
        newGame();
        assertEquals(5, game.diamonds.size());
        press(-6);
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        waitFor("the loading bar", () -> game.gameState == 1);
        waitFor("play", () -> game.gameState == 3);
        hold();
        assertEquals(1, game.level);
        assertEquals(3, game.tries);
        assertEquals(1000, game.score);
        assertEquals(4, game.diamonds.size());
        assertEquals(x, game.player.x);
        assertEquals(y, game.player.y);
        assertEquals(enemies.length, game.enemies.size());
        for (int i = 0; i < enemies.length; i++) {
            Enemy e = (Enemy) game.enemies.get(i);
            assertEquals(enemies[i][0], e.x, 8);
            assertEquals(enemies[i][1], e.y, 8);
        }
        release();
        Thread.sleep(600);
        assertEquals("the camera stays on the player", scrollX, game.map.scrollX);
        assertEquals(scrollY, game.map.scrollY);
    }
}
