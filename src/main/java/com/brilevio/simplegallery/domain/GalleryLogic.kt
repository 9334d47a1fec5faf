package com.brilevio.simplegallery.domain

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The formatter takes the JVM default locale once, when this top-level value is first initialised,
 * so later locale changes don't alter month names.
 */
private val MonthFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")

/** Filters by query (case-insensitive name / album match) and applies the sort order. */
fun filterAndSortMedia(
    items: List<MediaItem>,
    query: String,
    sort: SortOrder,
    hiddenBuckets: Set<String>,
): List<MediaItem> {
    // After trimming, a whitespace-only query counts as empty and matches every item that isn't in
    // a hidden bucket.
    val q = query.trim()
    val result = items.filter {
        it.bucketId !in hiddenBuckets &&
            (q.isEmpty() ||
                it.displayName.contains(q, ignoreCase = true) ||
                it.bucketName.contains(q, ignoreCase = true))
    }
    return when (sort) {
        // Sorting is stable, so items with equal timestamps or names keep their input order.
        SortOrder.NEWEST -> result.sortedByDescending { it.dateMillis }
        SortOrder.OLDEST -> result.sortedBy { it.dateMillis }
        // Lowercasing makes the order case-insensitive.
        SortOrder.NAME -> result.sortedBy { it.displayName.lowercase() }
    }
}

/** Groups images/videos into album folders ordered by most recently updated. */
fun albumsOf(items: List<MediaItem>, hiddenBuckets: Set<String> = emptySet()): List<Album> = items
    .asSequence()
    .filter { it.bucketId !in hiddenBuckets }
    .groupBy { it.bucketId }
    .mapNotNull { (bucketId, list) ->
        val cover = list.maxByOrNull { it.dateMillis } ?: return@mapNotNull null
        // The album name comes from the newest item, and a blank name shows as "Other".
        Album(bucketId, cover.bucketName.ifBlank { "Other" }, cover, list.size)
    }
    .sortedByDescending { it.cover.dateMillis }

/** Groups newest-first items under month header labels. */
fun timelineOf(items: List<MediaItem>, zoneId: ZoneId = ZoneId.systemDefault()): List<TimelineEntry> {
    val result = mutableListOf<TimelineEntry>()
    var lastHeader: String? = null
    for (item in items) {
        // Negative timestamps are clamped to the epoch
        val label = MonthFormat.format(
            Instant.ofEpochMilli(item.dateMillis.coerceAtLeast(0L)).atZone(zoneId),
        )
        // A header is added only when the month changes, so input that isn't sorted newest-first
        // repeats month headers.
        if (label != lastHeader) {
            result += TimelineEntry.Header(label)
            lastHeader = label
        }
        result += TimelineEntry.Item(item)
    }
    return result
}

/** Returns favorited items, newest first, matched by their URI strings. */
fun favoritesOf(items: List<MediaItem>, favorites: Set<String>): List<MediaItem> = items
    .asSequence()
    .filter { it.uriString in favorites }
    .sortedByDescending { it.dateMillis }
    .toList()
