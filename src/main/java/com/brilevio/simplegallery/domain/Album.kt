package com.brilevio.simplegallery.domain

/** An album is a folder ("bucket") of media, summarised by a cover and a count. */
data class Album(val bucketId: String, val name: String, val cover: MediaItem, val count: Int)
