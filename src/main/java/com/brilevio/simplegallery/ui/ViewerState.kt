package com.brilevio.simplegallery.ui

import com.brilevio.simplegallery.domain.MediaItem

/** Full-screen viewer state: the media items and the current index. */
data class ViewerState(val items: List<MediaItem>, val index: Int)
