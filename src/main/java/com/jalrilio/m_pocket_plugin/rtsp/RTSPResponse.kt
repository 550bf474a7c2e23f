/*
 * Turns raw RTSP response text into its status fields, CSeq number, other headers and optional
 * body, and writes it back as wire text. Parsing splits at the first blank line. CSeq is removed
 * from the header map, so toString writes it separately before the rest.
 */
package com.jalrilio.m_pocket_plugin.rtsp

class RTSPResponse(
    val version: String,
    val statusCode: Int,
    val statusMessage: String,

    val cseq: Int,
    val headers: Map<String, String>?,

    val body: String?,
) {

    companion object {
        fun parse(response: String): RTSPResponse? {
            val headerAndBody = response.split("\r\n\r\n")
            // Lines are trimmed and blank ones dropped, so empty input returns null.
            val headers = (headerAndBody.firstOrNull() ?: response).split("\r\n").map { it.trim() }.filter { it.isNotBlank() }.toMutableList()
            if (headers.isEmpty())
                return null

            // The status line comes first; the remaining lines are "Key: Value" headers
            val statusLine = headers.removeFirst().split(" ").map { it.trim() }
            if (statusLine.size < 3)
                return null

            val version =  statusLine[0]
            val statusCode = statusLine[1].toIntOrNull() ?: return null
            // Reason phrases with spaces are rejoined, so "RTSP/1.0 404 Not Found" gives "Not
            // Found".
            val statusMessage = statusLine.subList(2, statusLine.size).joinToString(" ")

            val headersMap = headers
                .asSequence()
                .filter { it.contains(":") }
                .map { it.trim().split(":", limit = 2) }
                .filter { it.size == 2 }
                .map { Pair(it[0].trim(), it[1].trim()) }
                .toMap()
                .toMutableMap()

            // The key matches ignoring case; no CSeq, or a non-numeric one, rejects the response.
            val cseqHeader = headersMap.keys.firstOrNull { it.equals("cseq", ignoreCase = true) } ?: return null
            val cseq = headersMap.remove(cseqHeader)?.toIntOrNull() ?: return null

            // The body is rejoined so that blank lines inside it survive.
            return RTSPResponse(
                version,
                statusCode,
                statusMessage,
                cseq,
                headersMap,
                body = if (headerAndBody.size > 1) headerAndBody.drop(1).joinToString("\r\n\r\n") else null
            )
        }
    }

    override fun toString(): String {
        val result = StringBuilder("$version $statusCode $statusMessage\r\n")

        result.append("CSeq: $cseq\r\n")
        headers?.forEach { (key, value) -> result.append("$key: $value\r\n") }

        result.append("\r\n")
        body?.let { result.append(it) }

        return result.toString()
    }
}
