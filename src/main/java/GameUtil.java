/*
 * Static helpers for drawing, text layout, random numbers, waiting and record stores, sized for a
 * fixed 240 by 320 screen. drawTextLines uses maxTextWidth to place a block of lines. A leading
 * "T" centers that line on its own, a leading "D" drops two characters, and other lines align left
 * on a shared x. Both clipped image methods reset the clip to the full screen afterwards.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// 游戏工具类 - 提供各种通用功能
public class GameUtil {
	// 屏幕尺寸
	private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;

	// 游戏使用的字体 - 系统默认小字体
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	// 随机数生成器
	private static final Random random = new Random();
	
	// 联系信息
	public static final String[] contactInfo = new String[] { "客服邮箱:", "support@games.example" };

	// 私有构造函数，防止实例化
	private GameUtil() {
	}

	// 加载图片资源
	public static Image loadImage(String path) {
		Image img = null;
		
		// 如果路径包含"/images"，截取相对路径
		if (path.indexOf("/images") != -1) {
			// Keeps only the part after "/images", so "res/images/a.png" becomes "/a.png", which
			// Image.createImage resolves from the JAR root.
			path = path.substring(path.indexOf("/images") + "/images".length());
		}
		
		try {
			// Any failure is swallowed, so callers get null for a missing or unreadable image.
			img = Image.createImage(path);
		} catch (Exception e) {
		}
		return img;
	}

	// 绘制多行文本
	public static final void drawTextLines(Graphics g, String[] lines, 
			int startIndex, int endIndex, int margin) {
		// 计算行数
		int lineCount = endIndex - startIndex;
		
		// 获取文本最大宽度
		int maxWidth = maxTextWidth(lines, startIndex, endIndex, font);
		
		// 计算X坐标（居中）
		int x = (SCREEN_WIDTH - maxWidth) / 2;
		
		// 计算行间距
		int lineHeight = (SCREEN_HEIGHT - margin * 2) / lineCount;
		
		// 设置文本颜色和字体
		g.setColor(0xFF0000); // 红色
		g.setFont(font);
		
		// 绘制每行文本
		for (int i = startIndex, j = 0; i < endIndex && i < lines.length; i++, j++) {
			// 检查文本类型
			if (lines[i].startsWith("T")) {
				// 居中文本
				String text = lines[i].substring(1, lines[i].length());
				// Rows are spread evenly: with margin 40 and 5 lines, lineHeight is (320 - 80) / 5
				// = 48, so row j is drawn at y = 40 + 48j. j counts from 0 even when startIndex is
				// not 0.
				g.drawString(text, (SCREEN_WIDTH - font.stringWidth(text)) / 2, 
						margin + j * lineHeight, 0);
			} else if (lines[i].startsWith("D")) {
				// 去掉前两个字符后绘制
				int startPos = 2;
				int length = lines[i].length();
				g.drawString(lines[i].substring(startPos, length), 
						x, margin + j * lineHeight, 0);
			} else {
				// 普通文本
				g.drawString(lines[i], x, margin + j * lineHeight, 0);
			}
		}
	}

	// 计算文本行的最大宽度
	public static final int maxTextWidth(String[] lines, int startIndex, 
			int endIndex, Font font) {
		int maxWidth = 0;
		int width = 0;
		
		// Widths use the same prefix rules as drawTextLines, so the shared x centers the widest
		// line. The loop also stops at the array end.
		for (int i = startIndex; i < endIndex && i < lines.length; i++) {
			// 计算每行宽度
			if (lines[i].startsWith("T")) {
				// 居中文本
				width = font.stringWidth(lines[i].substring(1, lines[i].length()));
			} else if (lines[i].startsWith("D")) {
				// 去掉前两个字符的文本
				width = font.stringWidth(lines[i].substring(2, lines[i].length()));
			} else {
				// 普通文本
				width = font.stringWidth(lines[i]);
			}
			
			// 更新最大宽度
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		
		return maxWidth;
	}

	// 使用裁剪绘制图像
	public static final void drawImageClipped(Graphics g, Image img, 
			int dstX, int dstY, int srcX, int srcY, int width, int height) {
		// 设置绘图区域
		g.setClip(dstX, dstY, width, height);
		
		// 绘制图像（注意坐标偏移）
		g.drawImage(img, dstX - srcX, dstY - srcY, 0);
		
		// 恢复绘图区域为全屏
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	// 使用Nokia直接图形API水平翻转绘制图像
	public static final void drawImageDirect(Graphics g, Image img, 
			int dstX, int dstY, int srcX, int srcY, int width, int height) {
		// 计算翻转后源图像X偏移
		int offsetX = img.getWidth() - srcX - width;
		
		// 设置绘图区域
		g.setClip(dstX, dstY, width, height);
		// Mirror math: for a 100 pixel wide image, srcX 20 and width 30 give offsetX 50. The
		// flipped image therefore starts 50 pixels left of dstX, and the clip shows original
		// columns 49 down to 20.
		g.clipRect(dstX, dstY, width, height);
		
		// 使用直接图形API绘制图像
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.drawImage(img, dstX - offsetX, dstY - srcY, 0, 
				DirectGraphics.FLIP_HORIZONTAL);
		
		// 恢复绘图区域为全屏
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	// 生成min到max之间的随机数
	public static final int randomInt(int min, int max) {
		// The remainder keeps the sign of nextInt, so abs maps it into 0..max-min. For example,
		// min 1 and max 6 give 1..6.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	// 生成可正可负的随机数
	public static final int randomIntSigned(int min, int max) {
		// Without abs the remainder can be negative, so min 2 and max 4 yield 0 through 4.
		return random.nextInt() % (max - min + 1) + min;
	}

	// 等待指定时间
	public static void waitOn(long time, Object lock) {
		synchronized (lock) {
			try {
				// Waits up to time milliseconds unless another thread calls notify on the same
				// lock; interrupts are ignored.
				lock.wait(time);
			} catch (InterruptedException e) {
			}
		}
	}

	// 关闭记录库，出错时忽略
	public static void closeStore(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	// 线程睡眠
	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
		}
	}
}
