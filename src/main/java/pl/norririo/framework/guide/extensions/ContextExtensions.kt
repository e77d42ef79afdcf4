/*
 * Context helpers that start activities: one shares an item as plain text, the other opens an
 * activity for an item id.
 */
package pl.norririo.framework.guide.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication

/** Shares the item's name and its address on the guide's site, `<baseUrl>/<slug>/<id>`. */
fun Context.shareItem(id: Int, name: String, slug: String) {
    // trimEnd keeps a base URL that ends in '/' from giving a double slash before the slug.
    val text = "$name\n${TreespotApplication.baseUrl.trimEnd('/')}/$slug/$id"
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, name))
}

fun Context.startWithItemId(id: Int, cls: Class<out Activity>) {
    // The id travels as the "item_id" int extra of the intent.
    startActivity(Intent(this, cls).putExtra("item_id", id))
}
