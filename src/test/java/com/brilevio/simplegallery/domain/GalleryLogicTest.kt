/*
 * Tests filterAndSortMedia, albumsOf, timelineOf and favoritesOf on small lists built by item().
 */
package com.brilevio.simplegallery.domain

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Runs under Robolectric for its fixed en-US locale, which the month names follow. */
@RunWith(AndroidJUnit4::class)
class GalleryLogicTest {
    /**
     * The lowercased album name is the key that the hidden-album sets below name, so
     * setOf("holidays") hides the "Holidays" items.
     */
    private fun item(name: String, album: String = "Camera", date: Long = 0) = MediaItem(
        date, "content://media/external_primary/images/media/$name", "external_primary", album.lowercase(), album,
        name, "image/jpeg", date, 1, 1, 1, 0, false,
    )

    private fun List<MediaItem>.names() = map { it.displayName }

    @Test
    fun theQueryIsTrimmedCaseBlindAndMatchesFileOrAlbumOutsideHiddenAlbums() {
        val items = listOf(item("Beach.jpg", date = 1), item("cat.jpg", "Holidays", 2), item("dog.jpg", date = 3))
        // The query "  bEACH " still matches "Beach.jpg", which shows trimming and case-blind
        // matching on the file name.
        assertEquals(listOf("Beach.jpg"), filterAndSortMedia(items, "  bEACH ", SortOrder.NEWEST, emptySet()).names())
        // "HOLI" matches no file name, only the album "Holidays".
        assertEquals(listOf("cat.jpg"), filterAndSortMedia(items, "HOLI", SortOrder.NEWEST, emptySet()).names())
        // A blank query keeps all three items.
        assertEquals(3, filterAndSortMedia(items, "   ", SortOrder.NEWEST, emptySet()).size)
        // Hiding "holidays" drops cat.jpg, and the rest is newest first: dog (3), then Beach (1).
        assertEquals(listOf("dog.jpg", "Beach.jpg"), filterAndSortMedia(items, "", SortOrder.NEWEST, setOf("holidays")).names())
    }

    @Test
    fun eachSortOrder() {
        val items = listOf(item("b.jpg", date = 1), item("C.jpg", date = 2), item("a.jpg", date = 3))
        fun sorted(order: SortOrder) = filterAndSortMedia(items, "", order, emptySet()).names()
        assertEquals(listOf("a.jpg", "C.jpg", "b.jpg"), sorted(SortOrder.NEWEST))
        assertEquals(listOf("b.jpg", "C.jpg", "a.jpg"), sorted(SortOrder.OLDEST))
        // NAME ignores case, so "C.jpg" follows "b.jpg"; plain string order would put the
        // uppercase C first.
        assertEquals(listOf("a.jpg", "b.jpg", "C.jpg"), sorted(SortOrder.NAME))
    }

    @Test
    fun albumsTakeTheirNewestItemAsCoverCountTheItemsAndNameBlankOnesOther() {
        val items = listOf(
            item("old.jpg", "Holidays", 1), item("new.jpg", "Holidays", 5), item("x.jpg", " ", 3), item("h.jpg", "Secret", 9),
        )
        val albums = albumsOf(items, setOf("secret"))
        // The blank album " " is named Other, and Secret is left out because its key is hidden.
        assertEquals(listOf("Holidays", "Other"), albums.map { it.name })
        assertEquals("new.jpg", albums[0].cover.displayName)
        // Holidays counts old.jpg and new.jpg; its cover is new.jpg, dated 5 against 1.
        assertEquals(listOf(2, 1), albums.map { it.count })
    }

    @Test
    fun monthHeadersStandBeforeEachNewMonthAndNegativeDatesCountAsTheEpoch() {
        val july = Instant.parse("2026-07-14T12:00:00Z").toEpochMilli()
        val a = item("a", date = july)
        // b is one second before a, still in July 2026, so no second header comes between them.
        val b = item("b", date = july - 1000)
        // A date of -5 ms falls under January 1970, not December 1969.
        val c = item("c", date = -5)
        assertEquals(
            listOf(
                TimelineEntry.Header("July 2026"), TimelineEntry.Item(a), TimelineEntry.Item(b),
                TimelineEntry.Header("January 1970"), TimelineEntry.Item(c),
            ),
            timelineOf(listOf(a, b, c), ZoneOffset.UTC),
        )
    }

    @Test
    fun favoritesAreMatchedByUriNewestFirst() {
        val a = item("a", date = 1)
        val b = item("b", date = 2)
        val c = item("c", date = 3)
        // b is not in the set, and c (3) precedes a (1) because favorites are newest first.
        assertEquals(listOf(c, a), favoritesOf(listOf(a, b, c), setOf(a.uriString, c.uriString)))
    }
}
