package pl.norririo.framework.core_treespot_framework.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_database.types.MultimediaType

/** A multimedia file of an item, served at `<baseUrl>/media/get/<id>`; role is empty for gallery images. */
@Parcelize
data class Multimedia(
    val id: Int,
    val itemId: Int,
    val type: MultimediaType,
    val title: String,
    val role: String
) : Parcelable
