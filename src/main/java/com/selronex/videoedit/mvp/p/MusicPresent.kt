/*
 * Fetches the network music list for one type and hands it to the view. loadData shows loading,
 * then launches on the presenter's own Job with the Default dispatcher and calls the API client
 * with base params, extra params and the type. The callback moves to the main dispatcher to show
 * the list and hide loading, and detach cancels in-flight work.
 */
package com.selronex.videoedit.mvp.p

import com.selronex.videoedit.mvp.m.NetMusic
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.BasePresenter
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.NetMusicRepository
import unnamed.UrlUtils

/**
 * 音乐模块
 */
class MusicPresent : BasePresenter<NetMusicRepository>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Job() + Dispatchers.Default

    override fun detach() {
        super.detach()
        // Only the children are cancelled, so the Job stays active and a later loadData still
        // runs.
        coroutineContext.cancelChildren()
    }

    fun loadData(type:Int){
        view?.showLoading()//显示加载动画
        launch {
            ApiClient.getInstance().request("findAllMusicByType", object : DownloadCallback<NetMusic>{
                override fun onError(message: String?) {
                    // Each callback switches to the main dispatcher through a new MainScope before
                    // it touches the view.
                    MainScope().launch {
                        view?.hideLoading(message)
                    }
                }

                override fun onSuccess(obj: NetMusic?) {
                    MainScope().launch {
                        view?.showMusicList(obj?.data)
                        // On success, hideLoading always gets the literal "SUCCESS" and not a
                        // server message.
                        view?.hideLoading("SUCCESS")
                    }
                }
            },
                UrlUtils.getBaseParam(AppContextHolder.getContext()),
                UrlUtils.getExtraParam(AppContextHolder.getContext()),
                type
            )
        }
    }



}
