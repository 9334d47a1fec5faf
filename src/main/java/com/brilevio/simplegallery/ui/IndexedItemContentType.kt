package com.brilevio.simplegallery.ui

/**
 * An out-of-range index still throws, because items[index] is evaluated.
 */
private class IndexedItemContentType(
    private val items: List<*>,
) : (Int) -> Any? {

    // The content type is always null; the item is still looked up.
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
