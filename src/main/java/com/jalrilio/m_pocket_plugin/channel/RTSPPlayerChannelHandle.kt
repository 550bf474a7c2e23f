package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.MPocketPlugin
import com.jalrilio.m_pocket_plugin.rtsp.RTSPClient
import com.jalrilio.m_pocket_plugin.widget.IjkPlayViewFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.Logger3
import unnamed.lc1
import unnamed.mc1

object RTSPPlayerChannelHandle: BaseChannel {

    override val channelName: String="method/rtspPlayer"

    private val mainScope by lazy {
        MainScope()
    }
    //视频播放
    lateinit var ijkPlayViewFactory: IjkPlayViewFactory

    override fun p(call: lc1, result: mc1.d) {
        // Unknown method names get no reply at all.
        when(call.a){
            "method/rtspPlayer/open"->{
                open(result, call.b)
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
                handleRatio4By3(result,call.b)
            }
        }
    }

    /**
     * 播放rtsp
     */
    private fun open(
        result: mc1.d,
        o:Any,
    ) {
        val it = ijkPlayViewFactory
        if (o is String) {
            it.play(o, { size ->
                mainScope.launch {
                    Logger3.log("SizeChange ~~~~Size:$size")
                    // Width over height in floating point: 1920x1080 gives about 1.78; zero height
                    // gives Infinity, not an exception.
                    MPocketPlugin.channel.c("method/rtspPlayer/ratioChanged",size.width.toDouble()/size.height)
                }
            }) { ok ->
                "statue: $ok"
                // Sent as the ordinal, so reordering RTSPClient.State changes the numbers the
                // receiver sees.
                send("method/rtspPlayer/statusChanged", ok.ordinal)
                if (ok == RTSPClient.State.failSocket) {
                    // On socket failure playback is stopped after the status has been sent.
                    it.stop()
                }
            }
            // Replies before playback state is known; the outcome comes later through
            // statusChanged.
            result.b(true)
        }else{
            result.c()
        }
    }

    private fun close(
        result: mc1.d,
    ) {
        ijkPlayViewFactory.stop()
        result.b(true)
    }

    private fun getTextureId(
        result: mc1.d,
    ) {
        result.b(ijkPlayViewFactory.getTextureId())
    }

    /**
     * 是否拥有纹理
     */
    private fun clearTexture(
        result: mc1.d,
    ) {
        result.b(ijkPlayViewFactory.isAvailable())
    }

    /**
     * 4:3模式
     */
    private fun handleRatio4By3(
        result: mc1.d,
        o:Any,
    ) {
        result.b(true)
    }

    /**
     * 获取当前播放流状态
     */
    private fun getStatus(
        result: mc1.d,
    ) {
        result.b(ijkPlayViewFactory.isPlaying())
    }


}
