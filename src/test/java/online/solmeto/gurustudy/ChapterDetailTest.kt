/*
 * Opens the first chapter of the first maths book from the books tab and checks its detail screen.
 * It looks at the summary, the first formula, and a collapsible important questions section whose
 * solution opens and closes for one question. It then checks the back arrow and the start button.
 * Expected texts are read from repository data, so the test follows the content rather than fixed
 * strings.
 */
package online.solmeto.gurustudy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChapterDetailTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    private val tabs get() = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    @Test fun chapterDetailShowsDataTogglesQuestionsAndStartsStudy() {
        val chapter = repository().getSubjects().first { it.id == "maths" }.books[0].chapters[0]
        // The question node holds the question and its questionHi text joined by a newline, so the
        // matcher must use the same joined string.
        val question = chapter.importantQuestions[0].let { "${it.question}\n${it.questionHi}" }
        val solution = chapter.importantQuestions[0].solution
        val header = "📝 Important Questions (${chapter.importantQuestions.size})"
        tabs[1].performClick()
        rule.onNodeWithText(chapter.title, useUnmergedTree = true).performClick()

        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText(chapter.summary))
        list.performScrollToNode(hasText(chapter.formulas[0]))
        list.performScrollToNode(hasText(header))
        // The section starts collapsed: the first question is absent until the header is clicked.
        rule.onNodeWithText(question).assertDoesNotExist()
        rule.onNodeWithText(header).performClick()
        list.performScrollToNode(hasText(question))
        rule.onNodeWithText(solution).assertDoesNotExist()
        // Requiring a parent that also holds the first question picks that question's button,
        // since the same button label may repeat under other questions.
        val viewButton = hasText("View Official CBSE Marking Scheme") and hasParent(hasAnyChild(hasText(question)))
        list.performScrollToNode(viewButton)
        rule.onNode(viewButton).performClick()
        list.performScrollToNode(hasText(solution))
        // Once the solution shows, its button reads "Hide Solution", and clicking it removes the
        // solution again.
        rule.onNodeWithText("Hide Solution").performClick()
        rule.onNodeWithText(solution).assertDoesNotExist()
        list.performScrollToNode(hasText(header))
        // A second click on the header collapses the section, removing the question.
        rule.onNodeWithText(header).performClick()
        rule.onNodeWithText(question).assertDoesNotExist()

        rule.onNodeWithText("←").performClick()
        // The back arrow returns to the list with all five tabs back on screen.
        tabs.assertCountEquals(5)
        rule.onNodeWithText(chapter.title, useUnmergedTree = true).performClick()
        rule.onNodeWithText("▶ Start Studying").performClick()
        // The timer replaces the detail screen and the tabs, on that chapter for 45 minutes.
        tabs.assertCountEquals(0)
        rule.onNodeWithText(chapter.title).assertExists()
        rule.onNodeWithText("45:00").assertExists()
    }
}
