/*
 * Drives the game's menu screens as a small state machine keyed by screenState: 1 splash, 2 main
 * menu, 3 sound setting, 4 help, 5 in-game menu, 6 score list, 7 credits. paint draws whichever
 * screen screenState names, and handleKey moves that screen's cursor or page and switches
 * screenState. Actions that leave the menu go through handleCommand to the GameScene listener.
 * Images are loaded lazily on every paint and dropped before a game starts or resumes. The sound
 * and help screens return to previousScreen, so both can be opened from either the main menu or
 * the in-game menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MainMenu（主菜单）用于实现主菜单相关的功能：
 * 1.显示屏幕：包括主菜单、帮助菜单、游戏菜单、设置菜单、积分榜
 * 2.接受菜单命令
 */
public class MainMenu {
    
    private final byte keyCode1 = 1;
    private final byte keyCode2 = 2;
    private final byte keyCode3 = 3;
    private final byte keyCode4 = 1;
    private final byte keyCode5 = 2;
    private final byte keyCode6 = 3;
    private final byte keyCode7 = 4;
    private final byte keyCode8 = 5;
    private final byte keyCode9 = 6;
    private final byte keyCode10 = 7;
    /**
     * Starts at 1 so the splash screen is shown first; paint and handleKey both switch on the
     * values 1 to 7.
     */
    private int screenState = 1;
    /**
     * Shared by the main menu (rows 0-6) and the in-game menu (rows 0-5); "主菜单" and "游戏菜单" reset
     * it to 0, so entering either menu starts at the top row.
     */
    private int menuCursor;
    private Image mainImage;
    private Image gameMenuImage;
    private Image splashImage;
    private Image settingsImage;
    private Image buttonImage;
    private final int screenWidth = 240;
    private final int screenHeight = 320;

    private final Font font = GameUtil.font;
    /**
     * Row 0 means sound on and row 1 means off. FIRE copies it into soundOn, and the right soft
     * key copies soundOn back into it, so leaving without confirming puts the cursor back on the
     * saved setting.
     */
    private int soundCursor;
    private boolean soundOn = true;
    /**
     * False shows the help topic list with helpPage as its cursor; true shows the text pages of
     * the chosen topic.
     */
    private boolean helpOpen = false;
    /**
     * Topic index: 0 story, 1 rules, 2 controls. It is reset to 0 when the help list is left with
     * the right soft key.
     */
    private int helpPage = 0;
    private final String[] controlsText = { "T菜单操作",
            "上/下键：移动光标", "左软/确定键：确定", "右软键：返回",
            "T游戏操作", "4/左键：左移主角", "6/右键：右移主角", "2/上键：主角上移",
            "5/确定键：攻击", "3键：释放必杀", "左软键：调出菜单", };

    private final String[] storyText = {"魔界之王索伦一直觊",
            " 群雄并起.先后盛极的",
            "七雄中,惟有秦国雄霸", "一方,为了吞并",
            "六国各地,一直在上",
            "演着不同的刺秦故事",
            "残剑,飞雪,如月三人联",
            "合起来刺杀秦王,但都",
            "以失败身亡,最后只有",
            "无名获得了秦王的信任,",
            "但就在无名接近秦王决",
            "定下手时,他却改变",
            "了主意,因为他发现,",
            "自己试图刺杀的国王",
            "其实也是一位“英雄”!",};

    private final String[] rulesText = {"玩家将扮演无名,冒",
            " 战国后期,兵火纷扰,",
            "或者确定键对敌人发",
            "动攻击,当能量槽充",
            "满时，可按3键释放",
            "超必杀,消灭身边一", "定范围内的敌人.",
            "每关收集全部的五部",
            "天书,游戏过关，取",
            "得全部的二十五部天书",
            "游戏通关，失去三条",
            "生命，游戏失败。",};

    private int textPage = 0;
    private final int pageDelay = 60;
    private int creditsPage = 0;

    private Image helpImage;
    private GameScene listener;
    /**
     * Holds 2 or 5, the screen that opened the sound or help screen; leaving either screen
     * restores it.
     */
    private int previousScreen;

