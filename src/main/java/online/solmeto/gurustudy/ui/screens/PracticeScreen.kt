package online.solmeto.gurustudy.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import online.solmeto.gurustudy.ai.GeminiAiHelper
import online.solmeto.gurustudy.data.model.MistakeItem
import online.solmeto.gurustudy.data.model.NcertSubject
import online.solmeto.gurustudy.data.repository.StudyRepository
import online.solmeto.gurustudy.ui.theme.EmeraldGreen
import online.solmeto.gurustudy.ui.theme.RoyalBlue

private val practiceSections = listOf("MCQs", "Mistake Notebook", "Formula Sheets", "AI Helper")
// The modes GeminiAiHelper knows; "Explain" is its plain fallback.
private val aiModes = listOf("Explain", "Step-by-Step", "Revision Summary", "Mistake Coach", "Hint First")

@Composable
fun PracticeScreen(subjects: List<NcertSubject>, mistakes: List<MistakeItem>, onAddMistake: (MistakeItem) -> Unit) {
    val context = LocalContext.current
    val repository = remember { StudyRepository(context) }
    val aiHelper = remember { GeminiAiHelper() }
    var section by remember { mutableStateOf(practiceSections[0]) }

    // The AI helper's states live here so that "Ask AI" on a mistake can fill them before opening it.
    val aiQuery = remember { mutableStateOf("") }
    val aiMode = remember { mutableStateOf(aiModes[0]) }
    val aiLanguage = remember { mutableStateOf("en") }
    val onAskAiAboutMistake: (MistakeItem) -> Unit = { item ->
        aiQuery.value = "${item.questionText}\nI answered \"${item.selectedWrongAnswer}\" but the correct answer is \"${item.correctAnswer}\". Why?"
        aiMode.value = "Mistake Coach"
        section = "AI Helper"
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            Text("Practice Zone", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text("MCQs • Mistake Notebook • Formula Sheets • AI Helper", fontSize = 11.sp, color = Color(0xFF64748B))
            Spacer(Modifier.height(6.dp))
            ChipRow(practiceSections, section) { section = it }
        }
        when (section) {
            "MCQs" -> McqSection(subjects, onAddMistake)
            "Mistake Notebook" -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                if (mistakes.isEmpty()) {
                    item { Text("Your mistake notebook is empty. Wrong MCQ answers are saved here for revision.", fontSize = 13.sp, color = Color(0xFF64748B)) }
                }
                items(
                    count = mistakes.size,
                    key = MistakeNotebookItemKey({ it.id }, mistakes),
                    contentType = MistakeNotebookItemContentType(MistakeNotebookItemsDefaultContentType, mistakes)
                ) { index -> MistakeNotebookItemContent(mistakes, index, onAskAiAboutMistake) }
            }
            "Formula Sheets" -> {
                val formulas = remember(subjects) {
                    subjects.flatMap { s -> s.books.flatMap { b -> b.chapters.flatMap { c -> c.formulas.map { Triple(s.name, c.title, it) } } } }
                }
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    formulaSheetsItems(formulas)
                }
            }
            else -> AiHelperSection(aiHelper, repository, aiQuery, aiMode, aiLanguage)
        }
    }
}

@Composable
private fun ChipRow(labels: List<String>, selected: String, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEach { label ->
            FilterChip(
                selected = label == selected,
                onClick = { onSelect(label) },
                label = { Text(label, fontSize = 12.sp) },
                shape = RoundedCornerShape(10.dp)
            )
        }
    }
}

