/*
 * Renders one mistake-notebook entry as a card inside a lazy list, fetching the entry by its index
 * in the shared list. Subject and date share the top row. Chapter, question, the wrong and correct
 * answers and an optional explanation stack below it. An "Ask AI" button at the end gets a click
 * handler built from the callback and the current entry.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@Composable
internal fun LazyItemScope.MistakeNotebookItemContent(
    items: List<MistakeItem>,
    index: Int,
    onAskAiAboutMistake: (MistakeItem) -> Unit
) {
  // The index must be within the bounds of items, because an out-of-range index throws from the
  // list lookup rather than rendering an empty card.
  val item = items[index]
  Card(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(14.dp),
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
  ) {
    // The padding goes on the inner column rather than the Card, so the card still fills the row
    // width while its contents sit inset.
    Column(modifier = Modifier.padding(14.dp)) {
      // SpaceBetween pushes the subject to the left edge and the date to the right, with both
      // centred vertically.
      Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
            text = item.subjectName,
            color = RoyalBlue,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = item.dateAdded,
            color = Color(0xFF94A3B8),
            fontSize = 10.sp
        )
      }
      Spacer(modifier = Modifier.height(4.dp))
      Text(
          text = item.chapterTitle,
          fontSize = 13.sp,
          fontWeight = FontWeight.SemiBold
      )
      Spacer(modifier = Modifier.height(8.dp))
      Text(
          text = item.questionText,
          fontSize = 14.sp,
          fontWeight = FontWeight.Medium,
          lineHeight = 20.sp
      )
      Spacer(modifier = Modifier.height(8.dp))
      Text(
          text = "❌ Your answer: ${item.selectedWrongAnswer}",
          color = Color(0xFFEF4444),
          fontSize = 12.sp
      )
      Text(
          text = "✓ Correct answer: ${item.correctAnswer}",
          color = EmeraldGreen,
          fontSize = 12.sp,
          fontWeight = FontWeight.SemiBold
      )
      // The spacer and the explanation sit inside the same check, so a blank or whitespace-only
      // explanation leaves no extra gap above the button.
      if (item.explanation.isNotBlank()) {
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "💡 ${item.explanation}",
            color = Color(0xFF64748B),
            fontSize = 11.sp
        )
      }
      Spacer(modifier = Modifier.height(10.dp))
      // Keyed on both the callback and the item, so the same handler object is reused across
      // recompositions and rebuilt only when either changes, instead of handing the button a new
      // lambda each time.
      val onClick =
        remember(onAskAiAboutMistake, item) { mistakeAskAiAction(onAskAiAboutMistake, item) }
      OutlinedButton(
          onClick = onClick,
          modifier = Modifier.height(32.dp),
          shape = RoundedCornerShape(8.dp),
          contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
      ) {
        Text(text = "Ask AI", fontSize = 12.sp)
      }
    }
  }
}
