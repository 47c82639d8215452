/*
 * Draws the first screen as a full-screen royal-blue column, centred both ways. The column stacks
 * the logo, the app name, a subtitle, a translucent pill holding the session label and a
 * full-width start button. The button's only effect is to call onStart, so where the app goes next
 * is decided by the caller.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.ui.theme.RoyalBlue

/** First screen of a new user: the logo, the session label and the start button. */
@Composable
fun WelcomeScreen(onStart: () -> Unit) {
    // Padding comes after background, so the blue fills the whole screen while the 24 dp inset
    // only narrows the content; the full-width button therefore spans the screen width minus 48
    // dp.
    Column(
        modifier = Modifier.fillMaxSize().background(RoyalBlue).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The fixed 120 dp box limits the logo to at most 120 by 120 dp.
        Box(modifier = Modifier.size(120.dp)) { ComposableSingletonsWelcomeScreen.logoImage() }
        Spacer(Modifier.height(20.dp))
        Text("GuruStudy", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Text("88-Day Class 10 Revision Mission", color = Color(0xFFBAE6FD), fontSize = 14.sp)
        Spacer(Modifier.height(16.dp))
        // White at 15% alpha over the blue background gives a lighter, tinted pill behind the
        // session label.
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White.copy(alpha = 0.15f)) {
            ComposableSingletonsWelcomeScreen.sessionLabel()
        }
        Spacer(Modifier.height(40.dp))
        // onClick passes onStart straight through, and the button's label comes from a shared
        // composable lambda rather than an inline block.
        Button(
            onClick = onStart,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFBBF24)),
            content = ComposableSingletonsWelcomeScreen.letsGoButtonContent
        )
    }
}
