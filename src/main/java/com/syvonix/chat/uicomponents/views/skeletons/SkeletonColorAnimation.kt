/*
 * A loading placeholder: five rounded bars sharing one colour that fades between light grey and
 * grey, followed by whatever content the caller passes.
 */
package com.syvonix.chat.uicomponents.views.skeletons

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Grey placeholder rows of messages, their colour pulsing, then content. */
@Composable
fun SkeletonColorAnimation(content: @Composable () -> Unit) {
    // One infinite transition drives every bar, so they pulse together; tween(800) with Reverse
    // takes 800 ms each way, 1.6 s for a full cycle.
    val color by rememberInfiniteTransition().animateColor(
        initialValue = Color.LightGray,
        targetValue = Color.Gray,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse)
    )
    Column(Modifier.fillMaxWidth().padding(12.dp)) {
        // Even rows take 70 % of the width and odd rows 50 %, so rows 0, 2 and 4 are long and rows
        // 1 and 3 short.
        repeat(5) { row ->
            Box(
                Modifier
                    .padding(vertical = 6.dp)
                    .fillMaxWidth(if (row % 2 == 0) 0.7f else 0.5f)
                    .height(40.dp)
                    .background(color, RoundedCornerShape(12.dp))
            )
        }
        // content comes after the bars, inside the same padded column.
        content()
    }
}
