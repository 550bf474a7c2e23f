/*
 * Shows an audio track under a timeline whose zero point is half the screen width in, shifted left
 * by scrollX. Child 0 is a tap-to-add hint; children 1 and on are NewAudioWaveFormView instances
 * paired with audioTrackItems by index minus one. Each wave child is placed by its item's start
 * time. dispatchDraw paints a rounded background as long as the movie duration, then the children,
 * then handle bitmaps on the selected child. Scrolling calls setTrackLayoutScrollX, which lays the
 * children out again.
 */
package com.selronex.videoedit.view.trackWidget.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.videoedit.OperatingQueue;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorResIds;
import unnamed.DensityUtils;
import unnamed.EventMessage;
import unnamed.ResourceIds2;
import unnamed.ScreenUtils;
import unnamed.du1;

public class NewAudioClipLayout extends ViewGroup {
    public Paint backgroundPaint;
    public RectF clipRect = new RectF();
    public long duration;
    /**
     * Half the screen width, so time zero sits at the horizontal centre of the screen.
     */
    public int startX;
    /**
     * Time per pixel; dividing a time by it gives a pixel offset.
     */
    public float usPerPixel;
    public int scrollX;
    /**
     * Item k belongs to child k + 1, because child 0 is the hint.
     */
    public List<AudioTrack.AudioTrackItem> audioTrackItems = new ArrayList<>();
    public NewAudioWaveFormView selectedWaveView;

    /**
     * Created with the looper of the thread that builds the view, so messages are handled there.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // obj must be a boxed int holding the track item index; index + 1 skips the hint
                // child.
                int index = (int) msg.obj;
                NewAudioWaveFormView child = (NewAudioWaveFormView) getChildAt(index + 1);
                AudioTrack.AudioTrackItem audioTrackItem = audioTrackItems.get(index);
                child.setData(audioTrackItem, false);
            }
        }
    };
    /**
     * Child index of the selected wave view, or -1 for none; set during layoutWaveViews and read
     * in dispatchDraw.
     */
    public int selectedIndex = -1;
    public RectF leftHandleRect = new RectF();
    public RectF rightHandleRect = new RectF();
    public Bitmap leftHandleBitmap;
    public Bitmap rightHandleBitmap;
    public ClipType clipType = ClipType.CLIP_NONE;
    public Paint bitmapPaint;

    public void setTrackLayoutScrollX(int x) {
        String tag = " " + x;

        this.scrollX = x;
        // Wave positions depend on scrollX, so a new layout pass is needed; dispatchDraw
        // recomputes the background from the same value.
        requestLayout();
    }


    public NewAudioClipLayout(Context context) {
        this(context, null);
    }

    public NewAudioClipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAudioClipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void addHintView() {
        TextView textView = new TextView(getContext());
        textView.setText("点击添加音乐");
        textView.setTextSize(10);
        textView.setTextColor(getContext().getResources().getColor(ColorResIds.colorWhite));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                du1.c().k(new EventMessage(8, null));
            }
        });
        // init calls this before any wave view exists, so the hint is always child 0.
        addView(textView);
    }

    public final void init(Context context) {
        setWillNotDraw(false);
        // The queue's item is cast to Movie; duration and usPerPixel are read only here, so later
        // changes to the movie are not seen.
        final Movie movie = (Movie) OperatingQueue.Companion.getShared().take();

        this.duration = movie.getTotalVideoDuration();
        this.usPerPixel = movie.onePixToUs;
        this.startX = ScreenUtils.getScreenWidth(context) / 2;
        clipRect.left = startX;
        clipRect.top = 0;
        // For example, a duration of 10,000,000 with usPerPixel 10,000 gives a background 1000px
        // wide.
        clipRect.right = clipRect.left + duration / usPerPixel;
        // The 30dp band is also the height that children are centred within.
        clipRect.bottom = DensityUtils.dpToPx(context, 30);


        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_adjustvideolength_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds2.clip_edit_adjustvideolength_right);
        bitmapPaint = new Paint();
        //矩形背景
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#1C1D1D"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        //没有数据时添加一个提示文本
        addHintView();

    }


    public final void layoutFirstChild() {
        View view = getChildAt(0);
        // A 0 spec is UNSPECIFIED with size 0, so the TextView takes its natural size.
        view.measure(0, 0);
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();

        // scrollX is not subtracted here, so the hint stays 8dp right of the screen centre while
        // the track scrolls.
        int childLeft = startX + DensityUtils.dpToPx(getContext(), 8);
        // If 30dp is 90px and the hint is 40px tall, childTop is (90 - 40) / 2 = 25.
        int childTop = (DensityUtils.dpToPx(getContext(), 30) - childHeight) / 2;
        int childRight = childLeft + childWidth;
        int childBottom = childTop + childHeight;
        view.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Recomputed on every draw so the background follows the current scrollX.
        clipRect.left = startX - scrollX;
        clipRect.right = clipRect.left + duration / usPerPixel;
        //先绘制矩形背景
        final float radius = DensityUtils.dpToPx(getContext(), 2);
        // Drawn before super.dispatchDraw so the children cover it.
        canvas.drawRoundRect(clipRect, radius, radius, backgroundPaint);
        super.dispatchDraw(canvas);
        //绘制选中框
        if (selectedIndex != -1) {
            View view = getChildAt(selectedIndex);
            int left = view.getLeft();
            int right = view.getRight();
            int top = view.getTop();
            canvas.drawBitmap(rightHandleBitmap, right - rightHandleBitmap.getWidth(), top, bitmapPaint);
            canvas.drawBitmap(leftHandleBitmap, left, top, bitmapPaint);
        }
    }

    public final void layoutWaveViews() {
        if (selectedWaveView == null) {
            selectedIndex = -1;
        }
        // Starts at 1 to skip the hint child.
        for (int i = 1; i < getChildCount(); i++) {
            NewAudioWaveFormView view = (NewAudioWaveFormView) getChildAt(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);

            view.measure(widthSpec, heightSpec);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            float startOffset = 0;
            AudioTrack.AudioTrackItem audioTrackItem = null;
            if (audioTrackItems != null) {
                // get throws IndexOutOfBoundsException if the list holds fewer than childCount - 1
                // items.
                audioTrackItem = audioTrackItems.get(i - 1);
            }
            if (audioTrackItem != null) {
                // A startTime of 2,000,000 with usPerPixel 10,000 gives 200px, so left = startX +
                // 200 - scrollX.
                startOffset = audioTrackItem.getTimeLineRange().startTime / usPerPixel;
            }
            float left = startX + startOffset - scrollX;
            float top = (DensityUtils.dpToPx(getContext(), 30) - height) * 0.5f;
            float right = left + width;
            float bottom = top + height;
            if (view.equals(selectedWaveView)) {
                //画出被选中框
                selectedIndex = i;
                leftHandleRect.set(0, 0, leftHandleBitmap.getWidth(), bottom);
                rightHandleRect.set(width - rightHandleBitmap.getWidth(), 0, width, bottom);

                // Set on every layout pass, so only the selected view shows as clicked and the
                // others are cleared.
                view.setClicked(true);
            } else {
                view.setClicked(false);
            }

            // The float edges are truncated to whole pixels.
            view.layout((int) left, (int) top, (int) right, (int) bottom);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        String tag = " " + getChildCount();

        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Runs only after the check above, since layoutFirstChild reads child 0 without checking
        // that it exists.
        layoutFirstChild();
        layoutWaveViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        return super.onTouchEvent(event);
    }

    public enum ClipType {
        CLIP_NONE,
        CLIP_LEFT,
        CLIP_RIGHT
    }
}
