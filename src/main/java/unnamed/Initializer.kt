package unnamed

/**
 * Loads the native libraries of the panorama stitcher once, before PanoramaManager is used.
 */
class Initializer private constructor() {
    @Volatile
    private var initialized = false

    @Synchronized
    fun initialize() {
        if (initialized) return
        System.loadLibrary("panorama")
        initialized = true
    }

    companion object {
        val instance: Initializer by lazy { Initializer() }
    }
}
