package com.brilevio.simplegallery.ui

// Default content type for grid items: every item maps to null.
object GalleryScreenNullContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all rows in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
