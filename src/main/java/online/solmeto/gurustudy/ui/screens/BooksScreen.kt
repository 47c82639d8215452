package online.solmeto.gurustudy.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject

// TODO(issue 6)
@Composable
fun BooksScreen(subjects: List<NcertSubject>, onChapter: (NcertSubject, NcertChapter) -> Unit) {
}

internal fun SubjectFilterClickHandler(subject: String, state: MutableState<String?>): () -> Unit = {}

@Composable
fun SubjectYouTubeChip(context: Context, label: String, key: String) {
}
