package pl.norririo.treespot.treespotCommon.baseItem

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager

data class PhoneNumbers(val numbers: List<String>) {
    fun isNotEmpty() = numbers.isNotEmpty()

    fun toPrettyString() = numbers.joinToString(", ")

    /** Dials the number; with several, the user picks one first. */
    fun openDialer(context: Context, fragmentManager: FragmentManager) {
        val dial = { number: String -> context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))) }
        if (numbers.size == 1) dial(numbers[0])
        else AlertDialog.Builder(context).setItems(numbers.toTypedArray()) { _, which -> dial(numbers[which]) }.show()
    }

    companion object {
        /** Numbers as the server gives them, separated by commas. */
        fun parse(text: String) = PhoneNumbers(text.split(',').map { it.trim() }.filter { it.isNotEmpty() })
    }
}
