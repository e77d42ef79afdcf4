package pl.norririo.library.bug_reporting_library.model

import com.google.gson.annotations.SerializedName

/**
 * parentId is null when the category has no parent.
 */
data class Category(
    val id: Int,
    // maps the JSON key "parent_id" onto this property
    @SerializedName("parent_id")
    val parentId: Int?,
    val name: String
)
