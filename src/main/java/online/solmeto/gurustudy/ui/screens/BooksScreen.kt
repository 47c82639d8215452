package online.solmeto.gurustudy.ui.screens

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URLEncoder
import online.solmeto.gurustudy.MainActivity
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject
import online.solmeto.gurustudy.ui.theme.RoyalBlue

@Suppress("UNCHECKED_CAST")
@Composable
fun BooksScreen(subjects: List<NcertSubject>, onChapter: (NcertSubject, NcertChapter) -> Unit) {
    val context = LocalContext.current
    // null = all subjects; otherwise the selected subject's name.
    val selectedSubject = remember { mutableStateOf<String?>(null) }
    val chipNames = listOf("All") + subjects.map { it.name }
    val shown = subjects.filter { selectedSubject.value == null || it.name == selectedSubject.value }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text("NCERT Books", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = MaterialTheme.colorScheme.onSurface)
            Text(
                "Class 10 • ${subjects.sumOf { s -> s.books.sumOf { it.chapters.size } }} chapters",
                fontSize = 11.sp,
                color = Color(0xFF64748B)
            )
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            items(
                chipNames.size,
                key = SubjectItemKeyWrapper({ it!! }, chipNames),
                contentType = SubjectItemTypeWrapper(BooksScreenItemNullKey, chipNames)
            ) { SubjectItemContent(chipNames, selectedSubject)(this, it) }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            shown.forEach { subject ->
                item {
                    Text(
                        "${subject.icon} ${subject.name} • ${subject.nameHi}",
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = RoyalBlue,
                        modifier = Modifier.padding(top = 6.dp)
                    )
                }
                subject.books.forEach { book ->
                    items(book.chapters.size, key = BooksScreenItemKey(BooksScreenItemNullKey, book.chapters) as (Int) -> Any) {
                        val chapter = book.chapters[it]
                        Card(
                            onClick = { onChapter(subject, chapter) },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                        ) {
                            BooksChapterCard(subject, chapter, context)
                        }
                    }
                }
            }
        }
    }
}

internal fun SubjectFilterClickHandler(subject: String, state: MutableState<String?>): () -> Unit =
    { state.value = if (subject == "All") null else subject }

@Composable
fun SubjectYouTubeChip(context: Context, label: String, key: String) {
    SuggestionChip(
        onClick = {
            val (subjectId, chapterNumber) = key.split(":")
            // The label minus its leading icon, e.g. "Prashant Kirad • One-Shot class 10 science chapter 1".
            val query = "${label.substringAfter(' ')} class 10 $subjectId chapter $chapterNumber"
            val url = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "UTF-8")
            generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<MainActivity>().firstOrNull()?.launchYouTubeUrl(url)
        },
        label = { Text(label, fontSize = 11.sp) },
        shape = RoundedCornerShape(10.dp)
    )
}
