package com.selronex.daolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.MusicDao;
import unnamed.MusicFileInfo;

@RunWith(RobolectricTestRunner.class)
public class VmarkDataBaseTest {

    @Before
    public void setUp() {
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    @Test
    public void draftTracksRoundTripAsJson() {
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, 0, 0, "/clips/a.mp4", 3_000_000L, 1920, 1080));
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, 3_000_000L, "/clips/a.mp4"));
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        Gson gson = new GsonBuilder().setVersion(1.0).create();
        movie.jsonFromVideoTrack = gson.toJson(videoTrack);
        movie.jsonFromAudioTrack = gson.toJson(audioTrack);
        movie.createTime = 1L;

        VmarkDataBase.getInstance().movieDao().insert(movie);
        List<Movie> all = VmarkDataBase.getInstance().getMovieDao().getAll();

        assertEquals(1, all.size());
        Movie read = all.get(0);
        assertTrue(read.isDraft);
        VideoTrack readVideo = gson.fromJson(read.jsonFromVideoTrack, VideoTrack.class);
        AudioTrack readAudio = gson.fromJson(read.jsonFromAudioTrack, AudioTrack.class);
        assertEquals("/clips/a.mp4", readVideo.getTrackItems().get(0).getSourceUrl());
        assertEquals(3_000_000L, readVideo.getTrackItems().get(0).getDuration());
        assertEquals(1, readAudio.getMainItems().size());

        VmarkDataBase.getInstance().movieDao().delete(read);
        assertTrue(VmarkDataBase.getInstance().getMovieDao().getAll().isEmpty());
    }

    @Test
    public void musicIsFoundByNameOnly() {
        MusicDao dao = VmarkDataBase.getInstance().getNetMusicDownloadDao();
        dao.insert(new MusicFileInfo("SUMMER", "/music/Summer.mp3", 120L, false));

        MusicFileInfo found = dao.findByName("SUMMER");
        assertEquals("/music/Summer.mp3", found.getFilePath());
        assertEquals(Long.valueOf(120L), found.duration);
        assertFalse(found.isCollect);
        assertNull(dao.findByName("WINTER"));
    }
}
