/*
 * Manages the on-screen effect sprites: they are created by type at a position or read from a
 * stream, then ticked and drawn once per frame. updateAll ticks every sprite and drops any whose
 * visible flag is false afterwards, so a finished effect leaves the list on its own.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class EntityList extends SpriteList {
    public EntityList() { //加载特效图片
        EffectSprite.loadImages();
    }

    /**
     * Reads an int count, then that many sprites. If readInt throws, count stays 0 and the list is
     * left empty, since clear already ran.
     */
    public void loadFromStream(DataInputStream in) { //从二进制文件流初始化特效列表
        this.clear();
        int count = 0;

        try {
            count = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for(int i = 0; i < count; ++i) {
            EffectSprite effect = new EffectSprite();
            effect.load(in); // 反序列化特效数据
            this.addEntity(effect);
        }

    }

    public void drawAll(Graphics g) {
        for(int i = 0; i < this.size(); ++i) {
            ((EffectSprite)this.get(i)).draw(g);
        }

    }

    public void updateAll() {
        int i = 0;

        // The index advances only when the sprite stays. After removeAt, the next sprite slides
        // into slot i and is ticked in the same pass. For example, with three sprites where the
        // first ends, the other two are still ticked at index 0 and then 1.
        while(i < this.size()) {
            EffectSprite effect = (EffectSprite)this.get(i);
            effect.tick();
            if (effect.visible) {
                ++i;
            } else {
                this.removeAt(i);
            }
        }

    }

    public void reset() { //清空特效
        this.clear();
    }

    private void addEntity(EffectSprite effect) { //添加实体
        this.add(effect); //spritelist用于管理数量
    }

    //三种不同效果：爆炸 子弹爆炸 绝技光效
    public void addExplosion(int x, int y) { //type1效果：爆炸
        this.addEntity(new EffectSprite(x, y, 1));
    }

    public void addBulletExplosion(int x, int y) { //type3效果：子弹爆炸
        this.addEntity(new EffectSprite(x, y, 3));
    }

    public void addPowerFlash(int x, int y) { //type2效果：绝技光效
        this.addEntity(new EffectSprite(x, y, 2));
    }
}
