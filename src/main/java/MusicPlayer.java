/*
 * Wraps a single MMAPI Player for background music. play closes any previous player, then builds a
 * new one from a resource, choosing its MIME type from the file name, and realizes and prefetches
 * it without starting it. start and stop then control that player, and isPlaying reports its
 * state. setLoopCount takes effect only before start, because it is skipped while the player is
 * started. Exceptions in play and start are printed and swallowed.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MusicPlayer 用于播放音乐
 */
public class MusicPlayer {

    private Player player;

    /**
     * 读入音源文件
     * 
     * @param filename 文件名
     */
    public final void play(String filename) {
        try {
            // The previous player is closed first, so a failed load leaves no player instead of
            // the old music.
            if (player != null) {
                player.close();
                player = null;
            }
            InputStream in = getClass().getResourceAsStream(filename);
            String type = null;
            // The type is chosen by substring match on the name; other names leave type null.
            if (filename.indexOf(".mid") != -1
                    || filename.indexOf(".MID") != -1) {
                type = "audio/midi";
            } else if (filename.indexOf(".wav") != -1) {
                type = "audio/x-wav";
            } else if (filename.indexOf(".mp3") != -1
                    || filename.indexOf(".MP3") != -1) {
                type = "audio/mpeg";
            }
            player = Manager.createPlayer(in, type);
            // Realizing and prefetching here means the later start call does not have to acquire
            // the media resources first.
            player.realize();
            player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设定所播放音乐重复之次数
     * 
     * @param count 次数
     */
    public final void setLoopCount(int count) {
        // MMAPI rejects setLoopCount on a started player, so the count must be set between play
        // and start.
        if (player != null && player.getState() != Player.CLOSED
                && player.getState() != Player.STARTED)
            player.setLoopCount(count);
    }
    
    /**
     * 开始与继续播放音乐
     */
    public final void start() {
        try {
            // Calling start on a player that is already playing is skipped.
            if (player != null && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 判断音乐是否正在播放
     */
    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    /**
     * 停止音乐
     */
    public final void stop() {
        try {
            if (player != null) {
                // stop pauses the player without closing it, so a later start resumes from the
                // point where it stopped.
                player.stop();
            }
        } catch (Exception e) {
        }
    }
}
