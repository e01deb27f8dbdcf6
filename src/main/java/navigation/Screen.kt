/*
 * Defines every navigation destination as a sealed hierarchy in which each destination supplies an
 * id and a composable title, plus an allowNavigation flag fixed at construction. Most destinations
 * fill a private string table when their class or companion initializes: unpackStrings splits a
 * blob into chunks, and each chunk passes through maskChunk and then decodeChunk before landing in
 * the table. Titles come from one of three sources: a table entry returned as is, a table entry
 * translated through localI18n (tr, or tra with one named parameter), or live state from the
 * service or application manager. Objects and plain classes compare equal by runtime class alone.
 * Data classes use the property-based equals and hashCode that Kotlin generates for them, because
 * the base implementations are not final.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import com.jetbrains.toolbox.ToolAndItem
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.localApplicationManager
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.demo.localServiceManager
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import com.jetbrains.toolbox.i18n.tra
import compose.views.settings.SettingsFields
import compose.views.settings.SettingsTabs
import jewel.UtilsKt

/**
 * allowNavigation is false only for Onboarding, EndUserAgreement and ModalAction; every other
 * destination keeps true.
 */
sealed class Screen(val allowNavigation: Boolean = true) {
  /** Unique identifier for the screen. **/
  abstract val id: String

  @Composable
  abstract fun getTitle(): String

  /**
   * A null argument gives false, because null?.javaClass is null and this.javaClass never is. Two
   * separate LeftoverIDEDirectories() instances are therefore equal.
   */
  override fun equals(other: Any?): Boolean = other?.javaClass == javaClass

  /**
   * Hashes the class so that it stays consistent with the class-based equals above.
   */
  override fun hashCode(): Int = javaClass.hashCode()

  companion object {
    /** Three-slot holder array, created once when the class is loaded. */
    @JvmStatic
    var utilSlots: Array<UtilsKt?>? = null

    // Runs right after the static field starts as null, so initializing the companion leaves
    // utilSlots as an array of three null entries.
    init {
      if (utilSlots == null) {
        utilSlots = arrayOfNulls(3)
      }
    }
  }

  // GENERAL APP
  object Onboarding : Screen(allowNavigation = false) {
    /**
     * Filled once when the object initializes, before id or title can be read. The first chunk is
     * 10 characters long, and every chunk uses seed 46 and mask 0x1c. If the blob produces more
     * chunks than the two slots, initialization throws ArrayIndexOutOfBoundsException.
     */
    private val strings = Array(2) { "" }.also {
      unpackStrings(it, 0, "", 10, 46, 0x1c) { slot -> key(slot) }
    }

    override val id: String
      get() = strings[0]

    @Composable
    override fun getTitle(): String = strings[1]

    /**
     * decodeChunk only asks for position % 7, so only slots 0 to 6 occur and only slot 6 reaches
     * else. In every destination, the else value equals the mask passed to unpackStrings.
     */
    private fun key(slot: Int): Int = when (slot) {
      0 -> 96
      1 -> 113
      2 -> 87
      3 -> 113
      4 -> 78
      5 -> 83
      else -> 28
    }
  }

  object Main: Screen() {
    private val strings = Array(2) { "" }.also {
      unpackStrings(it, 0, "", 4, 82, 0x51) { slot -> key(slot) }
    }

    override val id: String
      get() = strings[0]

    @Composable
    override fun getTitle(): String = strings[1]

    private fun key(slot: Int): Int = when (slot) {
      0 -> 88
      1 -> 103
      2 -> 52
      3 -> 111
      4 -> 96
      5 -> 29
      else -> 81
    }
  }

  /**
   * All instances share the companion table, so id and title are the same for every tab. Two
   * Settings values still differ under equals when selectedTab, scrollToField or
   * navigateBackOnLogin differ.
   */
  data class Settings(val selectedTab: SettingsTabs = SettingsTabs.Settings,
    val scrollToField: SettingsFields? = null,
    val navigateBackOnLogin: Boolean = false,
  ) : Screen() {
    companion object {
      private val strings = Array(3) { "" }.also {
        unpackStrings(it, 0, "", 11, 8, 6) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 54
        1 -> 27
        2 -> 2
        3 -> 98
        4 -> 4
        5 -> 85
        else -> 6
      }
    }
    override val id: String
      get() = strings[2]

    @Composable
    override fun getTitle(): String = strings[0]
  }

