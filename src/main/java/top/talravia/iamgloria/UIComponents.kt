/*
 * Compose widgets: a color wheel that turns touch position into hue and saturation, a looping
 * pulse graphic, a bullet row, and two kinds of selectable tiles. None of them stores color or
 * selection. The caller passes the current color or isSelected flag in and gets taps back through
 * callbacks, so a widget only changes after the caller feeds in new state. The color wheel works
 * as a round trip: touch math produces a color for onColorChanged, and the marker is drawn from
 * the color parameter converted back to hue and saturation.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws a hue ring that whitens toward the center and lets taps and drags pick a color. The angle
 * from the center sets hue, and the distance from the center, capped at the radius, sets
 * saturation. The third argument passed to hsvToColor is always 1. The canvas is a radius * 2
 * square, so the default gives a 160dp wheel.
 */
@Composable
fun ColorWheel(
    color: Color,
    onColorChanged: (Color) -> Unit,
    radius: Dp = 80.dp
) {
    // The view is used only to fire haptic feedback on taps.
    val view = LocalView.current
    val centerOffset = remember { mutableStateOf(Offset.Zero) }
    // hsv[0] is used below as hue in degrees and hsv[1] as a 0..1 fraction of the radius, matching
    // the arguments the touch handlers pass to hsvToColor.
    val hsv = ColorHsvHelper.colorToHsv(color)
    val angleRad = Math.toRadians(hsv[0].toDouble())
    val currentRadius = hsv[1]

    Canvas(
        modifier = Modifier
            .size(radius * 2)
            .pointerInput(Unit) {
                // Each tap gives a keyboard-tap haptic and reports one color; the drag handler
                // below repeats the same math on every move without haptics.
                detectTapGestures { offset ->
                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    // 画布为正方形，横纵中心均取宽度的一半
                    val cX = size.width / 2f
                    val dX = offset.x - cX
                    val dY = offset.y - cX
                    // Capping at cX keeps saturation at most 1 when a touch lands in the square's
                    // corners, outside the circle.
                    val dist = minOf(sqrt(dX * dX + dY * dY), cX)
                    // atan2 returns -180..180 degrees with y growing downward, so 0 degrees points
                    // right and 90 points down; negative angles wrap into 180..360. Example: on a
                    // 320px canvas cX is 160, and a tap at (160, 0) gives dX 0, dY -160, angle
                    // -90, finalAngle 270, saturation 1.
                    val angle = Math.toDegrees(atan2(dY, dX).toDouble()).toFloat()
                    val finalAngle = if (angle < 0) angle + 360f else angle
                    // Saturation is dist / cX, so a touch at the exact center gives 0 and one on
                    // or beyond the rim gives 1.
                    onColorChanged(ColorHsvHelper.hsvToColor(finalAngle, dist / cX, 1.0f))
                }
            }
            .pointerInput(Unit) {
                // Each move is marked consumed, so other gesture handlers that check consumption
                // ignore it.
                detectDragGestures(
                    onDrag = { change, _: Offset ->
                        change.consume()
                        val cX = size.width / 2f
                        val dX = change.position.x - cX
                        val dY = change.position.y - cX
                        val dist = minOf(sqrt(dX * dX + dY * dY), cX)
                        val angle = Math.toDegrees(atan2(dY, dX).toDouble()).toFloat()
                        val finalAngle = if (angle < 0) angle + 360f else angle
                        onColorChanged(ColorHsvHelper.hsvToColor(finalAngle, dist / cX, 1.0f))
                    }
                )
            }
    ) {
        val cX = size.width / 2f
        // centerOffset is rewritten on each draw from the current size and serves as the center of
        // both gradients.
        centerOffset.value = Offset(cX, cX)

        // --- 构建色相环的自然色谱 ---
        val hueStops = listOf(
            Color.Red, // 红
            Color.Yellow, // 黄
            Color.Green, // 绿
            Color.Cyan, // 青
            Color.Blue, // 蓝
            Color.Magenta, // 洋红
            Color.Red  // 闭环红
        )

        // 1. 绘制基准色相环
        drawCircle(
            brush = Brush.sweepGradient(colors = hueStops, center = centerOffset.value),
            radius = cX
        )

        // 2. 叠加自然的白色到透明径向对比渐变，模拟色差而非填色
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Color.White, Color.Transparent),
                center = centerOffset.value,
                radius = cX
            ),
            radius = cX
        )

        // 绘制当前选择指示器
        val distPx = currentRadius * cX
        // Reverses the touch math by scaling cos and sin of the hue angle by saturation times cX.
        // For hue 270 and saturation 1 on the 320px canvas this gives (160, 0), the same point
        // tapped in the example above.
        val indicatorOffset = Offset((cX + cos(angleRad) * distPx).toFloat(), (cX + sin(angleRad) * distPx).toFloat())
        // The marker is filled with the color exactly as passed in, and the 3dp white ring drawn
        // next keeps it visible over any hue.
        drawCircle(color = color, radius = 13.dp.toPx(), center = indicatorOffset)
        drawCircle(color = Color.White, radius = 13.dp.toPx(), center = indicatorOffset, style = Stroke(3.dp.toPx()))
    }
}

