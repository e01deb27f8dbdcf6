/*
 * Declares the suspending contract for showing a snackbar and reporting what the user did.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.SnackbarInfo

interface SnackbarManager {
    /** Returns true when the action was taken, false when dismissed, null when no snackbar could be shown. */
    suspend fun showSnackbar(info: SnackbarInfo): Boolean?
}