  object KitchenSink : Screen() {
    private val strings = Array(2) { "" }.also {
      unpackStrings(it, 0, "", 12, 50, 0x32) { slot -> key(slot) }
    }

    override val id: String
      get() = strings[1]

    @Composable
    override fun getTitle(): String = strings[0]

    private fun key(slot: Int): Int = when (slot) {
      0 -> 89
      1 -> 74
      2 -> 106
      3 -> 74
      4 -> 21
      5 -> 24
      else -> 50
    }
  }

  object EndUserAgreement : Screen(allowNavigation = false) {
    private val strings = Array(2) { "" }.also {
      unpackStrings(it, 0, "", 24, 60, 9) { slot -> key(slot) }
    }

    override val id: String
      get() = strings[1]

    @Composable
    override fun getTitle(): String = strings[0]

    private fun key(slot: Int): Int = when (slot) {
      0 -> 79
      1 -> 57
      2 -> 114
      3 -> 126
      4 -> 32
      5 -> 127
      else -> 9
    }
  }

  object ThirdParty : Screen() {
    private val strings = Array(4) { "" }.also {
      // The second call starts at the index the first call returns, so its chunks follow the first
      // blob's entries instead of overwriting them. The mask stays the same across both calls, but
      // the seed changes from 20 to 111.
      val next = unpackStrings(it, 0, "", 25, 20, 0x44) { slot -> key(slot) }
      unpackStrings(it, next, "", 49, 111, 0x44) { slot -> key(slot) }
    }

    override val id: String
      get() = strings[3]

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    private fun key(slot: Int): Int = when (slot) {
      0 -> 90
      1 -> 96
      2 -> 94
      3 -> 101
      4 -> 101
      5 -> 12
      else -> 68
    }
  }

  /**
   * A plain class, so every instance is equal to every other through Screen.equals.
   */
  class LeftoverIDEDirectories : Screen() {
    override val id: String
      get() = strings[2]

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    companion object {
      private val strings = Array(4) { "" }.also {
        // Same chaining as in ThirdParty: both blobs use mask 0x2a, and the second starts at the
        // index returned by the first.
        val next = unpackStrings(it, 0, "", 20, 96, 0x2a) { slot -> key(slot) }
        unpackStrings(it, next, "", 20, 67, 0x2a) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 95
        1 -> 53
        2 -> 63
        3 -> 46
        4 -> 4
        5 -> 19
        else -> 42
      }
    }
  }

  data class ServiceOverview(val serviceId: String) : Screen(allowNavigation = true) {
    /**
     * The caller-supplied service id becomes the screen id directly, with no table prefix.
     */
    override val id: String
      get() = serviceId

    /**
     * Falls back to serviceId when the service is not found or when its info, or that info's
     * current value, is null.
     */
    @Composable
    override fun getTitle(): String = localServiceManager.current.getService(serviceId)?.info?.value?.name ?: serviceId

    companion object {
      private val strings = Array(2) { "" }.also {
        unpackStrings(it, 0, "", 28, 63, 0x71) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 15
        1 -> 94
        2 -> 53
        3 -> 99
        4 -> 7
        5 -> 115
        else -> 113
      }
    }
  }

  /**
   * Equality is by class, as in LeftoverIDEDirectories, so any two TestWhatsNew instances are
   * interchangeable.
   */
  class TestWhatsNew : Screen() {
    override val id: String
      get() = strings[1]

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    companion object {
      private val strings = Array(4) { "" }.also {
        val next = unpackStrings(it, 0, "", 19, 20, 0x16) { slot -> key(slot) }
        unpackStrings(it, next, "", 28, 96, 0x16) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 49
        1 -> 71
        2 -> 5
        3 -> 64
        4 -> 91
        5 -> 10
        else -> 22
      }
    }
  }

