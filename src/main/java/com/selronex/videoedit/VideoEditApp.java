/*
 * Sets up app-wide state when the process starts: the context holder, the database's application
 * context, and a named preference store. It then builds the network service from four named base
 * addresses and installs it in ApiClient. GalleryEditorSelectActivity repeats the same setup.
 */
package com.selronex.videoedit;

import android.app.Application;
import android.util.Pair;

import com.selronex.daolib.VmarkDataBase;

import kotlin.collections.CollectionsKt;

import unnamed.AppContextHolder;
import unnamed.ApiClient;
import unnamed.PreferenceHolder;
import unnamed.ServiceFactory;

public class VideoEditApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        VmarkDataBase.setAppContext(this);
        PreferenceHolder.init(this, "share_vmaker");
        initApi();
    }

    /**
     * Each pair maps a key used in ApiService's "url:" headers to a base address.
     */
    public final void initApi() {
        ServiceFactory factory = ServiceFactory.Companion.create(CollectionsKt.<Pair<String, String>>listOf(new Pair[]{
                new Pair<>("vmaker", "https://media-api.example/"),
                new Pair<>("aliyun", "https://static-files.example/"),
                new Pair<>("fireware", "https://firmware-api.example/"),
                new Pair<>("product", "https://device-api.example/")}));
        ApiClient.getInstance().setApi(factory.createService(ApiService.class));
    }
}
