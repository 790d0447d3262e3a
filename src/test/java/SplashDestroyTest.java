import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The host destroying the MIDlet while the splash still shows, before the game is built. */
public class SplashDestroyTest {
    @Test
    public void theHostDestroyingTheMidletDuringTheSplashThrowsNothing() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" });
        GameHarness.waitFor("the splash", () -> SplashCanvas.midlet != null
                && Display.getDisplay(SplashCanvas.midlet).getCurrent() instanceof SplashCanvas);
        MIDletBridge.getMIDletAccess(SplashCanvas.midlet).destroyApp(true);
    }
}
