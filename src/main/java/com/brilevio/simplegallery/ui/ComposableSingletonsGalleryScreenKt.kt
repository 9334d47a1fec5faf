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
    val backToAlbumsIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back to albums")
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = "Search")
    }

    val sortIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Sort, contentDescription = "Sort")
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services do not
     * announce it.
     */
    val checkIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, contentDescription = "More")
    }

    val checkIconSecondary: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    val hiddenAlbumsMenuText: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    val refreshText: @Composable () -> Unit = {
        Text("Refresh")
    }

    val searchPlaceholder: @Composable () -> Unit = {
        Text("Search photos and albums")
    }

    /**
     * Decorative like the check icons; the placeholder text next to it carries the meaning.
     */
    val searchLeadingIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = null)
    }

    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Clear, contentDescription = "Clear search")
    }

    /**
     * The RowScope receiver matches the content slot of Material buttons, so these lambdas can be
     * passed straight in as button content.
     */
    val openSettingsButtonContent: @Composable RowScope.() -> Unit = {
        Text("Open settings")
    }

    val allowAccessButtonContent: @Composable RowScope.() -> Unit = {
        Text("Allow access")
    }

    val doneButtonContent: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    val hiddenAlbumsTitle: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    val detailsTitle: @Composable () -> Unit = {
        Text("Details")
    }
}
