/*
 * Renders a settings section with controls for UI language, theme, autostart, automatic update
 * installation, update quality, usage statistics and a hotkey. The label text comes from encoded
 * tables kept in this file. Each control reads its current value from the settings flow collected
 * as Compose state. It writes back by copying the settings object, so a change recomposes the
 * section with the new value. The private helpers turn packed, length-prefixed strings into padded
 * lists that the fields index by position: the top-level table decodes when the file's class
 * initialises, and each private object decodes its own table on first access.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.UILanguage
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.demo.localSettingsManager
import com.jetbrains.toolbox.demo.localStatisticsManager
import com.jetbrains.toolbox.i18n.l10nMaybe
import com.jetbrains.toolbox.i18n.tra

import compose.components.decorations.defaultTween
import compose.components.form.BooleanPreference
import compose.components.form.Field
import compose.components.form.HotkeyInput
import compose.components.form.LabelEntry
import compose.jewel.SimpleHtmlView
import compose.jewel.ToggleButtonGroup
import compose.jewel.ToggleButtonItem

import jewel.DropdownItem
import jewel.Label
import jewel.RadioButtonGroup
import jewel.RadioItem
import jewel.Select
import jewel.unit

import kotlinx.coroutines.flow.update

import unnamed.WARNING_TEXT_COLOR

/**
 * Reads the settings, statistics and i18n managers from composition locals, so it relies on a tree
 * that provides them. The updates argument only decides whether the update-quality radio group is
 * shown and which levels it offers.
 */
