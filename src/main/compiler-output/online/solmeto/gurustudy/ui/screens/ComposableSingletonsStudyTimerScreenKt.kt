/*
 * Holds one shared instance of each fixed piece of text content for the study timer screen, so
 * every composition that needs one gets the same lambda object instead of a fresh one. Each
 * private field wraps a block through composableLambdaInstance under its own key. Each block
 * either emits one styled Text or skips, depending on the change flags it is called with. When
 * tracing is active, each block brackets its work with traceEventStart and traceEventEnd. Other
 * code reaches the fields only through the public getters, whose JVM names are fixed with
 * @JvmName.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * As a Kotlin object, its fields are built once, on first access to the object, and every getter
 * then returns that same instance. The fields come in two shapes. Blocks with a RowScope receiver
 * suit row-based slots such as Material3 button content. Plain (Composer, Int) blocks suit slots
 * with no receiver.
 */
internal object `ComposableSingletons$StudyTimerScreenKt` {
  /**
   * composableLambdaInstance takes the key 1944101965, which is also handed to traceEventStart
   * below, and false for tracking. None of these blocks capture any value, so there is nothing for
   * the instance to update later. The cast turns the returned ComposableLambda into the plain
   * function type that the getter exposes.
   */
  private val lambda1944101965: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      1944101965,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C244@10874L34:StudyTimerScreen.kt#s9efuw")
    // i carries the change flags. Masking with 0x11 keeps bit 0 and bit 4, and only the result 16
    // (bit 4 set, bit 0 clear) passes false as the first argument. For example, i = 16 gives 16
    // and 0x11 = 16, so the block may skip, while i = 17 and i = 0 both pass true. The low bit of
    // i is passed separately as the second argument.
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      // traceEventStart and traceEventEnd must stay paired, so the end call below runs under the
      // same tracing check and closes the section opened here after the Text.
      if (isTraceInProgress()) {
        traceEventStart(
            1944101965,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$1944101965.<anonymous> (StudyTimerScreen.kt:244)",
        )
      }
      // The RowScope receiver goes unused; the Text is placed by whatever row-scoped slot invokes
      // the block.
      Text(
          text = "Exit Zen",
          fontSize = 14.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When shouldExecute returns false, skipToGroupEnd leaves the Text emitted on an earlier
      // pass in place, so nothing new is emitted and no trace section is opened.
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Unlike the RowScope blocks, this one takes only the composer and flags, so it fits slots with
   * no receiver; the same key-and-cast pattern applies.
   */
  private val lambda1172502522: (Composer, Int) -> Unit = composableLambdaInstance(
      1172502522,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C268@11723L55:StudyTimerScreen.kt#s9efuw")
    // With no receiver, the mask is 3 (bits 0 and 1), and only the result 2 allows a skip. i = 2
    // passes false as the first argument, while i = 0, 1 or 3 pass true and the Text is emitted.
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            1172502522,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$1172502522.<anonymous> (StudyTimerScreen.kt:268)",
        )
      }
      // Color.White overrides the inherited content color. Blocks here that set no color, such as
      // the one above, take theirs from the surrounding LocalContentColor.
      Text(
          text = "←",
          fontSize = 22.sp,
          color = Color.White,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  private val lambda_1970252889: (Composer, Int) -> Unit = composableLambdaInstance(
      -1970252889,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C273@11937L28:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1970252889,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-1970252889.<anonymous> (StudyTimerScreen.kt:273)",
        )
      }
      Text(
          text = "🧘",
          fontSize = 20.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  private val lambda1332751471: (Composer, Int) -> Unit = composableLambdaInstance(
      1332751471,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C422@18488L35:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            1332751471,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$1332751471.<anonymous> (StudyTimerScreen.kt:422)",
        )
      }
      // At 11.sp this is the smallest size set anywhere in the object; weight and color are left
      // to the inherited style.
      Text(
          text = "Custom...",
          fontSize = 11.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Same RowScope shape and 0x11 check as the first block; only the key, trace label and text
   * differ.
   */
  private val lambda_975016977: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -975016977,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C461@19947L31:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -975016977,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-975016977.<anonymous> (StudyTimerScreen.kt:461)",
        )
      }
      Text(
          text = "Reset",
          fontSize = 14.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda362618542: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      362618542,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C481@20702L95:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            362618542,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$362618542.<anonymous> (StudyTimerScreen.kt:481)",
        )
      }
      // Sets size, color and weight together, making this the most fully styled Text in the
      // object.
      Text(
          text = "✓ Complete Chapter",
          fontSize = 12.sp,
          color = Color.White,
          fontWeight = FontWeight.Bold,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda1163822896: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      1163822896,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C489@21061L37:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            1163822896,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$1163822896.<anonymous> (StudyTimerScreen.kt:489)",
        )
      }
      Text(
          text = "🧘 Zen Mode",
          fontSize = 12.sp,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda680646931: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      680646931,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C522@22656L94:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            680646931,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$680646931.<anonymous> (StudyTimerScreen.kt:522)",
        )
      }
      // SemiBold is the only weight here other than Bold.
      Text(
          text = "⚡ Floating Timer (Over Other Apps)",
          fontSize = 13.sp,
          fontWeight = FontWeight.SemiBold,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda_107445868: (Composer, Int) -> Unit = composableLambdaInstance(
      -107445868,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C531@22960L63:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -107445868,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-107445868.<anonymous> (StudyTimerScreen.kt:531)",
        )
      }
      // No fontSize is given, so the size comes from LocalTextStyle, unlike the sized texts above.
      Text(
          text = "Set Custom Timer Duration",
          fontWeight = FontWeight.Bold,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  private val lambda995021060: (Composer, Int) -> Unit = composableLambdaInstance(
      995021060,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C539@23453L15:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            995021060,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$995021060.<anonymous> (StudyTimerScreen.kt:539)",
        )
      }
      // Only the string is set, so size, weight and color all come from LocalTextStyle and
      // LocalContentColor wherever this block is placed.
      Text(text = "e.g. 50")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  private val lambda_1234511488: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1234511488,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C556@24164L34:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1234511488,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-1234511488.<anonymous> (StudyTimerScreen.kt:556)",
        )
      }
      Text(
          text = "Apply",
          color = Color.White,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda_1298922364: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1298922364,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C561@24363L14:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1298922364,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-1298922364.<anonymous> (StudyTimerScreen.kt:561)",
        )
      }
      Text(text = "Cancel")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda_1764452109: (Composer, Int) -> Unit = composableLambdaInstance(
      -1764452109,
      false,
  ) { composer: Composer, i: Int ->
    sourceInformation(composer, "C576@24729L90:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 3) != 2, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1764452109,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-1764452109.<anonymous> (StudyTimerScreen.kt:576)",
        )
      }
      Text(
          text = "🎉 Focus Session Completed!",
          fontSize = 20.sp,
          fontWeight = FontWeight.Bold,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * RowScope shape again; only a white color is set, so the size follows the inherited text style.
   */
  private val lambda_1111613821: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1111613821,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C644@28233L37:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1111613821,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$-1111613821.<anonymous> (StudyTimerScreen.kt:644)",
        )
      }
      Text(
          text = "Continue",
          color = Color.White,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  private val lambda1457359998: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      1457359998,
      false,
  ) { scope: RowScope, composer: Composer, i: Int ->
    sourceInformation(composer, "C656@28673L22:StudyTimerScreen.kt#s9efuw")
    if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
            1457359998,
            i,
            -1,
            "online.solmeto.gurustudy.ui.screens.ComposableSingletons\$StudyTimerScreenKt.lambda\$1457359998.<anonymous> (StudyTimerScreen.kt:656)",
        )
      }
      Text(text = "Finish For Now")
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  public val lambda1944101965App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$1944101965\$app")
    get() = lambda1944101965

  public val lambda1172502522App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$1172502522\$app")
    get() = lambda1172502522

  public val lambda_1970252889App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$_1970252889\$app")
    get() = lambda_1970252889

  public val lambda1332751471App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$1332751471\$app")
    get() = lambda1332751471

  public val lambda_975016977App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$_975016977\$app")
    get() = lambda_975016977

  public val lambda362618542App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$362618542\$app")
    get() = lambda362618542

  public val lambda1163822896App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$1163822896\$app")
    get() = lambda1163822896

  public val lambda680646931App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$680646931\$app")
    get() = lambda680646931

  public val lambda_107445868App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$_107445868\$app")
    get() = lambda_107445868

  public val lambda995021060App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$995021060\$app")
    get() = lambda995021060

  public val lambda_1234511488App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$_1234511488\$app")
    get() = lambda_1234511488

  public val lambda_1298922364App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$_1298922364\$app")
    get() = lambda_1298922364

  public val lambda_1764452109App: Function2<Composer, Int, Unit>
    @JvmName("getLambda\$_1764452109\$app")
    get() = lambda_1764452109

  public val lambda_1111613821App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$_1111613821\$app")
    get() = lambda_1111613821

  /**
   * Each read returns the one instance built when the object was initialized, so repeated reads
   * across recompositions yield the same object by identity.
   */
  public val lambda1457359998App: Function3<RowScope, Composer, Int, Unit>
    @JvmName("getLambda\$1457359998\$app")
    get() = lambda1457359998
}
