/*
 * Runs the game as a state machine on gameState. runGameLoop updates and sleeps for each state,
 * paint draws for each state, and keys and command strings move between states: 0 menu, 1 loading,
 * 3 play, 5 level clear, 7 death animation, 8 win, 9 game over. Loading is spread over paint
 * calls. Each paint in state 1 runs one drawLoading step, so the bar grows as the world objects
 * are prepared. The first load builds the objects, and later loads reuse them and only reset them.
 * While QuizGate is active it takes over the loop, drawing and keys.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene extends GameScreen { //游戏场景 主游戏逻辑
    //资源
    private Image winImage;
    private Image failImage;
    private MusicPlayer music;

    /**
     * Counts 0 to 10. Step 0 has no case and only draws the empty bar. Step 10 sets it to -1, so
     * the trailing increment leaves it at 0 for the next load.
     */
    private int loadStep = 0; //逐动画帧加载实现进度条
    /**
     * True from construction until the first load finishes at step 10. While it is true, steps 2
     * to 7 create new objects. Afterwards they only reset the existing ones.
     */
    private boolean initialized;

    private DialogBox dialogBox;

    /**
     * Set by requestFlash and cleared by the next state-3 paint, which then fills the whole screen
     * red for that one frame.
     */
    private boolean flashPending = false; //受击效果
    /**
     * Set when dialog 3 is shown at the exit. checkTriggers clears it only when player.x leaves
     * the exit's x range.
     */
    private boolean triggerLatched = false; //出口提示只弹出一次

    public GameScene() {
        initMusic();
        menu = new MainMenu(this); //实例化主菜单
        dialogBox = new DialogBox(this);
        // Registers this scene as the shared game for sprites and sprite lists before any entity
        // is built during loading.
        GameSprite.setGame(this); //共享资源
        SpriteList.setGame(this);
        initialized = true;
    }

    private void initMusic() {
        music = new MusicPlayer();
        music.play("/music/menu.mid");
        music.setLoopCount(-1);
    }

    private void startMusic() {
        // Both start and stop do nothing while musicOn is false, so the sound setting decides
        // whether the player is touched at all.
        if (!musicOn) {
            return;
        }
        if (!music.isPlaying()) {
            music.start();
        }
    }

    private void stopMusic() {
        if (!musicOn) {
            return;
        }
        music.stop();
    }

    private void syncSoundSetting() {
        musicOn = menu.isSoundOn(); //设置主菜单运行状态
    }

    /**
     * Draws a 160 by 5 bar at (40, y), red up to loadStep tenths, and then performs one loading
     * step. For example, at step 5 the red part is 5 * 160 / 10 = 80 pixels wide. The label sits
     * one font height above the bar.
     */
    private void drawLoading(Graphics g, int y) {
        g.setColor(0);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(0xFFFFFF);
        g.fillRect(40, y, 160, 5); //加载条
        g.setColor(0xFF0000);
        g.fillRect(40, y, loadStep * 160 / 10, 5); //白色框 红色填充
        g.setFont(font);
        g.drawString("载入中...", (WIDTH - font.stringWidth("载入中...")) / 2, y - font.getHeight(), 0); //居中显示
        switch(loadStep) { //加载管理器
            case 1:
                // When loadFromSave is set, the saved progress is read before any entity is built, so
                // the later steps can use it.
                if (loadFromSave) {
                    new SaveManager().loadProgress(this);
                }
                break;
            case 2:
                if (initialized) { //初始化实体
                    // Map, player, bullets, enemies, effects and units are prepared in this fixed
                    // order, one per paint, so each step can rely on the ones before it.
                    map = new MapView(this);
                }
                map.initCamera();
                break;
            case 3:
                if (initialized) {
                    player = new Player();
                }
                player.start();
                break;
            case 4:
                if (initialized) {
                    bullets = new EnemyManager();
                }
                bullets.reset();
                break;
            case 5:
                if (initialized) {
                    enemies = new Stage();
                }
                enemies.loadLevel();
                break;
            case 6:
                if (initialized) {
                    effects = new EntityList();
                }
                effects.reset();
                break;
            case 7:
                if (initialized) {
                    diamonds = new UnitManager();
                }
                diamonds.spawnForLevel();
                break;
            case 8:
                syncSoundSetting(); //设置菜单状态
                break;
            case 9:
                // Restores the full saved game once and clears loadFromSave, so a later load starts
                // fresh and shows dialog 5 instead.
                if (loadFromSave) {
                    new SaveManager().loadGame(this);
                    loadFromSave = false;
                } else {
                    showDialog((byte)5);
                }
                break;
            case 10: //完成
                // Ends loading: play begins in state 3, and initialized is cleared so the next
                // load resets objects instead of creating them.
                loadStep = -1;
                gameState = 3;
                startMusic();
                initialized = false;
                break;
        }
        loadStep++;
    }

    /**
     * Puts the current level back to its start without rebuilding any object, calling the same
     * reset methods the loading steps use.
     */
    private void resetLevel() {
        player.start();
        map.initCamera();
        bullets.reset();
        enemies.loadLevel();
        effects.reset();
        diamonds.spawnForLevel();
    }

    public boolean runGameLoop() {
        while(!exitRequested) {
            // Until showNotify sets shown again, the loop keeps checking without updating or
            // sleeping.
            if (!shown) {
                continue;
            }
            if (QuizGate.isActive()) { //提问门 绘制并延时
                repaint();
                // Waits on this scene up to 100 ms between quiz redraws.
                GameUtil.waitOn(100L, this);
                continue;
            }

            switch(gameState) {
                case 0: //菜单状态
                    repaint();
                    GameUtil.sleep(200L);
                    break;
                case 1: //载入状态
                    repaint();
                    GameUtil.sleep(50L);
                    break;
                case 3:
                    // One play frame: the camera first, then player, units, enemies, bullets and
                    // effects, then the exit check, then a repaint, about every 100 ms.
                    map.updateCamera();
                    player.updatePlayer();
                    diamonds.updateUnits();
                    enemies.updateAll();
                    bullets.updateAll();
                    effects.updateAll();
                    checkTriggers();
                    repaint();
                    GameUtil.sleep(100L);
                    break;
                case 5: //过关
                    // Runs about 2 seconds (20 frames of 100 ms) of only bullets and effects, so
                    // shots and explosions finish while the world stands still. After level 5 the
                    // game goes to the win state. Before that, the level prompt is shown.
                    for (byte i = 0; i < 20; ++i) {
                        bullets.updateAll();
                        effects.updateAll();
                        repaint();
                        GameUtil.sleep(100L);
                    }
                    if (level >= 5) {
                        gameState = 8;
                        break;
                    }
                    QuizGate.showLevelPrompt();
                    break;
                case 7: //死亡
                    // Animates the world for about 2 seconds without updating the player. Then
                    // either the continue prompt appears or play resumes with a life used.
                    for (byte i = 0; i < 20; ++i) {
                        diamonds.updateUnits();
                        enemies.updateAll();
                        bullets.updateAll();
                        effects.updateAll();
                        repaint();
                        GameUtil.sleep(100L);
                    }
                    // tries is the number left; below 1 the continue prompt decides, otherwise
                    // the player is restored and play resumes.
                    if (tries < 1) {
                        QuizGate.showContinuePrompt();
                        break;
                    }
                    player.restore();
                    gameState = 3;
                    break;
                case 8:
                case 9:
                    // The win or game-over picture stays for 2 seconds, after which the main menu
                    // command runs.
                    repaint();
                    GameUtil.sleep(2000L);
                    handleCommand("主菜单");
                    break;
            }
        }
        return exitRequested;
    }

    public void paint(Graphics g) {
        g.setFont(font);
        if (QuizGate.isActive()) { //提问门
            QuizGate.draw(g);
            return;
        }
        // In every world state, the scene is drawn back to front: map, units, enemies, bullets,
        // player, effects, then the HUD.
        switch(gameState) {
            case 0:
                menu.paint(g);
                if (dialogOpen) {
                    dialogBox.drawDialog(g); //弹窗
                }
                break;
            case 1:
                drawLoading(g, 290);
                break;
            case 3:
                map.renderLayers(g); //地图
                diamonds.renderUnits(g); //天书
                enemies.drawAll(g); //怪物
                bullets.drawAll(g); //子弹
                player.draw(g); //人物
                effects.drawAll(g); //特效
                map.drawHud(g);
                if (flashPending) { //闪屏
                    flashPending = false;
                    g.setColor(0xFF0000);
                    g.fillRect(0, 0, WIDTH, HEIGHT);
                }
                if (dialogOpen) {
                    dialogBox.drawDialog(g); //对话框
                }
                break;
            case 5: //获胜门画面
                if (failImage == null) {
                    failImage = GameUtil.loadImage("/fail.png");
                }
                map.renderLayers(g);
                diamonds.renderUnits(g);
                enemies.drawAll(g);
                bullets.drawAll(g);
                player.draw(g);
                effects.drawAll(g);
                map.drawHud(g);
                // Draws only the top half of fail.png, centred. With an image 100 pixels tall on a
                // 320-pixel-high screen, y = (320 - 50) / 2 = 135.
                GameUtil.drawImageClipped(g, failImage, (WIDTH - failImage.getWidth()) / 2, (HEIGHT - failImage.getHeight() / 2) / 2, 0, 0, failImage.getWidth(), failImage.getHeight() / 2);
                break;
            case 7: //死亡后
                map.renderLayers(g);
                diamonds.renderUnits(g);
                enemies.drawAll(g);
                bullets.drawAll(g);
                player.draw(g);
                effects.drawAll(g);
                map.drawHud(g);
                break;
            case 8:
                if (winImage == null) {
                    winImage = GameUtil.loadImage("/win.png");
                }
                map.renderLayers(g);
                diamonds.renderUnits(g);
                enemies.drawAll(g);
                bullets.drawAll(g);
                player.draw(g);
                effects.drawAll(g);
                map.drawHud(g);
                g.drawImage(winImage, (WIDTH - winImage.getWidth()) / 2, (HEIGHT - winImage.getHeight()) / 2, 0);
                break;
            case 9:
                if (failImage == null) {
                    failImage = GameUtil.loadImage("/fail.png");
                }
                map.renderLayers(g);
                diamonds.renderUnits(g);
                enemies.drawAll(g);
                bullets.drawAll(g);
                player.draw(g);
                effects.drawAll(g);
                map.drawHud(g);
                // Draws the bottom half of fail.png, taken from source row height / 2, at the same
                // centred spot as state 5.
                GameUtil.drawImageClipped(g, failImage, (WIDTH - failImage.getWidth()) / 2, (HEIGHT - failImage.getHeight() / 2) / 2, 0, failImage.getHeight() / 2, failImage.getWidth(), failImage.getHeight() / 2);
                break;
        }
    }

    private void updateHighScores() { //积分榜：从存储中读取分数，如果当前分数大于最后一名 则写入
        HighScoreStore store = new HighScoreStore();
        // Indexing slot 4 requires loadScores to return at least five entries.
        int[] scores = store.loadScores();
        // Slot 4 is the table's last entry; the score replaces it only when larger, and
        // saveScores bubbles it into place.
        if (scores[4] < score) {
            scores[4] = score;
            store.saveScores(scores);
        }
    }

    public void keyPressed(int key) {
        int action = mapKey(key);
        if (QuizGate.isActive()) {
            byte result = QuizGate.handleKey(action); //消息门
            // Result 1 advances level to the next one and goes back to loading; result 2 refills
            // tries to 3 and resumes the level.
            if (result == 1) {
                // The key and value both come from the state number. In state 5 this stores "5"
                // under "level5". gameState 1 then makes the loop and paint run the loading steps
                // for the next level.
                QuizGate.saveValue("level" + gameState, "" + gameState);
                level++;
                gameState = 1;
            } else if (result == 2) {
                tries = 3;
                player.restore();
                gameState = 3;
            } else if (result == -1) {
                handleCommand("主菜单");
            }
            repaint();
            return;
        }

        switch(gameState) {
            case 0:
                // While dialogOpen is set any key only closes the dialog and the menu never sees that
                // key.
                if (dialogOpen) { //关闭对话框
                    dialogOpen = false;
                    return;
                }
                menu.handleKey(action); //主菜单立即处理
                break;
            case 3:
                if (dialogOpen) {
                    // advance returns whether the dialog stays open, so each key steps through the
                    // dialog until it closes.
                    dialogOpen = dialogBox.advance();
                    return;
                }

                switch(action) {
                    case -6: //左软键：菜单界面
                        handleCommand("游戏菜单");
                        return;
                    case '9': //9键：忽略
                        return;
                    default:
                        player.onKey(action); //玩家动作按键处理
                        return;
                }
            default:
        }
    }

    public void keyReleased(int key) {
        int action = mapKey(key);
        if (gameState == 3) {
            player.onKeyRelease(action); //玩家按键松开处理
        }
    }

    private int mapKey(int key) {
        // Digit keys and # stay raw, as do the soft keys -6 and -7; every other code becomes a
        // game action.
        if ((key < KEY_NUM0 || key > KEY_NUM9) && key != KEY_POUND) { //软键处理
            return key != -6 && key != -7 ? getGameAction(key) : key;
        } else {
            return key;
        }
    }

    /**
     * Commands are compared as exact strings, and the first matching branch wins.
     */
    public void handleCommand(String command) { //字符串指令处理
        if (command.equals("主菜单")) {
            stopMusic();
            // The score is checked against the table only when leaving for the main menu. The
            // in-game menu keeps the run going.
            updateHighScores();
            gameState = 0;
            if (map != null) {
                // Map images are released whenever the game leaves for a menu; renderLayers loads
                // them again on the next paint.
                map.releaseImages(); //内存管理：移除地图相关资源
            }

            menu.handleCommand("主菜单"); //跳转主菜单
        } else if (command.equals("游戏菜单")) {
            stopMusic();
            gameState = 0;
            if (map != null) {
                map.releaseImages();
            }

            menu.handleCommand("游戏菜单");
        } else if (command.equals("保存进度")) {
            saveGame();
        } else if (command.equals("保存进度返回")) {
            dialogOpen = false;
        } else if (command.equals("新游戏")) {
            startLoading(false);
        } else if (command.equals("继续游戏")) {
            // The sound setting is read again from the menu before music restarts, since the menu
            // can change it while play is paused.
            syncSoundSetting();
            startMusic();
            gameState = 3;
        } else if (command.equals("主角死亡继续")) {
            // The level is reset in place and tries is left as it is.
            resetLevel();
            gameState = 3;
        } else if (command.equals("开始游戏")) {
            gameState = 3;
        } else if (command.equals("保存进度")) {
            saveGame();
        } else if (command.equals("载入进度")) {
            startLoading(true);
        } else if (command.equals("游戏结束")) {
            gameState = 9;
        } else if (command.equals("退出游戏")) {
            stopMusic();
            requestExit();
        }
    }

    public void destroy() { //宿主销毁MIDlet：与菜单退出相同，结束游戏循环和音乐
        handleCommand("退出游戏");
    }

    public void requestFlash() {
        flashPending = true;
    }

    private void checkTriggers() { //出口检测
        // Each level has one exit rectangle. On level 1 it is x 310 to 336 and y 288 to 304, so a
        // player at (320, 300) is inside. The level ends there only when every unit is collected.
        switch(level) {
            case 1:
                if (player.x >= 310 && player.x <= 336) {
                    if (player.y >= 288 && player.y <= 304) {
                        // The exit opens only when allCollected holds; otherwise dialog 3 is shown
                        // once per visit.
                        if (diamonds.allCollected()) { //土
                            gameState = 5;
                            return;
                        }
                        if (!triggerLatched) {
                            triggerLatched = true;
                            showDialog((byte)3);
                        }
                        return;
                    }
                    return;
                }
                triggerLatched = false;
                break;
            case 2:
                if (player.x >= 246 && player.x <= 272) {
                    if (player.y >= 272 && player.y <= 288) {
                        if (diamonds.allCollected()) { //地板
                            gameState = 5;
                            return;
                        }
                        if (!triggerLatched) {
                            triggerLatched = true;
                            showDialog((byte)3);
                        }
                        return;
                    }
                    return;
                }
                triggerLatched = false;
                break;
            case 3:
                if (player.x >= 326 && player.x <= 352) {
                    if (player.y >= 432 && player.y <= 448) {
                        if (diamonds.allCollected()) { //草垛
                            gameState = 5;
                            return;
                        }
                        if (!triggerLatched) {
                            triggerLatched = true;
                            showDialog((byte)3);
                        }
                        return;
                    }
                    return;
                }
                triggerLatched = false;
                break;
            case 4:
                if (player.x >= 358 && player.x <= 384) {
                    if (player.y >= 448 && player.y <= 464) {
                        if (diamonds.allCollected()) { //草垛
                            gameState = 5;
                            return;
                        }
                        if (!triggerLatched) {
                            triggerLatched = true;
                            showDialog((byte)3);
                        }
                        return;
                    }
                    return;
                }
                triggerLatched = false;
                break;
            case 5:
                if (player.x >= 166 && player.x <= 192) {
                    if (player.y >= 432 && player.y <= 448) {
                        if (diamonds.allCollected()) { //草垛
                            gameState = 5;
                            return;
                        }
                        if (!triggerLatched) {
                            triggerLatched = true;
                            showDialog((byte)3);
                        }
                        return;
                    }
                    return;
                }
                triggerLatched = false;
        }

    }

    public void enterDeathState() {
        // tries is lowered once per death even if this is called again during the death animation.
        if (gameState != 7) {
            tries--;
        }
        gameState = 7;
    }

    private void saveGame() {
        new SaveManager().save(this); //存档：创建存储管理器保存游戏状态
        // Dialog 1 is shown after the save call returns.
        showDialog((byte)1);
    }

    public void showBookDialog() {
        showDialog((byte)2);
    }

    public void hideNotify() {
        pauseGame();
    }

    public void showNotify() {
        resumeGame();
    }

    private void pauseGame() { //召回后游戏暂停
        // Only live play is paused. Key state is released, any dialog is closed and the game menu
        // is opened, so returning to the app shows the menu instead of running play.
        if (gameState == 3) {
            stopMusic();
            player.onKeyRelease(0);
            dialogOpen = false;
            handleCommand("游戏菜单");
        }
        // Stops runGameLoop from doing any work until showNotify sets shown again.
        shown = false;
    }

    private void resumeGame() {  //恢复：设置显示状态 恢复后菜单状态
        shown = true;
    }

    public void showDialog(byte id) {
        // While a dialog is open, a request for another id is ignored.
        if (!dialogOpen) {
            dialogOpen = true;
            dialogBox.setDialog(id);
        }
    }
}
