package com.selronex.videoedit.mvp.m;

import java.util.List;

import unnamed.SubtitleItem;

/**
 * 网络字幕样式: each item's language holds the URL of its archive and filePath the name it is
 * unpacked under.
 */
public class NetSubtitle extends BaseBean {
    public List<SubtitleItem> data;
}
