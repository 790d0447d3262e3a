import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HostDestroyTest extends GameHarness {
    @Test
    public void theHostDestroyingTheMidletEndsTheGameAndItsMusic() throws Exception {
        newGame();
        MusicPlayer music = (MusicPlayer) get(game, "music");
        assertTrue(music.isPlaying());
        MIDletBridge.getMIDletAccess(GameMIDlet.instance).destroyApp(true);
        assertTrue(game.exitRequested);
        assertFalse(music.isPlaying());
        waitForTheEnd();
    }
}
