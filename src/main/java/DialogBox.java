/*
 * Shows a centred dialog panel one page at a time. setDialog picks a set of pages by id (and for
 * id 5 also by game.level) and goes back to the first page. drawDialog draws the current page, and
 * advance steps forward until it reports the end. A "D1" or "D2" marker in a page's first line
 * picks the portrait drawn under the panel.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 对话框与提示框（Dialog Overlay System）
// 负责多行对话内容、立绘显示及分步显示逻辑。
public class DialogBox {
    /**
     * Set by setDialog; id 1 turns off the portrait in drawLines.
     */
    private byte dialogId;//显示什么画面
    private byte pageIndex; // 当前页
    /**
     * One entry per page, each holding one or more text lines; it stays null until setDialog runs,
     * so drawDialog and advance need an earlier setDialog call.
     */
    private String[][] dialogLines;
    private Font font = GameUtil.font;
    private GameScene game;
    private Image avatarImage;
    
    public DialogBox(GameScene game) {
        this.game = game;
        if(avatarImage==null) {
            avatarImage = GameUtil.loadImage("/avatar.png");
        }
    }
    
    /**
     * For an id not handled below, and for id 5 when game.level is outside 1 to 5, dialogLines
     * keeps its earlier pages while pageIndex is still reset to 0.
     */
    public final void setDialog(byte id){
        this.dialogId = id;
        switch (dialogId) {
        case 1: // 保存成功
            dialogLines = new String[][] { { "保存游戏成功。" }, };
            break;
        case 2: // 获得天书
            dialogLines = new String[][] {
                    new String[] { "D1 获得天书一部!" },
                    new String[] { "D2获得5部天书,", "即可开启下关!" },
                    new String[] { "D1恩,明白了。", "我得赶紧寻找", "其他天书了。" }, 
                    };
            break;
        case 3: // 天书未集齐
            dialogLines = new String[][] {
                     new String[] { "D2 好像还有天书", " 没找到" },
                    new String[] { "D1我还是继续回", "寻找天书" }, };
            break;
        case 4:
            dialogLines = new String[][] { new String[] { "D2加油吧" }, };
            break;
        case 5: // 关卡开始
            // The level is read at this moment, so game.level must already hold the new level.
            switch (game.level) {
            case 1:
                    dialogLines = new String[][] {
                            new String[] { "D2燕国使者：无名,", "这次任务关键是", " 潜入秦国的泾河 " },
                            new String[] { "D2打探“徐夫人匕首”", " 的下落，此剑乃", "天下之利器，你" },
                            new String[] { "D2只有收集所有的", "“天书”拼出地图" },
                            new String[] { "D2才能找到它!", "  " },
                            new String[] { "D1无名：多谢使者", "无名定会竭尽所", " 能,完成燕王太子" },
                            new String[] { "D1交给我的任务。", "  ", "  " },
                            new String[] { "D1使者：拜托了!", "  " }, };
                break;
            case 2:
                dialogLines = new String[][] {
                            new String[] { "D1无名:这个城市","加强了戒备，看来" },
                        new String[] { "D1要尽快寻找天书", "才是。" },  };

                break;
            case 3:
                dialogLines = new String[][] {
                        new String[] { "D2燕国使者：先生，","距离秦国侵略燕国" },
                        new String[] { "D2的时间不多了", "  " },     
                        new String[] { "D1无名：明白了", "D1  " },
                        };
                        break;
            case 4:
                dialogLines = new String[][] {
                        new String[] { "D2燕国使者：先生，"," 您已经深入" },
                        new String[] { "D2秦国，前方敌人","众多要多加小心" },     
                        new String[] { "D1无名：明白了", "我会小心的。" }, 
                        };
                        break;
            case 5:
                dialogLines = new String[][] {
                        new String[] { "D2燕国使者：您已","进入隐藏关 " },
                        new String[] { "D2的困难", " 困难" },     
                        new String[] { "D1无名:交给我吧", "  "},
                        };
                        break;
            }
            break;
        case 6: // 必杀提示
            dialogLines = new String[][] {
                     new String[] { "D2当能量", "槽满时，按下3键", "可以召唤必杀。" },
                    new String[] { "D1恩,！知道了", "  " }, };
            break;
        }
        pageIndex = 0;
    }
    
    public final void drawDialog(Graphics g) {      
        drawLines(g, dialogLines);
    }
   
    private final void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x000000);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(0xffffff);
        g.drawRoundRect(x, y, w, h, 10, 10);
    }
    
    private final void drawLines(Graphics g, String line[][]) {
        // Width is one sample line plus 20 pixels, the same on every page. Height is one font
        // height per line plus one more, so with text starting half a line below y there is half a
        // line of margin above and below.
        int w = font.stringWidth("天下之利器，你")+20;
        int h = font.getHeight() * (line[pageIndex].length + 1);
        int x = (game.WIDTH - w) / 2;
        int y = (game.HEIGHT - font.getHeight() * (line[pageIndex].length + 1)) / 2;
        // 绘制边框
        drawPanel(g, x, y, w, h);
        //绘制对话内容
        GameUtil.drawTextLines(g, line[pageIndex], 0,line[pageIndex].length, y+font.getHeight() / 2);
        //绘制人物头像（保存提示不显示头像）
        if(1!=dialogId) {
            // Only the first line of the page is searched, and D1 is checked first. The portrait
            // sheet holds two portraits side by side. D1 uses the right half at the panel's left
            // edge and D2 uses the left half at its right edge, both with their top at the panel
            // bottom (y + h).
            if(line[pageIndex][0].indexOf("D1")!=-1) {
                GameUtil.drawImageClipped(g, avatarImage, x, y+h, avatarImage.getWidth()/2, 0, avatarImage.getWidth()/2, avatarImage.getHeight());
            }else if(line[pageIndex][0].indexOf("D2")!=-1) {
                GameUtil.drawImageDirect(g, avatarImage, x+w-avatarImage.getWidth()/2, y+h, 0, 0, avatarImage.getWidth()/2, avatarImage.getHeight());
            }
        }
    }
   
    /**
     * On the last page this returns false and does not move, so the caller can close the box. With
     * 3 pages the calls return true, true, then false, and pageIndex stays at 2.
     */
    public final boolean advance(){
          if(pageIndex >= dialogLines.length-1) {
            return false;
        }
        pageIndex++;
        return true;
    }
}
