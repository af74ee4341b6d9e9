/*
 * Function object that closes a menu by setting the shared expanded flag to false.
 */
package top.talravia.iamgloria

import androidx.compose.runtime.MutableState

internal class TabPaletteCollapse(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
