/*
 * Bottom sheet for picking the video's frame ratio. onContainerReady reads the current frame from
 * the Movie taken from OperatingQueue.shared and builds a horizontal GenieProportionAdapter over
 * listData. Each tapped ratio is sent through data with reset false. Close re-reads the Movie's
 * frame and sends it with reset true, complete sends the last picked frame with reset true, and
 * both then remove the sheet.
 */
package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.genie.adapter.GenieProportionAdapter
import com.selronex.videoedit.module.FrameViewPort
import com.selronex.videoedit.view.bottomsheet.BaseBottomSheetLayout

import unnamed.R

/**
 * 描述： 魔法精灵
 */
class GenieProportionBottomSheetLayout(
    bottomSheetLayout: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseBottomSheetLayout(bottomSheetLayout, context, attrs, defStyle) {
    /**
     * Frame names in display order. The adapter's click positions index into this list, so the
     * adapter and the sheet must share it.
     */
    lateinit var listData: List<String>
    var currentFrame :String? = null
     /**
      * Receives the chosen frame and a flag that is true from close and complete and false from a
      * tap; the default ignores both.
      */
     var data: (frame:FrameViewPort,reset:Boolean)->Unit = {_,_->

     }

    override fun onContainerReady() {
        // listData is lateinit, so it must be filled before the adapter below reads it.
        initFrameList()
        // 获取当前的比例
        currentFrame = (OperatingQueue.shared.take() as Movie).frameType

        findViewById<RecyclerView>(R.id.rv_proportion).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = GenieProportionAdapter(listData,currentFrame)
        }

        (findViewById<RecyclerView>(R.id.rv_proportion).adapter  as GenieProportionAdapter).itemClickListener = {

            currentFrame = listData[it]

            dispatchFrameChange(false)
        }

        findViewById<ImageView>(R.id.iv_music_close).setOnClickListener {

            // Replaces any tapped choice with the Movie's frameType before the reset dispatch.
            currentFrame = (OperatingQueue.shared.take() as Movie).frameType

            dispatchFrameChange(true)

            removeFromParent()

        }

        findViewById<ImageView>(R.id.iv_music_complete).setOnClickListener {

            dispatchFrameChange(true)
            removeFromParent()
        }
    }

    /**
     * Maps the currentFrame name back to its FrameViewPort. A null or unrecognised name matches no
     * branch, and data is not called.
     */
    fun dispatchFrameChange(reset: Boolean) {
        when(currentFrame){
            FrameViewPort.FRAME1_1.name -> {
                this.data.invoke(FrameViewPort.FRAME1_1,reset)
            }
            FrameViewPort.FRAME3_4.name -> {
                this.data.invoke(FrameViewPort.FRAME3_4,reset)
            }
            FrameViewPort.FRAME4_3.name -> {
                this.data.invoke(FrameViewPort.FRAME4_3,reset)
            }
            FrameViewPort.FRAME9_16.name -> {

                this.data.invoke(FrameViewPort.FRAME9_16,reset)
            }
            FrameViewPort.FRAME16_9.name -> {
                this.data.invoke(FrameViewPort.FRAME16_9,reset)
            }
            FrameViewPort.FRAME9_21.name -> {
                this.data.invoke(FrameViewPort.FRAME9_21,reset)
            }
            FrameViewPort.FRAME21_9.name -> {
                this.data.invoke(FrameViewPort.FRAME21_9,reset)
            }
        }
    }

    /**
     * The seven names, in the order the list shows them.
     */
    fun initFrameList() {
        listData = listOf(
                FrameViewPort.FRAME1_1.name,
                FrameViewPort.FRAME3_4.name,
                FrameViewPort.FRAME4_3.name,
                FrameViewPort.FRAME9_16.name,
                FrameViewPort.FRAME16_9.name,
                FrameViewPort.FRAME9_21.name,
                FrameViewPort.FRAME21_9.name
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.genie_proportion_layout
    }
}
