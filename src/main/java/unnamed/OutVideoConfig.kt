package unnamed

/**
 * Video encoding of an export: frame size, frame rate and the source rotation.
 */
data class OutVideoConfig(
    val videoWidth: Int,
    val videoHeight: Int,
    val videoFramesPerSecond: Int = 30,
    val videoRotation: Int = 0
)
