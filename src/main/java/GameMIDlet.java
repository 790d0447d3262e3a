/*
 * Entry point: startApp hands off to a splash canvas, and initGame later creates a single
 * GameScene, shows it and runs its game loop on a new thread. When that loop returns true, the
 * MIDlet exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 主游戏MIDlet类 - 游戏入口点
public class GameMIDlet extends MIDlet implements Runnable {
	private GameScene canvas;
	public static GameMIDlet instance;

	public void run() {
		if (canvas.runGameLoop()) {
			notifyDestroyed();
		}
	}

	public void startApp() {
		SplashCanvas splash = new SplashCanvas(this);
		splash.startThread();
	}

	private void startThread() {
		new Thread(this).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.destroy();
		}
	}

	public void resumeGame() {
	}

	public void initGame() {
		if (canvas == null) {
			instance = this;
			// 创建游戏场景对象
			canvas = new GameScene();
			// 设置为显示内容
			Display.getDisplay(this).setCurrent(canvas);
			// 启动游戏线程，执行本类的run()方法
			startThread();
		}
	}
}
