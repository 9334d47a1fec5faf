/*
 * Adapts a key lambda that takes an index and an item into one that needs only the index.
 */
package com.brilevio.simplegallery.ui

private class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
