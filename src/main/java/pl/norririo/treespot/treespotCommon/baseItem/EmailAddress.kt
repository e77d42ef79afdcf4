package pl.norririo.treespot.treespotCommon.baseItem

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns

data class EmailAddress(val value: String) {
    val isValid: Boolean get() = Patterns.EMAIL_ADDRESS.matcher(value).matches()

    /** Opens a mail app with a new message to this address. */
    fun writeTo(context: Context) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$value")))
    }
}
