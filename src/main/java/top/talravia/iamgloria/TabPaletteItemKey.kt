/*
 * Adapts a per-item key function to an index-based one by passing items[index] to it. An index
 * outside the list throws.
 */
package top.talravia.iamgloria

internal class TabPaletteItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
