/*
 * Lists the gallery's three tabs, each carrying its display label.
 */
package com.brilevio.simplegallery.domain

enum class GalleryTab(val label: String) {
    PHOTOS("Photos"),
    ALBUMS("Albums"),
    FAVORITES("Favorites"),
}