    private Image flagImage;
    private Image backImage;

    /**
     * Stays at 0 until loadImages has loaded main.png.
     */
    private int imageRowHeight;
    /**
     * Filled by loadScores just before screen 6 is entered; drawScores draws one line per element.
     */
    private int[] scores;
    /**
     * Counts paint calls while the splash is shown.
     */
    private int splashTimer = 0;

    public MainMenu(GameScene listener) {

        this.listener = listener;

        // The splash image is loaded apart from loadImages, because paint nulls it once the splash
        // ends and loadImages never reloads it.
        splashImage = GameUtil.loadImage("/splash.png");

        // 加载所需图片
        loadImages();

        reset();
    }

    /**
     * Each image is loaded only while its field is null. Calling this from every paint therefore
     * costs nothing after the first load, and it restores images that releaseImages dropped.
     */
    private void loadImages() {
        if (mainImage == null) {
            mainImage = GameUtil.loadImage("/main.png");
            // main.png holds seven stacked rows; this row height also centres the settings, help and
            // in-game menus vertically.
            imageRowHeight = mainImage.getHeight() / 7;
        }
        if (gameMenuImage == null) {
            gameMenuImage = GameUtil.loadImage("/game.png");
        }
        if (settingsImage == null) {
            settingsImage = GameUtil.loadImage("/set.png");
        }
        if (helpImage == null) {
            helpImage = GameUtil.loadImage("/help.png");
        }
        if (flagImage == null) {
            flagImage = GameUtil.loadImage("/flag.png");
        }
        if (backImage == null) {
            backImage = GameUtil.loadImage("/back2.png");
        }
        if (buttonImage == null) {
            buttonImage = GameUtil.loadImage("/button.png");
        }
    }

    /**
     * Drops the menu images before play starts. The next paint reloads them through loadImages,
     * and imageRowHeight is recomputed then.
     */
    private void releaseImages() {
        mainImage = null;
        gameMenuImage = null;
        settingsImage = null;
        helpImage = null;
        flagImage = null;
        backImage = null;
        buttonImage = null;
    }

    private void reset() {
    }

    /**
     * 绘制游標
     * 
     * @param g
     *            Graphics
     * @param x
     *            游標x位置
     * @param y
     *            游標y位置(未經計算)
     * @param lineHeight
     *            行高
     * @param lineCount
     *            行數量
     * @param cursorPos
     *            游標在第幾行
     */
    private void drawCursorFrame(Graphics g, int x, int y, int lineHeight,
            int lineCount, int cursorPos) {
        // The full-screen back image is drawn first as the background. The flag marks the row: it
        // sits 19 pixels right of x and lineHeight times cursorPos below y. On the main menu with
        // y = 100 and cursor 2, it lands at (65, 134).
        g.drawImage(backImage, 0, 0, 0);
        g.drawImage(flagImage, x + 19, y
                + lineHeight * cursorPos, 0);
    }

    /**
     * 清除屏幕
     * 
     * @param g
     *            Graphics
     */
    private void clearScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * 绘制主菜单
     * 
     * @param g
     *            Graphics
     * @param x
     *            出图x位置
     * @param y
     *            出图y位置
     */
    private void drawMainMenu(Graphics g, int x, int y) {
        // Cursor rows are 17 pixels apart, matching the 17-pixel image strips drawn below.
        drawCursorFrame(g, 46, y, 17, 7, menuCursor);

        // 绘制主菜单
        for (int i = 0; i < 7; i++) {
            // Strip i of the image, 17 pixels tall from source y i*17, is drawn at the same offset
            // below y, so the strips rebuild the image row by row.
            GameUtil.drawImageClipped(g, mainImage, x, y + i * 17, 0, i * 17,
                            mainImage.getWidth(), 17);
        }

        // Mode 1 draws only the left soft-key glyph, mode 2 only the right one, and mode 3 both.
        drawSoftKeys(g, (byte) 1);
    }

