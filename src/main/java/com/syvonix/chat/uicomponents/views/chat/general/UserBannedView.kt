/*
 * A panel with a notice, the address in bold and a button that hands an ACTION_SENDTO Intent with
 * a mailto URI to the activity, so the system picks an app for it.
 */
package com.syvonix.chat.uicomponents.views.chat.general

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R

/** Shown to a banned member in place of the text field: the speaker's e-mail, to write to. */
@Composable
fun UserBannedView(activity: Activity, speakerEmail: String) {
    Column(Modifier.fillMaxWidth().background(Color(0xFFFFEBEE)).padding(12.dp)) {
        Text(stringResource(R.string.user_banned_message))
        Text(speakerEmail, fontWeight = FontWeight.Bold)
        // The address goes into the mailto URI as given, with no subject or body added.
        Button(onClick = {
            activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$speakerEmail")))
        }) {
            Text(stringResource(R.string.write_email))
        }
    }
}