@Composable
fun AppearanceBehaviorSection(updates: UpdateInfo) {
    val settingsManager = localSettingsManager.current
    val statisticsManager = localStatisticsManager.current
    val i18n = localI18n.current
    // collectAsState turns the settings flow into State, so every update written below recomposes
    // this section with the new values.
    val settings = settingsManager.settings.collectAsState()

    // Choosing a language first records a statistics event holding the first DecodedLanguage entry
    // paired with the language's string form, then writes the language into the ui settings. The
    // small text beside the dropdown animates to transparent for EN and to the warning colour for
    // any other language.
    Field(
        entry = {
            Select(
                items = UILanguage.values().map {
                    // Each enum value becomes one dropdown entry, shown by its title, in
                    // declaration order.
                    DropdownItem(it.title, it)
                },
                selectedItem = settings.value.ui.language,
                onSelectItem = { language ->
                    statisticsManager.event(
                            Counters.UI.SelfSettings, EventAction.changeLanguage + EventData(
                            DecodedLanguage.strings[0] to language.toString()
                    ))
                    settingsManager.settings.update {
                        // The kotlinx update on a MutableStateFlow may rerun this function when
                        // writers race, so it only builds a copy. Keeping the event call outside
                        // it means the event fires once per selection.
                        it.copy(ui = it.ui.copy(
                            language = language
                        ))
                    }
                }
            )
            val color = if (settings.value.ui.language == UILanguage.EN) Color.Transparent else WARNING_TEXT_COLOR.current
            val translatedColor by androidx.compose.animation.animateColorAsState(
                color,
                defaultTween()
            )
            Text(
                DecodedLabel.label,
                Modifier.absoluteOffset(0.35.unit, (-0.25).unit),
                translatedColor,
                style = MaterialTheme.typography.overline
            )
        }
    ) {
        Label(i18n.tr(DecodedRow1.strings[2]))
    }

    // On Linux the System choice is left out, so the group holds only Light and Dark, captioned by
    // DecodedToggle entries 3 and 7 instead of 0 and 9. Elsewhere it holds three items, with
    // System captioned by entry 6.
    Field(
        entry = {
            val showSystem = !OS.isLinux()

            val themes = buildList {
                this += ToggleButtonItem(
                    Theme.Light,
                    i18n.tr(DecodedToggle.strings[if (showSystem) 0 else 3])
                )

                if (showSystem)
                    this += ToggleButtonItem(
                        Theme.System,
                        i18n.tr(DecodedToggle.strings[6])
                    )

                this += ToggleButtonItem(
                    Theme.Dark,
                    i18n.tr(DecodedToggle.strings[if (showSystem) 9 else 7])
                )
            }

            ToggleButtonGroup(
                selected = settings.value.ui.theme,
                items = themes,
                onSelectionChanged = { theme ->
                    settingsManager.settings.update {
                        it.copy(ui = it.ui.copy(
                            theme = theme
                        ))
                    }
                }
            )
        }
    ) {
        Label(i18n.tr(DecodedRow2.strings[0]))
    }

    // Autostart is a top-level settings flag, so a single copy of the outer object is enough.
    BooleanPreference(
        i18n.tr(strings[14], strings[7]),
        settings.value.autostart,
        { autostart ->
            settingsManager.settings.update {
                it.copy(
                    autostart = autostart
                )
            }
        }
    )

    // installAutomatically lives in the nested update settings. Its label is built with tra from
    // entry 8 and the pair of entries 1 and 2, and entry 2 also appears in the hotkey label.
    BooleanPreference(
        i18n.tra(
            strings[8],
            strings[1] to strings[2]
        ),
        settings.value.update.installAutomatically,
        { installAutomatically ->
            settingsManager.settings.update {
                it.copy(update = it.update.copy(
                    installAutomatically = installAutomatically
                ))
            }
        }
    )

    // The quality chooser appears only when the update info offers at least two levels; with one
    // or none there is nothing to pick.
    if (updates.filter.levels.size > 1) {
        val selectedQuality = settings.value.update.filter.quality
        Field(
            label = {
                LabelEntry {
                    Label(i18n.tr(DecodedLabelEntry.strings[1]))
                }
            },
            description = {
                val lastLevel = updates.filter.levels.last()
                RadioButtonGroup(
                    from = updates.filter.levels.map {
                        // Only levels whose order equals the last level's order get the warning
                        // colour, and the rest pass null. Because the comparison is by order,
                        // every level sharing that order is highlighted.
                        RadioItem(
                            title = l10nMaybe(it.name, it.nameTranslated),
                            value = it,
                            description = it.description,
                            color = if (it.order != lastLevel.order) null else WARNING_TEXT_COLOR.current
                        ) },
                    initialSelection = updates.filter.levels.firstOrNull { it.order == selectedQuality.order },
                    onSelectionChanged = { newQuality ->
                        settingsManager.settings.update {
                            // The saved quality is matched to a level by order, not equality, so
                            // initialSelection is null when no offered level has the saved order.
                            // Picking a level writes it three copies deep into
                            // update.filter.quality.
                            it.copy(update = it.update.copy(filter = it.update.filter.copy(quality = newQuality)))
                        }
                    },
                    modifier = Modifier.padding(start = 20.dp)
                )
            }
        )
    }

    // The tooltip HTML joins translated entries 0 and 2 of DecodedSimpleHtml, each followed by the
    // untranslated entry 3 or 1. The MaterialTheme wrapper sets body1 to body2, so the view's
    // default body text uses the body2 style.
    BooleanPreference(
        i18n.tr(strings[3]),
        settings.value.statistics.enabled,
        { enabled -> settingsManager.settings.update { it.copy(statistics = it.statistics.copy(enabled = enabled)) } },
        description = i18n.tr(strings[12]),
        tooltip = {
            MaterialTheme(
                typography = MaterialTheme.typography.copy(body1 = MaterialTheme.typography.body2)
            ) {
                SimpleHtmlView(i18n.tr(DecodedSimpleHtml.strings[0]) + DecodedSimpleHtml.strings[3] + i18n.tr(DecodedSimpleHtml.strings[2]) + DecodedSimpleHtml.strings[1])
            }
        }
    )

    // The hotkey input is omitted entirely whenever OS.isLinuxWayland reports true.
    if (!OS.isLinuxWayland()) {
        HotkeyInput(settings.value.ui.hotkey,
            { hotkey -> settingsManager.settings.update { it.copy(ui = it.ui.copy(
                hotkey = hotkey
        )) } },
            label = i18n.tra(
                strings[5],
                strings[6] to strings[2])
        )
    }
}

// The section's strings are stored XOR-encoded and decoded on first use.
private fun decodeString(key: Int, encoded: String, mask: (Int) -> Int): String {
    val chars = encoded.toCharArray()
    // A one-character input gets an extra XOR with mask(6) before the loop, so its only character
    // is transformed twice.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor mask(6)).toChar()
    }
    // Each character is XORed with key xor mask(index % 7), so the mask repeats every seven
    // positions. With key 44 and mainMask, position 0 uses 44 xor 6 = 42, and position 7 wraps
    // back to the same 42.
    for (index in chars.indices) {
        chars[index] = (chars[index].code xor (key xor mask(index % 7))).toChar()
    }
    // intern returns the JVM's pooled instance, so equal decoded strings share one object.
    return String(chars).intern()
}

