/*
 * Gives the app its settings as one object that keeps AbstractApplicationSettings unchanged.
 */
package pl.norririo.treespot.nadlesnictwogdansk.settings

import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings

object ApplicationSettings : AbstractApplicationSettings()
