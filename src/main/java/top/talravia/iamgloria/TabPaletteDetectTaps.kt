/*
 * Sets up the palette tap detector. A long press goes to TabPaletteLongPressExpand, which opens
 * the menu, and a tap goes to TabPaletteTapSelect, which selects the given color. Both play haptic
 * feedback.
 */
package top.talravia.iamgloria

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectTabPaletteTaps(
    view: View,
    expanded: MutableState<Boolean>,
    activity: MainActivity,
    color: Color
) = detectTapGestures(
    onLongPress = TabPaletteLongPressExpand(view, expanded),
    onTap = TabPaletteTapSelect(view, activity, color)
)
