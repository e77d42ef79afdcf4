/*
 * Displays a fixed geocaching web page in the layout's WebView each time the view state is
 * restored.
 */
package pl.norririo.treespot.appGuide.geoCaching

import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import pl.norririo.treespot.appGuide.R

class GeoCachingFragment : Fragment(R.layout.fragment_geo_caching) {

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // JavaScript is enabled before loadUrl, so the page's scripts run on the first load.
        requireView().findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.web_view)
            .loadUrl("https://opencaching.pl/")
    }
}
