/*
 * Renders a multi-step wizard whose step index is owned by the caller. The active step's content
 * cross-fades above a navigator bar that holds back, progress dots, skip and continue. Content and
 * buttons both navigate through one shared WizardScope, and vertical sizes scale with the
 * available height. currentStep must stay within the indices of steps, because both the content
 * and the navigator index steps with it.
 */
package compose.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.decorations.defaultTween
import jewel.DropdownItem
import jewel.Select

val DefaultWizardNavigatorHeight: Dp = 64.dp
val defaultWizardTopPadding: Dp = 24.dp
val DEFAULT_BLINKER_HEIGHT: Dp = 16.dp

/**
 * Design height in dp that the available height is compared with when scaling vertical sizes.
 */
private const val DESIGN_HEIGHT = 600f

/**
 * Handed both to each step's content and to the navigator buttons, so either can move the wizard
 * or scale design-time sizes.
 */
interface WizardScope {
    fun goBack()
    fun goForward()
    fun next()
    fun withVerticalRatio(value: Int): Float
}

@Composable
fun Wizard(
    steps: List<WizardStepItem>,
    currentStep: Int,
    onStepChange: (Int) -> Unit,
    onComplete: () -> Unit,
) {
    // The scope below is remembered only by ratio and step count, so it reads the index and
    // callbacks through these updated states. Without them, its methods would act on the step and
    // handlers from when the scope was created.
    val step by rememberUpdatedState(currentStep)
    val change by rememberUpdatedState(onStepChange)
    val complete by rememberUpdatedState(onComplete)
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Clamped to 0.5..1, so layouts only ever shrink: 450dp of height gives 0.75, 1000dp gives
        // 1 and 200dp gives 0.5.
        val ratio = (maxHeight.value / DESIGN_HEIGHT).coerceIn(0.5f, 1f)
        // Rebuilt when the ratio or the number of steps changes, since goForward and next compare
        // against the steps.size captured here.
        val scope = remember(ratio, steps.size) {
            object : WizardScope {
                override fun goBack() {
                    if (step > 0) change(step - 1)
                }

                override fun goForward() {
                    if (step < steps.size - 1) change(step + 1)
                }

                override fun next() {
                    // On the last step, next finishes instead of advancing. With three steps, next
                    // from index 2 calls onComplete, while goForward there does nothing.
                    if (step < steps.size - 1) change(step + 1) else complete()
                }

                /**
                 * Scales a design-time size, so 40 at ratio 0.75 gives 30f.
                 */
                override fun withVerticalRatio(value: Int): Float = value * ratio
            }
        }
        Column(Modifier.fillMaxSize().padding(horizontal = 32.dp)) {
            AnimatedContent(
                currentStep,
                Modifier.weight(1f).fillMaxWidth(),
                transitionSpec = { fadeIn(defaultTween()) togetherWith fadeOut(defaultTween()) },
                contentAlignment = Alignment.TopCenter
            ) { index ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    // Uses the lambda's index rather than currentStep, because during the fade the
                    // outgoing step is still composed with its own index.
                    steps[index].content(scope)
                }
            }
            WizardNavigator(steps[currentStep], currentStep, steps.size, scope)
        }
    }
}

@Composable
private fun WizardNavigator(item: WizardStepItem, index: Int, count: Int, scope: WizardScope) {
    val i18n = LocalI18n.current
    Row(
        Modifier.fillMaxWidth().height(DefaultWizardNavigatorHeight),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left box and the right row take equal weights, which keeps the dots centered.
        Box(Modifier.weight(1f)) {
            // The back button is hidden on the first step even if that step defines one.
            item.backButton?.takeIf { index > 0 }?.let { action ->
                TextButton({ perform(action, scope, WizardBackHandler) }) { Text(action.title ?: i18n.tr("Back")) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            repeat(count) { i ->
                val color = if (i == index) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = 0.2f)
                Box(Modifier.size(8.dp).background(color, CircleShape))
            }
        }
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
            item.skipButton?.let { action ->
                TextButton({ action.onClick?.invoke(scope) ?: WizardNextHandler(scope) }) {
                    Text(action.title ?: i18n.tr("Skip"))
                }
            }
            Button({ perform(item.continueButton, scope, WizardContinueHandler) }) {
                Text(item.continueButton.title ?: i18n.tr("Continue"))
            }
        }
    }
}

/**
 * Runs the action's own onClick first and then the default handler, so a custom handler adds to
 * the navigation instead of replacing it. With no onClick, only the default runs.
 */
private fun perform(action: WizardAction, scope: WizardScope, default: (WizardScope) -> Unit) {
    val onClick = action.onClick
    if (onClick == null) {
        default(scope)
    } else {
        onClick(scope)
        default(scope)
    }
}

@Composable
fun WizardHeader(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, style = MaterialTheme.typography.h5, textAlign = TextAlign.Center)
}

@Composable
fun <T> WizardSelect(items: List<DropdownItem<T>>, selectedItem: T, onSelectItem: (T) -> Unit) {
    Select(items = items, selectedItem = selectedItem, onSelectItem = onSelectItem)
}
