/*
 * Provides gettext-style translation: one process-wide catalogue for the default locale, a Compose
 * lookup of the current catalogue, and named-placeholder filling applied after translation.
 */
package com.jetbrains.toolbox.i18n

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.LocalI18n
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory
import java.util.Locale

private object Bundle

val i18n: I18n = I18nFactory.getI18n(Bundle::class.java, Locale.getDefault(), I18nFactory.FALLBACK)

@Composable
fun getI18n(): I18n = LocalI18n.current

private val placeholder = Regex("\\{([^{}]+)}")

fun I18n.tra(text: String, vararg values: Pair<String, Any?>): String {
    // Translation runs first, then each {key} with a supplied value is replaced: with no
    // translation, tra("Hi {name} {x}", "name" to "Ann") gives "Hi Ann {x}", and a null value
    // becomes "null".
    val byName = values.toMap()
    return placeholder.replace(tr(text)) { match ->
        if (match.groupValues[1] in byName) byName[match.groupValues[1]].toString() else match.value
    }
}

@JvmName("traWith")
fun tra(i18n: I18n, text: String, vararg values: Pair<String, Any?>): String = i18n.tra(text, *values)

@Composable
fun l10nMaybe(text: String, translated: String?): String = translated ?: getI18n().tr(text)
