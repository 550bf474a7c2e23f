/*
 * Lets the user pick videos on the device from a grid, then either sends them to the editor or
 * returns them to the caller. A loader with id 0 queries MediaStore for video paths and ids,
 * newest first. Its cursor feeds the VideoAdapter kept in adapter, and onLoaderReset and onDestroy
 * release the cursor and the loader. The next button decides by the "request" intent extra: 0 or
 * absent builds a movie and starts MainActivity, and any other value returns the selected paths
 * with result code 1.
 */
package com.selronex.videoedit.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selronex.commonlib.base.BaseActivity;
import com.selronex.videoedit.module.MediaInfo;
import com.selronex.videoedit.module.MediaType;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.MediaUtils;
import unnamed.MovieAssembler;
import unnamed.VideoAdapter;

public final class VideoListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public VideoAdapter adapter;
    public HashMap viewCache;
    public final String tag = "VideoListActivity";
    public final String idColumn = "_id";

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_video_list;
    }

    @Override
    public void initData(Bundle bundle) {
        setupNextButton();
        initLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The projection holds the file path "_data" and the row id. With no selection, every
        // external video is returned, sorted by date_added descending.
        return new CursorLoader(getApplicationContext(), uri, new String[]{"_data", this.idColumn}, null, null, "date_added DESC");
    }

    @Override
    public void onDestroy() {
        // Id 0 matches the loader started in initLoader.
        getLoaderManager().destroyLoader(0);
        // Drops Glide's in-memory cache when the screen is destroyed.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor changes nothing, so with no videos the grid never gets an
        // adapter.
        if (cursor != null && cursor.getCount() > 0) {
            VideoAdapter videoAdapter = this.adapter;
            if (videoAdapter == null) {
                // The first cursor creates the adapter; later loads swap their cursor into the
                // same adapter.
                this.adapter = new VideoAdapter(getApplicationContext(), cursor);
            } else if (videoAdapter != null) {
                videoAdapter.swapCursor(cursor);
            }
            GridView gridView = (GridView) getCachedView(IdRes.gridViewVideoList);
            // The adapter is set on the grid only once; later loads reuse it.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(this.adapter);
            }
            if (this.adapter != null) {
                // Tells the grid to redraw from the cursor that was just swapped in.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        VideoAdapter videoAdapter = this.adapter;
        if (videoAdapter != null) {
            // The loader is about to close its cursor, so the adapter lets go of it first.
            videoAdapter.swapCursor(null);
        }
    }

    public final void initLoader() {
        // initLoader reuses an existing loader with id 0 if one is running instead of querying
        // again.
        getLoaderManager().initLoader(0, null, this);
    }

    public final void setupNextButton() {
        ((TextView) getCachedView(IdRes.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A missing extra defaults to 0 and takes the editor path.
                if (VideoListActivity.this.getIntent().getIntExtra("request", 0) == 0) {
                    VideoListActivity.this.navigateToMain();
                } else {
                    Intent intent = new Intent();
                    VideoAdapter videoAdapter = VideoListActivity.this.adapter;
                    // If no videos have loaded yet there is no adapter, and the extra is null.
                    intent.putStringArrayListExtra("videoPathList", videoAdapter != null ? videoAdapter.getSelectedPaths() : null);
                    // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the
                    // caller has to check for 1.
                    VideoListActivity.this.setResult(1, intent);
                    VideoListActivity.this.finish();
                }
            }
        });
    }

    public final void navigateToMain() {
        Intent intent = new Intent();
        VideoAdapter videoAdapter = this.adapter;
        // No movie is built before the videos have loaded.
        if (videoAdapter == null) {
            return;
        }
        // The editor opens a movie, so the selected videos are laid out as one.
        ArrayList<MediaInfo> mediaList = new ArrayList<>();
        for (String path : videoAdapter.getSelectedPaths()) {
            MediaInfo mediaInfo = new MediaInfo(MediaType.VIDEO, path);
            // Each entry carries its duration, plus width and height when MediaUtils can read a
            // size. A null size leaves the dimensions unset.
            mediaInfo.setDuration(MediaUtils.getDuration(path));
            Size size = MediaUtils.getVideoSize(path);
            if (size != null) {
                mediaInfo.setWidth(size.getWidth());
                mediaInfo.setHeight(size.getHeight());
            }
            mediaList.add(mediaInfo);
        }
        intent.putExtra("movie", new MovieAssembler().buildMovie(mediaList));
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing means that pressing back in MainActivity does not return to this picker.
        finish();
    }
}
