/*
 * Stores three movies in the app database, two as drafts and one not, then opens the draft gallery
 * and checks its list and its manage mode. The adapter shows four rows for two drafts on different
 * days, with the drafts at positions 1 and 3, newest first. In manage mode a tapped draft is
 * marked, and the delete button removes it from both the database and the list. Deleting the last
 * draft shows the empty view and hides the manage button. The database singleton is closed and
 * cleared after each test.
 */
package com.selronex.videoedit.genie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.R;
import com.selronex.videoedit.genie.activity.GalleryEditDraftActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryEditDraftActivityTest {

    @After
    public void closeDatabase() {
        VmarkDataBase.getInstance().close();
        // Cleared after closing so the closed database is not handed to the next test.
        VmarkDataBase.instance = null;
    }

    private static void saveDraft(String clip, long createTime, boolean isDraft) {
        // Sets the context the database is opened with before getInstance is used.
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        VideoTrack videoTrack = new VideoTrack();
        // A single 1920x1080 clip of 3,000,000 microseconds.
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, 0, -1, clip, 3_000_000L, 1920, 1080));
        // The timeline ends at 3 s, which the list shows as 00:03.
        videoTrack.getTrackList().get(0).getTimeLineRange().endTime = 3_000_000L;
        AudioTrack audioTrack = new AudioTrack();
        Gson gson = new GsonBuilder().setVersion(1.0).create();
        Movie movie = new Movie();
        movie.isDraft = isDraft;
        movie.jsonFromVideoTrack = gson.toJson(videoTrack);
        movie.jsonFromAudioTrack = gson.toJson(audioTrack);
        movie.createTime = createTime;
        VmarkDataBase.getInstance().movieDao().insert(movie);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void draftsAreListedAndTheSelectedOneIsDeletedInEditMode() {
        saveDraft("/clips/old.mp4", 1_000L, true);
        // Five days in milliseconds, so this draft is newer than the first and on another day.
        saveDraft("/clips/new.mp4", 5 * 86_400_000L, true);
        // Not a draft, so it stays in the database but is not listed; only the two drafts are
        // counted.
        saveDraft("/clips/exported.mp4", 2_000L, false);
        GalleryEditDraftActivity activity = Robolectric.buildActivity(GalleryEditDraftActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.gallery_rv_draft);
        assertEquals(2, activity.draftFragment.getItemCount());
        // Two drafts on different days give four rows, with the drafts at positions 1 and 3.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView time = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_item_tv_time);
        assertEquals("00:03", time.getText().toString());

        TextView manage = activity.findViewById(R.id.gallery_draft_select);
        manage.performClick();
        idle();
        assertEquals(activity.getString(R.string.cancel), manage.getText().toString());
        View delete = activity.findViewById(R.id.gallery_draft_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Position 3 holds the older draft, since the newer one is still at position 1 afterwards.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        delete.performClick();
        idle();

        // Left are the newer draft and the non-draft movie.
        assertEquals(2, VmarkDataBase.getInstance().getMovieDao().getAll().size());
        assertEquals("/clips/new.mp4", activity.draftFragment.adapter.getData().get(1).t.getVideoTrack().getTrackList().get(0).getSourceUrl());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(activity.getString(R.string.gallery_draft_manage_text), manage.getText().toString());
        // Deleting ends manage mode.
        assertEquals(false, activity.selecting);

        manage.performClick();
        idle();
        // Marks the last draft, which now sits at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        delete.performClick();
        idle();
        assertEquals(0, activity.draftFragment.getItemCount());
        assertEquals(View.INVISIBLE, manage.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_draft_empty).getVisibility());
    }
}
