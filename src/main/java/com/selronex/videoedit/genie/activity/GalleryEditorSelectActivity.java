/*
 * Lets the user pick media for a new movie. The activity sets up the app services itself, asks for
 * storage permission, loads media folders through GalleryUtil and adds a combined group in front
 * that holds every item sorted newest first. groupMedia turns a sorted list into date-headed
 * lists, and refreshFirstFragment shows the combined list in the single GalleryMediaFragment
 * inside the ViewPager. The selection list is passed to that fragment through its arguments.
 * SelectionChangedEvent over EventBus switches the bottom controls between a confirm state and a
 * drafts/clear state. Confirming builds a Movie and starts GenieMainActivity; choosing a folder in
 * the dialog re-sorts and regroups that folder.
 */
package com.selronex.videoedit.genie.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.Movie;
import com.selronex.videoedit.ApiService;
import com.selronex.videoedit.genie.bean.GalleryMeadiaBean;
import com.selronex.videoedit.genie.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.AppContextHolder;
import unnamed.ApiClient;
import unnamed.FolderAdapter;
import unnamed.GalleryMediaFragment;
import unnamed.GalleryPagerAdapter;
import unnamed.GalleryUtil;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.MediaGroup;
import unnamed.MovieBuilder;
import unnamed.PreferenceHolder;
import unnamed.SelectionChangedEvent;
import unnamed.ServiceFactory;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

public class GalleryEditorSelectActivity extends BaseJavaActivity implements View.OnClickListener, OnItemClickListener, EasyPermissions.PermissionCallbacks {
    public TextView titleView;
    public TextView clearView;
    public ViewPager viewPager;
    public View selectIcon;
    public View selectText;
    public ArrayList<GalleryMediaFragment> fragments;
    public ArrayList<String> tabTitles;
    /**
     * The current selection. It drives the confirm button and the clear/works label, and is
     * emptied on clear or when a selected file is missing.
     */
    public ArrayList<MediaBean> selectedMedia = new ArrayList<>();
    /**
     * Time of the last tap on the works label, used to ignore taps that come within 500 ms of each
     * other.
     */
    public long lastDraftClick;
    public Dialog folderDialog;
    public TextView dialogFolderName;
    public FolderAdapter folderAdapter;
    /**
     * allItems, videoItems and pictureItems are rebuilt on every groupMedia call;
     * refreshFirstFragment only pushes allItems.
     */
    public ArrayList<GalleryMeadiaBean> allItems;
    public ArrayList<GalleryMeadiaBean> videoItems;
    public ArrayList<GalleryMeadiaBean> pictureItems;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_gallery_editor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the service setup ahead of the superclass's creation work.
        initSdk();
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows whatever groupMedia last built, so it must run after groupMedia.
     */
    public void refreshFirstFragment() {
        fragments.get(0).updateData(allItems);
    }

    public final void initSdk() {
        AppContextHolder.init(getApplicationContext());
        VmarkDataBase.setAppContext(getApplicationContext());
        PreferenceHolder.init(getApplicationContext(), "share_vmaker");
        initApiService();
    }

    /**
     * Builds the same four key/base-address pairs as VideoEditApp.initApi and replaces the service
     * held by ApiClient.
     */
    public final void initApiService() {
        ArrayList<Pair<String, String>> urls = new ArrayList<>();
        urls.add(new Pair<>("vmaker", "https://media-api.example/"));
        urls.add(new Pair<>("aliyun", "https://static-files.example/"));
        urls.add(new Pair<>("fireware", "https://firmware-api.example/"));
        urls.add(new Pair<>("product", "https://device-api.example/"));
        ServiceFactory factory = ServiceFactory.Companion.create(urls);
        ApiClient.getInstance().setApi(factory.createService(ApiService.class));
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        View backView = findViewById(IdRes.gallery_back);
        titleView = findViewById(IdRes.tv_folder_name);
        clearView = findViewById(IdRes.tv_clear);
        viewPager = findViewById(IdRes.gallery_select_view_pager);
        selectIcon = findViewById(IdRes.gallery_iv_select);
        selectText = findViewById(IdRes.gallery_tv_select);

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(StringIds.gallery_all_text));
        tabTitles.add(getResources().getString(StringIds.gallery_video_text));
        tabTitles.add(getResources().getString(StringIds.gallery_picture_text));


        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // The pager and its fragment must exist before media loading starts, because the load
        // callback refreshes fragments.get(0).
        initViewPager();

        requestStoragePermission();

