/*
 * A centred error text with a try-again button; the button only calls onTryAgain, which decides
 * what is loaded again.
 */
package com.syvonix.chat.uicomponents.views.userreaction

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R

@Composable
fun ErrorView(onTryAgain: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth().padding(24.dp)
    ) {
        Text(stringResource(R.string.error_message))
        // Keeps no state of its own, so it stays on screen after a tap until the caller stops
        // showing it.
        Button(onClick = onTryAgain) { Text(stringResource(R.string.try_again)) }
    }
}
