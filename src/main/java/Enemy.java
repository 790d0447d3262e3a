/*
 * The constructor places each enemy at a random point of its patrol range and sets its size and
 * cooldown by kind. Each update call runs one tick. In phase 1 it checks contact with game.player,
 * steps along the axis and turns back past a bound; updateState then moves it into and through
 * phase 2. After the hit animation the enemy hides, and while hidden update counts animTick up to
 * 100, when reset shows it again where it was. draw picks a sprite sheet row from the facing,
 * except for kind 3. save and load add cooldown and the patrol bounds after the fields handled by
 * GameSprite.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Patrolling hazard that walks back and forth between minPos and maxPos on one axis and kills the
 * player on contact; type selects the kind (1 to 5) and extra is the phase, 1 waiting or moving,
 * 2 hit animation.
 */
public class Enemy extends GameSprite {

  // Image
  private static Image flogImage, waterImage, zhaoguaiImage, manImage, cowImage, currentImage;
  /**
   * Pixels moved per tick along the patrol axis. It is static, so it is shared by every enemy and
   * changing it changes all kinds at once.
   */
  public static byte moveSpeed = 4;

  // AI
  public int cooldown;
  /**
   * Patrol bounds on the moving axis: x for facings 1 and 2, y for 3 and 4. The other coordinate
   * stays fixed at the constructor's axis value.
   */
  public int minPos;
  public int maxPos;
  private boolean skipNextMove;

  /*
   * State :
   * 1 : Left
   * 2 : Right
   * 3 : Up
   * 4 : Down
   */

  public Enemy() {
  }

