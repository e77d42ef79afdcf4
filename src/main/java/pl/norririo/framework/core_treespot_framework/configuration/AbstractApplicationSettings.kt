package pl.norririo.framework.core_treespot_framework.configuration

/** The settings an application of the framework gives (App: ApplicationSettings). */
abstract class AbstractApplicationSettings
