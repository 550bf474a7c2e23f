/*
 * Holds a named group of media items. The list is created on the first accepted add, so
 * getMediaBeans returns null until then unless setMediaBeans supplied one.
 */
package unnamed;

import android.text.TextUtils;

import com.selronex.videoedit.genie.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup {

    public String name;
    public List<MediaBean> mediaBeans;

    public MediaGroup(String name) {
        this.name = name;
    }

    public void addMedia(MediaBean mediaBean) {
        // Null items and items without a file path are ignored.
        if (mediaBean == null || TextUtils.isEmpty(mediaBean.getFilePath())) return;
        if (mediaBeans == null) {
            mediaBeans = new ArrayList<>();
        }
        mediaBeans.add(mediaBean);
    }

    public List<MediaBean> getMediaBeans() {
        return this.mediaBeans;
    }

    public String getName() {
        return this.name;
    }

    public void setMediaBeans(List<MediaBean> mediaBeans) {
        this.mediaBeans = mediaBeans;
    }

}
