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
  public int frame;
  public int stage;
  public int substage;

  // Game specifics
  public boolean musicOn = true;
  public MapView level;
  public EnemyManager enemies;
  public Stage stats;
  public EntityList camera;
  public UnitManager score;
  public Player player;
  public final Font font = GameUtil.font;
  public MainMenu timer;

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

  public volatile boolean shown;
  public boolean exitRequested;

  /**
   * fromSave true loads the saved game. Otherwise the location resets to stage 3, substage 0, frame 1.
   */
  public void startLoading(boolean fromSave) {
    loadFromSave = fromSave;
    if(!fromSave) {
      stage = 3;
      substage = 0;
      frame = 1;
    }
    gameState = 1;
  }


  /**
   * The order here must match load exactly, since every part reads from the same stream one after
   * another.
   */
  public void save(DataOutputStream out) {
    try {
      out.writeInt(frame);
      out.writeInt(stage);
      out.writeInt(substage);
    } catch(Exception e) {
      e.printStackTrace();
    }

    player.save(out);
    level.saveCamera(out);
    stats.save(out);
    enemies.save(out);
    camera.save(out);
    score.save(out);
  }

  public void load(DataInputStream in) {
    try {
      frame = in.readInt();
      stage = in.readInt();
      substage = in.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }

    player.load(in);
    level.loadCamera(in);
    stats.loadObjects(in);
    enemies.load(in);
    camera.loadFromStream(in);
    score.loadUnits(in);
  }

  public void requestExit() {
    exitRequested = true;
  }
}