// Splits a packed string into chunks, each prefixed by its length; the first chunk's length is given separately.
private fun decodeTable(packed: String, firstLength: Int, key: Int, mask: (Int) -> Int): List<String> {
    val result = ArrayList<String>()
    var length = firstLength
    // Each loop pass first steps over a length character, and the first chunk has none. Starting
    // at -1 makes that first increment land on 0.
    var index = -1
    while (true) {
        index++
        result += decodeString(key, packed.drop(index).take(length), mask)
        // After a chunk, index points at the next length character. For example, with firstLength
        // 3 and a fourth character of code 4, the chunks are characters 0–2 and 4–7, and index
        // ends at 8.
        index += length
        // A length that runs past the end only yields a shorter final chunk, because take stops at
        // the end of the string.
        if (index >= packed.length) break
        length = packed[index].code
    }
    // The list is padded with empty strings to at least 15 entries, so indexes 0–14 always return
    // a value, even when fewer chunks were packed.
    return List(maxOf(15, result.size)) { result.getOrElse(it) { "" } }
}

/**
 * The else branch is reached only for position 6, which comes from index % 7 or from the
 * single-character case.
 */
private fun mainMask(position: Int): Int = when (position) {
    0 -> 6
    1 -> 13
    2 -> 27
    3 -> 122
    4 -> 20
    5 -> 60
    else -> 8
}

/**
 * Each table is padded to at least 15 entries, so indexes 0–14 of strings always come from the
 * first table, and the second starts no earlier than index 15.
 */
private val strings = decodeTable("", 50, 44, ::mainMask) + decodeTable("", 28, 84, ::mainMask)

/**
 * A Kotlin object initialises on first access, so each table here is decoded only when the section
 * first reads it, and is then kept.
 */
private object DecodedLabel {
    val label = decodeString(110, "") { position ->
        when (position) {
            0 -> 122
            1 -> 25
            2 -> 75
            3 -> 108
            4 -> 89
            5 -> 6
            else -> 6
        }
    }
}

private object DecodedLanguage {
    val strings = decodeTable("", 8, 51) { position ->
        when (position) {
            0 -> 100
            1 -> 64
            2 -> 32
            3 -> 91
            4 -> 56
            5 -> 66
            else -> 14
        }
    }
}

private object DecodedRow1 {
    val strings = decodeTable("", 11, 125) { position ->
        when (position) {
            0 -> 117
            1 -> 119
            2 -> 58
            3 -> 120
            4 -> 79
            5 -> 53
            else -> 47
        }
    }
}

private object DecodedRow2 {
    val strings = decodeTable("", 6, 110) { position ->
        when (position) {
            0 -> 32
            1 -> 6
            2 -> 89
            3 -> 98
            4 -> 19
            5 -> 27
            else -> 67
        }
    }
}

private object DecodedToggle {
    private fun mask(position: Int): Int = when (position) {
        0 -> 103
        1 -> 6
        2 -> 17
        3 -> 118
        4 -> 54
        5 -> 112
        else -> 57
    }

    /**
     * Both halves share this mask but use different keys and first lengths. Every caption index
     * used for the theme toggle falls in 0–14 and so comes from the first half.
     */
    val strings = decodeTable("", 5, 80, ::mask) + decodeTable("", 16, 1, ::mask)
}

private object DecodedLabelEntry {
    val strings = decodeTable("", 16, 68) { position ->
        when (position) {
            0 -> 79
            1 -> 9
            2 -> 30
            3 -> 104
            4 -> 60
            5 -> 85
            else -> 51
        }
    }
}

private object DecodedSimpleHtml {
    private fun mask(position: Int): Int = when (position) {
        0 -> 92
        1 -> 53
        2 -> 55
        3 -> 23
        4 -> 125
        5 -> 121
        else -> 80
    }

    /**
     * The first chunk of the first half is 288 characters long. The tooltip reads only entries
     * 0–3, all from that first half.
     */
    val strings = decodeTable("", 288, 43, ::mask) + decodeTable("", 14, 59, ::mask)
}
