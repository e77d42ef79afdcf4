package pl.norririo.library.navigationLibrary.navigation

/**
 * The same types as the navigation engine's, which also carry their tag.
 */
typealias NavigationType = pl.norririo.library.navigationEngine.navigation.NavigationType
