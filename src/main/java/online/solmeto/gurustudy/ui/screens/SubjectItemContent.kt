package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

internal class SubjectItemContent(
    private val items: List<String>,
    private val selectedSubjectFilterState: MutableState<String?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val subject = items[index]
        // Selection is matched by string equality, so subjects with the same name all render as
        // selected together.
        val isSelected = selectedSubjectFilterState.value == subject
        // Keyed on subject so a reused slot showing another subject gets a new handler rather than
        // one holding the old name.
        val handler = remember(subject) { SubjectFilterClickHandler(subject, selectedSubjectFilterState) }
        SuggestionChip(
            onClick = handler,
            label = {
                Text(
                    subject,
                    style = MaterialTheme.typography.labelLarge,
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            shape = RoundedCornerShape(10.dp),
            colors = SuggestionChipDefaults.suggestionChipColors(containerColor = if (isSelected) RoyalBlue else Color.Transparent),
            border = BorderStroke(
                width = if (isSelected) 1.5.dp else 1.dp,
                color = if (isSelected) RoyalBlue
                else MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
            )
        )
    }
}
