/*
 * Subclasses supply the layout, the id of the web view inside it and the decorator. onCreateView
 * only inflates the layout, and onViewCreated fetches the article in a coroutine and then fills
 * the web view.
 */
package pl.norririo.framework.guide.defaultScreenImplementation.webViewScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.extensions.getSlug
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository

/**
 * Shows the guide's article whose slug the arguments give, decorated, in the layout's web view.
 */
abstract class WebViewBaseFragment : Fragment() {

    /**
     * Must name a WebView inside the layoutId layout, since onViewCreated looks it up there.
     */
    abstract val webViewResourceId: Int

    abstract val defaultDecorator: WebViewDecorator

    abstract val layoutId: Int

    private val articleRepository by inject<ArticleRepository>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a slug argument nothing loads, and the web view stays empty.
        val slug = arguments?.getSlug() ?: return
        // Tied to the view's lifecycle, so the load is cancelled if the view is destroyed before
        // the repository answers.
        viewLifecycleOwner.lifecycleScope.launch {
            // When no article has this slug, the web view stays blank.
            val article = articleRepository.getArticle(slug) ?: return@launch
            // With the guide's base URL as the base, relative links and images in the article
            // resolve against the guide's site.
            view.findViewById<WebView>(webViewResourceId).loadDataWithBaseURL(
                TreespotApplication.baseUrl, defaultDecorator.decorate(article.content.asString()),
                "text/html", "utf-8", null
            )
        }
    }
}
