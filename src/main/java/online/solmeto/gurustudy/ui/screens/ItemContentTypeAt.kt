package online.solmeto.gurustudy.ui.screens

import kotlin.jvm.functions.Function1

internal class ItemContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * The index must be within items; the content type may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType(this.items[index])
    }
}
