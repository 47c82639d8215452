/*
 * Draws formula text in bold, dark monospace with 10dp padding on each side, so the characters of
 * a formula stay in fixed-width columns.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FormulaText(formula: String) {
    // No line limit is set, so a long formula wraps onto as many lines as it needs.
    Text(
        text = formula,
        modifier = Modifier.padding(10.dp),
        color = Color(0xFF1E293B),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace
    )
}
