/*
 * Stores accounts of one kind as kind-id.properties files in the accounts folder of the data
 * directory. Sign-in posts a form-encoded login and reads the reply as properties. The providers
 * call signIn, save what it returns, load every stored account at startup and delete one on
 * replacement or logout. A reply is kept only when its id consists of letters, digits, dots,
 * underscores or hyphens, so the file name built from it contains no path separator.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.loadProperties
import com.jetbrains.toolbox.storeProperties
import org.tinylog.kotlin.Logger
import java.io.IOException
import java.io.StringReader
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties
import kotlin.io.path.name

/** Stand-in sign-in: the stubs server's /auth/login answers with the account or refuses it. */
internal class AccountStore(private val kind: String, private val settingsManager: SettingsManager) {
    private val dir = Environment.dataDir.resolve("accounts")
    private val loginUri = URI.create(Environment.baseUrl + "/auth/login")

    /**
     * Returns an empty list when the folder is missing, and use closes the listing stream. The
     * kind- prefix keeps the kinds apart; for example, jba-42.properties is read only by the jba
     * store.
     */
    fun load(): List<Properties> =
        if (!Files.isDirectory(dir)) emptyList()
        else Files.list(dir).use { files -> files.filter { it.name.startsWith("$kind-") }.map(::loadProperties).toList() }

    /**
     * The file is named after the id property, so saving an id that already exists overwrites its
     * file.
     */
    fun save(account: Properties) = storeProperties(file(account.getProperty("id")), account)

    fun delete(id: String) {
        Files.deleteIfExists(file(id))
    }

    suspend fun signIn(login: String): Properties? {
        val request = HttpRequest.newBuilder(loginUri)
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("login=" + URLEncoder.encode(login, Charsets.UTF_8)))
            .build()
        // A network failure is logged and treated like a refused sign-in, returning null.
        val response = try {
            settingsManager.send(request, HttpResponse.BodyHandlers.ofString())
        } catch (e: IOException) {
            Logger.warn(e) { "Sign-in failed" }
            return null
        }
        // Any status other than 200 counts as a refusal.
        if (response.statusCode() != 200) return null
        // The body is parsed as properties text; if the id is missing or does not match, null is
        // returned.
        return Properties().apply { load(StringReader(response.body())) }
            .takeIf { it.getProperty("id")?.matches(Regex("[A-Za-z0-9._-]+")) == true }
    }

    private fun file(id: String): Path = dir.resolve("$kind-$id.properties")

    companion object {
        // Used when callers give no login: the toolbox.login system property if set, otherwise the
        // OS user name.
        val defaultLogin: String
            get() = System.getProperty("toolbox.login") ?: System.getProperty("user.name")
    }
}
