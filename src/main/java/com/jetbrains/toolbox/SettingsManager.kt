/*
 * Owns the persisted user settings and the shared HTTP client. settings is loaded from
 * settings.properties once and written back on every change through PersistedStateFlow. send picks
 * a proxy from those settings, reuses one HttpClient per proxy choice, and turns proxy
 * authentication failures into a proxyCredentialsRequired signal. modalAction brackets long
 * operations with progress and finished signals that other code subscribes to.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.UILanguage
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ProxySelector
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class SettingsManager {
    private val file = Environment.dataDir.resolve("settings.properties")
    private val proxyCredentialsRequired = Signal<String>()
    private val modalActionProgress = Signal<String>()
    private val modalActionFinished = Signal<Unit>()
    /**
     * Holds the cached client together with the host and port it was built for; a null key means a
     * direct connection.
     */
    private var client: Pair<Pair<String, Int>?, HttpClient>? = null

    /**
     * Writing a new value saves the whole settings file through write.
     */
    val settings: MutableStateFlow<SelfSettings> =
        PersistedStateFlow(MutableStateFlow(read(loadProperties(file)))) { storeProperties(file, write(it)) }

    fun onProxyCredentialsRequired(callback: suspend (String) -> Unit): Subscription<String> =
        proxyCredentialsRequired.connect(callback)

    fun onModalActionProgress(callback: suspend (String) -> Unit): Subscription<String> =
        modalActionProgress.connect(callback)

    fun onModalActionFinished(callback: suspend (Unit) -> Unit): Subscription<Unit> =
        modalActionFinished.connect(callback)

    /**
     * The finished signal fires even when action throws, so subscribers get one finish for every
     * progress message.
     */
    internal suspend fun <T> modalAction(message: String, action: suspend () -> T): T {
        modalActionProgress.fire(message)
        try {
            return action()
        } finally {
            modalActionFinished.fire(Unit)
        }
    }

    internal suspend fun <T> send(request: HttpRequest, handler: HttpResponse.BodyHandler<T>): HttpResponse<T> {
        // A proxy is used only when it is enabled with a non-blank host and a positive port;
        // otherwise requests go direct even if proxy.enabled is true.
        val proxy = settings.value.proxy.takeIf { it.isEnabled && it.host.isNotBlank() && it.port > 0 }
        val response = try {
            withContext(Dispatchers.IO) { client(proxy?.let { it.host to it.port }).send(request, handler) }
        } catch (e: IOException) {
            // Through an active proxy, an IOException mentioning 407 becomes a null response; any
            // other failure propagates unchanged.
            if (proxy == null || e.message?.contains("407") != true) throw e
            null
        }
        // A 407 status or such a null response fires the credentials signal with the proxy address
        // and throws instead of returning.
        if (proxy != null && (response == null || response.statusCode() == 407)) {
            proxyCredentialsRequired.fire("http://${proxy.host}:${proxy.port}")
            throw IOException("Proxy authentication required")
        }
        // Cannot be null here, because a null response arises only with a proxy and the check
        // above turned that case into an exception.
        return response!!
    }

    /**
     * Reuses the cached client while the proxy pair is unchanged; a different pair builds and
     * caches a new client with a 10-second connect timeout and normal redirects.
     */
    private fun client(proxy: Pair<String, Int>?): HttpClient = synchronized(this) {
        client?.takeIf { it.first == proxy }?.second ?: HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .apply { if (proxy != null) proxy(ProxySelector.of(InetSocketAddress(proxy.first, proxy.second))) }
            .build()
            .also { client = proxy to it }
    }

    /**
     * Missing keys fall back to a fresh SelfSettings, and an unknown ui.language or ui.theme name
     * yields the default. A boolean that is present but not "true" reads as false rather than as
     * the default. Proxy and internal fields default to off, blank or zero.
     */
    private fun read(p: Properties): SelfSettings {
        val d = SelfSettings()
        fun bool(key: String, default: Boolean) = p.getProperty(key)?.toBoolean() ?: default
        fun str(key: String, default: String) = p.getProperty(key) ?: default
        // update.quality.nameTranslated stays null when absent, while description defaults to
        // empty and order to 0.
        return SelfSettings(
            ui = SelfSettings.Ui(
                language = UILanguage.entries.firstOrNull { it.name == p.getProperty("ui.language") } ?: d.ui.language,
                theme = Theme.entries.firstOrNull { it.name == p.getProperty("ui.theme") } ?: d.ui.theme,
                hotkey = str("ui.hotkey", d.ui.hotkey),
                windowMode = bool("ui.windowMode", d.ui.windowMode),
            ),
            autostart = bool("autostart", d.autostart),
            update = SelfSettings.Update(
                installAutomatically = bool("update.installAutomatically", d.update.installAutomatically),
                filter = SelfSettings.Filter(
                    UpdateInfo.Level(
                        str("update.quality.name", d.update.filter.quality.name),
                        p.getProperty("update.quality.nameTranslated"),
                        str("update.quality.description", ""),
                        p.getProperty("update.quality.order")?.toIntOrNull() ?: 0,
                    )
                ),
            ),
            statistics = SelfSettings.Statistics(bool("statistics.enabled", d.statistics.enabled)),
            proxy = SelfSettings.Proxy(
                isEnabled = bool("proxy.enabled", false),
                host = str("proxy.host", ""),
                port = p.getProperty("proxy.port")?.toIntOrNull() ?: 0,
                configurationUrl = str("proxy.configurationUrl", ""),
            ),
            internal = SelfSettings.Internal(
                enabled = bool("internal.enabled", false),
                allowKitchenSink = bool("internal.allowKitchenSink", false),
                reuseWindowTimeoutMillis = p.getProperty("internal.reuseWindowTimeoutMillis")?.toLongOrNull() ?: 0L,
            ),
            jba = SelfSettings.Jba(p.getProperty("jba.active")),
        )
    }

    /**
     * Keys mirror read; null values such as nameTranslated or jba.active are omitted by
     * propertiesOf, so they read back as null.
     */
    private fun write(s: SelfSettings): Properties = propertiesOf(
        "ui.language" to s.ui.language.name,
        "ui.theme" to s.ui.theme.name,
        "ui.hotkey" to s.ui.hotkey,
        "ui.windowMode" to s.ui.windowMode,
        "autostart" to s.autostart,
        "update.installAutomatically" to s.update.installAutomatically,
        "update.quality.name" to s.update.filter.quality.name,
        "update.quality.nameTranslated" to s.update.filter.quality.nameTranslated,
        "update.quality.description" to s.update.filter.quality.description,
        "update.quality.order" to s.update.filter.quality.order,
        "statistics.enabled" to s.statistics.enabled,
        "proxy.enabled" to s.proxy.isEnabled,
        "proxy.host" to s.proxy.host,
        "proxy.port" to s.proxy.port,
        "proxy.configurationUrl" to s.proxy.configurationUrl,
        "internal.enabled" to s.internal.enabled,
        "internal.allowKitchenSink" to s.internal.allowKitchenSink,
        "internal.reuseWindowTimeoutMillis" to s.internal.reuseWindowTimeoutMillis,
        "jba.active" to s.jba.active,
    )
}
