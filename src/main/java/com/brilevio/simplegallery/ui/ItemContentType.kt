/*
 * Gives the content type at an index by passing the item stored there to contentType.
 */
package com.brilevio.simplegallery.ui

private class ItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
