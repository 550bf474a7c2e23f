/*
 * Hosts a video track, an audio track and start/end buttons for a timeline editor, and draws a
 * centred playhead line and range logos over them. The inflated VideoTimeTrackLayout reports
 * playback, scale and scroll changes to this layout. This layout forwards them to
 * videoPlayListener, the audio track and its own registered listeners. The logoType field chooses
 * which logos dispatchDraw paints and which hit test onTouchEvent runs. Every logo's x comes from
 * its start time divided by the current Movie's onePixToUs, plus half the screen width, minus the
 * video track's scroll; draws and touches read that Movie from OperatingQueue each time. The
 * start/end buttons write the video track's current time into its selected TimeRange through the
 * SeClickObserver list, which this layout joins itself.
 */
package com.selronex.videoedit.view.trackWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.daolib.operating.timeRange.TimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.view.trackWidget.audio.AudioTimeTrackLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import org.greenrobot.eventbus.EventBus;

import unnamed.SeClickObserver;
import unnamed.ScaleChangeListener;
import unnamed.ColorRes;
import unnamed.EventMessage;
import unnamed.ScrollChangeListener;
import unnamed.IdRes;
import unnamed.VideoPlayListener;
import unnamed.LayoutRes;
import unnamed.ResourceIds2;
import unnamed.Logger2;
import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public class VideoAudioTrackLayout extends ConstraintLayout implements VideoPlayListener
    , ScaleChangeListener, ScrollChangeListener
    , SeClickObserver {


    /**
     * Half of this width is the playhead's x, and the x where time zero sits when the video track
     * is unscrolled.
     */
    public final int screenWidth;

    /**
     * Draw mapping: 0 is origin audio, 1 is other audio, 2 is filters, 3 is subtitles and 4 is
     * all. Touch handling covers only 1, 2 and 3, and any other value draws nothing.
     */
    public int logoType;

    public ImageView switchView;

    public TextView setStartView;

    public TextView setEndView;

    /**
     * Used by getLogoColor to pick the colour of each logo kind.
     */
    public enum LogoType {
        AUDIO, AUDIO_ORGIN, FILTER, SUBTITLE
    }

    public final String tag = "VideoAudioTrackLayout";

    /**
     * Returned by getPaint and used for the white playhead line in dispatchDraw.
     */
    public final Paint linePaint = new Paint() {{
        setColor(Color.WHITE);
        setStrokeWidth(DensityUtils.dpToPxF(getContext(), 2f));
    }};


    /**
     * Shared by every logo; drawLogo sets its colour before each logo, so logos never keep a
     * previous logo's colour.
     */
    public Paint drawPaint = new Paint() {{
        setStrokeWidth(DensityUtils.dpToPxF(getContext(), 1.5f));
    }};

    public int lineStrokeWidth;

    public VideoTimeTrackLayout video_track_layout;

    public AudioTimeTrackLayout audio_track_layout;

    /**
     * Keyed by audio type index 0 to 4; drawAudioLogos looks icons up by getAudioType(), while
     * handleAudioTouch measures hits with entry 0's width.
     */
    public final SparseArray<Bitmap> audioLogoIconList = new SparseArray<Bitmap>() {{
        append(0, BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_music_logooriginalmusic));
        append(1, BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_music_logomusic));
        append(2, BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_music_logosound));
        append(3, BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_music_logovoice));
        append(4, BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_music_logoaudio));
    }};

    /**
     * Decoded once per instance and reused for every filter logo and hit test.
     */
    public final Bitmap filterLogIcon = BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_effects_logoeffects);

    public final Bitmap subtitleLogIcon = BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_subtitle_logotype);

    public VideoPlayListener videoPlayListener;

    /**
     * Receives every scroll offset after the start/end button check; the audio track is added in
     * bindListeners.
     */
    public final List<ScrollChangeListener> scrollChangeListeners = new ArrayList<>();

    public final List<ScaleChangeListener> scaleChangeListeners = new ArrayList<>();

    /**
     * Notified on start/end button clicks; this layout adds itself in bindListeners.
     */
    public final List<SeClickObserver> seClickObservers = new ArrayList<>();



    public VideoAudioTrackLayout(Context context) {
        this(context, null);
    }

    public VideoAudioTrackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before bindListeners, because binding attaches listeners to the views
     * initViews looks up.
     */
    public VideoAudioTrackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = ScreenUtils.getScreenWidth(context);
        lineStrokeWidth = DensityUtils.dpToPx(context, 1.0f);
        initViews();
        bindListeners();
    }

    /**
     * The preview whose overlays the logo switch refreshes along with the tracks.
     */
    public View previewView;

    /**
     * Stores the view that the logo switch button invalidates after each logoType change.
     */
    public final void switchView(View previewView) {
        this.previewView = previewView;
    }

    public final void setShowTimeView(TextView tv_time) {
        if (video_track_layout != null) {
            video_track_layout.setTimeDescView(tv_time);
        }
    }

    public final void setMovie(Movie movie) {
        if (video_track_layout != null) {
            video_track_layout.splitClip(movie);
        }
    }

    public final void resetVideoView(){
        if (video_track_layout != null) {
            video_track_layout.recycleBitmaps();
        }
    }

    /**
     * Delegates with 0 as the first argument and the time unchanged, and does nothing when no
     * video track was found.
     */
    public final void seekTo(int time) {
        if (video_track_layout != null) {
            video_track_layout.seekToPosition(0, time);
        }
    }

    /**
     * Requires video_track_layout to be non-null, unlike the other delegating methods.
     */
    public final int getCurrentScrollX() {
        return video_track_layout.getCurrentScrollX();
    }

    /**
     * Duplicates are allowed, so adding a listener twice delivers each scroll to it twice.
     */
    public final void addScrollChangeListener(ScrollChangeListener scrollChangerListener) {
        scrollChangeListeners.add(scrollChangerListener);
    }

    public final void removeScrollChangeListener(ScrollChangeListener scrollChangerListener) {
        if (scrollChangeListeners.contains(scrollChangerListener)){
            scrollChangeListeners.remove(scrollChangerListener);
        }
    }

    public final void addScaleChangeListener(ScaleChangeListener scaleWidthChangeListener) {
        scaleChangeListeners.add(scaleWidthChangeListener);
    }

    public int getLayoutId() {
        return LayoutRes.video_audio_track_layout;
    }

    /**
     * Inflating with attachToRoot true makes the layout this view's children; any id absent from
     * the layout leaves its field null, which the later null checks allow for.
     */
    public final void initViews() {

        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        switchView = contentView.findViewById(IdRes.img_switch);

        video_track_layout = contentView.findViewById(IdRes.video_track_layout);

        audio_track_layout = contentView.findViewById(IdRes.audio_track_layout);

        setStartView = contentView.findViewById(IdRes.tv_set_start);

        setEndView = contentView.findViewById(IdRes.tv_set_end);
    }

    public final void bindListeners() {

        // 按钮区域监听事件
        if (setStartView != null) {
            // After each observer, including this layout, writes the current time into the
            // selected range, redrawing with the unchanged logoType shows the new range.
            setStartView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SeClickObserver seClickObserver : seClickObservers) {
                        seClickObserver.updateLogoTime(true);
                    }
                    refreshLogoType(logoType);

                }
            });
        }

        if (setEndView != null) {
            setEndView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SeClickObserver seClickObserver : seClickObservers) {
                        seClickObserver.updateLogoTime(false);
                    }
                    refreshLogoType(logoType);
                }
            });
        }

        // The cached lookup must find img_track_add, since setOnClickListener is called on the
        // result without a check.
        findViewCached(IdRes.img_track_add).setOnClickListener(TrackAddClickListener.instance);


        if (switchView != null) {
            switchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cycles the type: for example 2 becomes 3, and 4 becomes 5, which is over 4
                    // and is set to -1. The next click gives 0, so the order is 0, 1, 2, 3, 4, -1,
                    // 0.
                    setShowLogoType(logoType + 1);
                    if (logoType > 4) {
                        setShowLogoType(-1);
                    }
                    refreshLogoType(logoType);
                    if (previewView != null) {
                        previewView.invalidate();
                    }
                }
            });
        }

        // Holds this layout itself, which the three calls below register as the video track's
        // play, scale and scroll listener.
        VideoAudioTrackLayout trackLayout = new WeakReference<>(this).get();

        if (video_track_layout != null) {
            video_track_layout.setVideoPlayListener(trackLayout);
        }

        if (video_track_layout != null) {
            video_track_layout.setScaleChangeListener(trackLayout);
        }

        if (video_track_layout != null) {
            video_track_layout.setScrollChangListener(trackLayout);
        }

        // 自己和原声部分监听
        addScrollChangeListener(Objects.requireNonNull(audio_track_layout));

        // Registering this layout makes start/end clicks reach updateLogoTime below.
        seClickObservers.add(this);
    }

    /**
     * Selected and clickable always change together, and only when the state actually
     * differs.
     */
    public final void updateStartViewState(boolean enable) {
        if (enable) {
            if (!setStartView.isSelected()) {
                if (setStartView != null) {
                    setStartView.setSelected(true);
                }
                if (setStartView != null) {
                    setStartView.setClickable(true);
                }
            }
        } else {
            // Disabling acts when either flag is still set, so a view that is unselected but still
            // clickable is also switched off.
            if (setStartView.isSelected() || setStartView.isClickable()) {
                if (setStartView != null) {
                    setStartView.setSelected(false);
                }
                if (setStartView != null) {
                    setStartView.setClickable(false);
                }
            }
        }
    }

    /**
     * Follows the same rules as updateStartViewState, applied to the end button.
     */
    public final void updateEndViewState(boolean enable) {
        if (enable) {
            if (!setEndView.isSelected()) {
                if (setEndView != null) {
                    setEndView.setSelected(true);
                }
                if (setEndView != null) {
                    setEndView.setClickable(true);
                }
            }
        } else {
            if (setEndView.isSelected() || setEndView.isClickable()) {
                if (setEndView != null) {
                    setEndView.setSelected(false);
                }
                if (setEndView != null) {
                    setEndView.setClickable(false);
                }
            }
        }
    }

    // 0显示原声，1单独显示自己录音或音乐，2显示滤镜，3显示字幕, 4显示全部
    public final void refreshLogoType(final int type) {
        // The type is pushed to the video track before both views are invalidated, so the next
        // draw uses it.
        setShowLogoType(type);
        invalidate();
        if (video_track_layout != null) {
            video_track_layout.invalidate();
        }
    }

    /**
     * Stores the type and forwards it without redrawing; callers such as refreshLogoType
     * invalidate afterwards.
     */
    private void setShowLogoType(int logoType) {
        this.logoType = logoType;
        if (video_track_layout != null) {
            video_track_layout.setShowLogType(logoType);
        }
    }

    public final void bindMovieTracks(Movie movie) {
        if (video_track_layout != null) {
            // The video and audio parts of the Movie are bound separately, and each is skipped
            // when its track view is missing.
            video_track_layout.updateVideoTrack(movie.getVideoTrack());
        }
        if (audio_track_layout != null) {
            audio_track_layout.updateAudioTrack(movie.getAudioTrack());
        }
    }

    @Override
    public void onVideoProgress(long time, boolean updateScroller) {
        // videoPlayListener must be set before the video track reports progress, because this call
        // does not check it for null.
        videoPlayListener.onVideoProgress(time, updateScroller);
    }

    @Override
    public void onVideoSegmentChanged(long segmentStartTimeInMs, long segmentEndTimeInMs,
                                      int preSegmentIndex, int curSegmentIndex) {
        videoPlayListener.onVideoSegmentChanged(segmentStartTimeInMs, segmentEndTimeInMs, preSegmentIndex, curSegmentIndex);
    }

    @Override
    public void onMovieUpdated(Movie movie) {
        // Local tracks are rebound before the outer listener hears of the new Movie.
        bindMovieTracks(movie);
        videoPlayListener.onMovieUpdated(movie);
    }



    public final void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public final VideoPlayListener getVideoPlayListener() {
        return videoPlayListener;
    }

    public final VideoTimeTrackLayout getVideoView() {
        return video_track_layout;
    }

    public final void setVideoView(VideoTimeTrackLayout videoView) {
        video_track_layout = videoView;
    }

    public final AudioTimeTrackLayout getAudioView() {
        return audio_track_layout;
    }

    public final void setAudioView(AudioTimeTrackLayout audioView) {
        audio_track_layout = audioView;
    }

    public final List<SeClickObserver> getSeClickObservers() {
        return seClickObservers;
    }

    public final String getLogTag() {
        return tag;
    }

    @Override
    public void onScrollChanged(int scrollX) {
        if (setStartView != null && setStartView.getVisibility() == VISIBLE
                && setEndView != null && setEndView.getVisibility() == VISIBLE) {
            // Converts scroll pixels to time and rounds to the nearest unit. For example, scrollX
            // 100 with getOnePix2Time 12.456 gives 1245.6, plus 0.5 is 1246.1, truncated to 1246.
            long curtrentTime = (long) ((1.0f * scrollX

                    * video_track_layout.getOnePix2Time()) + 0.5f);

            // 把滚动的距离转换成时间
            // 当前进度条所在位置的时间与所选的start和end中的位置做比较
            TimeRange logoListModel = video_track_layout.getLogoTimeRange();

            if (logoListModel != null) {

                // With a range of 1000 to 3000, time 3200 enables only end, 800 enables only
                // start, and 2000 enables both; a time equal to a bound counts as outside.
                if (curtrentTime >= logoListModel.endTime) {
                    updateStartViewState(false);
                    updateEndViewState(true);
                } else if (curtrentTime <= logoListModel.startTime) {
                    updateEndViewState(false);
                    updateStartViewState(true);
                } else {
                    updateStartViewState(true);
                    updateEndViewState(true);
                }
            }
        }

        // Forwarding happens even when the buttons are hidden or no range is selected.
        for (ScrollChangeListener scrollChangeListener : scrollChangeListeners) {
            scrollChangeListener.onScrollChanged(scrollX);
        }
    }

    @Override
    public void onScaleChanged(List<Float> nowSacle) {
        // The audio track rescales before the registered listeners are told.
        if (audio_track_layout != null) {
            audio_track_layout.scaleWithWidthChange(nowSacle);
        }
        for (ScaleChangeListener scaleChangeListener : scaleChangeListeners) {
            scaleChangeListener.onScaleChanged(nowSacle);
        }
    }

    @Override
    public void updateLogoTime(boolean isStartClick) {
        if (isStartClick) {
            if (video_track_layout != null) {
                TimeRange startTimeLogoList = video_track_layout.getLogoTimeRange();
                if (startTimeLogoList != null) {
                    startTimeLogoList.startTime = video_track_layout.getCurrentTime();
                }
            }
        } else {
            if (video_track_layout != null) {
                TimeRange startTimeLogoList = video_track_layout.getLogoTimeRange();
                if (startTimeLogoList != null) {
                    startTimeLogoList.endTime = video_track_layout.getCurrentTime();
                }
            }
        }

        // 刷新界面
        if (video_track_layout!= null) {
            video_track_layout.invalidate();
        }
    }

    public final void updateScale(int scaleNum) {
        if (video_track_layout != null) {
            // The same scale number is applied to both the video items and the audio track's
            // origin item.
            video_track_layout.resetItemView(scaleNum);
        }
        if (audio_track_layout != null) {
            audio_track_layout.updateOriginItem(scaleNum);
        }
    }

    public int getLogoColor(LogoType logoType) {
        // A null logoType makes the switch throw a NullPointerException; every enum constant
        // returns, so the final throw is reached only for a constant that has no case.
        switch (logoType) {
            case AUDIO:
                return getContext().getResources().getColor(ColorRes.colorAudioLineOrange);
            case AUDIO_ORGIN:
                return getContext().getResources().getColor(ColorRes.colorBtRedBg);
            case FILTER:
                return getContext().getResources().getColor(ColorRes.colorFilterLogoPurple);
            case SUBTITLE:
                return getContext().getResources().getColor(ColorRes.colorSubtitleLogoBlue);
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Visibility is written only when it differs from the target.
     */
    public final void hideStartEndViews() {
        if (setStartView != null && setStartView.getVisibility() != GONE) {
            setStartView.setVisibility(GONE);
        }
        if (setEndView != null && setEndView.getVisibility() != GONE) {
            setEndView.setVisibility(GONE);
        }
    }

    /**
     * Hands the range to the video track and sets the type without redrawing, so a later
     * invalidate shows it.
     */
    public final void selectLogo(TimeRange logoTimeRange, int type) {
        setShowLogoType(type);
        if (video_track_layout != null) {
            video_track_layout.updateLogoTimeRange(logoTimeRange);
        }
    }

    public final void showStartEndViews() {
        if (setStartView != null && setStartView.getVisibility() != VISIBLE) {
            setStartView.setVisibility(VISIBLE);
        }
        if (setEndView != null && setEndView.getVisibility() != VISIBLE) {
            setEndView.setVisibility(VISIBLE);
        }
    }

    // 监听down事件，选择对应的图标进行显示
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A null event gives coordinates of 0; the handlers below test only x.
        float x = ev != null ? ev.getX() : 0;
        float y = ev != null ? ev.getY() : 0;

        switch (logoType) {
            case 1:
                handleAudioTouch(x, y);
                break;
            case 2:
                handleFilterTouch(x, y);
                break;
            case 3:
                handleSubtitleTouch(x, y);
                break;
        }
        // Hit testing never consumes the event; the result from the superclass decides that.
        return super.onTouchEvent(ev);
    }

    /**
     * A hit is x strictly within half of icon 0's width of pixPos. For example, startTime 2000000,
     * onePixToUs 1000, screenWidth 1080 and scrollX 1900 give pixPos 640, so a 60-pixel icon is
     * hit for 610 < x < 670.
     */
    public final void handleAudioTouch(float x, float y) {
        Movie movie = OperatingQueue.getInstance().take();
        int index = 0;
        for (AudioTrack.AudioTrackItem audioTrackItem : movie.getAudioTrack().getTrackItems()) {
            // With logoType 0 only origin items are tested, otherwise only non-origin items;
            // skipped items still advance index, so the logged index matches the full list.
            if ((this.logoType == 0 && audioTrackItem.getAudioType() != AudioType.ORIGIN.getIndex())
                    || this.logoType != 0 && audioTrackItem.getAudioType() == AudioType.ORIGIN.getIndex()) {
                index += 1;
                continue;
            }
            float pixPos = audioTrackItem.getTimeLineRange().startTime / movie.onePixToUs
                    + screenWidth / 2 - (video_track_layout != null ? video_track_layout.getScrollX() : 0);
            final Bitmap bitmap = getAudioLogoIconList().get(0);
            if (x > pixPos - bitmap.getWidth() / 2
                    && x < pixPos + bitmap.getWidth() / 2) {
                Logger2.e(tag, " click index = " + index + " ");
                // There is no break, so overlapping logos each post their own event.
                EventBus.getDefault().post(new EventMessage(12, audioTrackItem));
            }
            index += 1;
        }
    }

    public final void handleFilterTouch(float x, float y) {
        Movie movie = OperatingQueue.getInstance().take();
        for (FilterTimeRange filterTimeRange : movie.getVideoTrack().getFilterTimeRanges()) {
            float pixPos = filterTimeRange.startTime / movie.onePixToUs
                    + screenWidth / 2 - (video_track_layout != null ? video_track_layout.getScrollX() : 0);
            Bitmap bitmap = getFilterLogIcon();
            if (x > pixPos - bitmap.getWidth() / 2
                    && x < pixPos + bitmap.getWidth() / 2) {
                // A filter hit shows the start/end buttons, makes that range the selected one
                // under type 2, then posts code 18 with the range.
                showStartEndViews();
                selectLogo(filterTimeRange, 2);
                EventBus.getDefault().post(new EventMessage(18, filterTimeRange));
            }
        }
    }

    public final void handleSubtitleTouch(float x, float y) {
        Movie movie = OperatingQueue.getInstance().take();
        int subtitleIndex = 0;
        for (SubtitleTimeRange subtitleTimeRange : movie.getVideoTrack().getSubtitleTimeRanges()) {
            float pixPos = subtitleTimeRange.startTime / movie.onePixToUs
                    + screenWidth / 2 - (video_track_layout != null ? video_track_layout.getScrollX() : 0);
            Bitmap bitmap = getSubtitleLogIcon();
            if (x > pixPos - bitmap.getWidth() / 2
                    && x < pixPos + bitmap.getWidth() / 2) {
                // Posts the position in the subtitle list, not the range itself.
                EventBus.getDefault().post(new EventMessage(25, subtitleIndex));
            }
            subtitleIndex ++;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // Children are drawn first, so the playhead and logos are painted over them.
            super.dispatchDraw(canvas);
            if (canvas != null) {
                // The playhead runs at the screen centre, from the video track's top, or 0 when it
                // is missing, down to this view's bottom.
                canvas.drawLine(screenWidth / 2,
                        video_track_layout != null ? video_track_layout.getTop() : 0,
                        screenWidth / 2, getHeight(), getPaint());
            }
            drawLogos(canvas);
        } catch (Exception e) {
            Logger2.e(tag, "dispatchDraw error: " + e);
        }
    }

    public final void drawLogos(Canvas canvas) {

        switch (logoType) {
            case 0:
                // Types 0 and 1 share one call, whose flag is true only for type 0.
                drawAudioLogos(logoType == 0, canvas);
                break;
            case 1:
                drawAudioLogos(logoType == 0, canvas);
                break;
            case 2:
                drawFilterLogos(canvas);

                break;
            case 3:
                drawSubtitleLogos(canvas);
                break;
            case 4:
                // Type 4 draws origin audio, then other audio, then filters, then subtitles, so
                // later kinds paint over earlier ones where they overlap.
                drawAudioLogos(true, canvas);
                drawAudioLogos(false, canvas);
                drawFilterLogos(canvas);
                drawSubtitleLogos(canvas);
                break;
        }
    }

    public final void drawAudioLogos(boolean isOrigin, Canvas canvas) {
        Movie movie = OperatingQueue.getInstance().take();
        for (AudioTrack.AudioTrackItem audioTrackItem : movie.getAudioTrack().getTrackItems()) {
            if ((isOrigin && audioTrackItem.getAudioType() != AudioType.ORIGIN.getIndex())
                    || (!isOrigin && audioTrackItem.getAudioType() == AudioType.ORIGIN.getIndex())) {
                continue;
            }
            // Origin items take the AUDIO_ORGIN colour and all others take AUDIO.
            int logoColor = getLogoColor(isOrigin ? LogoType.AUDIO_ORGIN : LogoType.AUDIO);

            // The icon is chosen by audio type; a type with no key returns null from SparseArray,
            // so drawLogo cannot size the icon and the error goes to dispatchDraw's catch.
            Bitmap bitmap = getAudioLogoIconList().get(audioTrackItem.getAudioType());
            drawLogo(audioTrackItem.getTimeLineRange(), bitmap, logoColor, canvas, movie);
        }
    }

    public final void drawFilterLogos(Canvas canvas) {
        Movie movie;
        movie = OperatingQueue.getInstance().take();
        List<FilterTimeRange> filterTimeRanges = movie.getVideoTrack().getFilterTimeRanges();

        for (FilterTimeRange filterRange : filterTimeRanges) {
            drawLogo(filterRange, getFilterLogIcon(), getLogoColor(LogoType.FILTER), canvas, movie);
        }
    }

    public final void drawSubtitleLogos(Canvas canvas) {
        Movie movie = OperatingQueue.getInstance().take();
        List<SubtitleTimeRange> subtitleTimeRanges = movie.getVideoTrack().getSubtitleTimeRanges();

        for (SubtitleTimeRange subTitleTimeRange : subtitleTimeRanges) {
            drawLogo(subTitleTimeRange, getSubtitleLogIcon(), getLogoColor(LogoType.SUBTITLE), canvas, movie);
        }
    }

    public final void drawLogo(TimeRange timeRange, Bitmap bitmap, int logoColor, Canvas canvas, Movie movie) {
        long startTime = timeRange.startTime;
        long endTime = timeRange.endTime;

        // Ranges that start after the movie's total duration are skipped, and ends past it are
        // clamped to it.
        if (startTime > movie.getTotalVideoDuration()) {
            return;
        }

        if (endTime > movie.getTotalVideoDuration()) {
            endTime = movie.getTotalVideoDuration();
        }

        float startPix = startTime / movie.onePixToUs
                + screenWidth / 2 - (video_track_layout != null ? video_track_layout.getScrollX() : 0);
        // endPix comes from the unclamped start. For example, start 1000000 and end 3000000 with
        // onePixToUs 1000, screenWidth 1080 and scroll 2000 give startPix -460, which becomes 0,
        // and endPix 1540.
        float endPix = startPix + (endTime - startTime) / movie.onePixToUs;

        if (startPix < 0) {
            startPix = 0;
        }
        // 画图标
        drawPaint.setColor(logoColor);
        if (canvas != null) {
            // The icon is centred on startPix at the top, and the range line runs along the icon's
            // bottom edge.
            canvas.drawBitmap(bitmap,
                    startPix - bitmap.getWidth() / 2,
                    0, drawPaint);
        }

        // 画线
        if (canvas != null) {
            canvas.drawLine(startPix, bitmap.getHeight(),
                    endPix, bitmap.getHeight(), drawPaint);
        }

        // 画结束处的短竖线
        if (canvas != null) {
            // The end tick is 5 pixels tall, offset 2 pixels left of endPix, and rises from the
            // line.
            canvas.drawLine(endPix - 2, bitmap.getHeight() - 5, endPix-2, bitmap.getHeight(), drawPaint);
        }
    }

    public Paint getPaint() {
        return linePaint;
    }

    public SparseArray<Bitmap> getAudioLogoIconList() {
        return audioLogoIconList;
    }

    public Bitmap getFilterLogIcon() {
        return filterLogIcon;
    }

    public Bitmap getSubtitleLogIcon() {
        return subtitleLogIcon;
    }

    /**
     * Created on first use in findViewCached.
     */
    public HashMap viewCache;

    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The view is stored even when findViewById returns null, but a null entry is looked up
        // again on the next call.
        View v = (View) viewCache.get(id);
        if (v == null) {
            v = (View) findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }
}
