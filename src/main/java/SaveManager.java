/*
 * Keeps one save in record 1 of a record store. The constructor runs checkSave, which opens the
 * store; if that throws, it creates the store with a record holding a single zero int. save then
 * overwrites record 1 with whatever game.save writes, and both loaders hand record 1 back to the
 * scene.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// 游戏存档管理器 - 处理游戏数据的保存和加载
public class SaveManager {
	// 存档文件名
	private String storeName = "Irap_Info";
	// 是否有存档
	private boolean hasSave;

	// 构造函数 - 初始化时检查存档
	public SaveManager() {
		checkSave();
	}

	// 保存游戏数据
	public final boolean save(GameScene game) {
		RecordStore rs = null;
		try {
			// 打开或创建记录库
			rs = RecordStore.openRecordStore(storeName, true);
			// 用于存储数据的字节数组输出流
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 用于写入数据的输出流
			DataOutputStream dos = new DataOutputStream(bos);

			// 将游戏状态写入输出流
			game.save(dos);

			// 获取字节数组
			byte[] saveData = bos.toByteArray();

			// 写入记录库
			if (saveData != null) {
				// setRecord needs record 1 to exist already. checkSave's addRecord into a new
				// store creates it, so the constructor must have run first.
				rs.setRecord(1, saveData, 0, saveData.length);
			}

			// 关闭记录库
			if (rs != null) {
				rs.closeRecordStore();
			}

			// 清理资源
			dos.close();
			bos.close();
			// Returns false only when an exception is thrown, after closing the store.
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			GameUtil.closeStore(rs);
			return false;
		}
	}

	// 私有方法 - 检查是否有存档
	private final void checkSave() {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		RecordStore rs = null;

		try {
			// 尝试打开记录库
			rs = RecordStore.openRecordStore(storeName, false);

			if (rs != null) {
				// 读取存档标记
				byte[] data = rs.getRecord(1);
				bis = new ByteArrayInputStream(data);
				dis = new DataInputStream(bis);
				// Only the first int of the record is read as the flag. loadProgress takes the
				// same int as game.level, so a stored level of 0 reads as no save.
				int flag = dis.readInt();
				rs.closeRecordStore();

				// 标记为0表示没有存档
				if (flag == 0) {
					hasSave = false;
				} else {
					hasSave = true;
				}
				return;
			}
			hasSave = false;
		} catch (Exception e) {
			GameUtil.closeStore(rs);
		}
		// Reached after any exception above, including a missing store, because openRecordStore
		// with false throws in that case.
		hasSave = false;

		// 创建新的存档文件
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(0);
			byte[] data = bos.toByteArray();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			dos.close();
			bos.close();
		} catch (Exception e2) {
			e2.printStackTrace();
			GameUtil.closeStore(rs);
		}
	}

	// 加载游戏进度 - 只加载关卡数
	public void loadProgress(GameScene game) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] data = rs.getRecord(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			// 读取关卡数
			game.level = dis.readInt();

			// 清理资源
			if (rs != null) {
				rs.closeRecordStore();
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			GameUtil.closeStore(rs);
		}
	}

	// 完整加载游戏数据
	public void loadGame(GameScene game) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] data = rs.getRecord(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			// 从输入流读取游戏状态
			game.load(dis);

			// 清理资源
			if (rs != null) {
				rs.closeRecordStore();
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			GameUtil.closeStore(rs);
		}
	}
}