  /**
   * id is constant regardless of backup, so two BackupRestore values differ only under data-class
   * equality.
   */
  data class BackupRestore(val backup: Boolean) : Screen() {
    override val id: String
      get() = ""

    @Composable
    override fun getTitle(): String = ""
  }

  object TreeOfTruth : Screen() {
    override val id: String
      get() = ""

    @Composable
    override fun getTitle(): String = ""
  }

  object JSONServices : Screen() {
    override val id: String
      get() = ""

    @Composable
    override fun getTitle(): String = ""
  }

  // APPLICATIONS/TOOLS

  /** An installed application version. */
  data class InstalledToolSettings(val idAndChannel: ApplicationIdAndChannel, val installedViaLink: Boolean = false) : Screen() {
    override val id: String
      get() = idAndChannel.let { it.applicationId + "" + it.channelId }

    @Composable
    override fun getTitle(): String {
      // Collecting the manager's state makes the title recompose whenever the tool lists change.
      val value by localApplicationManager.current.state.collectAsState()

      // Screens opened from a link search the auto list; all others search the local list.
      val tools = if(installedViaLink)  value.auto else value.local

      // Looks up the entry whose id equals idAndChannel. A missing entry, or a missing toolAndItem
      // or displayName, gives an empty title.
      val name = derivedStateOf {tools.find { it.id == idAndChannel }?.toolAndItem?.displayName ?: ""}

      return name.value
    }

    companion object {
      private val strings = Array(2) { "" }.also {
        unpackStrings(it, 0, "", 28, 4, 0x33) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 58
        1 -> 127
        2 -> 94
        3 -> 118
        4 -> 118
        5 -> 15
        else -> 51
      }
    }
  }

  /** An application version that is not already installed */
  data class AvailableTool(val applicationId: String, val name: String) : Screen() {
    /**
     * Example: with applicationId "A" and name "B", the id is strings[2] followed by "A B".
     */
    override val id: String
      get() = strings[2] + applicationId + " " + name

    @Composable
    override fun getTitle(): String = name

    companion object {
      private val strings = Array(3) { "" }.also {
        unpackStrings(it, 0, "", 13, 47, 0x6e) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 65
        1 -> 125
        2 -> 76
        3 -> 37
        4 -> 41
        5 -> 106
        else -> 110
      }
    }
  }

  /** Versions of an application. */
  data class ToolVersions(val applicationId: String, val name: String) : Screen() {
    override val id: String
      get() = strings[0] + applicationId + " " + name

    /**
     * strings[3] is the translation key, and the pair binds the parameter named strings[2] to the
     * tool name.
     */
    @Composable
    override fun getTitle(): String = localI18n.current.tra(strings[3], strings[2] to name)

    companion object {
      private val strings = Array(6) { "" }.also {
        val next = unpackStrings(it, 0, "", 12, 15, 0x6e) { slot -> key(slot) }
        unpackStrings(it, next, "", 28, 88, 0x6e) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 110
        1 -> 100
        2 -> 74
        3 -> 97
        4 -> 94
        5 -> 110
        else -> 110
      }
    }
  }

  data class LicenseAgreement(val toolAndItem: ToolAndItem) : Screen() {
    /**
     * Appending the item's full name, version and build gives each licence screen a distinct id.
     */
    override val id: String
      get() = strings[2] + toolAndItem.item.presentableFullNameAndVersionAndBuild

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    companion object {
      private val strings = Array(5) { "" }.also {
        val next = unpackStrings(it, 0, "", 17, 88, 0x7b) { slot -> key(slot) }
        unpackStrings(it, next, "", 11, 20, 0x7b) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 75
        1 -> 8
        2 -> 6
        3 -> 1
        4 -> 101
        5 -> 26
        else -> 123
      }
    }
  }

