/*
 * Installs, updates, rolls back, uninstalls and launches tools described by a remote XML feed.
 * Each tool and channel pair keeps one properties record under
 * installed/<type>/<channel>.properties, and unpacked builds live under apps/<type>/<build>.
 * checkForUpdates parses the feed into feed, and refresh then rebuilds the published state by
 * pairing every record on disk with feed items. An install downloads into downloads, unzips into
 * the build folder and lets store write the record, with an ActionProgress held in state.progress
 * meanwhile. Record edits go through changeRecord, which refreshes afterwards, and network calls
 * go through SettingsManager.send so proxy settings apply.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationSettingsModel
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.IntelliJModel
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.ToolOpenItem
import compose.views.tools.installed.components.normalizeXmx
import java.io.IOException
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.HexFormat
import java.util.Properties
import java.util.zip.ZipInputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger

class ApplicationManager(private val settingsManager: SettingsManager) : CoroutineScope {
    /**
     * SupervisorJob keeps one failed launch, such as the startup feed check, from cancelling the
     * others.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    private val baseUrl = Environment.baseUrl
    private val appsDir = Environment.dataDir.resolve("apps")
    private val recordsDir = Environment.dataDir.resolve("installed")
    private val downloadsDir = Environment.dataDir.resolve("downloads")
    /**
     * Fired instead of installing when a feed item carries license agreement text; subscribers
     * connect through askToAcceptLicenseAgreement.
     */
    private val licenseAgreement = Signal<ToolAndItem>()
    /**
     * The initial state reads records with an empty feed, so each feedItem is rebuilt from its
     * record and no updates are known until the feed loads.
     */
    private val mutableState = MutableStateFlow(ApplicationManagerModel(local = readLocal(emptyList())))

    /**
     * This is the last parsed feed, read and collected by other classes; state.feed is copied from
     * it only in refresh.
     */
    internal val feed = MutableStateFlow(Feed())
    val state: StateFlow<ApplicationManagerModel> = mutableState
    val closeWindowSignal = Signal<Unit>()

    init {
        // Loads the feed in the background at construction; a failure is only logged, and feed
        // stays empty until a later checkForUpdates.
        launch { runCatching { checkForUpdates() }.onFailure { Logger.warn(it) { "Feed not loaded" } } }
    }

    fun askToAcceptLicenseAgreement(callback: suspend (ToolAndItem) -> Unit): Subscription<ToolAndItem> =
        licenseAgreement.connect(callback)

    /**
     * A non-200 status throws before feed is assigned, so a failed check leaves the previous feed
     * in place.
     */
    suspend fun checkForUpdates() {
        val request = HttpRequest.newBuilder(URI("$baseUrl/feed.xml")).GET().build()
        val response = settingsManager.send(request, HttpResponse.BodyHandlers.ofString())
        if (response.statusCode() != 200) throw IOException("Feed unavailable: HTTP ${response.statusCode()}")
        feed.value = Feed.parse(response.body(), baseUrl)
        // Recomputes each entry's update now that the feed has changed.
        refresh()
        // With automatic install on, entries that have an update are updated one at a time; a
        // failure is logged and the loop goes on with the next entry.
        if (settingsManager.settings.value.update.installAutomatically) {
            state.value.local.filter { it.update != null }.forEach {
                runCatching { updateApplication(it.feedItem.applicationType, it.channelId) }
                    .onFailure { e -> Logger.warn(e) { "Automatic update failed" } }
            }
        }
    }

    suspend fun installApplication(applicationType: String, build: String) {
        // An empty feed triggers a fetch first, so a call made before the startup fetch finishes
        // can still find the build.
        if (feed.value.tools.isEmpty()) checkForUpdates()
        // Matches the exact type and build; the channel is taken from the item that is found.
        val item = feed.value.tools.firstOrNull { it.applicationType == applicationType && it.build == build }
            ?: throw IllegalArgumentException("No build $build of $applicationType in the feed")
        // A non-blank agreement hands the item to licenseAgreement subscribers and returns without
        // calling install.
        if (item.licenseAgreement.isNotBlank()) {
            licenseAgreement.fire(ToolAndItem(item))
            return
        }
        install(item)
    }

    suspend fun updateApplication(applicationType: String, channelId: String) {
        val entry = entry(applicationType, channelId)
        // Newest means last in feed order for this type and channel, so the order of the feed
        // decides what counts as an update.
        val newest = feed.value.tools.lastOrNull { it.applicationType == applicationType && it.channel == channelId }
            ?: throw IllegalStateException("No builds of $applicationType in the feed")
        // Does nothing when the installed build already equals the newest one.
        if (newest.build != entry.feedItem.build) installApplication(applicationType, newest.build)
    }

    suspend fun updateLocalApplication(applicationType: String, channelId: String) =
        updateApplication(applicationType, channelId)

    /**
     * Stores the pending update's build as skippedBuild, so localEntry stops offering it until a
     * different newest build appears; with no update there is nothing to skip.
     */
    fun skipDefaultUpdateItem(applicationType: String, channelId: String) {
        val update = entry(applicationType, channelId).update ?: return
        changeRecord(applicationType, channelId) { it.setProperty("skippedBuild", update.build) }
    }

    /**
     * Points the record back at previousBuild and marks the abandoned build as skipped so it is
     * not offered again. The old folder still exists because store keeps the replaced build on
     * disk.
     */
    suspend fun rollbackApplication(applicationType: String, channelId: String) {
        val record = loadProperties(recordFile(applicationType, channelId))
        // Fails when the record has no previous build, which includes a tool that has never been
        // updated.
        val previous = record.getProperty("previousBuild") ?: throw IllegalStateException("No previous build to return to")
        // modalAction fires the progress message before the block and the finished signal after
        // it, even on failure.
        settingsManager.modalAction("Rolling back ${record.getProperty("name")}") {
            val current = record.getProperty("build")
            changeRecord(applicationType, channelId) {
                it.setProperty("build", previous)
                it.setProperty("version", it.getProperty("previousVersion"))
                it.setProperty("skippedBuild", current)
                it.remove("previousBuild")
                it.remove("previousVersion")
            }
            // The current build's folder is removed only after the record already names the
            // previous build.
            deleteRecursively(appsDir.resolve(applicationType).resolve(current))
        }
    }

    /**
     * Deletes the current and previous build folders named in the record, then the record, then
     * prunes the record and apps folders of the tool once they are empty.
     */
    suspend fun uninstallApplication(applicationType: String, channelId: String) {
        val file = recordFile(applicationType, channelId)
        val record = loadProperties(file)
        settingsManager.modalAction("Uninstalling ${record.getProperty("name")}") {
            // listOfNotNull skips a missing previousBuild, so a tool with a single build deletes
            // one folder.
            listOfNotNull(record.getProperty("build"), record.getProperty("previousBuild")).forEach {
                deleteRecursively(appsDir.resolve(applicationType).resolve(it))
            }
            Files.deleteIfExists(file)
            deleteIfEmpty(file.parent)
            deleteIfEmpty(appsDir.resolve(applicationType))
            // The record file is gone, so refresh drops the entry from state.
            refresh()
        }
    }

    /**
     * Runs bin/launcher.sh of the installed build with the optional argument, using the install
     * path as working directory and discarding all output.
     */
    suspend fun activateApplication(applicationType: String, channelId: String, argument: String? = null): Process {
        val installPath = entry(applicationType, channelId).installPath
        val process = withContext(Dispatchers.IO) {
            ProcessBuilder(listOfNotNull(installPath.resolve("bin/launcher.sh").toString(), argument))
                .directory(installPath.toFile())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start()
        }
        // Refreshes when the process exits, so state rereads the records and recent-projects.txt
        // after the run.
        process.onExit().thenRun { refresh() }
        closeWindowSignal.fire(Unit)
        return process
    }

    /**
     * Fails through changeRecord when the pair has no record.
     */
    fun saveChannelSettings(applicationType: String, channelId: String, settings: ChannelSettings) {
        changeRecord(applicationType, channelId) {
            it.setProperty("enabled", settings.enabled.toString())
            // A null customName removes the key instead of storing an empty value.
            if (settings.customName == null) it.remove("customName") else it.setProperty("customName", settings.customName)
        }
    }

    /**
     * Accepts only a positive whole number: "2048" passes, while "2g" or "0" throws before
     * anything is written. The value goes into the record, so store can reapply it to later
     * builds, and into the current build's vmoptions in megabytes.
     */
    fun applySettingsModel(applicationType: String, channelId: String, model: ApplicationSettingsModel) {
        val xmx = model.model.xmx.toLongOrNull()?.takeIf { it > 0 }
            ?: throw IllegalArgumentException("Invalid heap size: ${model.model.xmx}")
        changeRecord(applicationType, channelId) { it.setProperty("xmx", xmx.toString()) }
        writeXmx(entry(applicationType, channelId).installPath, applicationType, xmx)
    }

    internal fun refresh() {
        mutableState.update { it.copy(local = readLocal(feed.value.tools), feed = feed.value.tools) }
    }

    private fun entry(applicationType: String, channelId: String): ApplicationManagerModelLocalEntryModel =
        state.value.local.firstOrNull { it.id == ApplicationIdAndChannel(applicationType, channelId) }
            ?: throw IllegalArgumentException("$applicationType ($channelId) is not installed")

    private fun recordFile(applicationType: String, channelId: String): Path =
        recordsDir.resolve(applicationType).resolve("$channelId.properties")

    /**
     * Never creates a record, so only installed pairs can be edited; the whole file is reread,
     * changed, rewritten, and then state is refreshed.
     */
    private fun changeRecord(applicationType: String, channelId: String, change: (Properties) -> Unit) {
        val file = recordFile(applicationType, channelId)
        if (!Files.isRegularFile(file)) throw IllegalArgumentException("$applicationType ($channelId) is not installed")
        storeProperties(file, loadProperties(file).also(change))
        refresh()
    }

    private suspend fun install(item: RemoteFeedItem) {
        val record = loadProperties(recordFile(item.applicationType, item.channel))
        // Returns at once when this channel's record already names this build.
        if (record.getProperty("build") == item.build) return
        val progress = ActionProgress("Installing ${item.nameAndVersion}")
        // Progress is keyed by applicationType and removed in the finally block below.
        mutableState.update { it.copy(progress = it.progress + (item.applicationType to progress)) }
        val target = appsDir.resolve(item.applicationType).resolve(item.build)
        val zip = downloadsDir.resolve("${item.applicationType}-${item.build}.zip")
        try {
            // Clears any folder left over for this build before unpacking into it.
            deleteRecursively(target)
            download(item, zip, progress)
            withContext(Dispatchers.IO) { unzip(zip, target, progress) }
            store(item, record, target)
        } catch (e: Throwable) {
            deleteRecursively(target)
            deleteIfEmpty(target.parent)
            throw e
        } finally {
            Files.deleteIfExists(zip)
            mutableState.update { it.copy(progress = it.progress - item.applicationType) }
            refresh()
        }
    }

    /**
     * Streams the body into the zip while computing SHA-256 and counting bytes, checking for
     * cancellation before every 64 KiB read.
     */
    private suspend fun download(item: RemoteFeedItem, zip: Path, progress: ActionProgress) {
        val request = HttpRequest.newBuilder(URI(item.url)).GET().build()
        val response = settingsManager.send(request, HttpResponse.BodyHandlers.ofInputStream())
        if (response.statusCode() != 200) {
            // The unread body stream is closed before throwing.
            response.body().close()
            throw IOException("Download of ${item.presentableFullNameAndVersionAndBuild} failed: HTTP ${response.statusCode()}")
        }
        val digest = MessageDigest.getInstance("SHA-256")
        var size = 0L
        withContext(Dispatchers.IO) {
            Files.createDirectories(zip.parent)
            response.body().use { input ->
                Files.newOutputStream(zip).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        if (progress.isCanceled) throw CancellationException("Download canceled")
                        val read = input.read(buffer)
                        if (read < 0) break
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                        size += read
                    }
                }
            }
        }
        // A feed size of 0 skips this check.
        if (item.downloadSize > 0 && size != item.downloadSize) {
            throw IOException("Download size $size differs from ${item.downloadSize}")
        }
        // A blank sha256 skips the check, and the hex digest is compared ignoring case.
        if (item.sha256.isNotBlank() && !HexFormat.of().formatHex(digest.digest()).equals(item.sha256, true)) {
            throw IOException("Checksum mismatch for ${item.presentableFullNameAndVersionAndBuild}")
        }
    }

    /**
     * Extracts every entry under target and throws for any entry whose normalized path leaves
     * target, such as ../x; cancellation is checked per entry.
     */
    private fun unzip(zip: Path, target: Path, progress: ActionProgress) {
        ZipInputStream(Files.newInputStream(zip)).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                if (progress.isCanceled) throw CancellationException("Installation canceled")
                val path = target.resolve(entry.name).normalize()
                if (!path.startsWith(target)) throw IOException("Bad archive entry ${entry.name}")
                if (entry.isDirectory) {
                    Files.createDirectories(path)
                } else {
                    Files.createDirectories(path.parent)
                    // ZipInputStream yields only the current entry's bytes, so Files.copy stops at
                    // the end of that entry.
                    Files.copy(input, path, StandardCopyOption.REPLACE_EXISTING)
                }
            }
        }
        // ZipInputStream restores no file permissions, so the launcher is marked executable for
        // all users.
        target.resolve("bin/launcher.sh").toFile().takeIf { it.exists() }?.setExecutable(true, false)
    }

    /**
     * Starts from the old record so channel settings and xmx carry over, and shifts the old build
     * into previousBuild. The build that was previous is deleted unless it is the one being
     * installed. For example, with old build 2, previous 1 and build 3 being installed, folder 1
     * is deleted and the record becomes build 3, previous 2.
     */
    private fun store(item: RemoteFeedItem, old: Properties, target: Path) {
        val oldBuild = old.getProperty("build")
        old.getProperty("previousBuild")?.takeIf { it != item.build }
            ?.let { deleteRecursively(appsDir.resolve(item.applicationType).resolve(it)) }
        val record = Properties().apply { putAll(old) }
        record.setProperty("name", item.name)
        record.setProperty("version", item.version)
        record.setProperty("build", item.build)
        record.setProperty("type", item.type)
        if (oldBuild != null) {
            record.setProperty("previousBuild", oldBuild)
            record.setProperty("previousVersion", old.getProperty("version"))
        }
        // defaultXmx holds the value shipped in the new build's vmoptions, or is empty when there
        // is none.
        record.setProperty("defaultXmx", readXmx(target, item.applicationType) ?: "")
        // Reapplies the user's chosen heap size to the freshly unpacked build.
        record.getProperty("xmx")?.toLongOrNull()?.let { writeXmx(target, item.applicationType, it) }
        storeProperties(recordFile(item.applicationType, item.channel), record)
    }

    private fun vmOptions(installPath: Path, applicationType: String) =
        installPath.resolve("bin").resolve("$applicationType.vmoptions")

    /**
     * Takes the last -Xmx line, so "-Xmx750m" gives "750m"; the result is null when the file or
     * the line is missing.
     */
    private fun readXmx(installPath: Path, applicationType: String): String? =
        vmOptions(installPath, applicationType).takeIf { Files.isRegularFile(it) }
            ?.let { file -> Files.readAllLines(file).lastOrNull { it.startsWith("-Xmx") }?.removePrefix("-Xmx") }

    private fun writeXmx(installPath: Path, applicationType: String, xmx: Long) {
        val file = vmOptions(installPath, applicationType)
        // Drops every existing -Xmx line and appends a single one, in megabytes, at the end.
        val lines = if (Files.isRegularFile(file)) Files.readAllLines(file).filterNot { it.startsWith("-Xmx") } else emptyList()
        Files.createDirectories(file.parent)
        Files.write(file, lines + "-Xmx${xmx}m")
    }

    /**
     * Produces one entry per .properties file in each tool folder under recordsDir, and the file
     * name without its suffix is the channel id.
     */
    private fun readLocal(tools: List<RemoteFeedItem>): List<ApplicationManagerModelLocalEntryModel> =
        children(recordsDir).flatMap { toolDir ->
            children(toolDir).filter { it.fileName.toString().endsWith(".properties") }.map { file ->
                localEntry(toolDir.fileName.toString(), file.fileName.toString().removeSuffix(".properties"), loadProperties(file), tools)
            }
        }

    private fun localEntry(
        applicationType: String,
        channelId: String,
        record: Properties,
        tools: List<RemoteFeedItem>,
    ): ApplicationManagerModelLocalEntryModel {
        val build = record.getProperty("build")
        // When the installed build is not in the feed, an item is rebuilt from the record's name,
        // version, build and type.
        val item = tools.firstOrNull { it.applicationType == applicationType && it.build == build }
            ?: RemoteFeedItem(applicationType, record.getProperty("name"), record.getProperty("version"), build, channelId, record.getProperty("type", ""))
        val newest = tools.lastOrNull { it.applicationType == applicationType && it.channel == channelId }
        // An update is offered only when the newest build sits later in the feed than the
        // installed item and is not the skipped build. If the installed build is missing from the
        // feed, indexOf returns -1, so any newest build that is not skipped counts.
        val update = newest?.takeIf { it.build != record.getProperty("skippedBuild") && tools.indexOf(it) > tools.indexOf(item) }
        val installPath = appsDir.resolve(applicationType).resolve(build)
        val defaultXmx = record.getProperty("defaultXmx", "")
        // Settings stay null unless the record has an enabled or customName key, and enabled
        // defaults to true.
        val settings = if (record.containsKey("enabled") || record.containsKey("customName")) {
            ChannelSettings(record.getProperty("enabled", "true").toBoolean(), record.getProperty("customName"))
        } else {
            null
        }
        // resolveSibling places this file in the tool folder next to the build folders, so all
        // channels and builds of a type share it.
        val recent = installPath.resolveSibling("recent-projects.txt")
        val projects = if (Files.isRegularFile(recent)) Files.readAllLines(recent).filter { it.isNotBlank() }.distinct() else emptyList()
        // The xmx shown is the user's value, otherwise the normalizeXmx result of the default when
        // it is positive, otherwise the raw default. Each recent project maps to an item labelled
        // by its last path element, or by the whole string when there is none.
        return ApplicationManagerModelLocalEntryModel(
            id = ApplicationIdAndChannel(applicationType, channelId),
            feedItem = item,
            installPath = installPath,
            previousBuild = record.getProperty("previousBuild"),
            update = update,
            settings = settings,
            settingsModel = ApplicationSettingsModel(IntelliJModel(record.getProperty("xmx") ?: normalizeXmx(defaultXmx).takeIf { it > 0 }?.toString() ?: defaultXmx, defaultXmx)),
            customItems = projects.associateWith { ToolOpenItem(Path.of(it).fileName?.toString() ?: it, it) },
        )
    }
}
