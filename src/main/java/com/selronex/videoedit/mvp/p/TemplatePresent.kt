/*
 * Requests server templates of one type and reports start, data or error to the view. requestData
 * signals the start synchronously, then launches in GlobalScope, which nothing in this class
 * cancels. The callbacks call the view without any change of dispatcher.
 */
package com.selronex.videoedit.mvp.p

import com.selronex.videoedit.mvp.m.NetTemplate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.BasePresenter
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.Logger2
import unnamed.TemplateView
import unnamed.UrlUtils

class TemplatePresent : BasePresenter<TemplateView>() {

    /**
     * 请求服务器模版数据
     */
    fun requestData(templateType: Int) {
        // The view is used without a null check, so one must be attached before this call.
        view.onLoadStart()//显示加载动画

        GlobalScope.launch {

            ApiClient.getInstance().request("findNetTemplateByType", object : DownloadCallback<NetTemplate> {
                override fun onError(message: String?) {
                    //出错，关闭加载动画
                    Logger2.e("test", "TemplatePresent -> requestData error = $message")
                    view.onLoadError(message)
                }

                override fun onSuccess(obj: NetTemplate?) {
                    // A null response skips onDataLoaded and goes to onLoadError() to hide loading.
                    obj?.let {
                        // Success always reports 0 and null ahead of the template data.
                        view.onDataLoaded(0, null,it.data)
                    } ?: view.onLoadError(null)
                }
            },
                UrlUtils.getBaseParam(AppContextHolder.getContext()),
                templateType
            )
        }


    }
}
