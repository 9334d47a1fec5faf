/*
 * Wraps composable content in a Material 3 theme whose color scheme is chosen during composition.
 * SimpleGalleryTheme picks either a wallpaper-derived dynamic scheme or one of the two fixed
 * schemes below, uses the dark flag to choose the light or dark variant, and hands the result to
 * MaterialTheme so descendants read it.
 */
package com.brilevio.simplegallery.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Primary color of the light scheme only; the dark scheme uses a lighter blue instead.
 */
private val Blue = Color(0xFF257AF1)

/**
 * Color roles not set here, such as onTertiary, fall back to the defaults of lightColorScheme.
 */
private val LightColors = lightColorScheme(
    primary = Blue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD8E7FF),
    onPrimaryContainer = Color(0xFF001B3F),
    secondary = Color(0xFF1565C0),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFDCE8FA),
    onSecondaryContainer = Color(0xFF001B3F),
    tertiary = Color(0xFF135CC3),
    background = Color(0xFFF8FAFD),
    onBackground = Color(0xFF191C20),
    surface = Color.White,
    onSurface = Color(0xFF191C20),
    surfaceVariant = Color(0xFFE1E6EE),
    onSurfaceVariant = Color(0xFF44474E),
    outline = Color(0xFF74777F),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFA9C7FF),
    onPrimary = Color(0xFF003063),
    primaryContainer = Color(0xFF1565C0),
    onPrimaryContainer = Color(0xFFD8E7FF),
    secondary = Color(0xFFB7C8E6),
    onSecondary = Color(0xFF1A2F4D),
    secondaryContainer = Color(0xFF2A3F5D),
    onSecondaryContainer = Color(0xFFD8E7FF),
    tertiary = Color(0xFF9ECAFF),
    onTertiary = Color(0xFF00325A),
    background = Color(0xFF0F1319),
    onBackground = Color(0xFFE2E2E9),
    surface = Color(0xFF161B22),
    onSurface = Color(0xFFE2E2E9),
    surfaceVariant = Color(0xFF3F4754),
    onSurfaceVariant = Color(0xFFC3C7CF),
    outline = Color(0xFF8D9199),
)

@Composable
fun SimpleGalleryTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The dynamic scheme builders read the system palette through this context.
    val context = LocalContext.current
    val colorScheme = when {
        // Dynamic schemes need Android 12 (VERSION_CODES.S). On older devices dynamicColor is
        // ignored and the fixed schemes apply.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // Reached only when dynamic color is off or unsupported. For example, dynamicColor = true
        // on API 30 with darkTheme = true yields DarkColors.
        darkTheme -> DarkColors
        else -> LightColors
    }

    MaterialTheme(colorScheme = colorScheme, content = content)
}
