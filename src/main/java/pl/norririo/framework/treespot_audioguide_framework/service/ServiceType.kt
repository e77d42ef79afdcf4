/*
 * The two ways the audio guide service can run: with a dialog or without one.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

enum class ServiceType {
    WITH_DIALOG, WITHOUT_DIALOG
}