// 雷达扫描组件
@Composable
fun RadarScannerView() {
    // Both animations share one transition with the same 2000ms tween and Restart mode. The ring
    // grows from 1x to 2.4x while its alpha falls from 0.5 to 0, then both jump back and repeat.
    val infiniteTransition = rememberInfiniteTransition(label = "radar")
    val scale by infiniteTransition.animateFloat(initialValue = 1f, targetValue = 2.4f, animationSpec = infiniteRepeatable(tween(2000), RepeatMode.Restart), label = "scale")
    val alpha by infiniteTransition.animateFloat(initialValue = 0.5f, targetValue = 0f, animationSpec = infiniteRepeatable(tween(2000), RepeatMode.Restart), label = "opacity")
    Box(modifier = Modifier.size(240.dp), contentAlignment = Alignment.Center) {
        // The ring radius starts at half the 140dp canvas (70dp) and grows to 168dp (70 × 2.4)
        // over each cycle.
        Canvas(modifier = Modifier.size(140.dp)) { drawCircle(color = Pink, radius = size.width / 2 * scale, alpha = alpha, style = Stroke(2.dp.toPx())) }
        // This is Pink with alpha 50 of 255 (about 20%).
        Box(modifier = Modifier.size(140.dp).clip(CircleShape).background(Brush.radialGradient(listOf(Color(242, 3, 139, 50), Color.Transparent), radius = with(LocalDensity.current) { 70.dp.toPx() })))
        // Box children stack in declaration order, so this pink disc with its pink-tinted shadow
        // sits above the ring and the glow.
        Box(modifier = Modifier.size(80.dp).shadow(elevation = 10.dp, shape = CircleShape, spotColor = Pink, ambientColor = Pink).clip(CircleShape).background(Pink), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Warning, tint = Color.White, contentDescription = "Radar", modifier = Modifier.size(36.dp))
        }
    }
}

@Composable
fun BulletPoint(text: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        // The 6dp top padding lowers the dot toward the first text line, and Top alignment keeps
        // it beside that line when the text wraps.
        Box(modifier = Modifier.padding(top = 6.dp).size(6.dp).clip(CircleShape).background(Color(0xFFE0038B))); Spacer(Modifier.width(10.dp))
        Text(text = text, color = Color(0xFFC4B4C0), fontSize = 13.sp)
    }
}

@Composable
fun ModeTile(
    name: String,
    isSelected: Boolean,
    accentColor: Color,
    onClick: () -> Unit
) {
    // With no space the whole name is kept; an empty name gives an empty label and content
    // description.
    val shortName = name.split(" ")[0] // 提取第一个空格前的名称，如 "黑场"
    // Keywords are checked in the order listed and the first match wins. A name containing two
    // keywords gets the earlier one's icon, and a name with none gets ic_mode_9.
    val iconRes = when {
        name.contains("黑场") -> R.drawable.ic_mode_1
        name.contains("常亮") -> R.drawable.ic_mode_2
        name.contains("随机") -> R.drawable.ic_mode_3
        name.contains("快闪") -> R.drawable.ic_mode_4
        name.contains("眨眼") -> R.drawable.ic_mode_5
        name.contains("呼吸") -> R.drawable.ic_mode_6
        name.contains("聚会") -> R.drawable.ic_mode_7
        name.contains("七彩") -> R.drawable.ic_mode_8
        else -> R.drawable.ic_mode_9
    }
    // Selected tiles get a brighter fill and a 2dp border in accentColor at 80% alpha; unselected
    // tiles get a dimmer fill and a 1dp faint white border.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .height(75.dp)  // 固定高度，保持矩形卡片比例集成所有图标
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(if (isSelected) 0.08f else 0.03f))
            .border(
                width = if (isSelected) 2.dp else 1.dp,
                color = if (isSelected) accentColor.copy(0.8f) else Color.White.copy(0.1f),
                shape = RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.Center // 保证图标和标题各自单独居中
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint recolors every opaque pixel of the drawable, so each icon shows as a
            // single-color shape in either state.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = shortName,
                modifier = Modifier.size(22.dp),
                // 选中时使用特征色，未选中状态使用中性暗色
                colorFilter = ColorFilter.tint(
                    if (isSelected) accentColor else Color.Gray
                )
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = shortName,
                color = if (isSelected) Color.White else Color.Gray,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * 互动功能按钮磁贴：采用玻璃质感与列表布局（图标左侧，文本纵向排列右侧）
 */
@Composable
fun InteractiveTile(
    title: String,
    subtitle: String,
    icon: ImageVector,
    isSelected: Boolean,
    accentColor: Color,
    onClick: () -> Unit
) {
    // Padding comes after background and border, so the 16dp inset lies inside the border. Because
    // clickable comes first, the whole padded tile responds to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = if (isSelected) 0.08f else 0.03f))
            .border(
                width = 1.dp,
                color = if (isSelected) accentColor else Color.Transparent,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The icon and badge take their natural width, and the text column's weight(1f) takes the
        // rest. This pushes the badge to the end and makes long text wrap rather than crowd it
        // out.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 图标展示区
            Icon(
                imageVector = icon,
                contentDescription = title,
                modifier = Modifier.size(24.dp),
                tint = if (isSelected) accentColor else Color.Gray
            )

            Spacer(Modifier.width(12.dp))

            // 文本排列区：每项纵向堆砌
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start
                )
                Spacer(Modifier.height(2.dp))
                // The subtitle shares the title's full-width column, so both lines stay
                // start-aligned even when one is much shorter.
                Text(
                    text = subtitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Gray,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Start
                )
            }

            // 运行中状态提示
            if (isSelected) {
                // The badge and its spacer exist only while selected, so the text column narrows
                // by their width when selection turns on.
                Spacer(Modifier.width(12.dp))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(accentColor.copy(alpha = 0.2f))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    Text(
                        text = "运行中",
                        color = accentColor,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
