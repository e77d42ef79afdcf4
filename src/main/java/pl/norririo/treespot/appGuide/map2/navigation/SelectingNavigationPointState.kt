package pl.norririo.treespot.appGuide.map2.navigation

/** Which point, if any, the next tap on the map picks. */
enum class SelectingNavigationPointState {
    NONE, START, END
}
