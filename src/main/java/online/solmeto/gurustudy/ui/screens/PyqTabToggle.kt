/*
 * Each invocation flips the wrapped boolean state, switching between expanded and collapsed.
 */
package online.solmeto.gurustudy.ui.screens

import androidx.compose.runtime.MutableState

internal class PyqTabToggle(
  private val expanded: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    expanded.value = !expanded.value
  }
}
