/*
 * Builds the first-run onboarding flow as a three-step wizard: a welcome animation, an end-user
 * agreement with a statistics opt-in, and language and theme setup. Onboarding assembles the steps
 * and hands them to Wizard together with the current step index, which is read from and written
 * back to the onboarding manager. The agreement step keeps the statistics choice in local state
 * until its accept action writes it into settings, while the configuration step writes language
 * and theme into settings as soon as they change. The string table used for visible text is built
 * once when the file loads, then passed through i18n translation. ThemeSelector, ThemeItem and
 * ThemeItemPlaceholder draw each theme option as a small mock window split into two halves.
 */
package compose.views

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.UILanguage
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import com.jetbrains.toolbox.demo.LocalEndUserAgreementManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOnboardingManager
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.i18n.getI18n
import com.jetbrains.toolbox.i18n.tra

import compose.components.DEFAULT_BLINKER_HEIGHT
import compose.components.EuaText
import compose.components.Wizard
import compose.components.WizardAction
import compose.components.WizardHeader
import compose.components.WizardScope
import compose.components.WizardSelect
import compose.components.WizardStepItem
import compose.components.defaultWizardTopPadding
import compose.components.decorations.SecondaryText
import compose.components.decorations.defaultTween
import compose.components.layout.Zebra
import compose.jewel.SkottieAnimation

import jewel.Checkbox
import jewel.DropdownItem
import jewel.JewelTheme
import jewel.Label
import jewel.NoIndication
import jewel.unit

import kotlin.text.Charsets

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import navigation.LocalNavigator

import org.jetbrains.skia.skottie.Animation

import unnamed.APP_VERTICAL_PADDING
import unnamed.BORDER_COLOR
import unnamed.FeatureColor

/**
 * Built once at file initialization, before any composable here runs, so every index used below
 * must stay under the table size of 55.
 */
private val lookupStrings = decodeLookupTable()
/**
 * ThemeItem uses these as its bordered size, and ThemeItemPlaceholder uses them to size each half.
 */
private val ThemeItemWidth = 13.25.unit
private val ThemeItemHeight = 8.unit

@Composable
fun Onboarding() {
    val eua = LocalEndUserAgreementManager.current
    val onboardingManager = LocalOnboardingManager.current
    val statsManager = LocalStatisticsManager.current
    val settingsManager = LocalSettingsManager.current
    val window = LocalApplicationWindow.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current

    val scope = rememberCoroutineScope()
    // The stored step can fall outside the step list, so it is clamped when passed to Wizard
    // below.
    val onboardingCurrentStep = onboardingManager.currentTechnicalStep.collectAsState()
    // Seeded once from the current settings; remember keeps checkbox toggles across
    // recompositions, and settings only receive the value when the accept action runs.
    val allowStats = remember { mutableStateOf(settingsManager.settings.value.statistics.enabled) }

    val steps = listOf(
        WizardStepItem(
            null,
            null
        ) @Composable { wizardScope -> WelcomeStep(wizardScope) },
        WizardStepItem(
            null,
            WizardAction(i18n.tr(lookupStrings[17])) {
                // Launching in the composition's scope lets the flush finish before the window is
                // closed.
                scope.launch {
                    statsManager.flush()
                    window.close()
                }
            },
            WizardAction(i18n.tr(lookupStrings[35])) {
                // update performs an atomic read-modify-write on the settings flow, and copy
                // changes only the statistics flag while keeping every other field.
                eua.accept()
                settingsManager.settings.update { settings ->
                    settings.copy(statistics = settings.statistics.copy(enabled = allowStats.value))
                }
            }
        ) @Composable { wizardScope -> EndUserAgreementStep(wizardScope, allowStats.value) {
            // The checkbox is controlled, so this write is what makes the new value flow back into
            // the step on the next recomposition.
            allowStats.value = it
        } },
        WizardStepItem(
            null,
            null,
            WizardAction(i18n.tr(lookupStrings[40])) { it.next() }
        ) @Composable { wizardScope -> Configure(wizardScope) }
    )
    Wizard(
        steps,
        onboardingCurrentStep.value.coerceIn(0, steps.size - 1),
        { onboardingManager.setTechnicalStep(it) },
        {
            // Marking onboarding complete happens before leaving the screen, so the flow is
            // recorded as done even once the navigator has moved on.
            onboardingManager.complete()
            navigator.pop()
        }
    )
}

