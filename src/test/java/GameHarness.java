import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts GameMIDlet in MicroEmulator's windowless host inside this JVM (each test class runs in a
 * JVM of its own) and drives the GameScene with keys as a player does.
 */
public abstract class GameHarness {
    interface Condition {
        boolean holds() throws Exception;
    }

    static GameScene game;

    @BeforeClass
    public static void startGame() throws Exception {
        if (game != null) {
            return;
        }
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" });
        waitFor("the game canvas", () -> GameMIDlet.instance != null
                && Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof GameScene);
        game = (GameScene) Display.getDisplay(GameMIDlet.instance).getCurrent();
        waitFor("the main menu", () -> menuScreen() == 2);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    /** Runs on the host's event thread, in turn with its paints, as key events do. */
    static void onEventThread(Runnable event) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                event.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    static void down(int keyCode) throws Exception {
        onEventThread(() -> game.keyPressed(keyCode));
    }

    static void up(int keyCode) throws Exception {
        onEventThread(() -> game.keyReleased(keyCode));
    }

    static void press(int keyCode) throws Exception {
        down(keyCode);
        up(keyCode);
    }

    /** What the game does itself on its way back to the main menu. */
    static void toMainMenu() throws Exception {
        onEventThread(() -> game.handleCommand("主菜单"));
    }

    static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int menuScreen() throws Exception {
        return (Integer) get(game.menu, "screenState");
    }

    static int menuCursor() throws Exception {
        return (Integer) get(game.menu, "menuCursor");
    }

    /** Moves a menu's cursor down to the row and picks it with OK. */
    static void pick(int row) throws Exception {
        while (menuCursor() != row) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    /** From the main menu: the new-game row, the loading bar, then every page of the opening talk. */
    static void newGame() throws Exception {
        pick(0);
        waitFor("level 1 in play", () -> game.gameState == 3);
        closeDialog();
    }

    static void closeDialog() throws Exception {
        while (game.dialogOpen) {
            press(key(Canvas.FIRE));
        }
    }

    /** Puts the player standing at (x, y) with the camera on it, as at the last standing spot. */
    static void placePlayer(int x, int y) throws Exception {
        game.player.x = x;
        game.player.y = y;
        game.map.snapCamera();
    }

    /** Holds the game loop between two ticks, as hideNotify does, so a test can set the scene. */
    static void hold() throws Exception {
        game.shown = false;
        Thread.sleep(300);
    }

    static void release() {
        game.shown = true;
    }

    /** Holds the loop and keeps the first enemy, a frog on row y 160, pacing around x 96. */
    static Enemy pacingFrog() throws Exception {
        hold();
        Enemy frog = (Enemy) game.enemies.get(0);
        frog.minPos = 96;
        frog.maxPos = 96;
        frog.x = 96;
        return frog;
    }

    /** Waits until the game loop has returned and the host has let the MIDlet go. */
    static void waitForTheEnd() throws Exception {
        waitFor("the end of the game loop", () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getMethodName().equals("runGameLoop")) {
                        return false;
                    }
                }
            }
            return true;
        });
        waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameMIDlet.instance) == null);
    }

    /** The effects now on screen of one kind: 1 explosion, 2 power flash, 3 bullet hit. */
    static int effects(int kind) {
        int n = 0;
        for (Object o : game.effects.getItems().toArray()) {
            if (((EffectSprite) o).type == kind) {
                n++;
            }
        }
        return n;
    }

    static byte dialogId() throws Exception {
        return (Byte) get(get(game, "dialogBox"), "dialogId");
    }

    /** Draws one frame as the host would and returns its pixels as 0xRRGGBB. */
    static int[] frame() {
        Image image = Image.createImage(240, 320);
        game.paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    static int count(int colour) {
        int n = 0;
        for (int c : frame()) {
            if (c == colour) {
                n++;
            }
        }
        return n;
    }
}
