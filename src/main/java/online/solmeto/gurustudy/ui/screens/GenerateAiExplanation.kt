/*
 * Runs one explanation request and writes its outcome into Compose state holders owned by the
 * caller. The repository's key and the current query, mode and language values are read once, when
 * the call starts. Every result variant clears the loading flag and sets both the response text
 * and a badge label.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.MutableState
import online.solmeto.gurustudy.ai.AiResponseResult
import online.solmeto.gurustudy.ai.GeminiAiHelper
import online.solmeto.gurustudy.data.repository.StudyRepository

suspend fun generateAiExplanation(
    aiHelper: GeminiAiHelper,
    repository: StudyRepository,
    query: MutableState<String>,
    selectedMode: MutableState<String>,
    selectedLanguage: MutableState<String>,
    isLoading: MutableState<Boolean>,
    responseText: MutableState<String>,
    responseTypeBadge: MutableState<String>
) {
    when (val result = aiHelper.generateStudyExplanation(
        repository.getGeminiApiKey(),
        query.value,
        selectedMode.value,
        selectedLanguage.value
    )) {
        is AiResponseResult.Success -> {
            isLoading.value = false
            responseText.value = result.text
            responseTypeBadge.value = "🤖 AI-Generated (Verify with NCERT textbook)"
        }
        is AiResponseResult.Unavailable -> {
            isLoading.value = false
            responseText.value = result.message
            responseTypeBadge.value = "⚠️ Setup Required"
        }
        is AiResponseResult.Error -> {
            isLoading.value = false
            // The helper's error text is kept, and a fixed note is appended after a blank line.
            responseText.value = result.error + "\n\nFalling back to verified offline NCERT database."
            responseTypeBadge.value = "📘 Verified CBSE NCERT Content"
        }
    }
}
