/*
 * Music categories answer: a list of id and name pairs.
 */
package com.selronex.videoedit.mvp.m;

import java.util.List;

/**
 * 音乐分类
 */
public class NetMusicTitles extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
    }
}
