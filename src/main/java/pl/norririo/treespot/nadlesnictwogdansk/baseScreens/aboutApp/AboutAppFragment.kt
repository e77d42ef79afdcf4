/*
 * Shows the about-application screen: the web view set up by WebViewBaseFragment, with an
 * AboutAppWebViewDecorator as its default decorator, and a version label above it. After the base
 * view setup, onViewCreated fills or hides that label from the version in the fragment arguments
 * and makes the web view transparent.
 */
package pl.norririo.treespot.nadlesnictwogdansk.baseScreens.aboutApp

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import pl.norririo.framework.core.decorators.AboutAppWebViewDecorator
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.version
import pl.norririo.framework.guide.defaultScreenImplementation.webViewScreen.WebViewBaseFragment
import pl.norririo.treespot.nadlesnictwogdansk.R

class AboutAppFragment : WebViewBaseFragment() {

    /**
     * Lazy because getString needs the fragment attached to a context, so reading it at
     * construction would fail.
     */
    val title: String by lazy { getString(R.string.about_application) }

    override val webViewResourceId: Int = R.id.app_web_view

    override val defaultDecorator: WebViewDecorator = AboutAppWebViewDecorator()

    override val layoutId: Int = R.layout.fragment_about_app

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val version = arguments?.version

        // A null or empty version hides the label; a version of "1.2" shows the
        // application_version text followed by " 1.2".
        if(version.isNullOrEmpty()){
            view.findViewById<TextView>(R.id.app_version)?.visibility = View.GONE
        }else {
            val fullVersion = getString(R.string.application_version) + " $version"
            view.findViewById<TextView>(R.id.app_version)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.app_version)?.text = fullVersion
        }

        requireView().findViewById<WebView>(R.id.app_web_view).apply {
            // Colour 0 is fully transparent, so the layout behind the web view shows through.
            this.setBackgroundColor(0)
        }
        requireView().findViewById<WebView>(R.id.app_web_view).apply {
            this.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }
}
