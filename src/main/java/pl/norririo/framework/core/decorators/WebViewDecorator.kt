package pl.norririo.framework.core.decorators

/**
 * Turns an article's HTML body into the page that a web view shows.
 */
interface WebViewDecorator {
    fun decorate(body: String): String
}

/**
 * A plain page: system font, images and tables no wider than the screen, a transparent background.
 */
class AboutAppWebViewDecorator : WebViewDecorator {
    override fun decorate(body: String) = """<html><head><meta name="viewport" content="width=device-width, initial-scale=1">
<style>body{font-family:sans-serif;margin:16px;background:transparent}img,table{max-width:100%;height:auto}</style>
</head><body>$body</body></html>"""
}
