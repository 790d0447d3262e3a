/*
 * Keeps the level's diamonds in a list. spawnForLevel places five at fixed spots per level, or
 * loadUnits restores them from a stream. updateUnits runs each diamond and drops any that turned
 * invisible, and renderUnits draws those in view. allCollected reports when none are left.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

// 钻石管理器（Diamond Manager）
// 在 SpriteList 基础上，维护关卡中所有钻石的生成、更新与渲染。
public class UnitManager extends SpriteList {
    // 默认构造：加载钻石图片资源
    public UnitManager() {
        // Images are static and loaded once for all diamonds before any unit is built.
        Diamond.loadImages();
    }

    /** 从输入流读取所有钻石 */
    public void loadUnits(DataInputStream dis) {
        // The stream holds a count and then that many records, each read by Diamond.load. If the
        // count can't be read it stays 0 and the list stays empty.
        clear();
        int size = 0;
        try {
            size = dis.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < size; i++) {
            Diamond unit = new Diamond();
            unit.load(dis);
            add(unit);
        }
    }

    /**
     * 创建所有钻石并放置于关卡中
     */
    public void spawnForLevel() {
        // The default branch covers level 1 and every level other than 2 to 5, so each level gets
        // five diamonds.
        clear();
        int[][] spawnAreas = null;
        switch (game.level) {
            default:
                // 第1关及其他关卡：出生坐标
                spawnAreas = new int[][] {
                        { 48, 144 },
                        { 464, 128 },
                        { 304, 528 },
                        { 48, 528 },
                        { 240, 272 },
                };
                break;
            case 2:
                // 第2关：出生坐标
                spawnAreas = new int[][] {
                        { 368, 480 },
                        { 480, 64 },
                        { 304, 160 },
                        { 64, 48 },
                        { 96, 240 },
                };
                break;
            case 3:
                // 第3关：出生坐标
                spawnAreas = new int[][] {
                        { 112, 208 },
                        { 32, 448 },
                        { 208, 240 },
                        { 304, 448 },
                        { 336, 64 },
                };
                break;
            case 4:
                // 第4关：出生坐标
                spawnAreas = new int[][] {
                        { 176, 48 },
                        { 128, 272 },
                        { 368, 240 },
                        { 384, 320 },
                        { 32, 480 },
                };
                break;
            case 5:
                // 第5关：出生坐标
                spawnAreas = new int[][] {
                        { 128, 64 },
                        { 368, 48 },
                        { 112, 304 },
                        { 352, 480 },
                        { 272, 304 },
                };
                break;
        }
        if (spawnAreas != null && spawnAreas.length > 0) {
            for (int i = 0; i < spawnAreas.length; i++) {
                // 添加钻石
                addUnit(spawnAreas[i][0], spawnAreas[i][1]);
            }
        }
    }

    /** 添加一个钻石到管理器 */
    public void addUnit(int x, int y) {
        add(new Diamond(x, y));
    }

    /** 每帧更新所有钻石状态 */
    public void updateUnits() {
        // The index moves on only when a diamond is kept, because removeAt shifts later items
        // down: after removing item 2, the next one is now item 2 and must not be skipped.
        for (int i = 0; i < size();) {
            Diamond u = (Diamond) get(i);
            u.update();
            if (u.visible) {
                i++;
            } else {
                // 不可见则移除
                removeAt(i);
            }
        }
    }

    /** 渲染所有视野内的钻石 */
    public void renderUnits(Graphics g) {
        for (int i = 0; i < size(); i++) {
            Diamond u = (Diamond)get(i);
            if (game.map.isInView(u)) {  // 视野剔除：只渲染视野内的
                u.draw(g);
            }
        }
    }

    public boolean allCollected() {
        // True whenever the list is empty, including after loadUnits reads a count of 0.
        return this.size() == 0;
    }
}
