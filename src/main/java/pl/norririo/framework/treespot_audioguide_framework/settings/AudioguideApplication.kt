/*
 * Contract through which an application exposes the audio guide settings it uses.
 */
package pl.norririo.framework.treespot_audioguide_framework.settings

interface AudioguideApplication {
    val audioGuideSettings: AbstractAudioGuideSettings

}
