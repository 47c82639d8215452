/*
 * Walks the five bottom bar tabs in order, clicking each by its label. After each click it checks
 * that exactly one tab reports selected. It also checks that the clicked tab's own identifying
 * text is on screen once and every other tab's text is absent.
 */
package online.solmeto.gurustudy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomBarTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * OnboardedUser is the outer rule. Its before step runs ahead of the compose rule launching
     * MainActivity, and its after step runs after the activity closes.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    @Test fun eachLabelOpensItsTab() {
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        val titles = listOf("Home" to "Quick Actions", "Books" to "NCERT Books", "Calendar" to "Study Calendar",
            "Practice" to "Practice Zone", "Profile" to "Save Profile")
        titles.forEach { (label, title) ->
            rule.onNode(tab and hasText(label)).performClick().assertIsSelected()
            // Selection must move rather than accumulate. After the fifth click, one and only one
            // tab node still reports selected.
            rule.onAllNodes(tab and isSelected()).assertCountEquals(1)
            // Each tab's own title marks it, and no other tab's title shows.
            titles.forEach { (_, other) -> rule.onAllNodesWithText(other).assertCountEquals(if (other == title) 1 else 0) }
        }
    }
}
