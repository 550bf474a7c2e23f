package unnamed

/**
 * Cuts the text read from the command link into whole JSON messages: the device sends them back to
 * back with no delimiter, and a read may end inside one. The unfinished part waits for the next
 * chunk.
 */
object MessageSplitter {
    private val pending = StringBuilder()
    private var depth = 0
    private var inString = false
    private var escaped = false

    @Synchronized
    fun split(chunk: String): List<String> {
        val messages = ArrayList<String>()
        for (c in chunk) {
            if (depth == 0 && c != '{' && c != '[') continue
            pending.append(c)
            if (inString) {
                when {
                    escaped -> escaped = false
                    c == '\\' -> escaped = true
                    c == '"' -> inString = false
                }
                continue
            }
            when (c) {
                '"' -> inString = true
                '{', '[' -> depth++
                '}', ']' -> if (--depth == 0) {
                    messages.add(pending.toString())
                    pending.setLength(0)
                }
            }
        }
        return messages
    }

    @Synchronized
    fun reset() {
        pending.setLength(0)
        depth = 0
        inString = false
        escaped = false
    }
}
