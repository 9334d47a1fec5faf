/*
 * Holds fixed composable lambdas for the gallery screen's icons and labels. Each property is
 * created once, when the object initializes, so callers pass the same lambda instance on every
 * recomposition instead of allocating a new one. None of them reads state or parameters, so what
 * they draw never changes.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Static icon and label content shared by the gallery screen.
internal object ComposableSingletonsGalleryScreenKt {
    val albumBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back to albums")
    }

    val searchToggleIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = "Search")
    }

    val sortMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Sort, contentDescription = "Sort")
    }

    /**
     * A null contentDescription marks this check mark as decorative, so accessibility services
     * skip it instead of announcing it.
     */
    val sortCheckIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    val moreMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, contentDescription = "More")
    }

    val columnCheckIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    val hiddenAlbumsItemText: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    val refreshItemText: @Composable () -> Unit = {
        Text("Refresh")
    }

    val searchPlaceholderText: @Composable () -> Unit = {
        Text("Search photos and albums")
    }

    /**
     * Also decorative, with no description, unlike the clear icon below, which is announced as
     * "Clear search".
     */
    val searchFieldIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = null)
    }

    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Clear, contentDescription = "Clear search")
    }

    /**
     * The RowScope receiver lets this lambda fill slots whose content runs inside a Row, such as a
     * button's label. It cannot be passed where a plain () -> Unit is expected.
     */
    val permissionSettingsText: @Composable RowScope.() -> Unit = {
        Text("Open settings")
    }

    val permissionRequestText: @Composable RowScope.() -> Unit = {
        Text("Allow access")
    }

    val hiddenAlbumsConfirmText: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    /**
     * Unlike the confirm labels, this has no RowScope receiver, so it fits a title slot that takes
     * a plain composable.
     */
    val hiddenAlbumsDialogTitle: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    val infoConfirmText: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    val infoDialogTitle: @Composable () -> Unit = {
        Text("Details")
    }
}
