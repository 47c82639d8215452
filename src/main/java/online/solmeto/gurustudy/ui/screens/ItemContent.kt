/*
 * Renders one entry of a list of string triples as a card, called once per index from a lazy list
 * item. The first string is a small label, the second is the bold question, and the third is the
 * answer text, which shows only while a per-card flag is on. The flag lives in composition, so
 * each card keeps its own open or closed state.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

// One question card: label, question text and a button that toggles the answer box.
internal class ItemContent(private val items: List<Triple<String, String, String>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within 0 until items.size, or this lookup throws
        // IndexOutOfBoundsException.
        val question = items[index]
        // Because of remember, the flag is tied to this call site: it starts false and survives
        // recomposition. Without remember, every recomposition would reset it to hidden.
        val showSolution = remember { mutableStateOf(false) }
        // Writing to the state object triggers recomposition, which swaps the button label and
        // adds or removes the answer block.
        val toggleExpanded = { showSolution.value = !showSolution.value }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(modifier = Modifier.padding(14.dp)) {
                Text(question.first, color = RoyalBlue, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(question.second, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(6.dp))
                Button(
                    onClick = toggleExpanded,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors()
                ) {
                    Text(if (showSolution.value) "Hide Solution" else "View Official CBSE Marking Scheme", fontSize = 12.sp)
                }
                // The answer box is composed only while the flag is set. For example, after one
                // click the label reads "Hide Solution" and the third string appears below an 8 dp
                // gap.
                if (showSolution.value) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = question.third,
                        color = Color(0xFF334155),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        modifier = Modifier.background(Color(0xFFF8FAFC), RoundedCornerShape(8.dp)).padding(10.dp)
                    )
                }
            }
        }
    }
}
