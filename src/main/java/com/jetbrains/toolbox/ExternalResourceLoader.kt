/*
 * Fetches resources from the base URL and caches their bodies in memory only while at least one
 * session is open; the last endSession clears the cache.
 */
package com.jetbrains.toolbox

import java.io.IOException
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ExternalResourceLoader(private val settingsManager: SettingsManager) {
    private val cache = ConcurrentHashMap<String, ByteArray>()
    private val sessions = AtomicInteger()

    fun startSession() {
        sessions.incrementAndGet()
    }

    fun endSession() {
        // Clamped at zero, so an extra endSession cannot push the count negative.
        if (sessions.updateAndGet { (it - 1).coerceAtLeast(0) } == 0) cache.clear()
    }

    suspend fun load(url: String): ByteArray {
        // A leading slash means a path on the base URL, so /icons/a.svg becomes
        // baseUrl/icons/a.svg.
        val address = if (url.startsWith("/")) Environment.baseUrl + url else url
        cache[address]?.let { return it }
        // Only addresses under the base URL are fetched; anything else throws unless it is already
        // cached.
        if (!address.startsWith(Environment.baseUrl + "/")) throw IOException("Not loaded: $address")
        val response = settingsManager.send(HttpRequest.newBuilder(URI(address)).GET().build(), HttpResponse.BodyHandlers.ofByteArray())
        if (response.statusCode() != 200) throw IOException("HTTP ${response.statusCode()} for $address")
        return response.body().also { if (sessions.get() > 0) cache[address] = it }
    }
}
