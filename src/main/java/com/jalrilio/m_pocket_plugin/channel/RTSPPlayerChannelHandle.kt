/*
 * Routes Dart calls for the RTSP player to ijkPlayViewFactory and answers each one through the
 * MethodChannel result. Opening a stream registers two callbacks. Size changes go to Dart as a
 * width-to-height ratio. State changes go to Dart as the state's ordinal, and a socket failure
 * also stops playback. Close, status, texture ID and texture availability each stop or read the
 * same factory, while the 4:3 call only answers true.
 */
package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.MPocketPlugin
import com.jalrilio.m_pocket_plugin.rtsp.RTSPClient
import com.jalrilio.m_pocket_plugin.widget.IjkPlayViewFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.Logger2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object RTSPPlayerChannelHandle: BaseChannel {

    override val channelName: String="method/rtspPlayer"

    private val mainScope by lazy {
        MainScope()
    }
    //视频播放
    lateinit var ijkPlayViewFactory: IjkPlayViewFactory

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A method name not matched below gets no reply on result.
        when (call.method){
            "method/rtspPlayer/open"->{
                open(result, call.arguments)
            }
            "method/rtspPlayer/close"->{
                close(result=result)
            }
            "method/rtspPlayer/status"->{
                getStatus(result=result)
            }
            "method/rtspPlayer/textureID"->{
                getTextureId(result)
            }
            "method/rtspPlayer/clearTexture"->{
                clearTexture(result)
            }
            "method/rtspPlayer/ratio4_3"->{
                handleRatio4By3(result,call.arguments)
            }
        }
    }

    /**
     * 播放rtsp
     */
    private fun open(
        result: MethodChannel.Result,
        o:Any,
    ) {
        val it = ijkPlayViewFactory
        if (o is String) {
            it.play(o, { size ->
                mainScope.launch {
                    Logger2.log("SizeChange ~~~~Size:$size")
                    // For example, a 1280x720 frame sends 1280/720 ≈ 1.78. A zero height gives
                    // Infinity or NaN rather than an exception.
                    MPocketPlugin.channel.invokeMethod("method/rtspPlayer/ratioChanged",size.width.toDouble()/size.height)
                }
            }) { ok ->
                "statue: $ok"
                send("method/rtspPlayer/statusChanged", ok.ordinal)
                if (ok == RTSPClient.State.failSocket) {
                    it.stop()
                }
            }
            // Success is reported as soon as play is called, before any state callback shows
            // whether the stream actually opened.
            result.success(true)
        }else{
            result.notImplemented()
        }
    }

    private fun close(
        result: MethodChannel.Result,
    ) {
        ijkPlayViewFactory.stop()
        result.success(true)
    }

    private fun getTextureId(
        result: MethodChannel.Result,
    ) {
        result.success(ijkPlayViewFactory.textureId)
    }

    /**
     * 是否拥有纹理
     */
    private fun clearTexture(
        result: MethodChannel.Result,
    ) {
        // Answers whether the factory currently has a texture; nothing is cleared here.
        result.success(ijkPlayViewFactory.isAvailable)
    }

    /**
     * 4:3模式
     */
    private fun handleRatio4By3(
        result: MethodChannel.Result,
        o:Any,
    ) {
        result.success(true)
    }

    /**
     * 获取当前播放流状态
     */
    private fun getStatus(
        result: MethodChannel.Result,
    ) {
        result.success(ijkPlayViewFactory.isPlaying)
    }


}
