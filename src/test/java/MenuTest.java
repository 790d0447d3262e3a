import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameHarness {
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, OK = Canvas.FIRE;

    @Before
    public void atTheMainMenu() throws Exception {
        toMainMenu();
    }

    static MusicPlayer music() throws Exception {
        return (MusicPlayer) get(game, "music");
    }

    @Test
    public void cursorWrapsAndOkOrLeftSoftKeyPicks() throws Exception {
        assertEquals(0, menuCursor());
        press(key(UP));
        assertEquals(6, menuCursor());
        press(key(DOWN));
        assertEquals(0, menuCursor());
        press(key(DOWN));
        press(-6);
        assertEquals(3, menuScreen());
        press(-7);
        press(key(OK));
        assertEquals(3, menuScreen());
    }

    @Test
    public void soundSettingGatesTheMusic() throws Exception {
        pick(1);
        press(key(DOWN));
        press(key(OK));
        assertFalse(game.menu.isSoundOn());
        pick(1);
        press(key(DOWN));
        press(-7);
        assertFalse("back drops the choice", game.menu.isSoundOn());
        newGame();
        assertFalse(music().isPlaying());
        press(-6);
        pick(1);
        press(key(UP));
        press(key(OK));
        assertEquals(5, menuScreen());
        press(key(UP));
        press(key(OK));
        assertEquals(3, game.gameState);
        assertTrue("continuing with sound on starts the music", music().isPlaying());
    }

    @Test
    public void musicIsLoadedAtStartAndFollowsPlay() throws Exception {
        assertNotNull(get(music(), "player"));
        assertFalse(music().isPlaying());
        newGame();
        assertTrue(music().isPlaying());
        press(-6);
        assertFalse(music().isPlaying());
    }

    @Test
    public void helpHasThreeTextsOfTwoPagesAndBackTwiceLeaves() throws Exception {
        pick(2);
        assertEquals(4, menuScreen());
        press(key(UP));
        assertEquals(2, get(game.menu, "helpPage"));
        press(key(OK));
        assertEquals(true, get(game.menu, "helpOpen"));
        frame();
        press(key(DOWN));
        press(key(DOWN));
        assertEquals(1, get(game.menu, "textPage"));
        frame();
        press(-7);
        assertEquals(4, menuScreen());
        press(-7);
        assertEquals(2, menuScreen());
    }

    @Test
    public void creditsShowTheContactLines() throws Exception {
        pick(4);
        assertEquals(7, menuScreen());
        assertTrue(count(0xff0000) > 0);
        press(-7);
        assertEquals(2, menuScreen());
    }

    @Test
    public void onlyALeadingTOrDMarksATextLine() throws Exception {
        Font font = GameUtil.font;
        String[] lines = { "OK: DOWN TO GO", "T居中", "D1对话" };
        assertEquals(font.stringWidth(lines[0]), GameUtil.maxTextWidth(lines, 0, 1, font));
        assertEquals(font.stringWidth("居中"), GameUtil.maxTextWidth(lines, 1, 2, font));
        assertEquals(font.stringWidth("对话"), GameUtil.maxTextWidth(lines, 2, 3, font));
    }

    @Test
    public void aGameBackToTheMenuEntersTheHighScoreTable() throws Exception {
        newGame();
        game.score = 7000;
        toMainMenu();
        pick(3);
        assertEquals(6, menuScreen());
        assertEquals(7000, ((int[]) get(game.menu, "scores"))[0]);
        press(-7);
        assertEquals(2, menuScreen());
    }
}
