package pl.norririo.treespot.coretreespotbridge.category

/** The kinds of guide items; categories and items each have one. */
enum class CategoryType {
    PLACE, TRIP, EVENT, ARTICLE
}
