package pl.norririo.treespot.appGuideUi.toolbar

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.appGuideUi.listFilter.FilterView

/** The bar over a list with its filters; it scrolls away with the list. */
class CollapsingFilterView(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    init {
        layoutInflater.inflate(R.layout.view_collapsing_filter, this, true)
    }

    val filterView: FilterView = findViewById(R.id.collapsing_filter)
}
