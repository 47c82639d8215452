/*
 * Holds fixed pieces of alarm-center UI (header texts, icons, language labels and button captions)
 * as composable lambdas stored in vals on one singleton object. Each lambda is created once, so
 * the same instance can be handed out each time it is read. The lambdas take no parameters and
 * read no shared state, so they can be invoked in any order. The ones typed with a RowScope
 * receiver can only be invoked inside a RowScope, such as a Row's content.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

/**
 * Shared composable lambdas used by the alarm center screen.
 */
object ComposableSingletonsAlarmCenterScreenKt {
    /**
     * Stacks a title over a smaller subtitle, both left-aligned and starting at the top of the
     * Column.
     */
    internal val headerTitle: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // White bold title at 18sp, larger than every other text in this object.
            Text(
                text = "Smart Alarm & Reminder Center",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // Subtitle at 11sp in a fixed ARGB colour, set apart from the white title.
            Text(
                text = "Native 4-slot alarms, floating overlay & notifications",
                color = Color(0xFFBAE6FD),
                fontSize = 11.sp
            )
        }
    }

    /**
     * Draws the arrow as a text glyph rather than an icon resource.
     */
    internal val backArrow: @Composable () -> Unit = {
        Text(
            text = "←",
            color = Color.White,
            fontSize = 24.sp
        )
    }

    /**
     * Centres the glyph within the Box.
     */
    internal val alarmIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Text(text = "⏰", fontSize = 24.sp)
        }
    }

    /**
     * RowScope receiver, so this caption can only be invoked inside a RowScope.
     */
    internal val grantOverlayButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "🔓 Grant Display Over Other Apps Permission",
            color = Color.White,
            fontSize = 13.sp
        )
    }

    /**
     * Language labels carry no colour and take the surrounding content colour.
     */
    internal val englishLabel: @Composable () -> Unit = {
        Text(text = "English", fontSize = 12.sp)
    }

    internal val hindiLabel: @Composable () -> Unit = {
        Text(text = "हिन्दी (Hindi)", fontSize = 12.sp)
    }

    internal val testVoiceButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "🔊 Test Spoken Voice Announcement Now", fontSize = 13.sp)
    }

    internal val testNotificationButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "🔔 Trigger Actionable Study Notification (1 sec)", color = Color.White, fontSize = 13.sp)
    }

    /**
     * The delay appears only in the caption text; this lambda schedules nothing.
     */
    internal val testFullScreenAlarmButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "⏰ Trigger Full-Screen Alarm (5s Delay)", color = Color.White, fontSize = 13.sp)
    }

    internal val testFloatingCardButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "📱 Test Floating Reminder Overlay Card (2s)", fontSize = 13.sp)
    }

    internal val batteryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "⚡ Request Unrestricted Battery", color = Color.White, fontSize = 12.sp)
    }

    /**
     * Only caption here drawn in RoyalBlue from the app theme.
     */
    internal val editTimeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Edit Time", color = RoyalBlue, fontSize = 11.sp)
    }

    /**
     * softWrap false with maxLines 1 keeps the badge on one line, and the padding adds space
     * inside the Text's own bounds.
     */
    internal val okBadge: @Composable () -> Unit = {
        Text(
            text = "✓ OK",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color(0xFF16A34A),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Also held to a single line, so a narrow slot clips the caption instead of wrapping it.
     */
    internal val grantButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Grant", color = Color.White, fontSize = 11.sp, softWrap = false, maxLines = 1)
    }
}
