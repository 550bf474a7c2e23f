/*
 * Media list adapter for choosing videos that supplies its own item layout and keeps the full list
 * and the selection list it hands to the base adapter.
 */
package unnamed;

import com.selronex.videoedit.adapter.MediaAdapter;
import com.selronex.videoedit.module.MediaInfo;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class VideoSelectAdapter extends MediaAdapter {
    public final ArrayList<MediaInfo> mediaList;
    public final ArrayList<MediaInfo> selectedList;

    @Override
    public int getItemLayoutId() {
        return LayoutIds.genie_item_video_select;
    }

    public VideoSelectAdapter(ArrayList<MediaInfo> mediaInfos, ArrayList<MediaInfo> arraySelect) {
        super(mediaInfos, arraySelect);
        // The check runs after the base constructor has already received the selection list, so a
        // null still reaches super first; the media list is not checked.
        Intrinsics.checkNotNullParameter(arraySelect, "selectList");
        this.mediaList = mediaInfos;
        this.selectedList = arraySelect;
    }
}
