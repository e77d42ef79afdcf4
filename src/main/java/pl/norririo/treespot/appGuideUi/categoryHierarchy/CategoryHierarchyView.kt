/*
 * Shows category children as rows of an icon and a checkable text, and later reports which of them
 * are checked. addCategory builds each row and stores the Category.Child in the text's tag.
 * getCheckedCategories walks the child views and reads those tags back from the checked texts.
 * Because of that cast, each CheckableText inside this view is expected to carry a Category.Child
 * tag, which only addCategory sets.
 */
package pl.norririo.treespot.appGuideUi.categoryHierarchy

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import pl.norririo.framework.core.extensions.executeOnAllChildViews
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.category.Category

class CategoryHierarchyView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    fun addCategory(child: Category.Child, isChecked: Boolean) {
        val childContainer = LinearLayout(context)
        addView(childContainer)
        val icon = ImageView(context)
        // The ContextThemeWrapper applies the DefaultMultiChoiceCheckableText style to the text
        // when it is built.
        val checkableText = CheckableText(
            ContextThemeWrapper(
                context,
                R.style.DefaultMultiChoiceCheckableText
            ), null
        )
        checkableText.text = child.name
        checkableText.isChecked = isChecked
        // getCheckedCategories reads this tag back, so it must stay a Category.Child.
        checkableText.tag = child
        child.getIconPhoto(ImageSize.MEDIUM).load(this).loadInto(icon)
        // The icon is added before its layout params are read, because a view has none until a
        // parent gives it defaults; the cast below would fail on null.
        childContainer.addView(icon)
        val spacing = dip(8)
        (icon.layoutParams as ViewGroup.MarginLayoutParams).run {
            height = dip(48)
            width = dip(48)
            icon.layoutParams = this
        }
        // An 8dp padding inside the 48dp box leaves 32dp for the image itself.
        icon.setPadding(spacing, spacing, spacing, spacing)
        childContainer.addView(checkableText)
        (checkableText.layoutParams as LinearLayout.LayoutParams).run {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.WRAP_CONTENT
            // Weight 1 lets the text take whatever row width the fixed 48dp icon leaves.
            weight = 1f
            gravity = Gravity.CENTER_HORIZONTAL
            checkableText.layoutParams = this
        }
    }

    // Collects the categories tagged on all checked texts
    fun getCheckedCategories(): List<Category.Child> = mutableListOf<Category.Child>().apply {
        executeOnAllChildViews({
            // A CheckableText with any other tag would throw ClassCastException here.
            if (it is CheckableText && it.isChecked) add(it.tag as Category.Child)
        })
    }
}
