/*
 * Fetches the network subtitle list in a coroutine on the Default dispatcher and passes its data
 * to the view, whose callbacks run without any change of dispatcher.
 */
package com.selronex.videoedit.mvp.p

import com.selronex.videoedit.mvp.m.NetSubtitle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.BasePresenter
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.SubtitleView

/**
 * 字幕模块
 */
class SubtitlePresent : BasePresenter<SubtitleView>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()

    override fun detach() {
        super.detach()
        // This cancels the Job itself, so after detach any later loadData launch is cancelled
        // before its body runs.
        coroutineContext.cancel()
    }

    fun loadData(){
        launch {
            ApiClient.getInstance().request("findAllNetSubtitle", object : DownloadCallback<NetSubtitle>{
                override fun onError(message: String?) {
                    view?.hideLoading(message)
                }

                override fun onSuccess(t: NetSubtitle?) {
                    // A null response makes no call on the view at all.
                    t?.let { view?.showSubtitleList( t.data) }
                }
            })
        }
    }
}
