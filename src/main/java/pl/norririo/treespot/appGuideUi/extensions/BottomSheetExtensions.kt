/*
 * Helpers that hide a bottom sheet and bring a hidden one back collapsed.
 */
package pl.norririo.treespot.appGuideUi.extensions

import com.google.android.material.bottomsheet.BottomSheetBehavior

fun BottomSheetBehavior<*>.hideSheet() {
    // Made hideable first, because a sheet that is not hideable cannot enter STATE_HIDDEN.
    isHideable = true
    state = BottomSheetBehavior.STATE_HIDDEN
}

fun BottomSheetBehavior<*>.showIfHidden() {
    // Any other state is left as it is.
    if (state == BottomSheetBehavior.STATE_HIDDEN) state = BottomSheetBehavior.STATE_COLLAPSED
}
