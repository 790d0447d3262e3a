/*
 * A projectile sprite that moves 12 pixels per tick in one of four directions chosen by its state,
 * with each direction using its own hitbox size. update moves it, then hides it when animTick is
 * at least 1 and otherwise advances its frame. drawBullet draws the matching region of a static
 * sprite sheet, which loadBulletImage must load before any drawing. checkCollisions tests the
 * bullet against a list of enemies, and a hit lowers that enemy's cooldown, spawns an explosion
 * and hides the bullet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends GameSprite {
    /**
     * Shared by every bullet and null until loadBulletImage runs; the null check there means it
     * loads only once.
     */
    private static Image bulletImage;

    public Bullet() {
        this.visible = true;
    }

    public static void loadBulletImage() {
        if (Bullet.bulletImage == null) {
            Bullet.bulletImage = GameUtil.loadImage("/bullet.png");
        }
    }

    /**
     * Only type 1 is handled; any other type leaves the bullet unmoved, so it never hides.
     */
    @Override
    public void update() {
        switch (this.type) {
            case 1: {
                switch (this.state) {
                    case 1: {
                        // Horizontal states use a 12x24 box and vertical states use 22x24,
                        // matching the source widths in drawBullet.
                        this.width = 12;
                        this.height = 24;
                        this.moveX(-12);
                        break;
                    }
                    case 2: {
                        this.width = 12;
                        this.height = 24;
                        this.moveX(12);
                        break;
                    }
                    case 3: {
                        this.width = 22;
                        this.height = 24;
                        this.moveY(-12);
                        break;
                    }
                    case 4: {
                        this.width = 22;
                        this.height = 24;
                        this.moveY(12);
                        break;
                    }
                }
                // The move above always runs first, so on the tick that reaches this check the
                // bullet still moves once before hiding.
                if (this.animTick >= 1) {
                    this.hide();
                    break;
                }
                this.advanceFrame();
                break;
            }
        }
    }

    public void drawBullet(final Graphics graphics) {
        switch (this.type) {
            case 1: {
                switch (this.state) {
                    case 1: {
                        // Subtracting height makes y the bottom edge on screen. The source x
                        // offsets in the sheet are 0 for state 1, 56 for 2, 34 for 3 and 12 for 4.
                        GameUtil.drawImageClipped(graphics, Bullet.bulletImage, this.map.toViewX(this.x), this.map.toViewY(this.y) - this.height, 0, 0, 12, 24);
                        break;
                    }
                    case 2: {
                        GameUtil.drawImageClipped(graphics, Bullet.bulletImage, this.map.toViewX(this.x), this.map.toViewY(this.y) - this.height, 56, 0, 12, 24);
                        break;
                    }
                    case 3: {
                        GameUtil.drawImageClipped(graphics, Bullet.bulletImage, this.map.toViewX(this.x), this.map.toViewY(this.y) - this.height, 34, 0, 22, 24);
                        break;
                    }
                    case 4: {
                        GameUtil.drawImageClipped(graphics, Bullet.bulletImage, this.map.toViewX(this.x), this.map.toViewY(this.y) - this.height, 12, 0, 22, 24);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns true only when the enemy reports a hit, and the bullet is hidden then so it cannot
     * score again.
     */
    private boolean tryHitTarget(final Enemy enemy) {
        if (enemy.hitBullet(this)) {
            --enemy.cooldown;
            this.game.effects.addBulletExplosion(enemy.x, enemy.y);
            this.hide();
            return true;
        }
        return false;
    }

    // Stops at the first visible enemy this bullet hits.
    public void checkCollisions(final Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            final Enemy enemy = (Enemy) vector.elementAt(i);
            // The visibility check comes first, so hidden enemies are skipped without calling
            // hitBullet.
            if (enemy.visible && this.tryHitTarget(enemy)) {
                break;
            }
        }
    }
}
