/*
 * Stand-in for androidx.compose.ui.res.stringResource, Android-only: the string from the
 * resources of LocalContext.
 */
package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Unlike the library's stringResource, this reads no LocalConfiguration.
 */
@Composable
fun stringResource(id: Int): String = LocalContext.current.resources.getString(id)
