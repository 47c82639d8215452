package online.solmeto.gurustudy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomBarTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(OnboardedUser()).around(rule)

    @Test fun eachLabelOpensItsTab() {
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        listOf("Home", "Books", "Calendar", "Practice", "Profile").forEach { label ->
            rule.onNode(tab and hasText(label)).performClick().assertIsSelected()
            rule.onAllNodes(tab and isSelected()).assertCountEquals(1)
            // Only the calendar tab is written so far; its title marks it.
            if (label == "Calendar") rule.onNodeWithText("Study Calendar").assertExists()
            else rule.onNodeWithText("Study Calendar").assertDoesNotExist()
        }
    }
}
