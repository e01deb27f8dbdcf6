/*
 * Exposes one stateless activation hook that callers may invoke unconditionally.
 */
package com.jetbrains.toolbox.interop

// Stands in for the native macOS activation call; there is no native library here, so it does nothing.
object NativeInteropMacOs {
    fun allowActivation() {}
}
