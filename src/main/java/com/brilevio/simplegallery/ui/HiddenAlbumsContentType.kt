/*
 * Index-to-content-type adapter for hidden album rows: looks up items[index] first.
 */
package com.brilevio.simplegallery.ui

class HiddenAlbumsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
