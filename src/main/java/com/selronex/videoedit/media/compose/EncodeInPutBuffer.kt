package com.selronex.videoedit.media.compose

import com.selronex.videoedit.module.MediaType

/**
 * One unit of work for the encoders: PCM bytes for audio (video frames come through the encoder's
 * surface, so video carries none), its time in µs, and whether it ends the stream.
 */
class EncodeInPutBuffer(
    val mediaType: MediaType,
    val buffer: ByteArray?,
    val timestamp: Long,
    val endOfStream: Boolean
)
