/*
 * Base canvas holding the shared game state that sprites reach through game: level, tries, score,
 * the map, the object lists and the player. The constructor switches to full-screen with gameState
 * 0, and startLoading moves to gameState 1. save and load handle the same sequence: three ints,
 * then player, camera, enemies, bullets, effects and diamonds. The two must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class GameScreen extends Canvas {

  // game dimensions
  public final int WIDTH = 240;
  public final int HEIGHT = 320;
  public final int mapWidth = 272;
  public final int mapHeight = 282;

  // Game State
  public byte gameState;

  // Game Location
  public int level;
  public int tries;
  public int score;

  // Game specifics
  public boolean musicOn = true;
  public MapView map;
  public EnemyManager bullets;
  public Stage enemies;
  public EntityList effects;
  public UnitManager diamonds;
  public Player player;
  public final Font font = GameUtil.font;
  public MainMenu menu;

  // statistics and settings
  public boolean dialogOpen;

  // State Machine
  public boolean loadFromSave;

  // Constructor
  public GameScreen() {
    // set to full-screen mode
    shown = true;
    exitRequested = false;
    setFullScreenMode(true);
    gameState = 0;
  }

  /**
   * volatile, so a change made by one thread is seen by another thread that reads it.
   */
  public volatile boolean shown;
  public boolean exitRequested;

  /**
   * fromSave true loads the saved game. Otherwise the location resets to tries 3, score 0, level 1.
   */
  public void startLoading(boolean fromSave) {
    loadFromSave = fromSave;
    if(!fromSave) {
      tries = 3;
      score = 0;
      level = 1;
    }
    gameState = 1;
  }


  public void save(DataOutputStream out) {
    try {
      out.writeInt(level);
      out.writeInt(tries);
      out.writeInt(score);
    } catch(Exception e) {
      e.printStackTrace();
    }

    player.save(out);
    map.saveCamera(out);
    enemies.save(out);
    bullets.save(out);
    effects.save(out);
    diamonds.save(out);
  }

  /**
   * A failure while reading the three ints is printed, and the object loads still run on the same
   * stream.
   */
  public void load(DataInputStream in) {
    try {
      level = in.readInt();
      tries = in.readInt();
      score = in.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }

    player.load(in);
    map.loadCamera(in);
    enemies.loadObjects(in);
    bullets.load(in);
    effects.loadFromStream(in);
    diamonds.loadUnits(in);
  }

  public void requestExit() {
    exitRequested = true;
  }
}