  data class ProposeEnterpriseConfig(val machineConfig : ToolboxEnterpriseMachineConfigSuggestion): Screen() {
    /**
     * The id varies with the suggested config's companyName, so different proposals produce
     * different ids.
     */
    override val id: String
      get() = strings[3] + machineConfig.config.companyName

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    companion object {
      private val strings = Array(5) { "" }.also {
        val next = unpackStrings(it, 0, "", 31, 110, 0x17) { slot -> key(slot) }
        unpackStrings(it, next, "", 26, 30, 0x17) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 95
        1 -> 96
        2 -> 43
        3 -> 34
        4 -> 98
        5 -> 31
        else -> 23
      }
    }
  }

  data class ProposeInstall(val feedItem: RemoteFeedItem) : Screen() {
    /**
     * The id includes the feed item's full name, version and build, so each proposed install is
     * distinguished.
     */
    override val id: String
      get() = strings[2] + feedItem.presentableFullNameAndVersionAndBuild

    @Composable
    override fun getTitle(): String = localI18n.current.tr(strings[0])

    companion object {
      private val strings = Array(5) { "" }.also {
        val next = unpackStrings(it, 0, "", 7, 103, 0xb) { slot -> key(slot) }
        unpackStrings(it, next, "", 8, 12, 0xb) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 74
        1 -> 114
        2 -> 107
        3 -> 41
        4 -> 63
        5 -> 73
        else -> 11
      }
    }
  }

  data class ModalAction(val message: String) : Screen(allowNavigation = false) {

    companion object {
      /**
       * Decodes a single chunk directly rather than through unpackStrings: maskChunk applies 0x2b,
       * then decodeChunk uses seed 108.
       */
      private val messageParamName: String = decodeChunk(108, maskChunk("", 0x2b)) { slot -> key(slot) }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 54
        1 -> 81
        2 -> 80
        3 -> 22
        4 -> 44
        5 -> 27
        else -> 43
      }
    }

    /**
     * The message doubles as the id, so two modal actions with the same text have the same id and
     * are also equal as data classes.
     */
    override val id: String
      get() = message

    @Composable
    override fun getTitle(): String = ""
  }

  data class WhatsNewInInstalledTool(
    val toolVersion: ApplicationManagerModelRemoteFeedItem,
    val applicationIdAndChannel: ApplicationIdAndChannel,
    val isDetected: Boolean = false,
    val installedViaLink: Boolean = false
  ) : Screen() {
    override val id: String
      get() = strings[0] + toolVersion.nameAndVersion + strings[4] + toolVersion.build

    /**
     * Translates key strings[5], binding parameter strings[6] to the tool's nameAndVersion.
     */
    @Composable
    override fun getTitle(): String = localI18n.current.tra(strings[5], strings[6] to toolVersion.nameAndVersion)

    companion object {
      private val strings = Array(7) { "" }.also {
        val next = unpackStrings(it, 0, "", 24, 29, 0xf) { slot -> key(slot) }
        unpackStrings(it, next, "", 25, 120, 0xf) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 27
        1 -> 31
        2 -> 64
        3 -> 116
        4 -> 47
        5 -> 107
        else -> 15
      }
    }
  }

  data class WhatsNewInAvailableTool(val toolVersion: ApplicationManagerModelRemoteFeedItem, val applicationId: String) : Screen() {
    /**
     * The id is built the same way as in WhatsNewInInstalledTool but from this table's entries 1
     * and 4; applicationId plays no part in it.
     */
    override val id: String
      get() = strings[1] + toolVersion.nameAndVersion + strings[4] + toolVersion.build

    @Composable
    override fun getTitle(): String = localI18n.current.tra(strings[0], strings[5] to toolVersion.nameAndVersion)

    companion object {
      private val strings = Array(7) { "" }.also {
        val next = unpackStrings(it, 0, "", 25, 42, 0x10) { slot -> key(slot) }
        unpackStrings(it, next, "", 7, 51, 0x10) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 48
        1 -> 59
        2 -> 69
        3 -> 21
        4 -> 33
        5 -> 69
        else -> 16
      }
    }
  }

  // TOOLBOX
  data class WhatsNewInApp(val updateInfo: UpdateInfo) : Screen() {

    /**
     * Only nameAndVersion follows the prefix, so two updates with the same nameAndVersion get the
     * same id.
     */
    override val id: String
      get() = strings[2] + updateInfo.nameAndVersion

    @Composable
    override fun getTitle(): String  = localI18n.current.tra(strings[4], strings[0]  to updateInfo.nameAndVersion)

    companion object {
      private val strings = Array(5) { "" }.also {
        val next = unpackStrings(it, 0, "", 7, 44, 0x72) { slot -> key(slot) }
        unpackStrings(it, next, "", 10, 66, 0x72) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 99
        1 -> 113
        2 -> 85
        3 -> 75
        4 -> 78
        5 -> 90
        else -> 114
      }
    }
  }

  data class WhatsNewInCurrentApp(val currentFeedItem: RemoteFeedItem) : Screen() {
    /**
     * Computed once at construction as name, a space, then version. Because it is declared in the
     * body, it is excluded from data-class equality.
     */
    private val nameAndVersion: String = currentFeedItem.name + " " + currentFeedItem.version

    override val id: String
      get() = strings[4] + nameAndVersion

    @Composable
    override fun getTitle(): String = localI18n.current.tra(strings[3], strings[1]  to nameAndVersion)

    companion object {
      private val strings = Array(5) { "" }.also {
        val next = unpackStrings(it, 0, "", 28, 14, 0x2d) { slot -> key(slot) }
        unpackStrings(it, next, "", 25, 83, 0x2d) { slot -> key(slot) }
      }

      private fun key(slot: Int): Int = when (slot) {
        0 -> 40
        1 -> 50
        2 -> 80
        3 -> 106
        4 -> 65
        5 -> 51
        else -> 45
      }
    }
  }
}

