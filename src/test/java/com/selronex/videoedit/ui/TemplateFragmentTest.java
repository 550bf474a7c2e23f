package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The database is closed only once, after the class, because the class holds a single
        // test.
        ApiStandIn.closeDatabase();
        ApiStandIn.stop();
    }

    @Test
    public void templateTabShowsTheServersTemplatesAndOneOpensTheMediaList() throws Exception {
        ApiStandIn.initApp(ApiStandIn.server.url());
        DraftProjectActivity activity = Robolectric.buildActivity(DraftProjectActivity.class).setup().get();
        TemplateFragment templates = new TemplateFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, templates).commitNow();
        TabLayout tabs = templates.requireView().findViewById(R.id.tab_template);
        // Four tabs show that the categories request has answered. The per-category child
        // fragments are looked for only after that.
        ApiStandIn.waitFor("the categories", () -> tabs.getTabCount() == 4);

        // The first category is type 18, for which the server holds two templates.
        TemplateTypeItemFragment page = null;
        for (Fragment fragment : templates.getChildFragmentManager().getFragments()) {
            // The page == null check keeps the first TemplateTypeItemFragment found, so later
            // pages in the list do not overwrite it.
            if (fragment instanceof TemplateTypeItemFragment && page == null) {
                page = (TemplateTypeItemFragment) fragment;
            }
        }
        RecyclerView list = page.requireView().findViewById(R.id.recycle_view_template);
        ApiStandIn.waitFor("the templates", () -> list.getAdapter().getItemCount() == 2);
        // Without measure and layout the RecyclerView creates no row views, and
        // findViewHolderForAdapterPosition below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Morning walk", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("#new", ((TextView) row.itemView.findViewById(R.id.tv_tag)).getText().toString());
        row.itemView.findViewById(R.id.template_container).performClick();

        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), started.getComponent().getClassName());
        NetTemplate.DataBean.RowsBean template = (NetTemplate.DataBean.RowsBean) started.getSerializableExtra("template");
        assertEquals("Morning walk", template.getTitle());
    }
}
