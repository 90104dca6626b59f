/*
 * Layout callback that records the pinned question's measured height in dp. It converts the pixel
 * height from the layout coordinates using the density it was given.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class PinnedQuestionHeightAction(
    private val localDensity: Density,
    private val pinnedQuestionHeight: MutableState<Dp>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coordinate: LayoutCoordinates) {
        // For example, a height of 300 px at density 2.0 is stored as 150.dp.
        pinnedQuestionHeight.value =
            with(localDensity) { coordinate.size.height.toDp() }
    }
}