    /**
     * 绘制游戏菜单
     * 
     * @param g
     *            Graphics
     * @param x
     *            出图x位置
     * @param y
     *            出图y位置
     */
    private void drawGameMenu(Graphics g, int x, int y) {
        drawCursorFrame(g, 46, y, 17, 6, menuCursor);

        // 绘制游戏菜单
        for (int i = 0; i < 6; i++) {
            GameUtil.drawImageClipped(g, gameMenuImage, x, y + i * 17, 0, i * 17,
                            gameMenuImage.getWidth(), 17);
        }

        drawSoftKeys(g, (byte) 1);
    }

    /**
     * 绘制设置菜单
     * 
     * @param g
     *            Graphics
     * @param x
     *            出图x位置
     * @param y
     *            出图y位置
     */
    private void drawSettingsMenu(Graphics g, int x, int y) {
        // Rows here are 25 pixels apart on screen, so the cursor uses a line height of 25.
        drawCursorFrame(g, 46, y, 25, 2, soundCursor);// 绘制光标

        // 绘制设置菜单
        for (int i = 0; i < 2; i++) {
            // Source strips are still read 17 pixels apart, but they are placed 25 pixels apart,
            // which spreads the two rows out.
            GameUtil.drawImageClipped(g, settingsImage, x, y + i * 25, 0, i * 17,
                            settingsImage.getWidth(), 17);
        }
        drawSoftKeys(g, (byte) 3);
    }

    /**
     * 绘制帮助菜单
     * 
     * @param g
     *            Graphics
     */
    private void drawHelp(Graphics g) {
        if (!helpOpen) {
            // 帮助菜单
            int x = (screenWidth - helpImage.getWidth()) / 2;
            // Vertical centring uses four rows of the main image's row height.
            int y = (screenHeight - 4 * imageRowHeight) / 2;
            drawHelpPage(g, x, y);
        } else {
            // 玩法简介
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // Only topics 0 to 2 have pages; any other helpPage leaves the black screen.
            switch (helpPage) {
            case 0:
                drawStory(g);
                break;
            case 1:
                drawRules(g);
                break;
            case 2:
                drawControls(g);
                break;
            }
        }
    }

    /**
     * 绘制帮助页面
     * 
     * @param g
     *            Graphics
     * @param x
     *            帮助页左上x坐标
     * @param y
     *            帮助页左上y坐标
     */
    private void drawHelpPage(Graphics g, int x, int y) {
        // The cursor is spaced 25 pixels apart to match the help rows drawn below.
        drawCursorFrame(g, 46, y, 25, 4, helpPage);
        // 绘制帮助菜单
        for (int i = 0; i < 3; i++) {
            GameUtil.drawImageClipped(g, helpImage, x, y + i * 25, 0, i * 17,
                    helpImage.getWidth(), 17);
        }
        drawSoftKeys(g, (byte) 3);
    }

    /**
     * 绘制故事页面
     * 
     * @param g
     *            Graphics
     */
    private void drawStory(Graphics g) {
        clearScreen(g);

        // textPage picks the 8-line window of storyText: 0 to 8, 8 to 16 or 16 to 24.
        switch (textPage) {
        case 0:
            GameUtil.drawTextLines(g, storyText, 0, 8, pageDelay);
            break;
        case 1:
            GameUtil.drawTextLines(g, storyText, 8, 16, pageDelay);
            break;
        case 2:
            GameUtil.drawTextLines(g, storyText, 16, 24, pageDelay);
            break;
        }

        drawSoftKeys(g, (byte) 2);
    }

    /**
     * 绘制规则页面
     * 
     * @param g
     *            Graphics
     */
    private void drawRules(Graphics g) {
        clearScreen(g);

        switch (textPage) {
        case 0:
            GameUtil.drawTextLines(g, rulesText, 0, 8, pageDelay);
            break;
        case 1:
            GameUtil.drawTextLines(g, rulesText, 8, 16, pageDelay);
            break;
        }

        drawSoftKeys(g, (byte) 2);
    }

