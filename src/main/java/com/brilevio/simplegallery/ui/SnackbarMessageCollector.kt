/*
 * Shows each collected string as a snackbar. Because showSnackbar suspends until the snackbar is
 * dismissed, the next message is not shown before then.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

private class SnackbarMessageCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {

    override suspend fun emit(message: String) {
        snackbarHostState.showSnackbar(message)
    }
}
