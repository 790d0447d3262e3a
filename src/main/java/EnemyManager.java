/*
 * Holds the game's Bullet objects. updateAll steps each bullet, tests type-1 bullets against
 * game.enemies and drops bullets that are no longer visible, and drawAll paints the rest. load
 * replaces the list with a count followed by that many bullets.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class EnemyManager extends SpriteList {

  public EnemyManager() {
    Bullet.loadBulletImage();
  }

  public void load(DataInputStream in) {
    clear();
    int size = 0;
    try {
      size = in.readInt();
    } catch(Exception e) {
      e.printStackTrace();
    }
    for(int i = 0; i < size; i++) {
      Bullet b = new Bullet();
      b.load(in);
      add(b);
    }
  }

  public void add(Bullet b) {
    this.add((Object) b);
  }

  public void updateAll() {
    int i = 0;
    while(i < size()) {
      Bullet b = (Bullet) get(i);
      b.update();
      if(b.visible == true) {
        switch(b.type) {
          case 1: // bullet
            b.checkCollisions(game.enemies.getItems());
            break;
        }
        i++; 
      }
      else {
        // i is not advanced here, because removal shifts the next bullet into this slot and it
        // must not be skipped.
        this.removeAt(i);
      }    
    }
  }

  public void drawAll(Graphics g) {
    for(int i = 0; i < size(); i++) {
      ((Bullet) get(i)).drawBullet(g);
    }
  }

  public void reset() {
    clear();
  }

}
