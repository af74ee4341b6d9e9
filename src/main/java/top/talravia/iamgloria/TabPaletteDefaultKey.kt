/*
 * Key function that ignores its argument and returns null for every value.
 */
package top.talravia.iamgloria

internal object TabPaletteDefaultKey : (Any?) -> Nothing? {
    override fun invoke(value: Any?) = null
}
