import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The purchase gate before the next level and before a continue. */
public class GateTest extends GameHarness {
    @Before
    public void playLevelOne() throws Exception {
        toMainMenu();
        newGame();
    }

    @After
    public void unpaid() {
        QuizGate.paid = false;
    }

    static void clearLevelAt(int x, int y) throws Exception {
        hold();
        game.diamonds.clear();
        placePlayer(x, y);
        game.player.invulnerableTimer = 1000;
        release();
        waitFor("the level cleared", () -> game.gameState == 5);
    }

    static void dieWithNoTriesLeft() throws Exception {
        pacingFrog();
        placePlayer(96, 160);
        game.tries = 1;
        game.player.lives = 1;
        game.player.invulnerableTimer = 0;
        release();
        waitFor("the continue prompt", () -> QuizGate.isActive());
        assertEquals(7, game.gameState);
        assertEquals(0, game.tries);
    }

    @Test
    public void theExitTalksWhileBooksAreLeftThenAsksForTheNextLevel() throws Exception {
        hold();
        placePlayer(320, 296);
        release();
        waitFor("the books-left talk", () -> game.dialogOpen);
        assertEquals(3, dialogId());
        closeDialog();
        Thread.sleep(300);
        assertFalse("once per visit", game.dialogOpen);

        clearLevelAt(320, 296);
        waitFor("the level prompt", () -> QuizGate.isActive());
        press(key(Canvas.FIRE));
        assertEquals("unpaid: the main menu", 0, game.gameState);
        assertEquals(2, menuScreen());

        newGame();
        clearLevelAt(320, 296);
        waitFor("the level prompt", () -> QuizGate.isActive());
        QuizGate.paid = true;
        press(key(Canvas.FIRE));
        waitFor("level 2", () -> game.gameState == 3);
        assertEquals(2, game.level);
        assertEquals(18, game.enemies.size());
        assertEquals(443, game.player.y);
        closeDialog();

        hold();
        game.level = 5;
        release();
        clearLevelAt(176, 440);
        waitFor("the win screen", () -> game.gameState == 8);
        waitFor("the main menu", () -> game.gameState == 0);
        assertEquals(2, menuScreen());
    }

    @Test
    public void outOfTriesTheContinuePromptGivesThreeMoreOrEnds() throws Exception {
        dieWithNoTriesLeft();
        press(-7);
        assertFalse(QuizGate.isActive());
        assertEquals("back: the main menu", 0, game.gameState);
        assertEquals(2, menuScreen());

        newGame();
        dieWithNoTriesLeft();
        QuizGate.paid = true;
        press(key(Canvas.FIRE));
        assertEquals(3, game.gameState);
        assertEquals(3, game.tries);
        assertTrue(game.player.visible);
        assertEquals(96, game.player.x);
    }
}