    /**
     * 绘制操作说明
     * 
     * @param g
     *            Graphics
     */
    private void drawControls(Graphics g) {
        clearScreen(g);

        switch (textPage) {
        case 0:
            GameUtil.drawTextLines(g, controlsText, 0, 8, pageDelay);
            break;
        case 1:
            GameUtil.drawTextLines(g, controlsText, 8, 16, pageDelay);
            break;
        }

        drawSoftKeys(g, (byte) 2);
    }

    /**
     * 读取积分榜
     */
    private void loadScores() {
        HighScoreStore store = new HighScoreStore();
        scores = store.loadScores();
    }

    /**
     * 绘制积分榜
     * 
     * @param g
     *            Graphics
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @param spacing
     *            行间距
     */
    private void drawScores(Graphics g, int x, int y, int spacing) {
        //塡満背景为黑色
        clearScreen(g);
        //设置颜色为红色并设置字型
        g.setColor(0xFF0000);
        // The height left after a y margin at top and bottom is split into five bands. With y = 30
        // that gives (320 - 60) / 5 = 52, so row i is drawn at 30 + 52*i.
        int gap = (screenHeight - 2 * y) / 5;
        g.setFont(font);
        
        //绘制并列出所有积分
        for (int i = 0; i < scores.length; i++) {
            // The score is right-aligned against a right margin of x. A 24-pixel-wide score with x
            // = 25 starts at 240 - 25 - 24 = 191.
            int textWidth = font.stringWidth(String.valueOf(scores[i]));
            g.drawString(i + 1 + ".", x, y + gap * i, 0);
            g.drawString(String.valueOf(scores[i]), screenWidth - x
                    - textWidth, y + gap * i, 0);
        }
        drawSoftKeys(g, (byte) 2);
    }

    /**
     * 绘制菜单
     * 
     * @param g
     *            Graphics
     */
    public void paint(Graphics g) {
        // Runs on every frame, so menu images dropped by releaseImages come back when the menu is
        // shown again.
        loadImages();
        //判斷屏幕种类并绘制不同种类之屏幕
        switch (screenState) {
        // 开始画面
        case 1:
            // The splash is reloaded from a separate path if its image was dropped.
            if (splashImage == null) {
                splashImage = GameUtil.loadImage("/images/splash.png");
            }

            g.drawImage(splashImage, 0, 0, 0);
            splashTimer++;
            // After 20 painted frames the splash image is released and the main menu takes over,
            // with the timer cleared for any later splash.
            if (splashTimer >= 20) {
                splashImage = null;
                screenState = 2;
                splashTimer = 0;
            }
            break;
        // 主菜单
        case 2:
            // Horizontal centring: the main image's width is split evenly to the left and right.
            int x = (screenWidth - mainImage.getWidth()) / 2;
            // Vertical centring: if main.png were 119 pixels tall, rows are 17 and y = (320 - 119)
            // / 2 = 100.
            int y = (screenHeight - imageRowHeight * 7) / 2;
            drawMainMenu(g, x, y);
            break;
        // 音量设定
        case 3:
            // Centres the two settings rows using the main image's row height.
            x = (screenWidth - settingsImage.getWidth()) / 2;
            y = (screenHeight - 2 * imageRowHeight) / 2;
            drawSettingsMenu(g, x, y);
            break;
        // 帮助画面
        case 4:
            drawHelp(g);
            break;
        // 游戏中的菜单
        case 5:
            x = (screenWidth - gameMenuImage.getWidth()) / 2;
            y = (screenHeight - imageRowHeight * 6) / 2;
            drawGameMenu(g, x, y);
            break;
        // 积分榜
        case 6:
            // Draws the score list with a 25-pixel side margin and a 30-pixel top margin.
            drawScores(g, 25, 30, 30);
            break;
        // 开发人员
        case 7:
            drawCredits(g);
            break;
        }
    }

    /**
     * 绘制演员
     * 
     * @param g
     *            Graphics
     */
    private void drawCredits(Graphics g) {

        clearScreen(g);

        // creditsPage picks the 8-line slice of GameUtil.contactInfo, the same way textPage does
        // for help.
        switch (creditsPage) {
        case 0:
            GameUtil.drawTextLines(g, GameUtil.contactInfo, 0, 8, pageDelay);
            break;
        case 1:
            GameUtil.drawTextLines(g, GameUtil.contactInfo, 8, 16, pageDelay);
            break;
        }

        drawSoftKeys(g, (byte) 2);
    }

