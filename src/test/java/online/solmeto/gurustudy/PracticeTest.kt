/*
 * Covers the practice tab. It checks that a wrong MCQ answer is saved to the mistake notebook and
 * carried into the AI question field, and that the formula sheets list a chapter's formulas. It
 * also checks the AI helper's three outcomes: no key, a reply from a local stub server, and an
 * offline fallback when the address refuses connections. The AI base URL comes from a system
 * property, which is cleared after each test so no later test inherits it.
 */
package online.solmeto.gurustudy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import java.net.ServerSocket
import online.solmeto.gurustudy.stubs.AiStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    /**
     * Runs after every test, including one that fails partway.
     */
    @After fun resetAiUrl() { System.clearProperty(AiStubServer.BASE_URL_PROPERTY) }

    private fun openPractice(section: String) {
        // Index 3 is the practice tab. The section name then opens that part of it.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[3].performClick()
        rule.onNodeWithText(section).performClick()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun tapInList(option: String) {
        // The option may be off screen in the scrollable list, so it is scrolled into view before
        // the click.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(option))
        rule.onNodeWithText(option).performClick()
    }

    private fun askAndWaitFor(text: String) {
        click("Ask GuruStudy AI")
        // The AI reply arrives asynchronously, so the tree is polled for up to 10 seconds until
        // the expected text shows.
        rule.waitUntil(timeoutMillis = 10_000) {
            rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun wrongMcqGoesToNotebookAndAskAiFillsTheQuestion() {
        openPractice("MCQs")
        // Mathematics • Real Numbers: Q1 is answered wrongly, Q2 rightly.
        tapInList("2366")
        rule.onNodeWithText("❌ Correct answer: 182").assertExists()
        rule.onNodeWithText("💡 LCM = (26 × 91) / 13 = 182.").assertExists()
        tapInList("√3")
        rule.onNodeWithText("✅ Correct!").assertExists()
        // The score reads one right out of two answered.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Score: 1 / 2"))

        // single() also checks that only the wrong answer was saved, not the right one.
        val saved = repository().getAllMistakes().single()
        assertEquals(listOf("Mathematics", "Real Numbers", "If HCF(26, 91) = 13, then LCM(26, 91) is:", "2366", "182"),
            listOf(saved.subjectName, saved.chapterTitle, saved.questionText, saved.selectedWrongAnswer, saved.correctAnswer))
        // Passing dateAdded as the message prints its value if it does not match the yyyy-MM-dd
        // HH:mm form.
        assertTrue(saved.dateAdded, saved.dateAdded.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))

        rule.onNodeWithText("Mistake Notebook").performClick()
        rule.onNodeWithText("❌ Your answer: 2366").assertExists()
        tapInList("Ask AI")
        // The editable question field is prefilled with the question text and the wrong answer in
        // quotes.
        rule.onNode(hasSetTextAction() and hasText("If HCF(26, 91) = 13, then LCM(26, 91) is:", substring = true) and
            hasText("\"2366\"", substring = true)).assertExists()
        // Asking AI from the notebook also selects the Mistake Coach mode.
        rule.onNodeWithText("Mistake Coach").assertIsSelected()
    }

    @Test fun formulaSheetsListEveryChapterFormula() {
        openPractice("Formula Sheets")
        // The list is scrolled to a chemistry formula, which appears under its subject and chapter
        // heading.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Fe + CuSO₄ → FeSO₄ + Cu"))
        rule.onAllNodes(hasText("Science • Chemical Reactions and Equations")).onFirst().assertExists()
    }

    @Test fun aiHelperNeedsKeyThenAnswersFromServerOrFallsBackOffline() {
        openPractice("AI Helper")
        rule.onNodeWithText("Your question").performTextInput("What is rancidity?")
        // With no saved key, asking shows the setup warning instead of an answer.
        askAndWaitFor("⚠️ Setup Required")
        rule.onNodeWithText("Gemini AI API Key is not configured", substring = true).assertExists()

        rule.onNodeWithText("Gemini API key").performTextInput("test-key")
        click("Save Key")
        click("Hint First")
        click("हिन्दी")
        // use closes the stub server when the block ends, which comes only after its answer has
        // been awaited.
        AiStubServer().use { server ->
            System.setProperty(AiStubServer.BASE_URL_PROPERTY, server.baseUrl)
            askAndWaitFor("Answer to: What is rancidity?")
        }
        // The chosen mode and language are echoed in the answer.
        rule.onNodeWithText("[Mode: Hint First] [Language: Hindi]", substring = true).assertExists()
        rule.onNodeWithText("🤖 AI-Generated (Verify with NCERT textbook)").assertExists()

        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so the request fails to connect.
        val deadPort = ServerSocket(0).use { it.localPort }
        System.setProperty(AiStubServer.BASE_URL_PROPERTY, "http://127.0.0.1:$deadPort")
        // When the service cannot be reached, the helper falls back to offline content with its
        // own label.
        askAndWaitFor("Unable to reach AI service")
        rule.onNodeWithText("Falling back to verified offline NCERT database", substring = true).assertExists()
        rule.onNodeWithText("📘 Verified CBSE NCERT Content").assertExists()
    }
}
