/*
 * Shows a logo centred on a black full screen for about totalTime milliseconds on its own thread,
 * then hands control to the game MIDlet. Each frame calls tick, repaints synchronously and sleeps
 * for whatever is left of frameDelay. Time counts only while the canvas is shown. tick and paint
 * are the points a subclass can override for its own splash.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas implements Runnable{
    /**
     * Milliseconds budgeted per frame, and also the amount added to elapsed each frame.
     */
    public int frameDelay = 50;//帧率


    public long totalTime = 2000;//总显示时间
    public long elapsed = 0; //已显示时间

    /**
     * Static, so it holds the midlet from the most recently constructed splash.
     */
    public static MIDlet midlet;

    private Image logoImage;

    public SplashCanvas(MIDlet midlet){
        this.midlet = midlet;
        loadLogo();
        // The canvas becomes current as soon as it is built. Frames start only once startThread is
        // called.
        Display.getDisplay(this.midlet).setCurrent(this);
    }
    public void startThread(){
        // 启动独立线程（不阻塞主线程）
        new Thread(this).start();
    }
    public void run() {
        // With the defaults the loop runs for elapsed 0, 50 and so on up to 2000, which is 41
        // frames. Hidden frames add nothing to elapsed.
        while (elapsed <= totalTime) {
            if (!this.isShown()) { GameUtil.sleep(frameDelay); continue; }

            long startTime = System.currentTimeMillis();

            tick();
            repaint();
            serviceRepaints();

            int usedTime = (int)(System.currentTimeMillis() - startTime);

            if (usedTime < frameDelay) {
                try {
                    Thread.sleep(frameDelay - usedTime);
                } catch (Exception e) {}
            }
            // Every frame counts its whole budget, whether it finished early or ran slow.
            elapsed += frameDelay;
        }
        onExit();
        try{
            // Exceptions from the handover are discarded, including a ClassCastException if the
            // midlet is not a GameMIDlet.
            startGame();
        }catch (Exception e) { }
    }

    private void onExit() { }

    public void loadLogo(){
        try {
            // On failure logoImage stays null, and paint then draws only the black background.
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e) { }
    }

    public void tick() { }

    /**
     * Calls resumeGame and then initGame on the midlet, in that order, once the splash time has
     * run out.
     */
    public void startGame() {

        ((GameMIDlet)midlet).resumeGame();
        ((GameMIDlet)midlet).initGame();
    }

    //默认绘制，子类可重写实现自定义启动界面
    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0xffffff);
        if (logoImage != null){
            g.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
