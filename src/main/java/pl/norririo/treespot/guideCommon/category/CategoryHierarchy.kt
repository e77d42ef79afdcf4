package pl.norririo.treespot.guideCommon.category

/** The categories of one item type: flat, or in groups. */
sealed class CategoryHierarchy {
    data class Single(val childCategories: List<Category.Child>) : CategoryHierarchy()

    data class Double(val categories: List<Category.Parent>) : CategoryHierarchy()
}
