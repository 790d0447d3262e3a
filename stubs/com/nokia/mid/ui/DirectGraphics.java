package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

// 替身（stand-in）：诺基亚 UI 的 DirectGraphics，只有 GameUtil.drawImageDirect 用到的成员。
public interface DirectGraphics {
    // 水平翻转
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
