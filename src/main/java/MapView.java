/*
 * Loads a back and a front tile layer from resources and keeps a camera (scrollX, scrollY) that
 * follows the player by facing. It draws the visible tiles and the HUD, and answers whether the
 * player's next move is blocked by front-layer tiles. The constructor publishes the instance to
 * all sprites for coordinate conversion. initCamera has to load the layers before the camera,
 * drawing or blocking methods read them. Tiles are 16 pixels square.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图渲染系统 (Layered Map Renderer)
// 负责地图背景、前景、摄像机跟随和 HUD 绘制。
public class MapView {
    // HUD 图片资源
    private Image bloodImage, numberImage, lifeImage, powerImage;

    // 对主游戏场景的引用
    private GameScene game;

    // 最小地图坐标（通常为 0）
    private final int minX = 0;
    private final int minY = 0;

    // 生命图标位置
    private final int triesX = 32, triesY = 4;
    private final int lifeX = 60, lifeY = 4;
    private final int scoreX = 137, scoreY = 6;

    // 能量条位置
    private final int powerX = 24, powerY = 12;

    // 摄像机当前坐标（平滑后）
    public int scrollX, scrollY;
    // 地图元素图片
    private Image elementImage;

    // 地图背景层
    private byte back[][];
    // 地图前景层（用于碰撞判定）
    private byte front[][];

    // 摄像机内部目标坐标（用于插值计算）
    private int targetX = 0, targetY = 0;

    // 构造方法：初始化并绑定静态引用
    public MapView(GameScene game) {
        this.game = game;
        // Assigning the static GameSprite.map lets every sprite call toViewX, toViewY and
        // isInView; a later MapView replaces it for all sprites.
        GameSprite.map = this; // 让静态精灵类能访问地图渲染接口
    }

    // 将世界坐标转换为屏幕坐标 (X)
    public int toViewX(int sx) {
        return sx - scrollX;
    }

    // 将世界坐标转换为屏幕坐标 (Y)
    public int toViewY(int sy) {
        return sy - scrollY;
    }

    // 判断精灵是否在当前视图内
    public boolean isInView(GameSprite s) {
        // Sprite y is the bottom edge (the top is y - height). Overlap is strict, so with scrollX
        // 100 a 20-wide sprite at x 80 only touches the view and counts as out.
        return s.x + s.width > scrollX && s.x < scrollX + game.WIDTH
                && s.y - s.height < scrollY + game.HEIGHT && s.y > scrollY;
    }

    /** 保存摄像机位置到输出流 */
    public void saveCamera(DataOutputStream dos) {
        try {
            // X is written before Y and loadCamera reads them in that order; errors are printed
            // and ignored.
            dos.writeInt(scrollX);
            dos.writeInt(scrollY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从输入流加载摄像机位置 */
    public void loadCamera(DataInputStream dis) {
        try {
            scrollX = dis.readInt();
            scrollY = dis.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in initCamera, the target starts at the loaded position, so the camera does not ease
        // back to the level's start.
        targetX = scrollX;
        targetY = scrollY;
    }

    /** 释放地图和 HUD 图像资源 */
    public void releaseImages() {
        // renderLayers reloads these lazily through loadImages, but drawHud does not, so the
        // layers should be drawn before the HUD.
        elementImage = null;
        bloodImage = null;
        numberImage = null;
        lifeImage = null;
        powerImage = null;
    }

    // 确保地图和 HUD 图片已经加载
    private void loadImages() {
        if (elementImage == null) {
            elementImage = GameUtil.loadImage("/element.png");
        }
        if (bloodImage == null) {
            bloodImage = GameUtil.loadImage("/blood.png");
        }
        if (numberImage == null) {
            numberImage = GameUtil.loadImage("/number.png");
        }
        if (lifeImage == null) {
            lifeImage = GameUtil.loadImage("/life.png");
        }
        if (powerImage == null) {
            powerImage = GameUtil.loadImage("/powerE.png");
        }
    }

    /** 读取地图背景层文件（资源名为关卡号加0），大于等于128的值减去150 */
    public void loadBackLayer(int level) {
        try {
            // The resource name is the level followed by 0 ("30" for level 3). It holds a row
            // count and a column count, then rows*columns shorts in row order. Values of 128 or
            // more drop by 150, so 200 becomes 50. Errors are swallowed: the old layer is kept if
            // the error comes before the new array, or a partly zero layer is left after it.
            DataInputStream dis = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(level + "" + 0));
            int row = dis.readShort();
            int col = dis.readShort();
            back = null;
            back = new byte[row][col];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    short tile = dis.readShort();
                    if (tile >= 128) {
                        back[i][j] = (byte) (tile - 150);
                    } else {
                        back[i][j] = (byte) tile;
                    }
                }
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
        }
    }

    /** 读取地图前景层文件（资源名为关卡号加1） */
    public void loadFrontLayer(int level) {
        try {
            // Same format as the back layer, from the level followed by 1 ("31" for level 3);
            // isPathClear tests this layer.
            DataInputStream dis = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(level + "" + 1));
            int row = dis.readShort();
            int col = dis.readShort();
            front = null;
            front = new byte[row][col];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    short value = dis.readShort();
                    if (value >= 128) {
                        // 大于等于128的值减去150
                        front[i][j] = (byte) (value - 150);
                    } else {
                        front[i][j] = (byte) value;
                    }
                }
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
        }
    }

    public void initCamera() {
        loadBackLayer(game.level);
        loadFrontLayer(game.level);
        switch (game.level) {
            default:
                scrollX = 0;
                scrollY = 0;
                break;
            case 2:
                scrollX = 32;
                scrollY = 303;
                break;
            case 3:
                scrollX = 0;
                scrollY = 0;
                break;
            case 4:
                scrollX = 0;
                scrollY = 0;
                break;
            case 5:
                scrollX = 0;
                // The view's bottom edge starts at y 512: with a screen height of 208, scrollY
                // starts at 304.
                scrollY = (64 * 8) - game.HEIGHT;
                break;
        }
        targetX = scrollX;
        targetY = scrollY;
    }

    /**
     * 每帧调用，摄像机按玩家朝向跟随，并平滑逼近目标位置
     */
    public void updateCamera() {
        // Facing left puts the player 50 pixels in from the right edge and facing right 30 from
        // the left. Up puts the player's y 40 below the screen middle and down at the middle. Any
        // other state keeps the old targets.
        switch (game.player.state) {
            case 1: // 向左
                targetX = game.player.x + 20 + 30 - game.WIDTH;
                break;
            case 2: // 向右
                targetX = game.player.x - 30;
                break;
            case 3: // 向上
                targetY = game.player.y - game.HEIGHT / 2 - 40;
                break;
            case 4: // 向下
                targetY = game.player.y - game.HEIGHT / 2;
                break;
        }
        // 对摄像机目标坐标进行边界约束
        if (targetX < minX) {
            targetX = minX;
        } else if (targetX > back[0].length * 16 - game.WIDTH) {
            targetX = back[0].length * 16 - game.WIDTH;
        }
        if (targetY < minY) {
            targetY = minY;
        } else if (targetY > back.length * 16 - game.HEIGHT) {
            targetY = back.length * 16 - game.HEIGHT;
        }
        // 平滑插值
        scrollX = scrollX + targetX >> 1;
        scrollY = scrollY + targetY >> 1;
    }

    /** 强制摄像机立即跟随角色（无插值） */
    public void snapCamera() {
        // 根据玩家最新状态和位置计算摄像机目标位置
        switch (game.player.state) {
            case 1: // 向左
                targetX = game.player.x + 20 + 30 - game.WIDTH;
                break;
            case 2: // 向右
                targetX = game.player.x - 30;
                break;
            case 3: // 向上
                targetY = game.player.y - game.HEIGHT / 2 - 40;
                break;
            case 4: // 向下
                targetY = game.player.y - game.HEIGHT / 2;
                break;
        }
        // 对目标位置进行边界约束
        if (targetX < minX) {
            targetX = minX;
        } else if (targetX > back[0].length * 16 - game.WIDTH) {
            targetX = back[0].length * 16 - game.WIDTH;
        }
        if (targetY < minY) {
            targetY = minY;
        } else if (targetY > back.length * 16 - game.HEIGHT) {
            targetY = back.length * 16 - game.HEIGHT;
        }
        // 立即设置滚动位置，瞬间跟随玩家
        scrollX = targetX;
        scrollY = targetY;
    }

    /** 绘制地图两层 */
    public void renderLayers(Graphics g) {
        // Back is drawn first so front tiles overdraw it.
        loadImages();
        drawLayer(g, back);
        drawLayer(g, front);
    }

    /**
     * 绘制单层
     * 视口剔除 - 只绘制视口范围内的块，提升性能
     */
    private void drawLayer(Graphics g, byte layer[][]) {
        // 计算绘制区间（按scroll位置）
        int startRow = scrollY / 16;
        // The extra row and column cover tiles that are only partly on screen; the loop bounds
        // also stop at the layer's edges.
        int endRow = (scrollY + game.HEIGHT) / 16 + 1;
        int startCol = scrollX / 16;
        int endCol = (scrollX + game.WIDTH) / 16 + 1;

        int w = 16, h = 16;

        // 只绘制视口范围内的地图块
        for (int y = startRow; y < layer.length && y <= endRow; y++) {
            for (int x = startCol; x < layer[0].length && x <= endCol; x++) {
                // Values of 0 or less are empty. A value v picks cell v - 1 of an 11-column sheet:
                // tile 25 is cell 24, column 2, row 2, read from (32, 32).
                if (layer[y][x] > 0) {
                    int dstX = x * w - scrollX;
                    int dstY = y * h - scrollY;
                    int srcX = ((layer[y][x] - 1) % 11) * w;
                    int srcY = ((layer[y][x] - 1) / 11) * h;
                    GameUtil.drawImageClipped(g, elementImage, dstX, dstY, srcX, srcY, w, h);
                }
            }
        }
    }

    /**
     * 绘制HUD（背景、金币数、生命、分数、攻击能量）
     */
    public void drawHud(Graphics g) {
        // 生命值背景
        g.drawImage(bloodImage, 0, 0, 0);
        // The tries count is drawn only when it is positive, as a single digit.
        if (game.tries > 0) {
            drawNumber(g, game.tries, 1, triesX, triesY);
        }
        // 绘制生命
        for (int i = 0; i < game.player.lives; i++) {
            // One icon per life, 13 pixels apart.
            g.drawImage(lifeImage, lifeX + (i * 13), lifeY, 0);
        }
        // 绘制分数
        drawNumber(g, game.score, 5, scoreX, scoreY);
        // 绘制攻击能量值
        // 先绘制能量条边框（背景）
        g.drawImage(powerImage, powerX, powerY, 0);
        g.setColor(0xff0000); // 红色填充
        // 能量最大值为500
        int maxEnergy = 500;
        // The bar is 31 pixels at full power: an energy of 250 fills 15 pixels, and values above
        // 500 overflow past the frame.
        int energyWidth = 31 * game.player.energy / maxEnergy;
        g.fillRect(powerX + 1, powerY + 1, energyWidth, 2);
    }

    // ========= 碰撞查询 =========
    // 判定玩家按当前朝向移动时，视野内前景层是否无阻挡
    public boolean isPathClear(Player p) {
        // The player box is 18 pixels wide from p.x, with p.y as its bottom. The first blocking
        // tile returns false, and a state outside 1 to 4 never blocks.
        for (int i = 0; i < front.length; i++) {
            // 以地图每块的左上角像素为基准
            int topY = i * 16;
            for (int j = 0; j < front[0].length; j++) {
                byte tile = front[i][j];
                if (tile == 0) {
                    continue; // 该位置无墙体
                }
                int leftX = j * 16;
                // 当前格右边界
                int rightX = leftX + 16;
                // A tile counts if its left edge is less than 16 pixels left of the view or inside
                // it, and its top is strictly inside the view's height; a row whose top equals
                // scrollY is skipped.
                if (leftX <= scrollX - 16 || leftX >= scrollX + game.WIDTH || topY <= scrollY
                        || topY >= scrollY + game.HEIGHT) {
                    continue; // 该位置不在视野内
                }
                // 特定图块在玩家贴近时放宽纵向判定范围
                int penetrationOffset = 0;
                // For these tile values, a player crossing the tile's left edge and standing from
                // 10 above to 30 below its top gets 6 more pixels of vertical reach in the left,
                // right and down checks.
                if ((tile == 70 || tile == 78
                        || tile == 79 || tile == 80
                        || tile == 81 || tile == 92)
                        && (p.x + 18 >= leftX && p.x <= leftX)
                        && (p.y >= topY - 10 && p.y <= topY + 30)) {
                    penetrationOffset = 6;
                }
                switch (p.state) {
                    // Blocked when p.x lies within the tile's columns and p.y is between topY + 6
                    // (less the offset) and topY + 26.
                    case 1: // 向左
                        if ((p.x <= rightX && p.x >= leftX)
                                && (p.y >= topY + 6 - penetrationOffset && p.y - 10 <= topY + 16)) {
                            return false;
                        }
                        break;
                    // Blocked when the player's right edge has reached the tile's left edge while
                    // p.x is still at or left of it, with the same vertical band as facing left.
                    case 2: // 向右
                        if ((p.x + 18 >= leftX && p.x <= leftX)
                                && (p.y >= topY + 6 - penetrationOffset && p.y - 10 <= topY + 16)) {
                            return false;
                        }
                        break;
                    case 3: { // 向上
                        // At the top of the map the tile's position is not used: the first
                        // non-empty tile in view blocks whenever p.y is under 40.
                        if (scrollY <= 0) {
                            // 摄像机位于地图顶部时，只限制不越过顶边
                            if (p.y < 40) {
                                return false;
                            }
                        } else {
                            // 头顶有图块时不可通过
                            if ((p.x + 18 >= leftX + 6 && p.x <= rightX - 6)
                                    && p.y - 20 <= topY + 16
                                    && p.y >= topY + 16) {
                                // The tile, inset 6 pixels on each side, overlaps the player, and
                                // its bottom edge lies between p.y - 20 and p.y.
                                return false;
                            }
                        }
                        break;
                    }
                    case 4: // 向下
                        // Blocked when the inset tile overlaps the player and p.y is between topY
                        // (less the offset) and topY + 16.
                        if ((p.x + 18 >= leftX + 6 && p.x <= rightX - 6)
                                && (p.y >= topY - penetrationOffset && p.y - 16 <= topY)) {
                            return false;
                        }
                        break;
                }
            }
        }
        return true;
    }

    // -------帧绘制辅助方法-------

    /** 绘制单个数字 */
    private void drawDigit(Graphics g, int x, int y, int index) {
        // Glyphs are 7 by 7 in one row, digit n at x 7n.
        GameUtil.drawImageClipped(g, numberImage, x, y, index * 7, 0, 7, 7);
    }

    /** 绘制固定位数的数字（不足位补0，从最高位开始绘制） */
    private void drawNumber(Graphics g, int num, int digit, int x, int y) {
        // Digits are stored lowest first and drawn highest first. Missing digits stay 0 and extra
        // ones are dropped, so 42 in five places shows 00042 and 123456 shows 23456.
        int[] nums = new int[digit]; // 存储个位-最高位
        int index = 0;
        int temp = num;

        // 初始化为0
        for (int i = nums.length - 1; i >= 0; i--) {
            nums[i] = 0;
        }

        // 分解数字（从个位开始存储）
        while (temp != 0 && index < nums.length) {
            nums[index++] = temp % 10;
            temp /= 10;
        }

        // 从最高位到个位绘制
        for (int i = nums.length - 1; i >= 0; i--) {
            drawDigit(g, x + (7 * (nums.length - 1 - i)), y, nums[i]);
        }
    }
}
