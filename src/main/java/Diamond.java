import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Diamond extends GameSprite {

  public static Image diamondImage;

  public Diamond() {
  }

  public Diamond(int x, int y) {
    show();
    this.x = x;
    this.y = y;
    // type here picks the colour row, 0 or 1, and draw uses it as the row offset height * type.
    type = GameUtil.randomInt(0,1);
    width = 14;
    height = 21;
  }

  public static void loadImages() {
    if(diamondImage == null) {
      diamondImage = GameUtil.loadImage("/diamond.png");
    }
  }

  /**
   * The diamond is checked and animated even while hidden, but collectBy requires nothing about
   * its own visibility, so it can be collected more than once.
   */
  public void update() {
    collectBy(game.player);
    updateFrame(3);
  }

  public void draw(Graphics g) {
    GameUtil.drawImageClipped(g,diamondImage, map.toViewX(x), map.toViewY(y) - height, width * animTick, height * type, width, height);
  }

  private void collectBy(Player p) {
    if((p.visible) && (p.lives > 0) && this.collidesWith(p)) {
      this.hide();
      // Each diamond adds 1000 to score.
      game.score += 1000; // Add specific score
      game.effects.addExplosion(x, y);
      if(game.diamonds.size() == 5) {
        game.showBookDialog();
      }
    }
  }
}