@Composable
@Suppress("BlockingMethodInNonBlockingContext")
fun WelcomeStep(scope: WizardScope) {
    val density = LocalDensity.current
    val i18n = LocalI18n.current

    // Reads the whole resource named by table entry 44 as UTF-8 text, only once per entry into
    // this step; a missing resource yields null, and the animation area then stays empty.
    val animationRawContent = remember { Thread.currentThread().contextClassLoader.getResourceAsStream(lookupStrings[44])?.use {
        it.readAllBytes().toString(charset = Charsets.UTF_8)
    } }
    // Starts at 254 dp and is only ever lowered by the layout callback below.
    val animationSizeInDp = remember { mutableStateOf(254f) }
    val animationState = remember { mutableStateOf<Animation?>(null) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .onGloballyPositioned { coords ->
                    // Shrink the animation to the available height, never grow it
                    val availableHeight = coords.size.height / density.density
                    // Example: a 200 px tall box at density 2 gives 100 dp, which is below 254, so
                    // the size becomes 100; if the box later grows to 300 px (150 dp), the size
                    // stays at 100.
                    if (availableHeight < animationSizeInDp.value) {
                        animationSizeInDp.value = availableHeight
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // Nothing is drawn until the LaunchedEffect below has parsed the animation, so the
            // first frame always shows an empty box.
            animationState.value?.let {
                SkottieAnimation(
                    it,
                    false,
                    animationSizeInDp.value / it.height.coerceAtLeast(it.width) * density.density,
                    Modifier
                        .size(animationSizeInDp.value.dp)
                )
            }
        }

        Spacer(Modifier.height(APP_VERTICAL_PADDING))
        Spacer(Modifier.height(scope.withVerticalRatio(defaultWizardTopPadding.value.toInt()).dp))

        Spacer(Modifier.height(scope.withVerticalRatio(8).dp))

        WizardHeader(
            tra(
                i18n,
                lookupStrings[18],
                lookupStrings[24] to lookupStrings[32]
            )
        )

        Spacer(Modifier.height(scope.withVerticalRatio(20).dp))

        SecondaryText(
            i18n.tr(lookupStrings[34]), Modifier.width(256.dp),
            MaterialTheme.typography.body1, TextAlign.Center, 19.sp
        )

        Spacer(Modifier.height(scope.withVerticalRatio(36).dp))
    }

    // Runs once when the step enters composition; runCatching turns a parse failure into null,
    // leaving the box empty rather than crashing.
    LaunchedEffect(Unit) {
        animationState.value = animationRawContent?.let { runCatching { Animation.makeFromString(it) }.getOrNull() }
    }
}

@Composable
fun EndUserAgreementStep(scope: WizardScope, allowStats: Boolean, onAllowStatsChange: (Boolean) -> Unit) {
    val i18n = LocalI18n.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(scope.withVerticalRatio(34).dp))

        // The weight lets the agreement text fill the height left over between the fixed spacers
        // above and below it.
        EuaText(
            Modifier.weight(1f),
            PaddingValues(
                horizontal = 0.dp,
                vertical = scope.withVerticalRatio(DEFAULT_BLINKER_HEIGHT.value.toInt()).dp
            )
        )

        Spacer(Modifier.height(scope.withVerticalRatio(28).dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // The checked state comes only from the allowStats parameter, so a click shows up only
            // after the parent stores it through onAllowStatsChange.
            Checkbox(
                tra(
                    i18n,
                    lookupStrings[20],
                    lookupStrings[5] to lookupStrings[7]
                ), allowStats, { onAllowStatsChange(it) }
            )
        }
    }
}

