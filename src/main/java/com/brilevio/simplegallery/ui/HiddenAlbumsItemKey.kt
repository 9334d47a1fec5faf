/*
 * Index-to-key adapter for hidden album rows, via items[index].
 */
package com.brilevio.simplegallery.ui

class HiddenAlbumsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
