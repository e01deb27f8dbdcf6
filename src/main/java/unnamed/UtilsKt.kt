/*
 * Compose helpers: one turns an elapsed time into a localized relative phrase, two tie signal and
 * shortcut subscriptions to composition, and one makes a string wrappable. The relative-time
 * function reads translation keys by index from a private table. That table is filled once, when
 * the file's top-level values initialize, by two unpackStrings calls into consecutive slots. The
 * second call starts where the first stopped.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.demo.localApplicationWindow
import com.jetbrains.toolbox.demo.localI18n

import compose.Shortcut

// Translation keys, stored as two packed and enciphered literals.
private val strings: Array<String> = run {
    // Every slot starts non-null, so the unchecked cast below holds even for slots no unpack
    // writes.
    val table = Array<String?>(32) { "" }
    val count = unpackStrings("", 30, 26, table, 0)
    unpackStrings("", 9, 98, table, count)
    @Suppress("UNCHECKED_CAST")
    table as Array<String>
}

// Splits a literal into length-prefixed parts and deciphers each one into the table.
private fun unpackStrings(packed: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    // The first run has length firstLength, and each later run is preceded by one char whose code
    // gives its length. Each run is deciphered into the next slot, and the index after the last
    // slot written is returned for the next call.
    var count = start
    var length = firstLength
    var index = 0
    while (true) {
        table[count++] = decipher(key, toCipherChars(packed.drop(index).take(length)))
        index += length
        // take truncates, so a final run may be shorter than its declared length.
        if (index >= packed.length) {
            return count
        }
        length = packed[index].code
        index++
    }
}

/**
 * Only a one-char run is XORed with 7; longer runs are copied unchanged.
 */
private fun toCipherChars(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 7).toChar()
    }
    return chars
}

/**
 * The mask cycles every 7 positions; with key 30 at position 0, each char is XORed with 30 xor 12
 * = 18.
 */
private fun decipher(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 12
            1 -> 117
            2 -> 72
            3 -> 35
            4 -> 39
            5 -> 63
            else -> 7
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

@Composable
internal fun humanizedRelativeTime(timestamp: Long): String {
    val i18n = localI18n.current

    val now = System.currentTimeMillis()
    // A future timestamp gives a negative value and lands in the first branch.
    val duration = (now - timestamp) / 1000 // in seconds

    // Integer division floors each unit: 7200 s gives 2 hours. Weeks cover 7 to 30 days, so 29
    // days gives 4.
    return when {
        duration < 60 -> i18n.tr(strings[25])
        duration < 3600 -> {
            val min = duration / 60
            i18n.trn(strings[14], strings[26], min, min)
        }
        duration < 86400 -> {
            val hours = duration / 3600
            i18n.trn(strings[21], strings[5], hours, hours)
        }
        duration < 604800 -> {
            val days = duration / 86400
            i18n.trn(strings[30], strings[13], days, days)
        }
        duration < 2592000 -> {
            val weeks = duration / (7 * 86400)
            i18n.trn(strings[29], strings[4], weeks, weeks)
        }
        duration < 31536000 -> {
            val months = duration / (30 * 86400)
            i18n.trn(strings[10], strings[3], months, months)
        }
        else -> {
            val years = duration / (365 * 86400)
            i18n.trn(strings[22], strings[31], years, years)
        }
    }
}

@Composable
internal fun <T> DisposableSignalSubscription(subscribe: DisposableEffectScope.() -> Subscription<T>) {
    // Keyed on Unit, so recomposing with a new lambda never resubscribes.
    DisposableEffect(Unit) {
        val subscription = subscribe()
        onDispose {
            subscription.unsubscribe()
        }
    }
}

@Composable
internal fun DisposableShortcutSubscription(key: Any, body: ShortcutSubscriptionScope.() -> Unit) {
    val currentWindow = localApplicationWindow.current
    // Changing key or leaving composition removes each listed shortcut from the window captured
    // here.
    DisposableEffect(key) {
        val subscriptions = mutableListOf<Shortcut>()
        object : DisposableEffectResult {
            override fun dispose() {
                subscriptions.forEach { subscription ->
                    currentWindow.removeShortcut(subscription)
                }
            }
        }.also {
            // body gets the same list that dispose walks.
            body(ShortcutSubscriptionScope(subscriptions, currentWindow))
        }
    }
}

internal fun String.breakable(): String =
    buildString {
        for (ch in this@breakable) {
            append(ch)
            append('\u00AD')
        }
    }