/** Flips the character of a one-character chunk with [mask]. */
private fun maskChunk(chunk: String, mask: Int): CharArray {
  // The array is a fresh copy, so decodeChunk can modify it without touching the blob.
  val chars = chunk.toCharArray()
  // Only one-character chunks are masked; empty and longer chunks pass through unchanged. Example:
  // code 65 with mask 0x1c (28) becomes 65 xor 28 = 93.
  if (chars.size == 1) {
    chars[0] = (chars[0].code xor mask).toChar()
  }
  return chars
}

/** XORs every character with [seed] and the key for its position, then interns the result. */
private fun decodeChunk(seed: Int, chars: CharArray, key: (Int) -> Int): String {
  for (position in chars.indices) {
    // The key cycles every seven positions. Example: with seed 46 and Onboarding's key, position 8
    // uses key(1) = 113, and 46 xor 113 = 95, so code 97 becomes 97 xor 95 = 62.
    chars[position] = (chars[position].code xor (seed xor key(position % 7))).toChar()
  }
  // Interning makes equal decoded strings share one instance across all the tables.
  return String(chars).intern()
}

/**
 * Splits [blob] into chunks (the first one [firstLength] long, every further one prefixed by its length),
 * decodes them into [table] starting at [start] and returns the next free index.
 */
private fun unpackStrings(
  table: Array<String>,
  start: Int,
  blob: String,
  firstLength: Int,
  seed: Int,
  mask: Int,
  key: (Int) -> Int
): Int {
  var index = start
  var position = 0
  var length = firstLength
  // Each pass writes exactly one entry, so every call fills at least one slot, even for an empty
  // blob.
  while (true) {
    // drop and take clamp at the blob's end, so a length that overruns gives a shorter chunk
    // rather than an exception. Writing past the table's size, however, throws.
    table[index++] = decodeChunk(seed, maskChunk(blob.drop(position).take(length), mask), key)
    position += length
    // Example: for a 9-character blob with firstLength 3, chunk [0,3) is written. If the code at 3
    // is 2, chunk [4,6) follows. If the code at 6 is 2, chunk [7,9) follows, and the call returns
    // start + 3.
    if (position >= blob.length) {
      return index
    }
    // The prefix character's raw code, which is neither masked nor decoded, becomes the next
    // chunk's length, so chunks can be at most 65535 characters long.
    length = blob[position].code
    position++
  }
}
