/*
 * The message input row: the field keeps its own text, and the button passes it out through two
 * callbacks, the text first and then the send signal.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R

/**
 * A text field with a send button. Send hands the typed text to onTextChanged, calls sendClick and
 * clears the field; a blank field sends nothing. fillWidth true fills the width.
 */
@Composable
fun ChatTextField(
    sendClick: () -> Unit,
    enabled: Boolean,
    mainColor: Color,
    fillWidth: Boolean,
    onTextChanged: (String) -> Unit
) {
    // remember keeps the text across recomposition but not across a configuration change, and no
    // caller can read or set it except through the send button.
    var text by remember { mutableStateOf("") }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = (if (fillWidth) Modifier.fillMaxWidth() else Modifier).padding(8.dp)
    ) {
        // Field and button share one enabled flag, so while it is false nothing can be typed or
        // sent.
        TextField(
            value = text,
            onValueChange = { text = it },
            enabled = enabled,
            placeholder = { Text(stringResource(R.string.type_message)) },
            modifier = Modifier.weight(1f)
        )
        // A text of only spaces counts as blank: it is neither sent nor cleared.
        Button(
            onClick = {
                if (text.isNotBlank()) {
                    // onTextChanged comes before sendClick, so whatever sendClick does finds the
                    // text already handed on; the field is cleared last.
                    onTextChanged(text)
                    sendClick()
                    text = ""
                }
            },
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(backgroundColor = mainColor, contentColor = Color.White),
            modifier = Modifier.padding(start = 8.dp)
        ) {
            Text(stringResource(R.string.send))
        }
    }
}
