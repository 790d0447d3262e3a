/*
 * Plays a one-shot animation (explosion, power flash or bullet explosion) at a world position,
 * then hides itself. The constructor sets the frame size for the type. tick moves the frame on
 * until the type's frame count is reached, and draw cuts the current frame from that type's shared
 * sheet. loadImages must run before the first draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 特效精灵 (Explosion / Effect Sprite)
// 播放死亡爆炸或绝技闪光等动画效果，播放完毕后自动隐藏。
public class EffectSprite extends GameSprite {
    // 爆炸动画图片
    private static Image explodeImage;
    // 绝技光效图片
    private static Image bPowerImage;
    // 子弹爆炸效果图片
    private static Image bulletExplodeImage;

    // 默认构造
    public EffectSprite() {
    }

    // 构造带参数：根据特效类型设置初始动画
    public EffectSprite(int x, int y, int type) {
        // The type field holds the effect type: 1 explosion, 2 power flash, 3 bullet explosion.
        show();
        this.x = x;
        this.y = y;
        this.type = type;
        // The frame size is also the step between frames on the sheet in draw; only the explosion
        // calls resetFrame here.
        switch (this.type) {
            case 1: // 爆炸
                this.width = 21;
                this.height = 27;
                resetFrame();
                break;
            case 2: // 绝技光效
                width = 46;
                height = 186;
                break;
            case 3: // 子弹爆炸
                width = 28;
                height = 29;
                break;
        }
    }

    // 加载三种效果的图片资源
    public static void loadImages() {
        // The images are static, so every effect shares them and they load once; later calls find
        // them non-null and do nothing.
        if (explodeImage == null) {
            explodeImage = GameUtil.loadImage("/explode.png");
        }
        if (bPowerImage == null) {
            bPowerImage = GameUtil.loadImage("/bPower.png");
        }
        if (bulletExplodeImage == null) {
            bulletExplodeImage = GameUtil.loadImage("/bulletExplode.png");
        }
    }

    // 每帧推进动画，结束后隐藏
    @Override
    public void tick() {
        // Each type hides once animTick reaches its frame count (3, 4 or 2) and otherwise calls
        // advanceFrame; a type outside 1 to 3 neither advances nor hides.
        switch (type) {
            case 1: // 爆炸 - 3帧动画
                if (animTick >= 3) {
                    hide();
                } else {
                    advanceFrame();
                }
                break;
            case 2: // 突破攻击 - 4帧动画
                if (animTick >= 4) {
                    hide();
                } else {
                    advanceFrame();
                }
                break;
            case 3: // 子弹爆炸 - 2帧动画
                if (animTick >= 2) {
                    hide();
                } else {
                    advanceFrame();
                }
                break;
        }
    }

    // 根据效果类型从对应纹理表读取帧矩形
    @Override
    public void draw(Graphics g) {
        switch (type) {
            case 1:
                // Frames sit in one row, so frame n starts at width * n; explosion frame 2 is read
                // from x 42. Subtracting height puts the frame's bottom at the sprite's y.
                GameUtil.drawImageClipped(g, explodeImage, map.toViewX(x), map.toViewY(y) - height,
                        width * animTick, 0, width, height);
                break;
            case 2:
                GameUtil.drawImageClipped(g, bPowerImage, map.toViewX(x), map.toViewY(y) - height,
                        width * animTick, 0, width,
                        height);
                break;
            case 3:
                GameUtil.drawImageClipped(g, bulletExplodeImage, map.toViewX(x), map.toViewY(y) - height,
                        width * animTick, 0, width,
                        height);
                break;
        }
    }
}