@Composable
private fun McqSection(subjects: List<NcertSubject>, onAddMistake: (MistakeItem) -> Unit) {
    var subjectIndex by remember { mutableIntStateOf(0) }
    var chapterIndex by remember { mutableIntStateOf(0) }
    val subject = subjects.getOrNull(subjectIndex)
    val chapters = subject?.books?.flatMap { it.chapters }.orEmpty()
    val chapter = chapters.getOrNull(chapterIndex)
    // Chosen option per question of the open chapter; a question answered once stays answered.
    val answers = remember(subjectIndex, chapterIndex) { mutableStateMapOf<Int, Int>() }
    var correct by remember { mutableIntStateOf(0) }
    var attempted by remember { mutableIntStateOf(0) }

    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            ChipRow(subjects.map { it.name }, subject?.name.orEmpty()) { name ->
                subjectIndex = subjects.indexOfFirst { it.name == name }
                chapterIndex = 0
            }
        }
        item {
            ChipRow(chapters.map { it.title }, chapter?.title.orEmpty()) { title ->
                chapterIndex = chapters.indexOfFirst { it.title == title }
            }
        }
        item { Text("Score: $correct / $attempted", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = RoyalBlue) }
        if (subject == null || chapter == null || chapter.mcqs.isEmpty()) {
            item { Text("No MCQs for this chapter yet.", fontSize = 13.sp, color = Color(0xFF64748B)) }
            return@LazyColumn
        }
        items(chapter.mcqs.size) { q ->
            val mcq = chapter.mcqs[q]
            val chosen = answers[q]
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Q${q + 1}. ${mcq.question}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    mcq.options.forEachIndexed { o, option ->
                        val border = when {
                            chosen == null -> Color(0xFFCBD5E1)
                            o == mcq.correctIndex -> EmeraldGreen
                            o == chosen -> Color(0xFFEF4444)
                            else -> Color(0xFFE2E8F0)
                        }
                        OutlinedButton(
                            onClick = answer@{
                                if (chosen != null) return@answer
                                answers[q] = o
                                attempted++
                                if (o == mcq.correctIndex) {
                                    correct++
                                } else {
                                    onAddMistake(
                                        MistakeItem(
                                            id = UUID.randomUUID().toString(),
                                            subjectName = subject.name,
                                            chapterTitle = chapter.title,
                                            questionText = mcq.question,
                                            selectedWrongAnswer = option,
                                            correctAnswer = mcq.options[mcq.correctIndex],
                                            explanation = mcq.explanation,
                                            dateAdded = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
                                        )
                                    )
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, border)
                        ) { Text(option, fontSize = 13.sp) }
                    }
                    if (chosen == mcq.correctIndex) {
                        Text("✅ Correct!", color = EmeraldGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    } else if (chosen != null) {
                        Text("❌ Correct answer: ${mcq.options[mcq.correctIndex]}", color = Color(0xFFEF4444), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text("💡 ${mcq.explanation}", color = Color(0xFF64748B), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

@Composable
private fun AiHelperSection(
    aiHelper: GeminiAiHelper,
    repository: StudyRepository,
    query: MutableState<String>,
    mode: MutableState<String>,
    language: MutableState<String>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(false) }
    val responseText = remember { mutableStateOf("") }
    val responseBadge = remember { mutableStateOf("") }
    var apiKey by remember { mutableStateOf(repository.getGeminiApiKey()) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            label = { Text("Your question") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        )
        Text("Mode", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B))
        ChipRow(aiModes, mode.value) { mode.value = it }
        Text("Language", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B))
        ChipRow(listOf("English", "हिन्दी"), if (language.value == "hi") "हिन्दी" else "English") {
            language.value = if (it == "English") "en" else "hi"
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = apiKey,
                onValueChange = { apiKey = it },
                label = { Text("Gemini API key") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(Modifier.width(8.dp))
            OutlinedButton(onClick = {
                repository.setGeminiApiKey(apiKey)
                Toast.makeText(context, "API key saved", Toast.LENGTH_SHORT).show()
            }, shape = RoundedCornerShape(8.dp)) { Text("Save Key", fontSize = 12.sp) }
        }
        Button(
            onClick = {
                isLoading.value = true
                scope.launch { generateAiExplanation(aiHelper, repository, query, mode, language, isLoading, responseText, responseBadge) }
            },
            enabled = query.value.isNotBlank() && !isLoading.value,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
        ) { Text("Ask GuruStudy AI", fontWeight = FontWeight.Bold) }

        if (isLoading.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = RoyalBlue)
                Spacer(Modifier.width(8.dp))
                Text("Thinking…", fontSize = 13.sp, color = Color(0xFF64748B))
            }
        } else if (responseText.value.isNotEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(responseBadge.value, fontSize = 11.sp, fontWeight = FontWeight.Bold, color = RoyalBlue)
                    Spacer(Modifier.height(8.dp))
                    Text(responseText.value, fontSize = 14.sp, lineHeight = 20.sp)
                }
            }
        }
    }
}
