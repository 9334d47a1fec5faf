/*
 * Derives the key at an index by applying key to the item there.
 */
package com.brilevio.simplegallery.ui

private class ItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
