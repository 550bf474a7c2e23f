/*
 * Posts an EventMessage with code -1 and no payload to the default EventBus on every click,
 * through one shared stateless instance.
 */
package com.selronex.videoedit.view.trackWidget;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import unnamed.EventMessage;

// 点击添加轨道
public final class TrackAddClickListener implements View.OnClickListener {

    public static final TrackAddClickListener instance = new TrackAddClickListener();

    @Override
    public final void onClick(View it) {
        EventBus.getDefault().post(new EventMessage(-1, null));
    }
}
