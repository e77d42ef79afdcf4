/*
 * A web address that can be checked against Android's URL pattern and opened in a browser.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns

data class Www(val value: String) {
    val isValid: Boolean get() = Patterns.WEB_URL.matcher(value).matches()

    fun openInBrowser(context: Context) {
        val url = if (value.startsWith("http")) value else "http://$value"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
