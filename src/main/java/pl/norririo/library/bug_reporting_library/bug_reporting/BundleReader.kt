/*
 * Reads the form options from an optional argument Bundle through one getter per key. A missing
 * bundle gives false for each flag, true for the rules flag, null for the category id, and an
 * exception for the URL.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting

import android.os.Bundle

class BundleReader(private val arguments: Bundle?) {

    fun withPhoto(): Boolean {
        return arguments?.getBoolean("WITH_PHOTO") ?: false
    }

    fun requiredPhoto(): Boolean {
        return arguments?.getBoolean("REQUIRED_PHOTO") ?: false
    }

    fun withCategory(): Boolean {
        return arguments?.getBoolean("WITH_CATEGORY") ?: false
    }

    fun requiredCategory(): Boolean {
        return arguments?.getBoolean("REQUIRED_CATEGORY") ?: false
    }

    fun withUserName(): Boolean {
        return arguments?.getBoolean("WITH_USER_NAME") ?: false
    }

    fun requiredUserName(): Boolean {
        return arguments?.getBoolean("REQUIRED_USER_NAME") ?: false
    }

    fun withPhone(): Boolean {
        return arguments?.getBoolean("WITH_PHONE") ?: false
    }

    fun requiredPhone(): Boolean {
        return arguments?.getBoolean("REQUIRED_PHONE") ?: false
    }

    fun withBugName(): Boolean {
        return arguments?.getBoolean("WITH_BUG_NAME") ?: false
    }

    fun requiredBugName(): Boolean {
        return arguments?.getBoolean("REQUIRED_BUG_NAME") ?: false
    }

    fun withBugDescription(): Boolean {
        return arguments?.getBoolean("WITH_BUG_DESCRIPTION") ?: false
    }

    fun requiredBugDescription(): Boolean {
        return arguments?.getBoolean("REQUIRED_BUG_DESCRIPTION") ?: false
    }

    fun withLocation(): Boolean {
        return arguments?.getBoolean("WITH_LOCATION") ?: false
    }

    fun requiredLocation(): Boolean {
        return arguments?.getBoolean("REQUIRED_LOCATION") ?: false
    }

    fun withEmail(): Boolean {
        return arguments?.getBoolean("WITH_EMAIL") ?: false
    }

    fun requiredEmail(): Boolean {
        return arguments?.getBoolean("REQUIRED_EMAIL") ?: false
    }

    fun withSendingEmail(): Boolean {
        return arguments?.getBoolean("WITH_SENDING_EMAIL") ?: false
    }

    /**
     * The true default applies only when there is no bundle at all; a bundle lacking WITH_RULES
     * yields false, since getBoolean falls back to false.
     */
    fun shouldShowRules(): Boolean {
        return arguments?.getBoolean("WITH_RULES") ?: true
    }

    /**
     * Throws IllegalArgumentException when either the bundle or the URL entry is missing.
     */
    fun getUrl(): String {
        return arguments?.getString("URL") ?: throw IllegalArgumentException()
    }

    fun getCategoryId(): Int? {
        // -1 stands for no category: an absent key reads as -1 and becomes null, 7 stays 7, and a
        // stored -1 cannot be told apart from absence. A null bundle leaves catId null, which also
        // returns null.
        val catId = arguments?.getInt("WITH_CATEGORY_ID", -1)

        return if (catId != null && catId == -1) {
            null
        } else {
            catId
        }
    }
}