@Composable
fun Configure(scope: WizardScope) {
    val settingsManager = LocalSettingsManager.current
    val statsManager = LocalStatisticsManager.current
    val i18n = LocalI18n.current

    val settings = settingsManager.settings.collectAsState()
    // One option for each UILanguage value, in declaration order, labelled with its title.
    val languageOptions = UILanguage.values().map { language ->
        DropdownItem(language.title, language)
    }

    Column(
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(scope.withVerticalRatio(52).dp))

        WizardHeader(i18n.tr(lookupStrings[12]))

        Spacer(Modifier.height(scope.withVerticalRatio(28).dp))

        Label(i18n.tr(lookupStrings[1]))

        Spacer(Modifier.height(scope.withVerticalRatio(12).dp))

        // Statistics are told about the new language before settings are updated, so the change is
        // reported even though the settings write follows it.
        WizardSelect(languageOptions, settings.value.ui.language) { language ->
            statsManager.languageChanged(language)
            settingsManager.settings.update { it.copy(ui = it.ui.copy(language = language)) }
        }

        Spacer(Modifier.height(scope.withVerticalRatio(28).dp))

        Label(i18n.tr(lookupStrings[16]))

        Spacer(Modifier.height(scope.withVerticalRatio(12).dp))

        // Unlike the statistics choice, the theme goes into settings immediately, with no
        // confirming action.
        ThemeSelector(settings.value.ui.theme) { theme ->
            settingsManager.settings.update { it.copy(ui = it.ui.copy(theme = theme)) }
        }
    }
}

@Composable
fun ThemeSelector(selectedTheme: Theme, onSelect: (Theme) -> Unit) {
    Zebra(
        21.dp,
        Modifier.selectableGroup(),
        false
    ) {
        // On Linux the System option is hidden, so a stored System theme leaves none of the
        // visible items selected.
        if (!OS.isLinux()) {
            ThemeItem(
                theme = Theme.System,
                selected = selectedTheme == Theme.System,
                onClick = onSelect
            )
        }
        ThemeItem(
            theme = Theme.Light,
            selected = selectedTheme == Theme.Light,
            onClick = onSelect
        )
        ThemeItem(
            theme = Theme.Dark,
            selected = selectedTheme == Theme.Dark,
            onClick = onSelect
        )
    }
}

@Composable
private fun ThemeItemPlaceholder(top: Boolean, darkTheme: Boolean) {
    // The top half rounds only its upper corners and the bottom half only its lower ones, so the
    // two stacked halves read as a single rounded window.
    val shape = if (top) {
        RoundedCornerShape(topStart = ThemeItemCornerRadius, topEnd = ThemeItemCornerRadius)
    } else {
        RoundedCornerShape(bottomStart = ThemeItemCornerRadius, bottomEnd = ThemeItemCornerRadius)
    }
    // The offsets push the top half's lines down and the bottom half's lines up, toward the seam
    // between the halves.
    val offset = if (top) 1.5.dp else (-1.5).dp

    // Each half is themed on its own; ThemeItem passes dark for the top only for Dark, and for the
    // bottom for both Dark and System, so the System preview shows light over dark.
    JewelTheme(darkTheme) {
        Box(
            modifier = Modifier
                .background(color = MaterialTheme.colors.background, shape = shape)
                .size(width = ThemeItemWidth - 1.dp, height = ThemeItemHeight / 2 - 1.dp),
            contentAlignment = Alignment.Center
        ) {
            Zebra(0.75.unit, Modifier.offset(y = offset), false, Alignment.CenterVertically) {
                // The remembered random count of 3 to 12 lines stays fixed across recompositions;
                // with integer division, a 205 px maximum width gives line i = 3 a width of 205 /
                // 10 × 3 = 60 px.
                repeat(remember { (3..12).random() }) { i ->
                    Box(
                        modifier = Modifier
                            .background(
                                ThemeItemSecondaryTextColor.current,
                                RoundedCornerShape(0.375.unit)
                            )
                            .fillMaxHeight()
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                // Each line is i tenths of the available width
                                layout(
                                    width = constraints.maxWidth / 10 * i,
                                    height = placeable.height
                                ) {
                                    placeable.placeRelative(x = 0, y = 0)
                                }
                            }
                    )
                }
            }
        }
    }
}

