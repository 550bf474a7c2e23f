/*
 * Routes every call on the "m_pocket_method" channel to one of five handler objects: the first
 * whose channelName appears in the method name. On attach, an IjkPlayViewFactory is bound to the
 * engine's texture registry and given to RTSPPlayerChannelHandle, and WifiUtils is initialised
 * with the application context. Both steps finish before the call handler is registered. Detaching
 * unregisters the handler and releases that factory. The channel is kept in the companion object
 * so other code can reach it; reading it before the first attach throws.
 */
package com.jalrilio.m_pocket_plugin

import android.content.Context
import com.jalrilio.m_pocket_plugin.channel.BaseChannel
import com.jalrilio.m_pocket_plugin.channel.CmdChannelHandle
import com.jalrilio.m_pocket_plugin.channel.DataChannelHandle
import com.jalrilio.m_pocket_plugin.channel.RTSPPlayerChannelHandle
import com.jalrilio.m_pocket_plugin.channel.UtilsChannelHandle
import com.jalrilio.m_pocket_plugin.channel.WifiChannelHandle
import com.jalrilio.m_pocket_plugin.util.WifiUtils
import com.jalrilio.m_pocket_plugin.widget.IjkPlayViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** MPocketPlugin */
class MPocketPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  companion object{
    /**
     * 方法channel 静态区域引用
     */
    lateinit var channel : MethodChannel
  }

  /**
   * Order matters: when a method name contains more than one channelName, the earlier handler in
   * this list wins.
   */
  private val channelHandles by lazy {
    listOf<BaseChannel>(
      CmdChannelHandle,
      DataChannelHandle,
      UtilsChannelHandle,
      RTSPPlayerChannelHandle,
      WifiChannelHandle
    )
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // 初始化rtsp 播放器
    val context: Context = flutterPluginBinding.applicationContext
    val rtspFactory = IjkPlayViewFactory(context)
    val tEntry = flutterPluginBinding.textureRegistry
    rtspFactory.bindTexture(tEntry)
    // The handler keeps this factory for playback and onDetachedFromEngine releases it.
    RTSPPlayerChannelHandle.ijkPlayViewFactory = rtspFactory

    WifiUtils.init(context)
    // 注册通信方法
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "m_pocket_method")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    RTSPPlayerChannelHandle.ijkPlayViewFactory.release()
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // 交给方法名中包含其channel名的第一个处理者
    val method = call.method
    channelHandles.firstOrNull { method.contains(it.channelName) }?.onMethodCall(call, result)
  }

  /**
   * The activity lifecycle callbacks do nothing; the plugin works only with the application
   * context from the engine binding.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivity() {
  }
}
