/*
 * Holds the level's enemies, and its constructor calls Enemy.loadImages. loadLevel fills the list
 * from the table for game.level, and loadObjects rebuilds it from a save. Each frame, updateAll
 * runs every enemy and drawAll draws only those the map reports in view. clearNearby zeroes the
 * cooldown of visible enemies close to the player.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

// 敌人管理器 - 管理所有敌人的加载、更新和绘制
public class Stage extends SpriteList {

	// 构造函数 - 加载敌人资源
	public Stage() {
		Enemy.loadImages();
	}

	// 从存档加载敌人数据
	public void loadObjects(DataInputStream dis) {
		clear();

		int count = 0;
		try {
			// A failed count read leaves count at 0, so the list stays empty.
			count = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < count; i++) {
			Enemy enemy = new Enemy();
			// Each enemy reads its fields in GameSprite.save order, which must match the
			// count-then-records layout SpriteList.save writes.
			enemy.load(dis);
			add(enemy);
		}
	}

	// 加载关卡敌人数据
	public void loadLevel() {
		clear();

		Enemy enemy = null;
		int[][] v = null;

		// 根据不同关卡加载不同的敌人配置
		switch (game.level) {
		case 2:
			// 第二关的敌人配置
			v = new int[][] { { 32, 3, 336, 432, 3 }, { 352, 5, 48, 128, 2 }, { 160, 5, 384, 432, 3 },
					{ 432, 1, 208, 256, 2 }, { 304, 1, 384, 432, 3 }, { 464, 5, 320, 400, 2 }, { 320, 1, 336, 384, 2 },
					{ 464, 4, 224, 272, 3 }, { 176, 3, 320, 368, 2 }, { 464, 1, 64, 128, 3 }, { 128, 3, 272, 320, 2 },
					{ 64, 1, 384, 448, 2 }, { 64, 4, 48, 96, 2 }, { 32, 4, 112, 176, 3 }, { 149, 5, 144, 192, 3 },
					{ 240, 1, 64, 112, 2 }, { 199, 2, 176, 200, 2 }, { 235, 3, 240, 288, 3 } };
			break;

		case 3:
			// 第三关的敌人配置
			v = new int[][] { { 48, 1, 96, 160, 2 }, { 64, 5, 182, 256, 2 }, { 144, 3, 48, 112, 2 },
					{ 208, 4, 32, 96, 2 }, { 48, 4, 208, 256, 3 }, { 272, 3, 16, 80, 2 }, { 384, 5, 32, 96, 2 },
					{ 80, 4, 384, 448, 3 }, { 160, 5, 368, 416, 3 }, { 272, 2, 176, 240, 2 },
					{ 288, 3, 288, 368, 3 }, { 384, 1, 320, 368, 2 }, { 96, 4, 208, 256, 2 },
					{ 272, 5, 128, 176, 3 }, { 112, 4, 304, 368, 2 } };
			break;

		case 4:
			// 第四关的敌人配置
			v = new int[][] { { 53, 2, 64, 96, 2 }, { 128, 1, 32, 96, 2 }, { 208, 5, 32, 96, 2 }, { 288, 1, 32, 96, 2 },
					{ 464, 2, 288, 320, 2 }, { 464, 4, 208, 272, 2 }, { 432, 5, 176, 256, 2 }, { 464, 1, 32, 96, 2 },
					{ 400, 1, 32, 96, 2 }, { 288, 4, 64, 112, 3 }, { 160, 5, 128, 192, 2 }, { 368, 1, 160, 224, 3 },
					{ 368, 1, 256, 320, 2 }, { 304, 4, 176, 224, 3 }, { 320, 5, 160, 224, 2 } };
			break;

		case 5:
			// 第五关的敌人配置
			v = new int[][] { { 43, 5, 336, 384, 3 }, { 320, 5, 64, 128, 2 }, { 96, 1, 256, 320, 3 },
					{ 208, 4, 48, 96, 2 }, { 144, 4, 64, 112, 2 }, { 27, 5, 48, 112, 3 }, { 80, 3, 32, 64, 3 },
					{ 133, 2, 176, 240, 2 }, { 192, 3, 288, 336, 2 }, { 128, 3, 288, 336, 2 }, { 48, 5, 288, 336, 2 },
					{ 240, 5, 304, 368, 2 }, { 352, 3, 288, 352, 3 }, { 384, 5, 304, 352, 2 }, { 453, 2, 240, 288, 2 },
					{ 224, 3, 400, 464, 3 } };
			break;

		default:
			// 第一关的默认敌人 - 15个敌人
			v = new int[][] { { 160, 1, 64, 128, 2 }, { 144, 1, 64, 128, 3 }, { 103, 2, 176, 232, 2 },
					{ 384, 3, 32, 96, 3 }, { 192, 3, 368, 448, 2 }, { 192, 4, 480, 544, 2 }, { 384, 4, 352, 400, 2 },
					{ 160, 4, 384, 464, 3 }, { 368, 3, 480, 528, 3 }, { 112, 1, 256, 304, 3 }, { 439, 2, 176, 232, 2 },
					{ 279, 2, 128, 200, 2 }, { 64, 5, 416, 496, 2 }, { 352, 5, 464, 528, 2 }, { 512, 5, 48, 112, 2 } };
			break;
		}

		// 从数组创建敌人
		if (v != null && v.length > 0) {
			for (int i = 0; i < v.length; ++i) {
				// Rows are added in table order, so list index follows row index.
				enemy = new Enemy(v[i][0], v[i][1], v[i][2], v[i][3], v[i][4]);
				add(enemy);
			}
		}
	}

	// 更新所有敌人
	public void updateAll() {
		for (int i = 0; i < size(); ++i) {
			((Enemy) get(i)).update();
		}
	}

	// 绘制所有敌人
	public void drawAll(Graphics g) {
		for (int i = 0; i < size(); ++i) {
			Enemy enemy = (Enemy) get(i);
			// 只绘制可视区域内的敌人
			if (game.map.isInView(enemy)) {
				enemy.draw(g);
			}
		}
	}

	// 清除玩家附近的敌人状态
	public void clearNearby(Player player) {
		for (int i = 0; i < size(); ++i) {
			Enemy enemy = (Enemy) get(i);
			if (enemy.visible) {
				// 计算距离平方
				int dx = enemy.x - player.x;
				int dy = enemy.y - player.y;
				// Comparing squared distances avoids a square root. dx 30 and dy 60 give 900 +
				// 3600 = 4500, below 4900, so cooldown is cleared; dx 50 and dy 50 give 5000, so
				// it is kept.
				int distSq = dx * dx + dy * dy;

				// 距离小于70像素时清除冷却时间
				if (distSq < 4900) {
					enemy.cooldown = 0;
				}
			}
		}
	}
}
