/*
 * Binds each MediaGroup to a folder row: its name, the number of media beans in it, and a cover
 * loaded with Glide from the first bean's file path.
 */
package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The folders of the gallery's folder dialog: the first item's picture, the name and the count.
 */
public class FolderAdapter extends BaseQuickAdapter<MediaGroup, BaseViewHolder> {

    public FolderAdapter(int layoutResId, List<MediaGroup> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MediaGroup group) {
        List<com.selronex.videoedit.genie.bean.MediaBean> beans = group.getMediaBeans();
        // A group with no bean list counts as empty.
        int count = beans == null ? 0 : beans.size();
        holder.setText(R.id.folder_tv_name, group.getName());
        holder.setText(R.id.folder_tv_count, String.valueOf(count));
        ImageView cover = holder.getView(R.id.folder_iv_cover);
        if (count > 0) {
            Glide.with(getContext()).load(beans.get(0).getFilePath()).placeholder(R.mipmap.editor_img_def_video).into(cover);
        } else {
            // Empty folders show the default picture directly, since there is no first item to
            // load.
            cover.setImageResource(R.mipmap.editor_img_def_video);
        }
    }
}
