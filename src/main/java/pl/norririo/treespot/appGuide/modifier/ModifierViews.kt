package pl.norririo.treespot.appGuide.modifier

import androidx.appcompat.view.ContextThemeWrapper
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.categoryHierarchy.CategoryHierarchyView
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/** The sorts of a filter screen, one of them checked; each carries its modifier as its tag. */
fun CheckableTextGroup.showSorts(sorts: List<ModifierViewRepresentation.Simple>) {
    removeAllViews()
    sorts.filter { it.itemModifier is ItemModifier.Sort }.forEach { sort ->
        addView(CheckableText(ContextThemeWrapper(context, R.style.DefaultSingleChoiceCheckableText), null).apply {
            setText(sort.nameResource)
            isChecked = sort.isApplied
            tag = sort.itemModifier
        })
    }
}

/** The categories of a filter screen; groups show their categories one after another. */
fun CategoryHierarchyView.showCategories(category: ModifierViewRepresentation.Category) {
    removeAllViews()
    val children = when (val hierarchy = category.categoryHierarchy) {
        is CategoryHierarchy.Single -> hierarchy.childCategories
        is CategoryHierarchy.Double -> hierarchy.categories.flatMap { it.children }
    }
    children.forEach { addCategory(it, it in category.selectedCategories) }
}

/** The checked sort, if any, then the checked categories. */
fun gatherSortAndCategories(sorts: CheckableTextGroup, categories: CategoryHierarchyView): ArrayList<ItemModifier> =
    arrayListOf<ItemModifier>().apply {
        (sorts.checked?.tag as? ItemModifier)?.let(::add)
        add(ItemModifier.Category(categories.getCheckedCategories()))
    }
