/*
 * Renders one formula entry as a small bold header joining subject and chapter, followed by the
 * formula in a full-width, light, rounded panel drawn by FormulaText.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@Composable
fun ColumnScope.FormulaCard(subject: String, chapter: String, formula: String) {
    Column(modifier = Modifier.padding(14.dp)) {
        // Subject "Physics" and chapter "Optics" give the header "Physics • Optics". The parts are
        // not trimmed or checked, so empty parts leave a bare separator.
        Text("$subject • $chapter", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
        Spacer(Modifier.height(6.dp))
        Surface(modifier = Modifier.fillMaxWidth(), color = Color(0xFFF1F5F9), shape = RoundedCornerShape(8.dp)) {
            FormulaText(formula = formula)
        }
    }
}
