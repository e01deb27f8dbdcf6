/*
 * Buffers usage events as text lines in a pending file and posts the whole file to the statistics
 * endpoint on flush. Recording and the read-then-delete at the start of a flush share one lock, so
 * lines recorded during a send land in a fresh file. A failed send appends the batch back after
 * those lines.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.datamodel.UILanguage
import org.tinylog.kotlin.Logger
import java.io.IOException
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.StandardOpenOption

class StatisticsManager(private val settingsManager: SettingsManager) {
    private val pending = Environment.dataDir.resolve("statistics.pending")
    private val endpoint = URI.create(Environment.baseUrl + "/statistics")
    private val lock = Any()

    /**
     * Read on every call, so a settings change takes effect on the next event or flush.
     */
    private val enabled: Boolean
        get() = settingsManager.settings.value.statistics.enabled

    fun event(counter: Counters.UI, data: EventData) = recordEvent(counter, data)

    fun recordEvent(counter: Counters.UI, data: EventData) = record(counter.name, data)

    fun languageChanged(language: UILanguage) =
        record(Counters.UI.SelfSettings.name, EventAction.changeLanguage + EventData("language" to language.tag))

    fun trackAboutLink() = record(Counters.UI.SelfSettings.name, EventAction.open + EventData.Link("about"))

    suspend fun countAndFlush(name: String) {
        record(name, EventData())
        flush()
    }

    suspend fun flush() {
        val body = synchronized(lock) {
            if (Files.exists(pending)) Files.readString(pending).also { Files.delete(pending) } else ""
        }
        // When statistics are off, the pending file has already been read and deleted, so its
        // lines are neither sent nor restored.
        if (body.isEmpty() || !enabled) return
        val request = HttpRequest.newBuilder(endpoint).POST(HttpRequest.BodyPublishers.ofString(body)).build()
        // Only a 2xx status counts as sent; an IOException is logged and treated as a failure.
        val sent = try {
            settingsManager.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() in 200..299
        } catch (e: IOException) {
            Logger.warn(e) { "Statistics not sent" }
            false
        }
        if (!sent) synchronized(lock) { append(body) }
    }

    private fun record(name: String, data: EventData) {
        if (!enabled) return
        // Example: counter SelfSettings with the field language=en gives the line "SelfSettings
        // language=en".
        val line = name + data.fields.entries.joinToString("") { " ${it.key}=${it.value}" } + "\n"
        synchronized(lock) { append(line) }
    }

    private fun append(text: String) {
        Files.createDirectories(pending.parent)
        Files.writeString(pending, text, StandardOpenOption.CREATE, StandardOpenOption.APPEND)
    }
}