    /**
     * 接受按键
     * 
     * @param key
     *            键值
     */
    public void handleKey(int key) {
        // Handle up/down
        switch (screenState) {
        // 主菜单
        case 2:
            // Key handling runs in three passes on the same key: UP and DOWN move the cursor or
            // page of the current screen, then FIRE or -6 confirms, then -7 backs out.
            switch (key) {
            case Canvas.UP:
                // Adding count - 1 instead of subtracting keeps the result non-negative: from row
                // 0, (0 + 6) % 7 = 6 wraps to the last row.
                menuCursor = (menuCursor + 6) % 7;
                break;
            case Canvas.DOWN:
                menuCursor = (menuCursor + 1) % 7;
                break;
            }
            break;
        // 音量设定
        case 3:
            switch (key) {
            case Canvas.UP:
                // With only two rows, stepping by one modulo 2 toggles the row whichever way is
                // pressed.
                soundCursor = (soundCursor + 1) % 2;
                break;
            case Canvas.DOWN:
                soundCursor = (soundCursor + 1) % 2;
                break;
            }
            break;
        // 帮助画面
        case 4:
            if (!helpOpen) {
                switch (key) {
                case Canvas.UP:
                    // Adding 2 modulo 3 steps up with wrap-around: from topic 0 it goes to 2.
                    helpPage = (helpPage + 2) % 3;
                    break;
                case Canvas.DOWN:
                    helpPage = (helpPage + 1) % 3;
                    break;
                }
            } else {
                // Inside an open topic, UP and DOWN turn pages, clamped to pages 0 and 1.
                switch (helpPage) {
                // 故事、规则、操作
                case 0:
                case 1:
                case 2:
                    switch (key) {
                    case Canvas.UP:
                        if (textPage > 0) {
                            textPage--;
                        }
                        break;
                    case Canvas.DOWN:
                        if (textPage < 1) {
                            textPage++;
                        }
                        break;
                    }
                    break;
                }
            }
            break;
            // 游戏中的菜单
        case 5:
            switch (key) {
            case Canvas.UP:
                // Same wrap-around as the main menu, but over six rows: from row 0, (0 + 5) % 6 =
                // 5.
                menuCursor = (menuCursor + 5) % 6;
                break;
            case Canvas.DOWN:
                menuCursor = (menuCursor + 1) % 6;
                break;
            }
            break;
            // 开发人员画面
        case 7:
            // UP and DOWN turn between the two pages; creditsPage is reset to 0 each time credits
            // are opened from the main menu.
            switch (key) {
            case Canvas.UP:
                if (creditsPage > 0) {
                    creditsPage--;
                }
                break;
            case Canvas.DOWN:
                if (creditsPage < 1) {
                    creditsPage++;
                }
                break;
            }
            break;
        }

        // 确定键或左软键
        if (Canvas.FIRE == key || key == -6) {
            switch (screenState) {
            case 2:
                // Rows 0, 5 and 6 pass commands on. Rows 1 and 2 open the sound and help screens
                // and record where to return. Row 3 reloads the scores before showing them, and
                // row 4 opens the credits at their first page.
                switch (menuCursor) {
                case 0:
                    handleCommand("新游戏");
                    break;
                case 1:
                    previousScreen = screenState;
                    screenState = 3;
                    break;
                case 2:
                    previousScreen = screenState;
                    screenState = 4;
                    break;
                case 3:
                    loadScores();
                    screenState = 6;
                    break;
                case 4:
                    creditsPage = 0;
                    screenState = 7;
                    break;
                case 5:
                    handleCommand("退出游戏");
                    break;
                case 6:
                    handleCommand("载入进度");
                    break;
                }
                break;
            case 3:
                // Confirming commits the highlighted row to soundOn and returns at once to the
                // screen that opened the settings.
                if (soundCursor == 0) {
                    soundOn = true;
                } else {
                    soundOn = false;
                }
                screenState = previousScreen;
                break;
            case 4:
                // FIRE on the help list opens the highlighted topic at its first page; inside a
                // topic it does nothing.
                if (!helpOpen) {
                    textPage = 0;
                    helpOpen = true;
                }
                break;
            case 5:
                // Row 0 resumes play and row 3 returns to the main menu through handleCommand.
                // Rows 1 and 2 open the sound and help screens, with 5 recorded as the screen to
                // return to.
                switch(menuCursor) {
                case 0:
                    handleCommand("继续游戏");
                    break;
                case 1:
                    previousScreen = screenState;
                    screenState = 3;
                    break;
                case 2:
                    previousScreen = screenState;
                    screenState = 4;
                    break;
                case 3:
                    handleCommand("主菜单");
                    break;
                case 4:
                    handleCommand("退出游戏");
                    break;
                case 5:
                    handleCommand("保存进度");
                    break;
                }
                break;
            }
        }

        // 右软键
        if (key == -7) {
            switch (screenState) {
            case 3:
                // Cancelling resyncs the cursor with the saved setting, so the next visit
                // highlights the current state.
                if (soundOn) {
                    soundCursor = 0;
                } else {
                    soundCursor = 1;
                }
                screenState = previousScreen;
                break;
            case 4:
                // Backs out one level at a time: from a topic to the help list, then from the list
                // to previousScreen, with the topic cursor reset.
                if (helpOpen) {
                    helpOpen = false;
                } else {
                    helpPage = 0;
                    screenState = previousScreen;
                }
                break;
            case 6:
                // The score list and credits are opened only from the main menu, so backing out
                // returns to screen 2.
                screenState = 2;
                break;
            case 7:
                screenState = 2;
                break;
            default:
                break;
            }
        }
    }

