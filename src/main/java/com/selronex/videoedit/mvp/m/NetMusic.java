package com.selronex.videoedit.mvp.m;

import java.util.List;

/**
 * 网络音乐
 */
public class NetMusic extends BaseBean {
    public List<NetMusicBean> data;

    public static class NetMusicBean {
        public String musicName;
        public String thumbUrl;
        public String downloadUrl;
        /** In seconds. */
        public int duration;
        /** Comma-separated, e.g. "calm,piano". */
        public String tags;
        /** Download state on this device: 0 not downloaded, 1 downloading, 2 downloaded. */
        public int status;
        /** Preview playback position. */
        public int progress;
    }
}
