/*
 * Binds a sectioned media grid in which each header row has a key and each item row holds a
 * MediaBean whose getTimeAdd value matches its header's key. Item rows load a thumbnail with Glide
 * and show a duration for type 1 items. In multiSelect mode, or in selectMode 2, a tap toggles the
 * item in selectedList and shows an overlay with its 1-based position in that list. Header rows
 * show a select-all/cancel label whose text is the only record of that section's state. In
 * multiSelect mode an item tap leaves the toggled bean in cancelBean or selectBean so that the
 * next header bind can update the label of that section alone.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selronex.videoedit.genie.bean.GalleryMeadiaBean;
import com.selronex.videoedit.genie.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GalleryAdapter extends BaseSectionQuickAdapter<GalleryMeadiaBean, BaseViewHolder> {
    /**
     * Used only in selectMode 1, where a tap forwards the item instead of toggling it.
     */
    public OnItemClickListener listener;

    public final RequestOptions imageOptions;

    /**
     * The order of this list is the selection order and sets each item's number badge; the
     * constructor stores the caller's reference, so the caller sees every change.
     */
    public ArrayList<MediaBean> selectedList;
    /**
     * Not set in the constructor, so it starts false; when true it takes precedence over
     * selectMode in both item and header binding.
     */
    public boolean multiSelect;

    /**
     * Handoff fields written by item clicks in multiSelect mode and cleared by the header bind
     * whose key matches the bean's getTimeAdd.
     */
    public MediaBean cancelBean;
    public MediaBean selectBean;

    /**
     * 1 forwards a tap to listener, and 2 toggles the selection but rejects type 2 items; any
     * other value leaves the overlay and the row's click listener as they were.
     */
    public int selectMode;


    public GalleryAdapter(int layoutResId, int headerResId, List<GalleryMeadiaBean> data, ArrayList<MediaBean> selectedMedia, int selectModel) {
        // The base class takes the header layout first, so the arguments are passed in the reverse
        // order of this constructor's parameters.
        super(headerResId, layoutResId, data);
        this.selectedList = selectedMedia;
        this.selectMode = selectModel;
        // The same drawable serves as placeholder while loading and as the fallback on error.
        imageOptions = new RequestOptions()
                .placeholder(R.mipmap.editor_img_def_video)
                .error(R.mipmap.editor_img_def_video);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, GalleryMeadiaBean galleryMeadiaBean) {
        // A null item returns early and leaves the recycled row's views as they were.
        if (galleryMeadiaBean == null)
            return;

        MediaBean bean = galleryMeadiaBean.t;

        // 加载图片
        Glide.with(getContext())
                .applyDefaultRequestOptions(imageOptions)
                .load(bean.getFilePath())
                .into((ImageView) baseViewHolder.getView(R.id.gallery_item_iv));

        // 视频打上时间
        if (galleryMeadiaBean.t.getType() == 1) {
            String time = TimeFormatter.formatDuration(bean.getDuration());
            int viewId = R.id.gallery_item_tv_time;
            baseViewHolder.getView(viewId).setVisibility(View.VISIBLE);
            baseViewHolder.setText(viewId, time);
        } else {
            // Hidden explicitly because the row may be recycled from a type 1 item whose time
            // label was visible.
            baseViewHolder.getView(R.id.gallery_item_tv_time).setVisibility(View.GONE);
        }

        View selectedOverlay = baseViewHolder.getView(R.id.gallery_item_view);
        TextView numberText = (TextView) baseViewHolder.getView(R.id.gallery_item_tv_num);

        // 改变已选中图片的蒙层、数字
        if (multiSelect) {
            if (selectedList != null) {
                if (selectedList.contains(bean)) {
                    selectedOverlay.setVisibility(View.VISIBLE);
                    numberText.setVisibility(View.VISIBLE);
                    // The badge is the list position plus one, e.g. a bean at index 2 of
                    // selectedList shows "3".
                    numberText.setText(selectedList.indexOf(bean) + 1 + "");
                } else {
                    selectedOverlay.setVisibility(View.GONE);
                    numberText.setVisibility(View.GONE);
                }
            }
            // Installed on every bind so the closure captures this row's bean and views rather
            // than those of the item the row last showed.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置选中的图片列表
                    if (selectedList != null) {
                        if (selectedList.contains(bean)) {      // 移除
                            selectedOverlay.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);
                            selectedList.remove(bean);
                            // Lets the next bind of this bean's header switch a "cancel" label
                            // back to select-all.
                            cancelBean = bean;
                        } else {    // 选中
                            selectedOverlay.setVisibility(View.VISIBLE);
                            numberText.setVisibility(View.VISIBLE);
                            // Set before add, so size()+1 equals the new index plus one; with two
                            // beans already selected the badge reads "3".
                            numberText.setText(selectedList.size() + 1 + "");
                            selectedList.add(bean);
                            selectBean = bean;
                        }
                        // Only this row's views change here; other rows show renumbered badges
                        // only after they are bound again.
                        EventBus.getDefault().post(new SelectionChangedEvent());
                    }
                }
            });
        } else {
            switch (selectMode) {
                case 1:    // 单选
                    // Single-select mode shows no selection state, so any overlay left by a
                    // recycled row is cleared.
                    selectedOverlay.setVisibility(View.GONE);
                    numberText.setVisibility(View.GONE);
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onMediaSelected(galleryMeadiaBean.t);
                            }
                        }
                    });
                    break;
                case 2:    // 多选（不支持图片）
                    if (selectedList != null) {
                        if (selectedList.contains(bean)) {
                            selectedOverlay.setVisibility(View.VISIBLE);
                            numberText.setVisibility(View.VISIBLE);
                            numberText.setText(selectedList.indexOf(bean) + 1 + "");
                        } else {
                            selectedOverlay.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);
                        }
                    }
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 2 items leave selectedList unchanged, and no event is posted
                            // for them.
                            if (bean.getType() == 2) {
                                Toast.makeText(getContext(), R.string.not_support_pic, Toast.LENGTH_SHORT).show();
                            } else {
                                if (selectedList != null) {
                                    if (selectedList.contains(bean)) {
                                        selectedOverlay.setVisibility(View.GONE);
                                        numberText.setVisibility(View.GONE);
                                        // Unlike multiSelect mode, this branch sets neither
                                        // cancelBean nor selectBean.
                                        selectedList.remove(bean);
                                    } else {
                                        selectedOverlay.setVisibility(View.VISIBLE);
                                        numberText.setVisibility(View.VISIBLE);
                                        numberText.setText(selectedList.size() + 1 + "");
                                        selectedList.add(bean);
                                    }
                                    EventBus.getDefault().post(new SelectionChangedEvent());
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void convertHeader(BaseViewHolder baseViewHolder, GalleryMeadiaBean galleryMeadiaBean) {
        baseViewHolder.setText(R.id.gallery_item_head_time, TimeFormatter.formatHeaderTime(getContext(), galleryMeadiaBean.header));
        TextView selectAll = (TextView) baseViewHolder.getView(R.id.tv_select_all);
        // When multiSelect is on, the scans below call contains on selectedList, so the list must
        // be non-null.
        if (multiSelect) {
            selectAll.setVisibility(View.VISIBLE);
            // 判断是否需要设置文本为全选或取消
            if ((cancelBean != null && cancelBean.getTimeAdd().equals(galleryMeadiaBean.header)) && selectAll.getText().toString().equals(getContext().getString(R.string.cancel))) {
                // 取消文本
                selectAll.setText(getContext().getString(R.string.select_all_text));
                // Cleared so the handoff is used once; the next bind of this header falls through
                // to the full recount.
                cancelBean = null;
            } else if ((selectBean != null && selectBean.getTimeAdd().equals(galleryMeadiaBean.header)) && selectAll.getText().toString().equals(getContext().getString(R.string.select_all_text))) {
                // 选中文本
                // 判断当前是否全选
                boolean isAll = true;
                // Counts the section as fully selected only if every item whose getTimeAdd equals
                // this header key is in selectedList; header rows have a null bean and are
                // skipped.
                List<GalleryMeadiaBean> dataList = getData();
                for (int j = 0; j < dataList.size(); j++) {
                    MediaBean bean = dataList.get(j).t;
                    if (bean != null && bean.getTimeAdd().equals(galleryMeadiaBean.header)) {
                        if (!selectedList.contains(bean)) {
                            isAll = false;
                        }
                    }
                }
                // This branch can only raise the label to "cancel"; if the section is not
                // complete, the label stays select-all.
                if (isAll) {
                    selectAll.setText(getContext().getString(R.string.cancel));
                }
                selectBean = null;
            } else {
                // A stale cancel handoff for this section is dropped because the recount below
                // sets the label anyway.
                if (cancelBean != null && cancelBean.getTimeAdd().equals(galleryMeadiaBean.header)) {
                    cancelBean = null;
                }
                boolean isAll = true;
                List<GalleryMeadiaBean> dataList = getData();
                for (int j = 0; j < dataList.size(); j++) {
                    MediaBean bean = dataList.get(j).t;
                    if (bean != null && bean.getTimeAdd().equals(galleryMeadiaBean.header)) {
                        if (!selectedList.contains(bean)) {
                            isAll = false;
                        }
                    }
                }
                // A section with no matching items leaves isAll true and so shows "cancel".
                if (isAll) {
                    selectAll.setText(getContext().getString(R.string.cancel));
                } else {
                    selectAll.setText(getContext().getString(R.string.select_all_text));
                }
            }
        } else {
            selectAll.setVisibility(View.GONE);
        }

        // Attached even when the label is hidden; the action is chosen by reading the label text
        // at click time.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAll.getText().toString().equals(getContext().getString(R.string.select_all_text))) {
                    // 选中headerItem下面的item并加入selectedList
                    List<GalleryMeadiaBean> dataList = getData();
                    for (int j = 0; j < dataList.size(); j++) {
                        MediaBean bean = dataList.get(j).t;
                        if (bean != null && bean.getTimeAdd().equals(galleryMeadiaBean.header)) {
                            // The contains check keeps selectedList free of duplicates, which
                            // would otherwise break indexOf-based numbering.
                            if (!selectedList.contains(bean))
                                selectedList.add(bean);
                        }
                    }
                    // Item overlays are not changed here; they reflect the new selection only when
                    // their rows are bound again.
                    selectAll.setText(getContext().getString(R.string.cancel));
                } else if (selectAll.getText().toString().equals(getContext().getString(R.string.cancel))) {
                    List<GalleryMeadiaBean> dataList = getData();
                    for (int j = 0; j < dataList.size(); j++) {
                        MediaBean bean = dataList.get(j).t;
                        if (bean != null && bean.getTimeAdd().equals(galleryMeadiaBean.header)) {
                            if (selectedList.contains(bean))
                                selectedList.remove(bean);
                        }
                    }
                    selectAll.setText(getContext().getString(R.string.select_all_text));
                }
                // Posted after either branch, and also when the label matches neither string.
                EventBus.getDefault().post(new SelectionChangedEvent());
            }
        });

    }

    /**
     * Callback for a single tap in selectMode 1, receiving the tapped row's bean.
     */
    public interface OnItemClickListener {
        void onMediaSelected(MediaBean bean);
    }
}
