/*
 * A key function that ignores its item and always returns null.
 */
package online.solmeto.gurustudy.ui.screens

    object BooksScreenItemNullKey : (Any?) -> Nothing? {
        override fun invoke(it: Any?): Nothing? = null

    }
