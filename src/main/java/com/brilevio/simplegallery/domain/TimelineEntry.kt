/*
 * Each row timelineOf emits is either a month header label or one media item.
 */
package com.brilevio.simplegallery.domain

sealed interface TimelineEntry {
    data class Header(val label: String) : TimelineEntry
    data class Item(val media: MediaItem) : TimelineEntry
}
