package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

/**
 * The picture of a multimedia: the stored file once DOWNLOAD_PICTURES_TASK has it, else from the
 * server. The server keeps one size of each.
 */
fun multimediaPhoto(id: Int, size: ImageSize): Photo {
    val pictures = TreespotApplication.fileSettings.getFileProvider(FileType.PICTURES)
    return if (pictures.exists("$id")) Photo.File(pictures.file("$id"))
    else Photo.Url("${TreespotApplication.baseUrl.trimEnd('/')}/media/get/$id")
}

internal fun loadItemMultimedia(itemId: Int): List<ItemMultimedia> =
    MultimediaRepository().simpleLoadMultimedias(itemId, MultimediaRepository.multimediaSqlBuilder)
        .map { ItemMultimedia.from(it) }
