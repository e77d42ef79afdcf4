/*
 * Base settings that applications extend; unless a subclass overrides them, streaming runs without
 * a dialog and the guide uses the mode without order.
 */
package pl.norririo.framework.treespot_audioguide_framework.settings

import pl.norririo.framework.treespot_audioguide_framework.service.ServiceType
import pl.norririo.library.audio_manager_library.service.AudioguideMode

abstract class AbstractAudioGuideSettings{
    open val audioStreamingType: ServiceType = ServiceType.WITHOUT_DIALOG
    open val audioGuideOrderType: AudioguideMode = AudioguideMode.WITHOUT_ORDER
}
