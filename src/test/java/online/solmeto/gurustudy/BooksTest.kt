/*
 * Opens the second tab of MainActivity as an onboarded user and checks the book list against the
 * repository's subjects. Every chapter title must be reachable by scrolling, the Science filter
 * must keep only science chapters, and the first science chapter's video chip must launch a
 * YouTube search intent. titles() flattens subjects into books and then chapter titles in order,
 * so the expected sets come from the data rather than fixed strings.
 */
package online.solmeto.gurustudy

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import online.solmeto.gurustudy.data.model.NcertSubject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BooksTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    private fun titles(subjects: List<NcertSubject>) = subjects.flatMap { it.books }.flatMap { it.chapters }.map { it.title }

    @Test fun booksListsChaptersFiltersBySubjectAndOpensVideo() {
        val subjects = repository().getSubjects()
        // Index 1 picks the second of the nodes with the Tab role.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[1].performClick()
        // The second node with a scroll-to-node action is taken as the chapter list.
        val list = rule.onAllNodes(hasScrollToNodeAction())[1]
        titles(subjects).forEach { list.performScrollToNode(hasText(it)) }

        rule.onNodeWithText("Science").performClick()
        val (science, others) = subjects.partition { it.id == "science" }
        titles(science).forEach { list.performScrollToNode(hasText(it)) }
        // Non-science titles must be absent from the semantics tree, not merely scrolled out of
        // view.
        titles(others).forEach { rule.onNodeWithText(it).assertDoesNotExist() }

        val chip = "▶ Prashant Kirad • One-Shot"
        // Several chapters can show the same chip text; requiring the first science chapter's
        // title as an ancestor pins the match to one node.
        val firstChip = hasText(chip) and hasAnyAncestor(hasText(titles(science)[0]))
        list.performScrollToNode(firstChip)
        rule.onNode(firstChip).performClick()
        val intent = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.google.android.youtube", intent.`package`)
        assertEquals("www.youtube.com", intent.data!!.host)
        // The search query combines the chip label, class 10, the subject and the chapter number.
        assertEquals("Prashant Kirad • One-Shot class 10 science chapter 1", intent.data!!.getQueryParameter("search_query"))

        rule.onNodeWithText("All").performClick()
        // Choosing All must bring back every subject's chapters.
        titles(subjects).forEach { list.performScrollToNode(hasText(it)) }
    }
}