@Composable
fun ThemeItem(theme: Theme, selected: Boolean, onClick: (Theme) -> Unit) {
    // Both the border color and the border width animate over 120 ms when the selection changes,
    // instead of jumping.
    val borderColor by animateColorAsState(targetValue = if (selected) MaterialTheme.colors.primary else BORDER_COLOR.current, animationSpec = defaultTween(120))
    val borderWidth by animateFloatAsState(targetValue = if (selected) 2f else 1f, animationSpec = defaultTween(120))

    // Every theme other than Light and Dark, which here means System, gets the label from table
    // entry 6.
    val label = when (theme) {
        Theme.Light -> getI18n().tr(lookupStrings[49])
        Theme.Dark -> getI18n().tr(lookupStrings[53])
        else -> getI18n().tr(lookupStrings[6])
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Column(
            modifier = Modifier
                .pointerHoverIcon(if (selected) PointerIcon.Default else PointerIcon.Hand)
                .selectable(
                    selected = selected,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = NoIndication,
                    role = Role.RadioButton,
                    onClick = {
                        if (!selected) {
                            onClick(theme)
                        }
                    }
                )
                .border(
                    width = borderWidth.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(ThemeItemCornerRadius)
                )
                .size(ThemeItemWidth, ThemeItemHeight),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ThemeItemPlaceholder(true, theme == Theme.Dark)
            ThemeItemPlaceholder(false, theme != Theme.Light)
        }

        Spacer(Modifier.height(1.unit))

        Label(label)
    }
}

private val ThemeItemCornerRadius = 1.unit
private val ThemeItemSecondaryTextColor = FeatureColor(
    Color(0xFFB9B9B9),
    Color(0xFF989899),
    null,
)

// Unpacks two blocks of length-prefixed encoded entries into the string table
private fun decodeLookupTable(): Array<String> {
    // Filled in entry order across both blocks; count advances once per entry, so the two blocks
    // together must hold at most 55 entries or the writes run past the array.
    val table = Array(55) { "" }
    var count = 0
    var blob = ""
    var length = blob.length
    // The first entry's length comes from a character code; every later length is read from the
    // character just before that entry in the blob.
    var partLength = 'J'.code
    var index = -1
    var key = 43
    var secondBlock = false
    // Each pass steps over the length character, decodes partLength characters, and then moves
    // past them. When the first block runs out, the loop switches to the second block with its own
    // starting length and key, and it stops when that block is exhausted. drop and take shorten a
    // part that runs off the end instead of throwing.
    while (true) {
        index++
        table[count++] = decodeLookup(key, prepareKey(blob.drop(index).take(partLength)))
        index += partLength
        if (index < length) {
            partLength = blob[index].code
            continue
        }
        if (secondBlock) {
            break
        }
        secondBlock = true
        blob = ""
        length = blob.length
        partLength = 4
        index = -1
        key = 48
    }
    return table
}

private fun prepareKey(value: String): CharArray {
    val chars = value.toCharArray()
    // Only single-character entries get this extra XOR before decodeLookup; longer entries pass
    // through unchanged.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x6f).toChar()
    }
    return chars
}

private fun decodeLookup(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask cycles through seven values by position, so positions 2 and 9 share a mask
        // because 9 % 7 = 2.
        val mask = if (index % 7 == 0) {
            118
        } else if (index % 7 == 1) {
            79
        } else if (index % 7 == 2) {
            14
        } else if (index % 7 == 3) {
            80
        } else if (index % 7 == 4) {
            23
        } else if (index % 7 == 5) {
            36
        } else {
            111
        }
        // Each character is XORed with the key combined with the position mask, which makes the
        // effect depend on both the block's key and the character's position.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // intern returns the pooled instance, so equal decoded entries share a single String object.
    return String(chars).intern()
}
