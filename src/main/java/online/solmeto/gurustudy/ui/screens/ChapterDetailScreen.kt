package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.NcertChapter
import online.solmeto.gurustudy.data.model.NcertSubject

// TODO(issue 6)
@Composable
fun ChapterDetailScreen(subject: NcertSubject, chapter: NcertChapter, onBack: () -> Unit, onStudy: (NcertSubject, NcertChapter) -> Unit) {
}
