/*
 * Wraps a Vector of objects with thin access methods. It writes itself as an int count followed by
 * each element's own record, so every element must be a GameSprite when save runs.
 */
import java.io.DataOutputStream;
import java.util.Vector;

// 精灵列表类 - 通用容器
public class SpriteList {
	// 内部向量容器
	private Vector items = new Vector();
	// 游戏场景引用
	public static GameScene game;

	// 设置游戏引用
	public static void setGame(GameScene g) {
		game = g;
	}

	// 保存数量
	private final void writeCount(DataOutputStream dos) {
		try {
			dos.writeInt(size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存列表
	public final void save(DataOutputStream dos) {
		// The count is written even for an empty list, so a reader such as Stage.loadObjects
		// always finds it first.
		writeCount(dos);
		if (!isEmpty()) {
			// 遍历保存每个精灵
			for (int i = 0; i < size(); i++) {
				((GameSprite) get(i)).save(dos);
			}
		}
	}

	// 获取大小
	public final int size() {
		return items.size();
	}

	// 检查是否为空
	public final boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	// 获取指定索引的元素
	public final Object get(int index) {
		return items.elementAt(index);
	}

	// 清空列表
	public final void clear() {
		items.removeAllElements();
	}

	// 移除指定索引的元素
	public final void removeAt(int index) {
		items.removeElementAt(index);
	}

	// 添加元素
	public final void add(Object item) {
		items.addElement(item);
	}

	// 获取内部向量容器
	public final Vector getItems() {
		return items;
	}
}
