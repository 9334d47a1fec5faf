/*
 * Names the three orders filterAndSortMedia applies, each with a display label.
 */
package com.brilevio.simplegallery.domain

enum class SortOrder(val label: String) {
    NEWEST("Newest first"),
    OLDEST("Oldest first"),
    NAME("Name A-Z"),
}
