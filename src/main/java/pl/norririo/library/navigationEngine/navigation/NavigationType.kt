package pl.norririo.library.navigationEngine.navigation

/**
 * tag is the name the route server and the offline router know the type by.
 */
enum class NavigationType(val tag: String) {
    FOOT("foot"),
    BIKE("bike"),
    CAR("car")
}
