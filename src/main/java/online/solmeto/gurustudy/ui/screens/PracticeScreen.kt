package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.Composable
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.data.model.NcertSubject

// TODO(issue 8)
@Composable
fun PracticeScreen(subjects: List<NcertSubject>, mistakes: List<MistakeItem>, onAddMistake: (MistakeItem) -> Unit) {
}
