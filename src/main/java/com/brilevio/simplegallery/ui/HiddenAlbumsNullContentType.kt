package com.brilevio.simplegallery.ui

// Default content type for hidden album rows: every item maps to null.
object HiddenAlbumsNullContentType : (Any?) -> Any? {
    /**
     * Null for every row puts all hidden album rows in one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
