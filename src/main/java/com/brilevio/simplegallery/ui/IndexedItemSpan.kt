/*
 * Adapts a span lambda that takes an index and an item into a function of scope and index, looking
 * the item up from items.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class IndexedItemSpan(
    private val span: LazyGridItemSpanScope.(index: Int, item: Any?) -> GridItemSpan,
    private val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // with(scope) supplies the receiver that span needs.
        return with(scope) { span(index, items[index]) }
    }
}
