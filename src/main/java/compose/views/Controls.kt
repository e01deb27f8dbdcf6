/*
 * Builds a scrollable column that stacks the kitchen-sink samples in a fixed order from top to
 * bottom. Each line is one sample, so moving a line moves that sample on screen.
 */
package compose.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

@Composable
internal fun Controls() {
    // The whole column scrolls as one, so the samples are measured with unbounded height.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // Most samples get their own Row and receive its RowScope. Those called without a Row are
        // placed straight into the column.
        Row { KitchenSink3(this) }
        Row { KitchenSinkKtLambda4.content(this) }
        Row { KitchenSinkKt5(this) }
        Row { KitchenSinkKt6(this) }
        Row { KitchenSinkKt7(this) }
        Row { with(KitchenSink8) { invoke() } }
        Row { ComposableSingletonsKitchenSinkKt9(this) }
        Row { ComposableSingletonsKitchenSink10.`lambda-1`(this) }
        Row { ComposableSingletonsKitchenSink11.`lambda-1`(this) }
        Row { with(KitchenSink12) { invoke() } }
        Row { ComposableSingletonsKitchenSink12.`lambda-1`(this) }
        Row { ComposableSingletonsKitchenSink13.`lambda-1`(this) }
        Row { ComposableSingletonsKitchenSink14.`lambda-1`(this) }
        // Called with a plain Modifier and no Row, so it sits directly in the column.
        KitchenSinkLambda15.invoke(Modifier)
        Row { KitchenSink22(this) }
        Row { KitchenSink23(this) }
        Row { KitchenSink24(this) }
        Row { KitchenSink25(this) }
        Row { KitchenSink28(this) }
        KitchenSink29()
        KitchenSink30()
        KitchenSink31()
        KitchenSink32()
        KitchenSink33()
        Row { ComposableSingletonsKitchenSinkKt34(this, currentComposer, 0) }
        Row { ComposableSingletonsKitchenSinkKt35(this, currentComposer, 0) }
        Row { KitchenSinkKtLambda39.content(this) }
        KitchenSinkKtLambda40.content()
        Row { KitchenSinkKtLambda42.content(this) }
        Row { ComposableSingletonsKitchenSink43(this) }
        Row { ComposableSingletonsKitchenSink44(this) }
        Row { ComposableSingletonsKitchenSink45(this) }
        Row { ComposableSingletonsKitchenSink46(this) }
        Row { KitchenSinkKt47(this) }
        Row { KitchenSinkKt48(this) }
    }
}
