/*
 * Holds fixed composable lambdas for the calendar screen's plan header, badges and button labels.
 * Each is a property of a singleton object, so it is created once and the same instance is reused.
 * The top bar lambda passes the title lambda as its title slot. The three RowScope lambdas match
 * the content slot of Material 3 buttons. None reads state, and every text and color is
 * hard-coded.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

// Capture-free composable lambdas shared by the calendar screen.
internal object ComposableSingletonsCalendarScreenKt {
    /**
     * Stacks a bold heading over a smaller subtitle, both left-aligned.
     */
    internal val planTitle: @Composable () -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "88-Day Master Study Plan (2026–27)",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "20 Nov 2026 – 15 Feb 2027 • 3 Structured Phases",
                    color = Color(0xFFBAE6FD),
                    fontSize = 11.sp,
                )
            }
        }

    /**
     * TopAppBar is an experimental Material 3 API, so this property must opt in to call it. Only
     * the container color is overridden, and the bar's other colors keep their defaults.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val planTopBar: @Composable () -> Unit =
        {
            TopAppBar(
                title = planTitle,
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = RoyalBlue,
                    ),
            )
        }

    /**
     * The padding is applied inside the Text's own bounds, so anything drawn around this badge
     * encloses the padded label.
     */
    internal val totalDaysBadge: @Composable () -> Unit =
        {
            Text(
                text = "88 Days Total",
                modifier =
                    Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                color = RoyalBlue,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * With softWrap off and maxLines set to 1, the label stays on one line, and text that does not
     * fit is clipped by the default overflow instead of wrapping.
     */
    internal val bufferBadge: @Composable () -> Unit =
        {
            Text(
                text = "Buffer",
                modifier =
                    Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color(0xFFD97706),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                softWrap = false,
                maxLines = 1,
            )
        }

    /**
     * The RowScope receiver lets this lambda be passed directly as a button's content. It keeps
     * the same single-line rule as the buffer badge.
     */
    internal val changeTimeButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Change Time",
                color = RoyalBlue,
                fontSize = 12.sp,
                softWrap = false,
                maxLines = 1,
            )
        }

    /**
     * Unlike Change Time, this label has no single-line limit, so it may wrap in a narrow button.
     */
    internal val saveChangesButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Save Changes",
                color = Color.White,
            )
        }

    /**
     * No color is set here, so the label takes the content color supplied by the surrounding
     * button.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit =
        {
            Text("Cancel")
        }
}
