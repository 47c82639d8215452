/*
 * Keeps the welcome screen's fixed pieces as composable lambdas stored in one object, so every
 * read returns the same lambda instance rather than building a new one.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import online.solmeto.gurustudy.R

object ComposableSingletonsWelcomeScreen {
  /**
   * fillMaxSize leaves the logo's size to the caller's container, and Crop scales the image to
   * cover that area, so the circular clip shows no empty edges.
   */
  internal val logoImage = @Composable {
    Image(painterResource(R.drawable.app_logo), contentDescription = "GuruStudy Logo",
        modifier = Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop)
  }
  
  /**
   * The padding insets the text, so any background the caller draws behind it reaches 16 dp past
   * each side and 6 dp above and below.
   */
  internal val sessionLabel = @Composable {
    Text("Session 2026–2027 • Class 10th CBSE", modifier = Modifier.padding(horizontal = 16.dp,
        vertical = 6.dp), color = Color.White, fontSize = 13.sp, fontWeight =
        FontWeight.Medium)
  }
  
  // Content of the start button, drawn inside the button's row.
  internal val letsGoButtonContent: @Composable RowScope.() -> Unit = {
    Text("Let’s Go →", color = Color(0xFF0F172A), fontSize = 18.sp, fontWeight =
        FontWeight.Bold)
  }
}
