/*
 * Drives the player character through modes held in type. While standing it records a checkpoint
 * each tick; running steps 6 pixels per tick in the facing direction; fire adds one Bullet to
 * game.bullets; the power attack clears nearby enemies. onKey starts a mode only from standing and
 * onKeyRelease returns running to standing, while fire and the power attack return to standing on
 * their own. die and invulnerableTimer handle damage and drive the blink in draw. energy builds
 * toward 500 to unlock the power attack.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * type is the player mode: 1 run, 3 fire, 4 standing, 5 power attack. state is the facing, 1 to
 * 4.
 */
public class Player extends GameSprite {

  // images
  private Image[] stayImages;
  private Image[] runImages;
  private Image powerImage;

  // state
  public int lives;
  public int invulnerableTimer;
  private int speed2; 

  // Checkpoint
  private int checkpointScrollX;
  private int checkpointScrollY;
  /**
   * Position and map scroll captured on each standing tick by updatePlayer. restore puts the
   * player and the map back there.
   */
  private int checkpointX;
  private int checkpointY;
  /**
   * Charge for the power attack. updatePlayer counts it up and KEY_NUM3 resets it to zero.
   */
  public int energy;
  /**
   * Set when the full-energy dialog has been shown. Nothing here clears it, so the dialog shows
   * only once for this Player.
   */
  private boolean warned = false;

  public Player() {
    // These fields start null in every new Player, so the images are loaded for each instance.
    if(runImages == null) {
      runImages = new Image[4];
      runImages[0] = GameUtil.loadImage("/run1.png"); // 0
      runImages[1] = GameUtil.loadImage("/run2.png"); // 1
      runImages[2] = GameUtil.loadImage("/run3.png"); // 2
      runImages[3] = GameUtil.loadImage("/run4.png"); // 3
    }
    if(stayImages == null) {
      stayImages = new Image[4];
      stayImages[0] = GameUtil.loadImage("/stay0.png"); // 0
      stayImages[1] = GameUtil.loadImage("/stay1.png"); // 1
      stayImages[2] = GameUtil.loadImage("/stay2.png"); // 2
      stayImages[3] = GameUtil.loadImage("/stay3.png"); // 3
    }
    if(powerImage == null) {
      powerImage = GameUtil.loadImage("/power.png");
    }
  }

