/*
 * Base for search results that can be parceled; subclasses supply an optional icon, the
 * selected-result text and a hint text.
 */
package pl.norririo.library.searchLibrary.result

import android.os.Parcelable
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.photo_utils_library.Photo

abstract class SearchResult: NamedResult, Parcelable {

    abstract val icon: Photo?

    abstract val selectedResultText: Text

    abstract val hintText: Text

    override fun getWordsTable() = super<NamedResult>.getWordsTable()
}
