/*
 * Turns a horizontal swipe on a row into a disconnect or rename action. Each drag step adds to
 * offsetX, clamped to ±400 so the row can't slide further. On release, past -300 fires
 * onDisconnect and past +300 fires onRename, each with its own haptic. Release and cancel both
 * reset the offset to 0.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Swiping far enough left disconnects, far enough right renames; the row then snaps back.
internal suspend fun PointerInputScope.detectConnectedDeviceHorizontalDrag(
    view: View,
    onDisconnect: () -> Unit,
    onRename: () -> Unit,
    offsetX: MutableState<Float>
) = detectHorizontalDragGestures(
    onHorizontalDrag = { change, dragAmount ->
        change.consume()
        offsetX.value = (offsetX.value + dragAmount).coerceIn(-400f, 400f)
    },
    onDragEnd = {
        if (offsetX.value < -300f) {
            // Example: a drag totalling -350 disconnects here, while -250 matches neither branch
            // and only snaps back.
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            onDisconnect()
        } else if (offsetX.value > 300f) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onRename()
        }
        offsetX.value = 0f
    },
    onDragCancel = { offsetX.value = 0f }
)
