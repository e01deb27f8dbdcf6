/*
 * Offers an organisation to join when this machine has none. Subscribers receive a suggestion
 * parsed from an XML offer fetched from the base URL, and accept joins it through the config
 * manager and then fires invitationSignal. Each candidateUserConfig call connects its callback
 * first and only then launches the fetch on the config manager's scope, so the callback cannot
 * miss the suggestion it triggered. Because the signal is shared, earlier subscribers that are
 * still connected receive that suggestion too.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.Signal
import com.jetbrains.toolbox.Subscription
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import org.tinylog.kotlin.Logger
import java.io.IOException
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class EnterpriseInvitationManager(
    private val configManager: EnterpriseConfigManager,
    private val settingsManager: SettingsManager,
) {
    private val offerUri = URI.create(Environment.baseUrl + "/enterprise/offer.xml")
    private val suggestionSignal = Signal<ToolboxEnterpriseMachineConfigSuggestion>()

    val invitationSignal = Signal<Unit>()

    fun candidateUserConfig(
        callback: suspend (ToolboxEnterpriseMachineConfigSuggestion) -> Unit,
    ): Subscription<ToolboxEnterpriseMachineConfigSuggestion> {
        val subscription = suggestionSignal.connect(callback)
        configManager.launch {
            // Skipped when a config already exists; a failed or empty fetch fires nothing.
            if (configManager.config.value == null) fetchOffer()?.let { suggestionSignal.fire(it) }
        }
        return subscription
    }

    suspend fun accept(suggestion: ToolboxEnterpriseMachineConfigSuggestion) {
        // Joins before firing, so invitationSignal listeners already see the new config.
        configManager.joinOrganization(suggestion.config)
        invitationSignal.fire(Unit)
    }

    private suspend fun fetchOffer(): ToolboxEnterpriseMachineConfigSuggestion? {
        val response = try {
            settingsManager.send(HttpRequest.newBuilder(offerUri).build(), HttpResponse.BodyHandlers.ofString())
        } catch (e: IOException) {
            Logger.warn(e) { "Enterprise offer not read" }
            return null
        }
        // Any status other than 200 yields no suggestion.
        if (response.statusCode() != 200) return null
        // Only the first offer element is used; if there is none, the result is null.
        val offer = Jsoup.parse(response.body(), "", Parser.xmlParser()).selectFirst("offer") ?: return null
        // A relative url gets the base URL prepended, so /org with base B becomes B/org; absolute
        // values pass through unchanged.
        val url = offer.attr("url").let { if (it.startsWith("/")) Environment.baseUrl + it else it }
        // jsoup returns an empty string for a missing attribute, so the company name or url can be
        // empty here.
        return ToolboxEnterpriseMachineConfigSuggestion(TbeMachineConfig(offer.attr("companyName"), url))
    }
}
