/*
 * Shows thumbnails in a RecyclerView, using square, centre-cropped image views built in code, and
 * decodes each thumb's bitmap file when its row is bound. setThumbs replaces the list and redraws
 * every row, and a null list counts as empty.
 */
package com.selronex.videoedit.adapter;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.operating.Thumb;

import java.util.List;

import unnamed.DensityUtils;

/**
 * One 66 dp square image per thumbnail, decoded from the thumb's file.
 */
public class VideoThumbnailsAdapter extends RecyclerView.Adapter<VideoThumbnailsAdapter.ThumbHolder> {
    private List<Thumb> thumbs;

    public VideoThumbnailsAdapter(List<Thumb> thumbs) {
        this.thumbs = thumbs;
    }

    public void setThumbs(List<Thumb> thumbs) {
        this.thumbs = thumbs;
        notifyDataSetChanged();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 66 dp converted to pixels for this screen, used for both width and height.
        int size = DensityUtils.dpToPx(parent.getContext(), 66f);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // A null path, or a file that cannot be decoded, sets a null bitmap, so a recycled view
        // does not keep the previous row's picture.
        String path = thumbs.get(position).getBitmapPath();
        ((ImageView) holder.itemView).setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    @Override
    public int getItemCount() {
        return thumbs == null ? 0 : thumbs.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView view) {
            super(view);
        }
    }
}
