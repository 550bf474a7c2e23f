package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selronex.videoedit.R;
import com.selronex.videoedit.mvp.m.NetTemplate;
import com.selronex.videoedit.ui.fragment.TemplateFragment;
import com.selronex.videoedit.ui.fragment.TemplateTypeItemFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    @BeforeClass
    public static void pointTheApiAtThisMachine() {
        // Nothing listens there: the template requests fail at once and the tab shows what it is given.
        System.setProperty("api.host", "http://127.0.0.1:9/");
    }

    @AfterClass
    public static void clearApiHost() {
        System.clearProperty("api.host");
    }

    @Test
    public void templateTabListsCategoriesAndATemplateOpensTheMediaList() throws Exception {
        DraftProjectActivity activity = Robolectric.buildActivity(DraftProjectActivity.class).setup().get();
        TemplateFragment templates = new TemplateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, templates).commitNow();
        TabLayout tabs = templates.requireView().findViewById(R.id.tab_template);
        for (int i = 0; i < 500 && tabs.getTabCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(4, tabs.getTabCount());

        TemplateTypeItemFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateTypeItemFragment && page == null) {
                page = (TemplateTypeItemFragment) fragment;
            }
        }
        NetTemplate.DataBean given = new Gson().fromJson(
                "{\"rows\":[{\"id\":7,\"title\":\"Seaside\",\"duration\":15,\"coverUrl\":\"\",\"tagList\":[{\"tagName\":\"trip\"}]}]}",
                NetTemplate.DataBean.class);
        page.onDataLoaded(0, null, given);
        ShadowLooper.idleMainLooper();

        RecyclerView list = page.requireView().findViewById(R.id.recycle_view_template);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Seaside", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("#trip", ((TextView) row.itemView.findViewById(R.id.tv_tag)).getText().toString());
        row.itemView.findViewById(R.id.template_container).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), started.getComponent().getClassName());
        NetTemplate.DataBean.RowsBean template = (NetTemplate.DataBean.RowsBean) started.getSerializableExtra("template");
        assertEquals("Seaside", template.getTitle());
    }
}
