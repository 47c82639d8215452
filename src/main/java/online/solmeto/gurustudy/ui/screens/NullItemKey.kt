/*
 * A key function that returns null for every item, whatever its value.
 */
package online.solmeto.gurustudy.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
