/*
 * Function object that forwards each query string to the view model's setQuery.
 */
package com.brilevio.simplegallery.ui

private class SetQueryReference(
    private val viewModel: GalleryViewModel,
) : (String) -> Unit {

    override fun invoke(query: String) {
        viewModel.setQuery(query)
    }
}
