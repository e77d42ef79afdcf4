package pl.norririo.library.info_pager_library

import androidx.annotation.DrawableRes

/** One row of an [InfoPager]: a click on an inactive one does nothing. */
class InfoItem(
    @DrawableRes val icon: Int,
    val title: String,
    val subtitle: String,
    val active: Boolean,
    val onClick: () -> Unit
)