  /**
   * Written after GameSprite's fields in the order load reads them: lives, invulnerableTimer,
   * speed2.
   */
  public void save(DataOutputStream out) {
    super.save(out);
    try {
      out.writeInt(lives);
      out.writeInt(invulnerableTimer);
      out.writeInt(speed2);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checkpoint fields and energy are not restored, so they stay at their defaults until
   * updatePlayer runs in standing mode.
   */
  public void load(DataInputStream in) {
    super.load(in);
    try {
      lives = in.readInt();
      invulnerableTimer = in.readInt();
      speed2 = in.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Faces the player down (state 4) before placing it, then snaps the camera. map can be null, so
   * the snap is guarded.
   */
  public void start() {
    setState4();
    setupLevel();

    if(map != null) {
      map.snapCamera();
    }
  }


  /**
   * Start position depends on game.level. Any value other than 1 to 5 keeps the current x and y.
   */
  private void setupLevel() {
    // The 20-tick invulnerability makes the player blink and keeps enemies from hurting it just
    // after it appears.
    invulnerableTimer = 20;
    show();
    type = 4;
    switch(game.level) {
      case 1:
        x = 79;
        y = 60;
        break;
      case 2:
        x = 79;
        y = 443;
        break;
      case 3:
        x = 47;
        y = 75;
        break;
      case 4:
        x = 15;
        y = 43;
        break;
      case 5:
        x = 47;
        y = 443;
        break;           
    }
    // Energy is cleared and lives reset to 3 on every setup, including each restore.
    energy = 0;
    lives = 3;
  }

  /**
   * setupLevel resets lives to 3 and sets its level position. The checkpoint and scroll then
   * overwrite that position.
   */
  public void restore() {
    setupLevel();
    // set location
    x = checkpointX;
    y = checkpointY;
    game.map.scrollX = checkpointScrollX;
    game.map.scrollY = checkpointScrollY;
    game.effects.addExplosion(x, y);
    
    if(map != null) {
      map.snapCamera();
    }
  }

  /**
   * Runs one tick of the current mode, then the shared timers below. width and height are set per
   * mode because the collision tests read them.
   */
  public void updatePlayer() {
    if(visible == true) {
      switch(type) {
        case 1: // running
          width = 18;
          height = 28;
          walk();
          updateFrame(2);
          break;
        case 3: // fire
          width = 28;
          height = 29;
          // The bullet is spawned only on frame 1, so each shot fires once. Frames 0 to 2 play,
          // then recover returns to standing. Example: facing left at x 50 spawns the bullet at x
          // 40, matching the 10-pixel shift in draw.
          if(animTick < 3) {
            if(animTick == 1) {
              switch(state) {
                case 1:
                  fire(x - 10, y);
                  break;
                case 2:
                  fire(x + 10, y);
                  break;
                case 3:
                  fire(x - 2, y);
                  break;
                case 4:
                  fire(x, y);
                  break;
              }
            } 
            advanceFrame();         
          }
          else {
            recover();
          }
          break;
        case 4: // static
          width = 18;
          height = 28;
          // Each standing tick overwrites the checkpoint, so restore returns the player to the
          // place where it last stood still.
          checkpointScrollX = game.map.scrollX;
          checkpointScrollY = game.map.scrollY;
          checkpointX = x;
          checkpointY = y; 
          break;
        case 5: // Diamond push
          width = 21;
          height = 41;
          // Nearby enemies are cleared on every tick of the attack, not only the first.
          game.enemies.clearNearby(this);
          // Five frames play, each adding two power flashes at random offsets around the player,
          // before the player returns to standing.
          if(animTick >= 5) {
            recover();
          }
          else {
            game.effects.addPowerFlash(x + GameUtil.randomIntSigned(-20, 30), y + GameUtil.randomIntSigned(0, 60));
            game.effects.addPowerFlash(x + GameUtil.randomIntSigned(-20, 30), y + GameUtil.randomIntSigned(0, 60));
            advanceFrame();
          }
          break;
      }

      if(invulnerableTimer > 0) {
        invulnerableTimer--;
      }

      // energy only counts during gameState 3 and stops at 500. The dialog appears once, the
      // first time it fills, and the push key needs exactly 500.
      if(energy < 500 && game.gameState == 3) {
        energy++;
        if(!warned && energy == 500) {
          game.showDialog((byte) 6);
          warned = true;
        }
      }
    }
  }

  public void draw(Graphics g) {
    if(visible == true) {
      // While invulnerable, the player is not drawn on ticks where the timer is a multiple of 4,
      // which makes it blink. Example: a timer starting at 20 hides it at 20, 16, 12, 8 and 4.
      if(((invulnerableTimer % 4) > 0) || invulnerableTimer <= 0) {
        switch(type) {
          case 1: // Run
            switch(state) {
              case 1: // Left
                GameUtil.drawImageClipped(g, runImages[3], map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 2: // Right
                GameUtil.drawImageClipped(g, runImages[1], map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 3: // up
                GameUtil.drawImageClipped(g, runImages[0], map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 4: // down
                GameUtil.drawImageClipped(g, runImages[2], map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
            }
            break;
          case 3: // Fire
            switch(state) {
              case 1: // Left
                GameUtil.drawImageClipped(g, stayImages[3], map.toViewX(x) - 10, map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 2: // Right
                GameUtil.drawImageClipped(g, stayImages[2], map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 3: // up
                GameUtil.drawImageClipped(g, stayImages[0], map.toViewX(x) - 2, map.toViewY(y) - height, width * animTick, 0, width, height);
                break;
              case 4: // down
                GameUtil.drawImageClipped(g, stayImages[1], map.toViewX(x) - 10, map.toViewY(y) - height + 2, width * animTick, 0, width, height);
                break;
            }
            break;
          case 4: // static
            // Standing shows the second frame of the running sheet for the facing (source x =
            // width).
            switch(state) {
              case 1: // Left
                GameUtil.drawImageClipped(g, runImages[3], map.toViewX(x), map.toViewY(y) - height, width, 0, width, height);
                break;
              case 2: // Right
                GameUtil.drawImageClipped(g, runImages[1], map.toViewX(x), map.toViewY(y) - height, width, 0, width, height);
                break;
              case 3: // up
                GameUtil.drawImageClipped(g, runImages[0], map.toViewX(x), map.toViewY(y) - height, width, 0, width, height);
                break;
              case 4: // down
                GameUtil.drawImageClipped(g, runImages[2], map.toViewX(x), map.toViewY(y) - height, width, 0, width, height);
                break;
            }
            break;
          case 5:
            GameUtil.drawImageClipped(g, powerImage, map.toViewX(x), map.toViewY(y) - height, width * (animTick % 3), 0, width, height);
            break;
        }
      }
    }
  }

  /**
   * Moves only when map.isPathClear allows it. The two right-hand branches together allow a step
   * whenever x + 6 is at most 624, and the down branches whenever y + 6 is at most 592. Left and
   * up moves stop once the coordinate is below 6.
   */
  private void walk() {
    if(map.isPathClear(this)) {
      switch(state) {
        case 1: // Left
          if(x >= 6) {
            moveX(-6);
          }
          break;
        case 2: // Right
          if((x + 6) <= (608 - 240)) {
            moveX(6);
          }
          else if((x + 6) <= 624) {
            moveX(6);
          }
          break;
        case 3: // up
          if(y >= 6) {
            moveY(-6);
          }
          break;
        case 4: // down
          if((y + 6) <= (576 - 240)) {
            moveY(6);
          }
          else if((y + 6) <= 592) {
            moveY(6);
          }
          break;
      }
    }
  }

  /**
   * Each call while visible costs one life and flashes the screen. On the last life the game
   * enters its death state. Otherwise the 25-tick invulnerability stops Enemy.hitPlayer from
   * calling die again at once.
   */
  public void die() {
    if(visible) {
      game.requestFlash();
      lives--;
      if(lives <= 0) {       // game over
        game.enterDeathState();
        hide();
        game.effects.addExplosion(x, y);
      }
      else {
        invulnerableTimer = 25;
      }
    }
  }

  /**
   * The bullet takes the player's facing as its state. Its position is the offset point chosen in
   * updatePlayer.
   */
  private void fire(int x, int y) {
    Bullet b = new Bullet();
    b.type = 1;
    b.x = x;
    b.y = y;
    b.state = this.state;
    game.bullets.add(b);
  }

  /**
   * Ends fire and the power attack by returning to standing, with frame 0 and the standing size.
   */
  private void recover() {
    type = 4;
    resetFrame();

    width = 18;
    height = 28;
  }

  /**
   * Keys act only while standing, so running, firing and the power attack ignore new keys until
   * they end. Each direction key sets the facing and starts running.
   */
  public void onKey(int key) {
    if(visible) {
      switch(type) {
        case 4: // Standing
          switch(key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
              setState3();
              type = 1;
              break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
              setState4();
              type = 1;
              break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
              setState1();
              type = 1;
              break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
              setState2();
              type = 1;
              break;
            case Canvas.KEY_NUM3:
              // Requires exactly 500, the cap where updatePlayer stops counting.
              if(energy == 500) {
                energy = 0;
                type = 5; // push
                resetFrame();
              }
              break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
              type = 3; // fire
              resetFrame();
              break;
          }
          break;
      }
    }
  }

  /**
   * Releasing any key ends running. The other modes end on their own through recover.
   */
  public void onKeyRelease(int key) {
    if(visible) {
      switch(type) {
        case 1:
          type = 4;
      }
    }
  }

}