        initFolderDialog();

        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    /**
     * A fullscreen dialog that lists MediaGroup rows. It starts with an empty list that loadMedia
     * fills; row taps go to onItemClick and the back view goes to onClick.
     */
    public final void initFolderDialog() {
        folderDialog = new Dialog(GalleryEditorSelectActivity.this, StyleRes.dialog_fullscreen);
        folderDialog.setContentView(LayoutRes.dialog_gallery);

        View view = folderDialog.findViewById(IdRes.gallery_dialog_back);
        dialogFolderName = folderDialog.findViewById(IdRes.dialog_tv_folder_name);
        RecyclerView recyclerView = folderDialog.findViewById(IdRes.gallery_rv_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(GalleryEditorSelectActivity.this));
        ArrayList<MediaGroup> list = new ArrayList<>();
        folderAdapter = new FolderAdapter(LayoutRes.gallery_folder_item, list);
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * The loop runs once, so there is exactly one fragment, created with type 2 and the selection
     * list under "data".
     */
    public final void initViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            Bundle data = new Bundle();
            data.putParcelableArrayList("data",selectedMedia);
            data.putInt("type", 2);
            GalleryMediaFragment fragment = new GalleryMediaFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * Loads media when both storage permissions are held. Otherwise it requests them with code 1,
     * and the grant comes back through onPermissionsGranted, which calls this method again.
     */
    public final void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadMedia();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(StringIds.request_read), 1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shows a loading dialog, then builds a combined group from every folder's items in the
     * GalleryUtil callback. That group is inserted at index 0 so it is the first row in the folder
     * dialog. View updates are posted with runOnUiThread.
     */
    public final void loadMedia() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(StringIds.loading));
        loadingDialog.show();
        GalleryUtil.loadFolders(this, new GalleryUtil.ResultCallback() {
            @Override
            public void onResult(final ArrayList<MediaGroup> list) {
                MediaGroup mediaGroup = new MediaGroup(getString(StringIds.gallery_all_resource));
                List<MediaBean> all = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    List<MediaBean> mediaBeans = list.get(i).getMediaBeans();
                    all.addAll(mediaBeans);
                }
                mediaGroup.setMediaBeans(all);
                list.add(0, mediaGroup);
                String size = list.size() + "";

                // newest first
                Collections.sort(all, new Comparator<MediaBean>() {
                    @Override
                    public int compare(MediaBean o1, MediaBean o2) {
                        if (o2.getTimeAdd().equals(o1.getTimeAdd())) {
                            return 0;
                        }
                        return TimeFormatter.parseMillis(o2.getTimeAdd()) - TimeFormatter.parseMillis(o1.getTimeAdd()) > 0 ? 1 : -1;
                    }
                });
                // Grouping runs in the callback, before the UI post that refreshes the fragment.
                groupMedia(all);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both titles show the combined group's name, matching the data being
                        // shown.
                        loadingDialog.dismiss();
                        titleView.setText(getString(StringIds.gallery_all_resource));
                        dialogFolderName.setText(getString(StringIds.gallery_all_resource));
                        refreshFirstFragment();
                        folderAdapter.setNewData(list);
                    }
                });
            }
        });
    }
    public static TextView getTitleView(GalleryEditorSelectActivity activity)
    {
        return activity.titleView;
    }
    public static TextView getDialogFolderName(GalleryEditorSelectActivity activity)
    {
        return activity.dialogFolderName;
    }
    public static FolderAdapter getFolderAdapter(GalleryEditorSelectActivity activity)
    {
        return activity.folderAdapter;
    }
    /**
     * Rebuilds the grouped lists without refreshing the fragment; a caller must refresh
     * separately.
     */
    public static void applyMediaList(GalleryEditorSelectActivity activity,List<MediaBean> list)
    {
        activity.groupMedia(list);
    }
    // builds the date-grouped lists: all media, type 1 and type 2
    public final void groupMedia(List<MediaBean> all) {
        allItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        pictureItems = new ArrayList<>();
        int size = all.size();
        String lastAddTime = "";
        for (int i = 0; i < size; i++) {
            MediaBean mediaBean = all.get(i);
            String timeAdd = mediaBean.getTimeAdd();
            // A timestamp containing commas is rebuilt from its first three fields as
            // third-first-second, so "a,b,c" becomes "c-a-b". Fewer than three fields would throw
            // ArrayIndexOutOfBoundsException.
            if(timeAdd.contains(",")){
                String[] split = timeAdd.split(",");
                timeAdd = split[2] + "-" + split[0] + "-" + split[1];
            }
            boolean isSameDate = timeAdd.equals(lastAddTime) ? true : false;
            String tag = i + " : "+timeAdd + " : "+mediaBean.getType() + " : "+isSameDate;
            if (isSameDate) {
                GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                allItems.add(bean);
            } else {
                GalleryMeadiaBean groupBean = new GalleryMeadiaBean(true, timeAdd);
                allItems.add(groupBean);
                GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                allItems.add(bean);
            }
            lastAddTime = timeAdd;
        }

        // Reset so that the first matching item of this pass always gets a header.
        lastAddTime = "";
        for (int i = 0; i < size; i++) {
            MediaBean mediaBean = all.get(i);
            String timeAdd = mediaBean.getTimeAdd();
            if(timeAdd.contains(",")){
                String[] split = timeAdd.split(",");
                timeAdd = split[2] + "-" + split[0] + "-" + split[1];
            }
            boolean isSameDate = timeAdd.equals(lastAddTime) ? true : false;
            if (mediaBean.getType() == 1) {
                if (isSameDate) {
                    GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                    videoItems.add(bean);
                } else {
                    GalleryMeadiaBean groupBean = new GalleryMeadiaBean(true, timeAdd);
                    videoItems.add(groupBean);
                    GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                    videoItems.add(bean);
                }
                // Advances only on type 1 items, so skipped types never suppress or add a header.
                lastAddTime = timeAdd;
            }
        }

        lastAddTime = "";
        for (int i = 0; i < size; i++) {
            MediaBean mediaBean = all.get(i);
            String timeAdd = mediaBean.getTimeAdd();
            if(timeAdd.contains(",")){
                String[] split = timeAdd.split(",");
                timeAdd = split[2] + "-" + split[0] + "-" + split[1];
            }
            boolean isSameDate = timeAdd.equals(lastAddTime) ? true : false;
            if (mediaBean.getType() == 2) {
                if (isSameDate) {
                    GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                    pictureItems.add(bean);
                } else {
                    GalleryMeadiaBean groupBean = new GalleryMeadiaBean(true, timeAdd);
                    pictureItems.add(groupBean);
                    GalleryMeadiaBean bean = new GalleryMeadiaBean(mediaBean);
                    pictureItems.add(bean);
                }
                // Likewise advances only on type 2 items.
                lastAddTime = timeAdd;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.gallery_back) {
            GalleryEditorSelectActivity.this.finish();
        } else if (view.getId() == IdRes.tv_folder_name) {
            if (folderDialog != null && !folderDialog.isShowing()) {
                folderDialog.show();
            }
        } else if (view.getId() == IdRes.gallery_iv_select) {
            // If any selected file is gone, the whole selection is dropped, listeners are told, a
            // toast is shown and media is reloaded; no Movie is built.
            for (MediaBean mediaBean : selectedMedia) {
                File file = new File(mediaBean.getFilePath());
                if (!file.exists()) {
                    selectedMedia.clear();
                    EventBus.getDefault().post(new SelectionChangedEvent());
                    ToastUtil.showToast(StringIds.file_not_found_tip);
                    requestStoragePermission();
                    return;
                }
            }
            // Builds the movie from the current selection in its current order and hands it to the
            // next screen under the extra "movie".
            Movie movie = MovieBuilder.buildMovie(selectedMedia);
            Intent intent = new Intent(GalleryEditorSelectActivity.this, GenieMainActivity.class);
            intent.putExtra("movie", movie);
            GalleryEditorSelectActivity.this.startActivity(intent);
        } else if (view.getId() == IdRes.tv_clear) {
            // What clearView does depends on the label onMessageEvent last gave it: the clear
            // label empties the selection, and the works label opens the drafts screen.
            if (clearView.getText().toString().equals(this.getString(StringIds.gallery_clear))) {
                selectedMedia.clear();
                EventBus.getDefault().post(new SelectionChangedEvent());
            } else if (clearView.getText().toString().equals(this.getString(StringIds.gallery_works))) {
                // lastDraftClick is updated on every tap, including ignored ones. Example: taps at
                // 0, 300 and 900 ms open, ignore and then open, because the third tap is 600 ms
                // after the second.
                if (System.currentTimeMillis() - lastDraftClick > 500) {
                    GalleryEditorSelectActivity.this.startActivity(new Intent(GalleryEditorSelectActivity.this, GalleryEditDraftActivity.class));
                }
                lastDraftClick = System.currentTimeMillis();

            }
        } else if (view.getId() == IdRes.gallery_dialog_back) {
            folderDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectionChangedEvent event) {

        // These labels are the exact texts onClick compares against for clearView.
        if (selectedMedia.size() > 0) {
            selectIcon.setVisibility(View.VISIBLE);
            selectText.setVisibility(View.GONE);
            clearView.setText(getString(StringIds.gallery_clear));
        } else {
            selectText.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.GONE);
            clearView.setText(getString(StringIds.gallery_works));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,GalleryEditorSelectActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            // Checks again and loads only once both permissions are held.
            requestStoragePermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If a permission was permanently denied, the settings dialog is shown and the screen
        // stays open; any other denial of request 1 closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }else{
            if(requestCode == 1){
                finish();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<MediaGroup> mediaGroups = adapter.getData();
        MediaGroup group = mediaGroups.get(position);
        String groupName = group.getName();
        titleView.setText(groupName);
        dialogFolderName.setText(groupName);
        List<MediaBean> mediaBeans = group.getMediaBeans();
        Collections.sort(mediaBeans, new Comparator<MediaBean>() {
            @Override
            public int compare(MediaBean o1, MediaBean o2) {
                if (o2.getTimeAdd().equals(o1.getTimeAdd())) {
                    return 0;
                }
                return TimeFormatter.parseMillis(o2.getTimeAdd()) - TimeFormatter.parseMillis(o1.getTimeAdd()) > 0 ? 1 : -1;

            }
        });
        groupMedia(mediaBeans);
        refreshFirstFragment();
        if (folderDialog.isShowing()) {
            folderDialog.dismiss();
        }
    }
}
