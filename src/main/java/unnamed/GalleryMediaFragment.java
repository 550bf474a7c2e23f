/*
 * Shows one page of gallery media in a four-column grid and redraws it whenever a
 * SelectionChangedEvent arrives on the main thread. init builds the adapter over the items list,
 * the selected list and the "type" argument, then registers with EventBus, and onDestroyView
 * unregisters. updateData may run before init: it then only replaces items, and init later hands
 * that list to the adapter.
 */
package unnamed;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selronex.videoedit.genie.bean.GalleryMeadiaBean;
import com.selronex.videoedit.genie.bean.MediaBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the gallery picker: the media under their date headers, selected into the list given
 * as the "data" argument, in the select mode given as "type".
 */
public class GalleryMediaFragment extends BaseFragment {
    public GalleryAdapter adapter;
    public List<GalleryMeadiaBean> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery_media;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // getParcelableArrayList returns null when the bundle has no "data" entry, and that null
        // goes to the adapter unchanged.
        ArrayList<MediaBean> selected = args.getParcelableArrayList("data");
        adapter = new GalleryAdapter(R.layout.gallery_media_item, R.layout.gallery_media_header, items, selected, args.getInt("type"));
        RecyclerView recyclerView = requireView().findViewById(R.id.gallery_rv_media);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    public void updateData(List<GalleryMeadiaBean> list) {
        // Keeping the new list in the field lets a later init start the adapter with it.
        items = list;
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectionChangedEvent event) {
        // Registration happens only after adapter is set in init, so adapter is not null when an
        // event arrives.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching the adapter once its RecyclerView is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