    /**
     * 接受菜单命令
     * 
     * @param action
     *            菜单标题
     */
    public void handleCommand(String action) {
        // Matching uses String.equals, so a null action throws NullPointerException, and an
        // unknown action is ignored. Starting or continuing a game releases the menu images before
        // the listener is told. Going to the main menu or the in-game menu is handled here by
        // resetting menuCursor and switching screens. Save, load and exit are passed straight to
        // the listener.
        if (action.equals("新游戏")) {
            releaseImages();
            listener.handleCommand("新游戏");
        } else if (action.equals("继续游戏")) {
            releaseImages();
            listener.handleCommand("继续游戏");
        } else if (action.equals("主菜单")) {
            reset();
            menuCursor = 0;
            screenState = 2;
        } else if (action.equals("游戏菜单")) {
            menuCursor = 0;
            screenState = 5;
        } else if (action.equals("保存进度")) {
            listener.handleCommand("保存进度");
        } else if (action.equals("载入进度")) {
            listener.handleCommand("载入进度");
        } else if (action.equals("退出游戏")) {
            listener.handleCommand("退出游戏");
        }
    }

    /**
     * Returns the confirmed setting, not the row the settings cursor is on.
     */
    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * 绘製软标
     * 
     * @param g Grahpics
     * @param action 变数
     */
    private final void drawSoftKeys(Graphics g, byte action) {
        // button.png holds two 11x12 glyphs side by side: source x 0 for the left key and x 11 for
        // the right. They are drawn 12 pixels above the bottom edge, at x 5 on the left and x 240
        // - 16 = 224 on the right.
        switch(action) {
        case 1 :
            GameUtil.drawImageClipped(g, buttonImage, 5, screenHeight - 12,
                    0, 0, 11, 12);
            break;
        case 2 :
            GameUtil.drawImageClipped(g, buttonImage, screenWidth - 16, screenHeight - 12,
                    11, 0, 11, 12);
            break;
        case 3 :
            GameUtil.drawImageClipped(g, buttonImage, 5, screenHeight - 12,
                            0, 0, 11, 12);
            GameUtil.drawImageClipped(g, buttonImage, screenWidth - 16, screenHeight - 12,
                            11, 0, 11, 12);
            break;
        }
    }
}
