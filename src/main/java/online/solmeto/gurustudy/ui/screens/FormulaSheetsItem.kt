package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// One card per (subject, chapter, formula) entry
fun LazyListScope.formulaSheetsItems(formulas: List<Triple<String, String, String>>) {
    // Each Triple is destructured as subject, chapter, formula. The entry itself is the row's key.
    items(formulas.size, key = FormulaSheetsItemsKey({ it }, formulas), contentType = FormulaSheetsItemsContentType(FormulaSheetsItemsDefaultContentType, formulas)) { index ->
        val (subject, chapter, formula) = formulas[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // Card content is a ColumnScope, which FormulaCard requires.
            FormulaCard(subject, chapter, formula)
        }
    }
}
