/*
 * Turns a per-item contentType function into a lookup by index over items.
 */
package top.talravia.iamgloria

class TabPaletteItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
