/*
 * Base state shared by game objects: position, size, visibility, an animation counter and three
 * int slots, plus static links to the scene and the map. save and load write and read the same
 * nine fields in the same order, so the two must change together. Stream errors are only printed,
 * which leaves the later fields unwritten or unread.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

// 游戏精灵基类 - 所有游戏对象的父类
public abstract class GameSprite {
	// 精灵位置坐标
	public int x;
	public int y;
	
	// 精灵尺寸
	public int width;
	public int height;
	
	// 精灵是否可见
	public boolean visible;
	
	// 动画计时器
	public int animTick;
	
	// 精灵类型（含义由子类决定）
	public int type;
	
	// 精灵状态
	public int state;
	
	// 额外属性
	public int extra;
	
	// 游戏场景引用
	public static GameScene game;
	
	// 地图视图引用
	public static MapView map;
	
	// 设置游戏引用
	public static void setGame(GameScene g) {
		// This is static, so every sprite shares one scene, and it must be set before any subclass
		// code reads game.
		game = g;
	}
	
	// 保存精灵状态到数据流
	public void save(DataOutputStream dos) {
		try {
			// This field order is the on-stream record format, and SpriteList writes a count
			// before a run of these records.
			dos.writeBoolean(visible);
			dos.writeInt(x);
			dos.writeInt(y);
			dos.writeInt(width);
			dos.writeInt(height);
			dos.writeInt(animTick);
			dos.writeInt(type);
			dos.writeInt(state);
			dos.writeInt(extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 从数据流加载精灵状态
	public void load(DataInputStream dis) {
		try {
			visible = dis.readBoolean();
			x = dis.readInt();
			y = dis.readInt();
			width = dis.readInt();
			height = dis.readInt();
			animTick = dis.readInt();
			type = dis.readInt();
			state = dis.readInt();
			extra = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 每帧更新，子类覆盖
	public void update() {
	}
	
	// 推进动画，子类覆盖
	public void tick() {
	}
	
	// 绘制精灵，子类覆盖
	public void draw(Graphics g) {
	}
	
	// 更新动画帧
	public final void updateFrame(int maxFrame) {
		// The counter cycles through maxFrame+1 values: with maxFrame 3 it goes 0, 1, 2, 3 and
		// then back to 0.
		if (animTick >= maxFrame) {
			// 重置动画计时器
			resetFrame();
		} else {
			// 增加动画计时器
			advanceFrame();
		}
	}
	
	// 增加动画计时器
	public void advanceFrame() {
		animTick++;
	}
	
	// 重置动画计时器
	public final void resetFrame() {
		animTick = 0;
	}
	
	// 设置状态为2
	public final void setState2() {
		state = 2;
	}
	
	// 设置状态为1
	public final void setState1() {
		state = 1;
	}
	
	// 设置状态为3
	public final void setState3() {
		state = 3;
	}
	
	// 设置状态为4
	public final void setState4() {
		state = 4;
	}
	
	// 移动X坐标
	public final void moveX(int delta) {
		x += delta;
	}
	
	// 移动Y坐标
	public final void moveY(int delta) {
		y += delta;
	}
	
	// 显示精灵
	public final void show() {
		visible = true;
	}
	
	// 隐藏精灵
	public final void hide() {
		visible = false;
	}
	
	// 碰撞检测 - 使用AABB碰撞检测算法
	public final boolean collidesWith(GameSprite other) {
		// 精灵的左下角为基准点
		return (x + width > other.x &&  // 本精灵右边界 > 对方左边界
				x < other.x + other.width &&  // 本精灵左边界 < 对方右边界
				y - height < other.y &&  // 本精灵上边界 < 对方下边界
				y > other.y - other.height);  // 本精灵下边界 > 对方上边界
	}
}
