package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

// 替身（stand-in）：诺基亚 UI 的 FullCanvas，没有仓库提供，这里只是一个全屏的 Canvas。
public abstract class FullCanvas extends Canvas {
    /**
     * Nokia's addCommand throws; this one doesn't.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
