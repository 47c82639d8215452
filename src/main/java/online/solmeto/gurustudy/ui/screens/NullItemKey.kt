package online.solmeto.gurustudy.ui.screens

import kotlin.jvm.functions.Function1

/**
 * Ignores its argument and always returns null, for any item.
 */
object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
