package online.solmeto.gurustudy.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val RoyalBlue = Color(0xFF1E40AF)
val EmeraldGreen = Color(0xFF059669)

/** Accent names stored by PreferencesManager and offered by the profile screen, with their colours. */
val AccentColors = linkedMapOf(
    "royal_blue" to RoyalBlue,
    "emerald_green" to EmeraldGreen,
    "sunset_orange" to Color(0xFFEA580C),
    "royal_purple" to Color(0xFF7C3AED)
)

@Composable
fun GuruStudyTheme(darkTheme: Boolean, accentColor: String, content: @Composable () -> Unit) {
    // An unknown accent name falls back to royal blue.
    val primary = AccentColors[accentColor] ?: RoyalBlue
    val colorScheme = if (darkTheme) {
        darkColorScheme(primary = primary, onPrimary = Color.White, background = Color(0xFF0F172A), surface = Color(0xFF1E293B))
    } else {
        lightColorScheme(primary = primary, onPrimary = Color.White, background = Color(0xFFF8FAFC), surface = Color.White)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
