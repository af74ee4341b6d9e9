/*
 * Holds one entry of the activity's modes list, including its command byte.
 */
package top.talravia.iamgloria

data class ModeItem(
    val name: String,
    val type: String,
    val cmd: Byte,
    val defaultFreq: Int,
)
