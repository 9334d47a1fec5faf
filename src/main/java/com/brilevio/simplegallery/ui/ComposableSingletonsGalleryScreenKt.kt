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
    /**
     * Each getter's JVM name is pinned by JvmName, so renaming a Kotlin property leaves its JVM
     * getter name unchanged. Keep each pinned name unique within the object.
     */
    @get:JvmName("getLambda\$_640064250\$app")
    val backToAlbumsIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back to albums")
    }

    @get:JvmName("getLambda\$515670808\$app")
    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = "Search")
    }

    @get:JvmName("getLambda\$_1755628206\$app")
    val sortIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Sort, contentDescription = "Sort")
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services do not
     * announce it.
     */
    @get:JvmName("getLambda\$_254871428\$app")
    val checkIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    @get:JvmName("getLambda\$968280443\$app")
    val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, contentDescription = "More")
    }

    @get:JvmName("getLambda\$_1912485926\$app")
    val checkIconSecondary: @Composable () -> Unit = {
        Icon(Icons.Outlined.Check, contentDescription = null)
    }

    @get:JvmName("getLambda\$_205297116\$app")
    val hiddenAlbumsMenuText: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    @get:JvmName("getLambda\$1368157019\$app")
    val refreshText: @Composable () -> Unit = {
        Text("Refresh")
    }

    @get:JvmName("getLambda\$_1613282202\$app")
    val searchPlaceholder: @Composable () -> Unit = {
        Text("Search photos and albums")
    }

    /**
     * Decorative like the check icons; the placeholder text next to it carries the meaning.
     */
    @get:JvmName("getLambda\$_1167744891\$app")
    val searchLeadingIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, contentDescription = null)
    }

    @get:JvmName("getLambda\$55101579\$app")
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Clear, contentDescription = "Clear search")
    }

    /**
     * The RowScope receiver matches the content slot of Material buttons, so these lambdas can be
     * passed straight in as button content.
     */
    @get:JvmName("getLambda\$865173860\$app")
    val openSettingsButtonContent: @Composable RowScope.() -> Unit = {
        Text("Open settings")
    }

    @get:JvmName("getLambda\$1814469307\$app")
    val allowAccessButtonContent: @Composable RowScope.() -> Unit = {
        Text("Allow access")
    }

    @get:JvmName("getLambda\$_1961433885\$app")
    val doneButtonContent: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    @get:JvmName("getLambda\$1764342652\$app")
    val hiddenAlbumsTitle: @Composable () -> Unit = {
        Text("Hidden albums")
    }

    @get:JvmName("getLambda\$810457499\$app")
    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    @get:JvmName("getLambda\$_1202882078\$app")
    val detailsTitle: @Composable () -> Unit = {
        Text("Details")
    }
}