  /**
   * Written after the GameSprite fields, in the same order load reads them back. A field added
   * here must be added there at the same position. skipNextMove is not written.
   */
  public void save(DataOutputStream out) {
    super.save(out);
    try {
      out.writeInt(cooldown);
      out.writeInt(minPos);
      out.writeInt(maxPos);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A read failure is printed, and any field after the failing read keeps its previous value, so a
   * short stream gives a partly restored enemy.
   */
  public void load(DataInputStream in) {
    super.load(in);
    try {
      cooldown = in.readInt();
      minPos = in.readInt();
      maxPos = in.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A sheet that is already loaded is not loaded again. The images are static and shared by all
   * enemies of the same kind.
   */
  public static void loadImages() {
    if(flogImage == null) {
      flogImage = GameUtil.loadImage("/flog.png");
    }
    if(waterImage == null) {
      waterImage = GameUtil.loadImage("/water.png");
    }
    if(zhaoguaiImage == null) {
      zhaoguaiImage = GameUtil.loadImage("/zhaoguai.png");
    }
    if(manImage == null) {
      manImage = GameUtil.loadImage("/man.png");
    }
    if(cowImage == null) {
      cowImage = GameUtil.loadImage("/cow.png");
    }
  }

  /**
   * axis is the fixed coordinate and min to max the range on the other one. Orientation 1 or 2
   * puts the random start on x, and any other value puts it on y. Example: orientation 3, axis 40,
   * min 100, max 200 gives x 40 and y from GameUtil.randomInt(100, 200). A kind outside 1 to 5
   * leaves width, height, cooldown and extra as they were.
   */
  public Enemy(int axis, int type, int min, int max, int orientation) {
    show();
    minPos = min;
    maxPos = max;
    y = axis;

    resetFrame(); // reset frame to 0

    // type holds the enemy kind, and the switches in update, reset and draw use it that way.
    this.type = type;
    // The initial facing. move flips it between 1 and 2, or between 3 and 4, at the bounds.
    state = orientation;
    skipNextMove = false;
    // Kinds differ here only in frame size and starting cooldown. updateState tests cooldown
    // before switching to the hit phase.
    switch(type) {
      case 1: // Flog
        if(orientation == 1 || orientation == 2) { // Horizontal
          x = GameUtil.randomInt(min, max);
          y = axis;
        }
        else { // Vertical
          y = GameUtil.randomInt(min, max);
          x = axis;
        }
        width = 16;
        height = 20;
        extra = 1;
        cooldown = 1;
        break;
      case 2: // Water
        width = 22;
        height = 23;
        cooldown = 2;
        extra = 1;
        if(orientation == 1 || orientation == 2) { // Horizontal
          x = GameUtil.randomInt(min, max);
          y = axis;
        }
        else { // Vertical
          y = GameUtil.randomInt(min, max);
          x = axis;
        }
        break;
      case 3: // Zhaoguai
        width = 16;
        height = 25;
        cooldown = 2;
        extra = 1;
        if(orientation == 1 || orientation == 2) { // Horizontal
          x = GameUtil.randomInt(min, max);
          y = axis;
        }
        else { // Vertical
          y = GameUtil.randomInt(min, max);
          x = axis;
        }
        break;
      case 4: // Man
        width = 16;
        height = 27;
        cooldown = 2;
        extra = 1;
        if(orientation == 1 || orientation == 2) { // Horizontal
          x = GameUtil.randomInt(min, max);
          y = axis;
        }
        else { // Vertical
          y = GameUtil.randomInt(min, max);
          x = axis;
        }
        break;
      case 5: // Cow
        width = 32;
        height = 27;
        extra = 1;
        cooldown = 5;
        if(orientation == 1 || orientation == 2) { // Horizontal
          x = GameUtil.randomInt(min, max);
          y = axis;
        }
        else { // Vertical
          y = GameUtil.randomInt(min, max);
          x = axis;
        }
        break;
    }
  }

  /**
   * Called from update once the hidden countdown reaches 100. It restores the kind's cooldown and
   * phase 1 but keeps the last position and facing, and marks the respawn with an explosion.
   */
  private void reset() {
    show();
    skipNextMove = false;
    switch(type) {
      case 1:
        extra = 1;
        cooldown = 1;
        break;
      case 2:
        cooldown = 2;
        extra = 1;
        break;
      case 3:
        cooldown = 2;
        extra = 1;
        break;
      case 4:
        cooldown = 2;
        extra = 1;
        break;
      case 5:
        extra = 1;
        cooldown = 5;
        break;
    }
    game.effects.addExplosion(x, y);
  }

  /**
   * Steps only in phase 1. The bound is checked after the step, so an enemy can pass a bound by up
   * to moveSpeed before turning. Example: minPos 100, x 102, facing left: x becomes 98 and state
   * becomes 2, and the next step brings it back to 102.
   */
  private void move() {
    if(skipNextMove) {
      skipNextMove = false;
    }
    else {
      if(1 == extra) {
        switch(state) {
          case 1: // Left
            moveX(-moveSpeed);
            if(x < minPos) {
              state = 2;
            }
            break;
          case 2: // Right
            moveX(moveSpeed);
            if(x > maxPos) {
              state = 1;
            }
            break;
          case 3: // Up
            moveY(-moveSpeed);
            if(y < minPos) {
              state = 4;
            }
            break;
          case 4: // Down
            moveY(moveSpeed);
            if(y > maxPos) {
              state = 3;
            }
            break;
        }
      }
    }
  }

  public void update() {
    // While hidden, animTick serves as the respawn countdown. updateState resets the frame when it
    // hides the enemy, so the count starts from zero.
    if(!visible) {
      advanceFrame();
      if(animTick >= 100) {
        reset();
      }
    }
    else {
      // Kind 1 animates with updateFrame(1) and the others with updateFrame(2); otherwise every
      // kind runs the same steps. updateState runs in both phases, so phase 2 keeps advancing
      // after contact checks and movement stop.
      switch(type) {
        case 1:
          if(extra == 1) {
            // Contact is tested at the position before this tick's step.
            hitPlayer(game.player);
            move();
            updateFrame(1);
          }
          updateState();
          break;
        case 2:
          if(extra == 1) {
            hitPlayer(game.player);
            move();
            updateFrame(2);
          }
          updateState();
          break;
        case 3:
          if(extra == 1) {
            hitPlayer(game.player);
            move();
            updateFrame(2);
          }
          updateState();
          break;
        case 4:
          if(extra == 1) {
            hitPlayer(game.player);
            move();
            updateFrame(2);
          }
          updateState();
          break;
        case 5:
          if(extra == 1) {
            hitPlayer(game.player);
            move();
            updateFrame(2);
          }
          updateState();
          break;
      }
    }
  }

  /**
   * Nothing is drawn while hidden. The source x of each frame is width * animTick, and the sprite
   * is placed with its bottom edge at y.
   */
  public void draw(Graphics g) {
    if(visible) {
      switch(type) {
        case 1:
          currentImage = flogImage;
          // Kind 1 uses fixed 22-pixel rows instead of height: up 0, left and right 22, down 44.
          // In phase 2 it is drawn only on odd ticks, so it flickers.
          if((extra == 1) || ((extra == 2) && (animTick % 2) != 0)) { // Hit Animation
            switch(state) {
              case 1: // Left
                GameUtil.drawImageDirect(g, currentImage, map.toViewX(x), map.toViewY(y) - 22, width * animTick, 22, width, 22);
                break;
              case 2: // Right
                GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - 22, width * animTick, 22, width, 22);
                break;
              case 3: // up
                GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - 22, width * animTick, 0, width, 22);
                break;
              case 4: // down
                GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - 22, width * animTick, 44, width, 22);
                break;
            }
          }
          break;
        case 2:
          currentImage = waterImage;
          // For kinds 2, 4 and 5 the row offset is height times 0 for up, 1 for right, 2 for down
          // and 3 for left. For water, with height 23, facing left reads from source y 69. These
          // kinds do not flicker in phase 2.
          switch(state) {
            case 1: // Left
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 3, width, height);
              break;
            case 2: // Right
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height, width, height);
              break;
            case 3: // up
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
              break;
            case 4: // down
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 2, width, height);
              break;
          }
          break;
        case 3:
          currentImage = zhaoguaiImage;
          // Kind 3 uses row 0 whatever its facing, and in the hit phase it is drawn only on odd
          // ticks.
          switch(extra) {
            case 1: // Wait
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
              break;
            case 2: // Hit
              if((animTick % 2) != 0) {
                GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
              }
              break;
          }
          break;
        case 4:
          currentImage = manImage;
          switch(state) {
            case 1: // Left
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 3, width, height);
              break;
            case 2: // Right
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height, width, height);
              break;
            case 3: // up
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
              break;
            case 4: // down
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 2, width, height);
              break;
          }
          break;
        case 5: // Cow
          currentImage = cowImage;
          switch(state) {
            case 1: // Left
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 3, width, height);
              break;
            case 2: // Right
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height, width, height);
              break;
            case 3: // up
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, 0, width, height);
              break;
            case 4: // down
              GameUtil.drawImageClipped(g, currentImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * 2, width, height);
              break;
          }
          break;
      }
    }
  }

  /**
   * Phase 1 switches to the hit phase once cooldown is zero or below. This class only sets
   * cooldown, in the constructor and in reset.
   */
  private void updateState() {
    switch(extra) {
      case 1: // Wait
        if(cooldown <= 0) {
          extra = 2; // attack
          resetFrame();
        }
        break;
      case 2: // Attack
        // Phase 2 advances one frame per tick until animTick passes 4. It then hides the enemy and
        // resets the frame so the hidden countdown in update starts at zero.
        if(animTick > 4) {
          game.effects.addExplosion(x, y);
          hide();
          resetFrame();
        }
        else {
          advanceFrame();
        }
        break;
    }
  }

  public void hitPlayer(Player p) {
    // Player type 5 is the power attack, so enemies cannot hurt the player during it.
    if((p.invulnerableTimer > 0) || (p.type == 5)) {
      return;
    }
    // Both boxes measure y from the bottom. The enemy spans y - height + 5 to y, the player spans
    // p.y - p.height to p.y, and the player's width is taken as 14. Example: enemy x 100, width
    // 16, player x 90: 100 < 104 and 116 > 90, so the boxes overlap horizontally. die handles the
    // loss of a life.
    if(p.lives > 0 && x < (p.x + 14) && x + width > p.x && y > (p.y - p.height) && (y - height + 5) < p.y) {
      p.die();
    }
  }

  /**
   * Same bottom-based overlap test as hitPlayer, but it uses the bullet's own width and height and
   * does not shrink the top edge. All comparisons are strict, so boxes that only touch do not hit.
   */
  public boolean hitBullet(Bullet b) {
    if(x < b.x + b.width && x + width > b.x && y > b.y - b.height && y - height < b.y) {
      return true;
    }
    return false;
  }
}
