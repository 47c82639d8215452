package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@Suppress("UNCHECKED_CAST")
@Composable
fun ChapterDetailScreen(subject: NcertSubject, chapter: NcertChapter, onBack: () -> Unit, onStudy: (NcertSubject, NcertChapter) -> Unit) {
    val questionsExpanded = remember { mutableStateOf(false) }
    val questions = chapter.importantQuestions.map {
        Triple("${it.marks} Marks", "${it.question}\n${it.questionHi}", it.solution)
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Text("←", fontSize = 24.sp, color = MaterialTheme.colorScheme.onSurface)
            }
            Text("${subject.icon} ${subject.name}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
        }

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                DetailCard {
                    Text("Chapter ${chapter.chapterNumber}", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
                    Text(chapter.title, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    if (chapter.titleHi.isNotBlank()) Text(chapter.titleHi, fontSize = 14.sp, color = Color(0xFF64748B))
                }
            }
            item {
                DetailCard {
                    Text("Summary", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.height(6.dp))
                    Text(chapter.summary, fontSize = 13.sp, lineHeight = 19.sp, color = MaterialTheme.colorScheme.onSurface)
                    if (chapter.summaryHi.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(chapter.summaryHi, fontSize = 13.sp, lineHeight = 19.sp, color = Color(0xFF64748B))
                    }
                }
            }
            if (chapter.keyConcepts.isNotEmpty()) item {
                DetailCard {
                    Text("Key Concepts", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.height(6.dp))
                    chapter.keyConcepts.forEach { Text("• $it", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface) }
                }
            }
            if (chapter.formulas.isNotEmpty()) item {
                DetailCard {
                    Text("Formulas", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    chapter.formulas.forEach {
                        Spacer(Modifier.height(6.dp))
                        Surface(modifier = Modifier.fillMaxWidth(), color = Color(0xFFF1F5F9), shape = RoundedCornerShape(8.dp)) {
                            FormulaText(formula = it)
                        }
                    }
                }
            }
            if (questions.isNotEmpty()) {
                item {
                    Card(
                        onClick = PyqTabToggle(questionsExpanded),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFEFF6FF))
                    ) {
                        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "📝 Important Questions (${questions.size})",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                color = RoyalBlue,
                                modifier = Modifier.weight(1f)
                            )
                            Text(if (questionsExpanded.value) "▲" else "▼", fontSize = 12.sp, color = RoyalBlue)
                        }
                    }
                }
                if (questionsExpanded.value) {
                    items(
                        questions.size,
                        key = ItemKeyAt(NullItemKey as (Any?) -> Any, questions),
                        contentType = ItemContentTypeAt(NullItemKey, questions)
                    ) { ItemContent(questions)(this, it) }
                }
            }
        }

        Button(
            onClick = { onStudy(subject, chapter) },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen)
        ) {
            Text("▶ Start Studying", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.White)
        }
    }
}

@Composable
private fun DetailCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp), content = content)
    }
}
