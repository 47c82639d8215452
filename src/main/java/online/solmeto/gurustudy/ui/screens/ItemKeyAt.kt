package online.solmeto.gurustudy.ui.screens

import kotlin.jvm.functions.Function1

internal class ItemKeyAt(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any {
        return key(this.items[index])
    }
}
