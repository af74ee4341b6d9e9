/*
 * Turns a long-press drag on a row into stepwise reordering. Drag start plays a long-press haptic
 * and zeroes offsetY, then each drag event adds its vertical movement. Crossing ±130 while the
 * move is allowed fires the callback and pulls the offset back by 130, so the leftover distance
 * counts toward the next step. canMoveUp and canMoveDown are plain Booleans, fixed for as long as
 * this detector runs.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Every 130 px of vertical drag moves the row one step up or down, if allowed.
internal suspend fun PointerInputScope.detectConnectedDeviceVerticalDrag(
    view: View,
    offsetY: MutableState<Float>,
    canMoveUp: Boolean,
    onMoveUp: () -> Unit,
    canMoveDown: Boolean,
    onMoveDown: () -> Unit
) = detectDragGestures(
    onDragStart = {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        offsetY.value = 0f
    },
    onDrag = { change, dragAmount ->
        change.consume()
        offsetY.value = offsetY.value + dragAmount.y
        when {
            // At most one step per drag event: an offset of -300 with canMoveUp moves once and
            // leaves -170, and the next event moves again. If the move is not allowed, the offset
            // keeps growing without a cap.
            offsetY.value < -130f && canMoveUp -> {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                onMoveUp()
                // Adding 130 rather than zeroing keeps the excess: -150 becomes -20.
                offsetY.value = offsetY.value + 130f
            }
            offsetY.value > 130f && canMoveDown -> {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                onMoveDown()
                offsetY.value = offsetY.value - 130f
            }
        }
    },
    onDragEnd = { offsetY.value = 0f },
    onDragCancel = { offsetY.value = 0f }
)
