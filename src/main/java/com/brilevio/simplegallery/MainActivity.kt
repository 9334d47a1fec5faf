package com.brilevio.simplegallery

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.brilevio.simplegallery.ui.GalleryScreen
import com.brilevio.simplegallery.ui.theme.SimpleGalleryTheme

/** The launcher activity: the gallery screen in the app's theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SimpleGalleryTheme { GalleryScreen() } }
    }
}
