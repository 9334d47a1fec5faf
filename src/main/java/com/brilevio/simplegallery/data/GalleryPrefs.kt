/*
 * Keeps the sort order, the grid column count and the hidden album ids in a private
 * SharedPreferences file. Each getter reads the file again, and each setter writes in the
 * background with apply().
 */
package com.brilevio.simplegallery.data

import android.content.Context
import com.brilevio.simplegallery.domain.SortOrder

/** The gallery settings, kept in SharedPreferences so that they survive a restart. */
class GalleryPrefs(context: Context) {
    private val store = context.getSharedPreferences("gallery_prefs", Context.MODE_PRIVATE)

    /**
     * With nothing saved this gives NEWEST. A saved name that matches no SortOrder constant makes
     * valueOf throw.
     */
    var sort: SortOrder
        get() = store.getString("sort", null)?.let(SortOrder::valueOf) ?: SortOrder.NEWEST
        set(value) = store.edit().putString("sort", value.name).apply()

    /**
     * Gives 3 columns until a value is saved.
     */
    var columns: Int
        get() = store.getInt("columns", 3)
        set(value) = store.edit().putInt("columns", value).apply()

    /**
     * toSet() hands back a copy, not the set instance that SharedPreferences returned.
     */
    var hiddenBuckets: Set<String>
        get() = store.getStringSet("hidden_buckets", null).orEmpty().toSet()
        set(value) = store.edit().putStringSet("hidden_buckets", value).apply()
}
