/*
 * Save panel that inflates its layout into itself and then switches between two states. The
 * progress state shows a spinning icon and a percent label; the success state fades in. Callers
 * run showProgress, feed setProgress, and finish with showSuccess, which also stops the spin. The
 * save button forwards clicks to the registered OnSaveTemplateListener.
 */
package com.jalrilio.magic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.OnSaveTemplateListener;
import unnamed.R;

public final class MagicSaveView extends RelativeLayout {

    public RotateAnimation rotateAnimation;
    public ImageView ivProgress;
    public TextView tvProgress;
    public LinearLayout mLinearLayout;
    public LinearLayout mSuccessLL;
    public OnSaveTemplateListener onSaveTemplateListener;

    /**
     * Does nothing when no listener is set, so a tap before registration is dropped.
     */
    public static final void onSaveClicked(MagicSaveView saveView, View v) {
        if (saveView.onSaveTemplateListener != null) {
            OnSaveTemplateListener listener = saveView.onSaveTemplateListener;
            if (listener != null) {
                listener.onSaveTemplate();
            }
        }
    }

    public final void stopProgressAnimation() {
        ivProgress.clearAnimation();
    }

    public final OnSaveTemplateListener getOnSaveTemplateListener() {
        return onSaveTemplateListener;
    }

    public final void setOnSaveTemplateListener(OnSaveTemplateListener listener) {
        this.onSaveTemplateListener = listener;
    }

    public final void bindViews(View view) {
        ivProgress = view.findViewById(R.id.magic_save_iv_progress);
        tvProgress = view.findViewById(R.id.magic_save_tv_progress);
        mLinearLayout = view.findViewById(R.id.magic_save_ll);
        mSuccessLL = view.findViewById(R.id.magic_save_ll_success);
        ((Button) view.findViewById(R.id.magic_save_btn)).setOnClickListener((v) -> {
            onSaveClicked(MagicSaveView.this, v);
        });
    }

    public final RotateAnimation createRotateAnimation() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots centre the spin on the icon.
        // Repeat -1 is INFINITE, so the icon turns once per second at constant speed until
        // clearAnimation.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        animation.setRepeatCount(-1);
        animation.setDuration(1000L);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public final void showSuccess() {
        mLinearLayout.setVisibility(GONE);
        if (mSuccessLL.getVisibility() == GONE) {
            mSuccessLL.setVisibility(VISIBLE);
        }

        // Alpha animates from its current value, which showProgress set to 0, up to 1 over 300 ms.
        mSuccessLL.animate().alpha(1.0F).setDuration(300L).start();
        stopProgressAnimation();
    }

    public final void showProgress() {
        mLinearLayout.setVisibility(VISIBLE);
        // The success row is made transparent here, not hidden, so showSuccess can fade it back
        // in.
        mSuccessLL.setAlpha(0.0F);
        ivProgress.startAnimation(rotateAnimation);
    }

    public final void setProgress(float progress) {
        // Only the top is clamped. For example, 150 prints "100%", 99.7 is truncated to "99%", and
        // a negative value passes through unchanged.
        progress = progress > (float) 100 ? (float) 100 : progress;
        String text = (int) progress + "%";
        tvProgress.setText(text);
    }

    public MagicSaveView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        // With attachToRoot true, the layout becomes this view's child and the returned view is
        // this view, so bindViews finds the ids among its children.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_magic_save, this, true);
        bindViews(view);
        this.rotateAnimation = createRotateAnimation();
    }

    public MagicSaveView(Context mContext) {
        this(mContext, null, 0);
    }

    public MagicSaveView(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

}
