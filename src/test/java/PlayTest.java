import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameHarness {
    @Before
    public void playLevelOne() throws Exception {
        toMainMenu();
        newGame();
    }

    static int colourOf(String picture) {
        int[] rgb = new int[1];
        Image.createImage(GameUtil.loadImage(picture), 0, 0, 1, 1, 0).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void arrowsWalkWhileHeldWallsStopAndTheCameraFollows() throws Exception {
        down(key(Canvas.RIGHT));
        waitFor("steps to the right", () -> game.player.x >= 79 + 36);
        up(key(Canvas.RIGHT));
        int stopped = game.player.x;
        Thread.sleep(300);
        assertEquals("release stops the walk", stopped, game.player.x);
        assertEquals("steps are 6 px", 0, (stopped - 79) % 6);
        assertTrue("the camera follows", game.map.scrollX > 0);
        down('4');
        waitFor("the left wall", () -> game.player.x <= 19);
        Thread.sleep(300);
        up('4');
        assertEquals("the edge wall stops the player", 13, game.player.x);
        assertEquals(0, game.map.scrollX);
    }

    @Test
    public void aBulletHitMakesTheEnemyExplodeAndComeBack() throws Exception {
        Enemy frog = pacingFrog();
        placePlayer(76, 160);
        game.player.state = 2;
        release();
        press('5');
        waitFor("the hit", () -> frog.cooldown == 0);
        waitFor("the hit effect", () -> effects(3) > 0);
        waitFor("the hit animation", () -> frog.extra == 2);
        waitFor("the explosion", () -> !frog.visible && effects(1) > 0);
        long hidden = System.currentTimeMillis();
        waitFor("the enemy back", () -> frog.visible);
        assertTrue("back about 100 ticks later", System.currentTimeMillis() - hidden > 8000);
        assertEquals(1, frog.extra);
        assertEquals(1, frog.cooldown);
    }

    @Test
    public void powerAttackClearsNearbyEnemiesWhoCannotHurtMeanwhile() throws Exception {
        hold();
        game.player.energy = 499;
        release();
        waitFor("the full-bar talk", () -> game.dialogOpen);
        assertEquals(6, dialogId());
        closeDialog();
        Enemy frog = pacingFrog();
        placePlayer(96, 160);
        game.player.invulnerableTimer = 0;
        press('3');
        release();
        waitFor("the flashes", () -> effects(2) > 0);
        waitFor("the frog gone", () -> !frog.visible);
        assertEquals(0, frog.cooldown);
        assertEquals("no life lost to a cleared enemy", 3, game.player.lives);
        assertTrue("the bar is spent", game.player.energy < 500);
        hold();
        game.player.energy = 499;
        release();
        waitFor("the bar full again", () -> game.player.energy == 500);
        assertFalse("the talk comes once", game.dialogOpen);
    }

    @Test
    public void touchingAnEnemyCostsALifeAndTheLastOneATry() throws Exception {
        Enemy frog = pacingFrog();
        placePlayer(96, 160);
        game.player.invulnerableTimer = 0;
        release();
        waitFor("the hit", () -> game.player.lives == 2);
        assertTrue("a spell of invulnerability", game.player.invulnerableTimer > 0);
        hold();
        game.player.lives = 1;
        game.player.invulnerableTimer = 0;
        release();
        waitFor("the death", () -> game.gameState == 7);
        assertEquals(2, game.tries);
        assertFalse(game.player.visible);
        waitFor("play again", () -> game.gameState == 3);
        assertTrue(game.player.visible);
        assertEquals(3, game.player.lives);
        assertEquals("at the last standing spot", 96, game.player.x);
        assertEquals(160, game.player.y);
    }

    @Test
    public void booksScoreAndTheHudShowsTriesLivesAndScore() throws Exception {
        Diamond book = (Diamond) game.diamonds.get(0);
        hold();
        placePlayer(book.x, book.y);
        release();
        waitFor("the book taken", () -> game.score == 1000);
        assertEquals(4, game.diamonds.size());
        assertTrue(game.dialogOpen);
        assertEquals("the first book's talk", 2, dialogId());
        closeDialog();
        book = (Diamond) game.diamonds.get(0);
        hold();
        placePlayer(book.x, book.y);
        release();
        waitFor("the second book", () -> game.score == 2000);
        assertFalse(game.dialogOpen);

        hold();
        int[] hud = frame();
        int digit = colourOf("/number.png");
        int life = colourOf("/life.png");
        assertEquals("tries", digit, hud[4 * 240 + 33]);
        assertEquals("score", digit, hud[6 * 240 + 138]);
        assertEquals("third life", life, hud[5 * 240 + 60 + 26 + 2]);
        game.player.lives = 2;
        game.tries = 0;
        hud = frame();
        assertTrue(life != hud[5 * 240 + 60 + 26 + 2]);
        assertTrue(digit != hud[4 * 240 + 33]);
        release();
    }

    @Test
    public void leftSoftKeyOrBeingHiddenOpensTheInGameMenu() throws Exception {
        press(-6);
        assertEquals(0, game.gameState);
        assertEquals(5, menuScreen());
        press(key(Canvas.FIRE));
        assertEquals("continue", 3, game.gameState);
        onEventThread(game::hideNotify);
        assertEquals(0, game.gameState);
        assertEquals(5, menuScreen());
        press(key(Canvas.FIRE));
        int energy = game.player.energy;
        Thread.sleep(400);
        assertEquals("the loop is held while hidden", energy, game.player.energy);
        onEventThread(game::showNotify);
        waitFor("the loop going on", () -> game.player.energy > energy);
        press(-6);
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertEquals("the main menu row", 2, menuScreen());
    }
}
