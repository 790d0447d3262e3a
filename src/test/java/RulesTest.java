import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, tried on level 1 with the game loop held. */
public class RulesTest extends GameHarness {
    @Before
    public void levelOneHeld() throws Exception {
        if (game.gameState != 3) {
            toMainMenu();
            newGame();
        }
        hold();
    }

    @After
    public void goOn() {
        release();
    }

    static void face(int state, int x, int y) throws Exception {
        game.player.state = state;
        placePlayer(x, y);
    }

    @Test
    public void wallsAndTheMapTopStopTheWalk() throws Exception {
        MapView map = game.map;
        face(1, 13, 100);
        assertFalse("left edge wall", map.isPathClear(game.player));
        face(1, 19, 100);
        assertTrue(map.isPathClear(game.player));
        face(3, 100, 38);
        assertFalse("top of the map", map.isPathClear(game.player));
        face(3, 100, 46);
        assertTrue(map.isPathClear(game.player));
        face(4, 100, 592);
        assertFalse("bottom edge wall", map.isPathClear(game.player));
        face(2, 620, 400);
        assertFalse("right edge wall", map.isPathClear(game.player));

        face(3, 25, 100);
        face(1, 25, 100);
        game.player.onKey(Canvas.LEFT);
        for (int i = 0; i < 3; i++) {
            game.player.updatePlayer();
        }
        game.player.onKeyRelease(Canvas.LEFT);
        assertEquals(13, game.player.x);
    }

    @Test
    public void theCameraStaysInsideTheMapAndEasesHalfway() throws Exception {
        face(2, 630, 600);
        assertEquals(640 - 240, game.map.scrollX);
        face(4, 630, 600);
        assertEquals(608 - 320, game.map.scrollY);
        face(1, 0, 10);
        assertEquals(0, game.map.scrollX);
        face(3, 0, 10);
        assertEquals(0, game.map.scrollY);
        game.player.state = 2;
        game.player.x = 430;
        game.map.updateCamera();
        assertEquals(200, game.map.scrollX);
    }

    @Test
    public void enemiesTurnPastTheirBoundsAndComeBackAfterAHit() throws Exception {
        placePlayer(600, 590);
        Enemy frog = new Enemy(100, 1, 40, 60, 2);
        int least = frog.x, most = frog.x;
        for (int i = 0; i < 40; i++) {
            frog.update();
            least = Math.min(least, frog.x);
            most = Math.max(most, frog.x);
        }
        assertTrue(least < 40 && least >= 36);
        assertTrue(most > 60 && most <= 64);

        frog.cooldown = 0;
        int ticks = 0;
        while (frog.visible) {
            frog.update();
            ticks++;
        }
        assertEquals("the hit animation", 7, ticks);
        ticks = 0;
        while (!frog.visible) {
            frog.update();
            ticks++;
        }
        assertEquals(100, ticks);
        assertEquals(1, frog.cooldown);
        assertEquals(1, frog.extra);
    }

    @Test
    public void aBulletLivesOneTickAndHitsOneEnemy() throws Exception {
        Bullet bullet = new Bullet();
        bullet.type = 1;
        bullet.state = 2;
        bullet.x = 100;
        bullet.y = 200;
        bullet.update();
        assertEquals(112, bullet.x);
        assertTrue(bullet.visible);

        Enemy first = new Enemy(200, 4, 110, 110, 1);
        Enemy second = new Enemy(200, 4, 110, 110, 1);
        Vector both = new Vector();
        both.addElement(first);
        both.addElement(second);
        bullet.checkCollisions(both);
        assertEquals(1, first.cooldown);
        assertEquals("one hit a bullet", 2, second.cooldown);
        assertFalse(bullet.visible);

        bullet.show();
        first.hide();
        bullet.checkCollisions(both);
        assertEquals("a hidden enemy is passed over", 1, second.cooldown);

        bullet.show();
        bullet.update();
        assertFalse("gone on its second tick", bullet.visible);
    }

    @Test
    public void theHighScoreTableKeepsTheBestFiveInOrder() throws Exception {
        HighScoreStore store = new HighScoreStore();
        store.saveScores(new int[] { 50, 40, 30, 20, 45 });
        assertArrayEquals(new int[] { 50, 45, 40, 30, 20 }, store.loadScores());
        game.score = 10;
        toMainMenu();
        assertArrayEquals("not better than the last", new int[] { 50, 45, 40, 30, 20 }, store.loadScores());
        game.score = 60;
        toMainMenu();
        assertArrayEquals(new int[] { 60, 50, 45, 40, 30 }, store.loadScores());
    }

    @Test
    public void theExitTalksOncePerVisit() throws Exception {
        Method checkTriggers = GameScene.class.getDeclaredMethod("checkTriggers");
        checkTriggers.setAccessible(true);
        placePlayer(320, 296);
        checkTriggers.invoke(game);
        assertTrue(game.dialogOpen);
        game.dialogOpen = false;
        checkTriggers.invoke(game);
        assertFalse("latched while inside", game.dialogOpen);
        placePlayer(300, 296);
        checkTriggers.invoke(game);
        placePlayer(320, 296);
        checkTriggers.invoke(game);
        assertTrue("a new visit talks again", game.dialogOpen);
        game.dialogOpen = false;
        game.diamonds.clear();
        checkTriggers.invoke(game);
        assertEquals(5, game.gameState);
        toMainMenu();
    }
}
