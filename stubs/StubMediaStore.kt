/*
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric, the host here,
 * lacks. Tests and the start run register it. It keeps the rows inserted into
 * content://media/<volume>/images/media and .../video/media, answers queries of those collections
 * ("external" covers every volume) with the columns asked for, deletes rows, opens the file that a
 * row's _data column names (for thumbnails), and answers MediaStore.createDeleteRequest with a
 * PendingIntent that carries the uris. The system's confirmation screen behind that intent is the
 * host's part: a run plays it by deleting the rows and delivering the activity result.
 */
package com.brilevio.simplegallery.stubs

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException

class StubMediaStore : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()
    private var nextId = 1L

    override fun onCreate() = true

    /** Rows of uri: its collection (images or video) on its volume, or the one row its id names. */
    private fun rowsOf(uri: Uri): List<ContentValues> = synchronized(rows) {
        val (volume, collection) = uri.pathSegments
        val id = uri.pathSegments.getOrNull(3)?.toLong()
        rows.filter {
            it.getAsString(COLLECTION) == collection &&
                (volume == MediaStore.VOLUME_EXTERNAL || it.getAsString(MediaColumns.VOLUME_NAME) == volume) &&
                (id == null || it.getAsLong(MediaColumns._ID) == id)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri = synchronized(rows) {
        val row = ContentValues(values)
        row.put(MediaColumns._ID, nextId++)
        row.put(COLLECTION, uri.pathSegments[1])
        if (!row.containsKey(MediaColumns.VOLUME_NAME)) row.put(MediaColumns.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY)
        rows += row
        ContentUris.withAppendedId(uri, row.getAsLong(MediaColumns._ID))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val columns = requireNotNull(projection) { "The stand-in answers queries with a projection" }
        return MatrixCursor(columns).apply { rowsOf(uri).forEach { row -> addRow(columns.map(row::get)) } }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = synchronized(rows) {
        val gone = rowsOf(uri)
        rows.removeAll(gone)
        gone.size
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = rowsOf(uri).singleOrNull()?.getAsString(MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = rowsOf(uri).singleOrNull()?.getAsString(MediaColumns.DATA) ?: throw FileNotFoundException("$uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** MediaStore.createDeleteRequest hands the uris over as "clip_data" and reads the answer from "result". */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return super.call(method, arg, extras)
        val confirm = Intent(ACTION_CONFIRM_DELETE).apply { clipData = extras?.getParcelable("clip_data", ClipData::class.java) }
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, confirm, flags)) }
    }

    companion object {
        /** The action of the confirmation screen that the host shows. */
        const val ACTION_CONFIRM_DELETE = "com.brilevio.simplegallery.stubs.CONFIRM_DELETE"
        private const val COLLECTION = "collection"
    }
}
