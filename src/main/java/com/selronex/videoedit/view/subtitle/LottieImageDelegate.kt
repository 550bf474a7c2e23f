/*
 * Lottie image-asset source: each requested asset's file name is decoded from the directory held
 * in paths[1], and the asset must not be null.
 */
package com.selronex.videoedit.view.subtitle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieImageAsset

class LottieImageDelegate(val paths: Array<String>) : ImageAssetDelegate {
    override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
        return BitmapFactory.decodeFile("${paths[1]}/${asset!!.fileName}")
    }
}
