import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 替身（stand-in）：手机的短信计费门（QuizGate）。不重建计费服务，这里永远回答未付费；
// 只有测试自己的调用可以把 paid 设为 true。
public class QuizGate {
    // 是否已付费：启动时为 false，没有任何启动、设置、按键或日期会改变它
    static boolean paid = false;
    // 当前打开的提示：0 无，1 下一关，2 续关
    private static byte prompt = 0;
    // saveValue 保存的键值，只在内存中
    private static final Hashtable values = new Hashtable();

    public static boolean isActive() {
        return prompt != 0;
    }

    public static void showLevelPrompt() {
        prompt = 1;
    }

    public static void showContinuePrompt() {
        prompt = 2;
    }

    public static void draw(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawRect(20, 110, 200, 100);
        g.drawString(prompt == 1 ? "付费开启下一关?" : "付费继续游戏?", 120, 130, Graphics.TOP | Graphics.HCENTER);
        g.drawString("确定:付费  右软键:返回", 120, 170, Graphics.TOP | Graphics.HCENTER);
    }

    /** 确定或左软键关闭提示，付费时回答 1 或 2，未付费回答 -1；右软键回答 -1；其他键 0。 */
    public static byte handleKey(int key) {
        byte answer = 0;
        if (key == Canvas.FIRE || key == -6) {
            answer = paid ? prompt : -1;
        } else if (key == -7) {
            answer = -1;
        }
        if (answer != 0) {
            prompt = 0;
        }
        return answer;
    }

    public static void saveValue(String key, String value) {
        values.put(key, value);
    }
}
