/*
 * Reads every movie from the database and keeps the drafts, with their video and audio tracks
 * parsed from stored JSON. It turns them into a row list for a four-column grid, in which a header
 * row comes before each new day. reload rebuilds everything and resets selection and edit mode; it
 * runs at start and after each delete. Selection changes arrive as SelectionChangedEvent and only
 * refresh the empty label and the delete button.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.genie.activity.GenieMainActivity;
import com.selronex.videoedit.genie.bean.GalleryMovieBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved drafts under their date headers, newest first. A tap opens the Genie editor; in edit
 * mode taps select drafts and the delete button removes them from the database. Each load posts
 * the number of drafts as a CodedEvent.
 */
public class DraftFragment extends BaseFragment {
    public GalleryMovieAdapter adapter;
    /**
     * The same list is handed to the adapter; deleteSelected deletes the movies in it, and
     * updateViews enables the delete button only while it is not empty.
     */
    public final ArrayList<Movie> selectedMovies = new ArrayList<>();
    /**
     * Number of drafts from the last reload, not counting header rows.
     */
    public int draftCount;
    public TextView deleteView;
    public TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery_draft;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        View root = requireView();
        deleteView = root.findViewById(R.id.gallery_draft_delete);
        emptyView = root.findViewById(R.id.gallery_draft_empty);
        adapter = new GalleryMovieAdapter(R.layout.gallery_media_item, R.layout.gallery_media_header, new ArrayList<GalleryMovieBean>(), selectedMovies);
        adapter.setOnItemClickListener(new GalleryMovieAdapter.ItemClickListener() {
            @Override
            public void onMovieClick(Movie movie) {
                Intent intent = new Intent(requireContext(), GenieMainActivity.class);
                intent.putExtra("movie", movie);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.gallery_rv_draft);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        reload();
    }

    public void reload() {
        List<Movie> drafts = new ArrayList<>();
        // Built with version 1.0, so Gson skips any field marked as added after that version.
        Gson gson = new GsonBuilder().setVersion(1.0).create();
        for (Movie movie : VmarkDataBase.getInstance().getMovieDao().getAll()) {
            if (movie.isDraft) {
                // Tracks are kept in the database as JSON strings; a draft is shown only after
                // both are parsed back into objects.
                movie.setTracks(gson.fromJson(movie.jsonFromVideoTrack, VideoTrack.class),
                        gson.fromJson(movie.jsonFromAudioTrack, AudioTrack.class));
                drafts.add(movie);
            }
        }
        Collections.sort(drafts, new Comparator<Movie>() {
            @Override
            public int compare(Movie o1, Movie o2) {
                // The arguments are swapped so that a later createTime sorts first.
                return Long.compare(o2.createTime, o1.createTime);
            }
        });
        List<GalleryMovieBean> rows = new ArrayList<>();
        String lastDay = "";
        // Headers depend on the sort: with drafts from day A, A, B the rows come out as header A,
        // draft, draft, header B, draft.
        for (Movie movie : drafts) {
            String day = TimeFormatter.formatDate(movie.createTime);
            if (!day.equals(lastDay)) {
                rows.add(new GalleryMovieBean(true, day));
                lastDay = day;
            }
            rows.add(new GalleryMovieBean(movie));
        }
        draftCount = drafts.size();
        // Deleted movies may still be in the selection, so it is emptied and edit mode is left
        // before the new rows go in.
        selectedMovies.clear();
        adapter.editMode = false;
        adapter.setNewData(rows);
        updateViews();
        EventBus.getDefault().post(new CodedEvent(draftCount));
    }

    public void setEditMode(boolean edit) {
        selectedMovies.clear();
        adapter.setEditMode(edit);
        updateViews();
    }

    public int getItemCount() {
        return draftCount;
    }

    public void deleteSelected() {
        // Each selected movie is deleted one at a time; the reload that follows rebuilds the rows
        // and clears the selection.
        for (Movie movie : selectedMovies) {
            VmarkDataBase.getInstance().getMovieDao().delete(movie);
        }
        reload();
    }

    public void updateViews() {
        emptyView.setVisibility(draftCount == 0 ? View.VISIBLE : View.GONE);
        // Delete is shown only in edit mode, and is enabled only when at least one draft is
        // selected.
        deleteView.setVisibility(adapter.editMode ? View.VISIBLE : View.GONE);
        deleteView.setEnabled(!selectedMovies.isEmpty());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectionChangedEvent event) {
        updateViews();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
