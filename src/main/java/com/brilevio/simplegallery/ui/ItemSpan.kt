/*
 * Adapts a span lambda that takes only an item into a function of scope and index; the index only
 * selects the item.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpan(
    private val span: LazyGridItemSpanScope.(item: Any?) -> GridItemSpan,
    private val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // with(scope) provides the span receiver.
        return with(scope) { span(items[index]) }
    }
}
