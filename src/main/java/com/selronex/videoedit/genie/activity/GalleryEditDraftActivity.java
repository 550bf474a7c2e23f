/*
 * Hosts a DraftFragment in a screen that has a back button and a toggle switching the fragment in
 * and out of edit mode. The boolean selecting mirrors that mode and picks the toggle's label. A
 * CodedEvent received over EventBus shows or hides the toggle and resets the flag. The activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.selronex.videoedit.genie.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CodedEvent;
import unnamed.DraftFragment;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.StringIds;

public class GalleryEditDraftActivity extends BaseJavaActivity implements View.OnClickListener {

    /**
     * True while the fragment is in edit mode; it decides the toggle label and whether onRestart
     * may reload.
     */
    public boolean selecting;

    public DraftFragment draftFragment;

    public TextView selectView;

    @Override
    public void initView() {
        // This must be paired with the unregister call in onDestroy, or EventBus keeps a reference
        // to the finished activity.
        EventBus.getDefault().register(this);

        View backView = findViewById(IdRes.gallery_draft_back);
        selectView = findViewById(IdRes.gallery_draft_select);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        draftFragment = new DraftFragment();
        transaction.add(IdRes.gallery_draft_fl, draftFragment);
        transaction.commit();

        backView.setOnClickListener(this);
        selectView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_gallery_sort;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.gallery_draft_back) {
            GalleryEditDraftActivity.this.finish();
        } else if (view.getId() == IdRes.gallery_draft_select) {
            selecting = !selecting;
            draftFragment.setEditMode(selecting);
            // While selecting, the toggle shows the cancel text; otherwise it shows the manage
            // text.
            selectView.setText(selecting ? getResources().getString(StringIds.cancel) : this.getString(StringIds.gallery_draft_manage_text));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedEvent event) {
        String tag = "" + event.getValue();
        // A value of 0 hides the toggle but keeps its layout space, since it uses INVISIBLE. Any
        // other value shows it with the manage label. Either way selecting is cleared here without
        // calling setEditMode on the fragment.
        if (event.getValue() == 0) {
            selectView.setVisibility(View.INVISIBLE);
        } else {
            selectView.setVisibility(View.VISIBLE);
            selectView.setText(this.getString(StringIds.gallery_draft_manage_text));
        }
        selecting = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only when the fragment shows no items and is not in edit mode.
        if (draftFragment.getItemCount() == 0 && !selecting) {
            draftFragment.reload();
        }
    }
}
