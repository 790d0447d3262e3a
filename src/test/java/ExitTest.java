import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ExitTest extends GameHarness {
    @Test
    public void theMenuExitRowEndsTheGame() throws Exception {
        press(key(Canvas.UP));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertTrue(game.exitRequested);
        waitForTheEnd();
    }
}
