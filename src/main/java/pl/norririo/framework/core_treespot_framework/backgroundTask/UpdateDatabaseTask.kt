package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.content.ContentValues
import org.json.JSONArray
import org.json.JSONObject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.extensions.toTreespotDate
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * Replaces the guide data (categories, items, their links and multimedia) with the server's
 * `/api/guide`, in one transaction: a failed download or a bad file leaves the old data. Trip
 * traces are the GPX tasks' part.
 */
class UpdateDatabaseTask : BackgroundTask(
    name = TreespotTaskConstants.UPDATE_DATABASE_TASK,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = true,
    showNotificationSnackBar = true,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val guide = JSONObject(String(GuideServer.get("/api/guide")))
        val db = TreespotDatabaseManager.database
        db.beginTransaction()
        try {
            listOf("item", "category", "item_category", "item_link", "multimedia").forEach { db.delete(it, null, null) }
            guide.getJSONArray("categories").objects().forEach {
                db.insertOrThrow("category", null, ContentValues().apply {
                    put("id", it.getInt("id"))
                    put("parent_id", it.optInt("parentId"))
                    put("type", it.getString("type"))
                    put("name", it.getString("name"))
                    put("icon_id", it.optInt("iconId"))
                })
            }
            guide.getJSONArray("items").objects().forEach { insertItem(it) }
            guide.getJSONArray("multimedia").objects().forEach {
                db.insertOrThrow("multimedia", null, ContentValues().apply {
                    put("id", it.getInt("id"))
                    put("item_id", it.optInt("itemId"))
                    put("type", it.getString("type"))
                    put("title", it.optString("title"))
                    put("role", it.optString("role"))
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        TreespotDatabaseManager.memory.lastUpdate = System.currentTimeMillis()
        receiver(TaskState(1, 1))
    }

    private fun insertItem(item: JSONObject) {
        val db = TreespotDatabaseManager.database
        val id = item.getInt("id")
        db.insertOrThrow("item", null, ContentValues().apply {
            put("id", id)
            put("type", item.getString("type"))
            put("name", item.getString("name"))
            listOf("description", "slug", "address", "email", "phone", "www").forEach { put(it, item.optString(it)) }
            put("postal_code", item.optString("postalCode"))
            put("city", item.optString("city"))
            if (item.has("latitude")) {
                put("latitude", item.getDouble("latitude"))
                put("longitude", item.getDouble("longitude"))
            }
            put("altitude", item.optDouble("altitude", 0.0))
            put("weight", item.optInt("weight"))
            if (item.has("startDate")) put("start_date", item.getString("startDate").toTreespotDate().time)
            if (item.has("endDate")) put("end_date", item.getString("endDate").toTreespotDate().time)
            put("distance", item.optDouble("distance", 0.0))
            put("duration", item.optInt("duration"))
        })
        item.optJSONArray("categories")?.forEachInt { categoryId ->
            db.insertOrThrow("item_category", null, ContentValues().apply {
                put("item_id", id)
                put("category_id", categoryId)
            })
        }
        item.optJSONArray("places")?.objects()?.forEachIndexed { position, place ->
            db.insertOrThrow("item_link", null, ContentValues().apply {
                put("item_id", id)
                put("linked_id", place.getInt("id"))
                put("position", position)
                put("distance", place.optDouble("distance", 0.0))
            })
        }
    }

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun JSONArray.forEachInt(action: (Int) -> Unit) = repeat(length()) { action(getInt(it)) }
}
