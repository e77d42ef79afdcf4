/*
 * Builds the argument Bundle that configures a bug-report form. Each with* call switches a field
 * on and, for most fields, records whether it is required. build then adds the URL and returns a
 * copy. Every setter returns the assembler itself, so calls chain, and a later call for the same
 * key overwrites the earlier value.
 */
package pl.norririo.library.bug_reporting_library.initialization

import android.os.Bundle

/**
 * A passed-in Bundle is written to directly, so the caller's bundle also receives every flag; the
 * default creates a fresh one.
 */
class BugReportingBundleAssembler(
    private val url: String,
    private val arguments: Bundle = Bundle()
) {

    /**
     * Runs before any builder call, so WITH_RULES is true unless withoutRules follows. It also
     * overwrites any WITH_RULES already in a passed-in bundle.
     */
    init {
        arguments.putBoolean(WITH_RULES, true)
    }

    fun withoutRules() = apply{
        arguments.putBoolean(WITH_RULES, false)
    }

    /**
     * Defaults to required; withCategory(false) stores WITH_CATEGORY true and REQUIRED_CATEGORY
     * false, meaning shown but optional. The other with* methods taking required follow the same
     * pattern.
     */
    fun withCategory(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_CATEGORY, true)
        arguments.putBoolean(REQUIRED_CATEGORY, required)
    }

    /**
     * Only stores the id; it does not set WITH_CATEGORY.
     */
    fun withCategoryId(id:Int) = apply {
        arguments.putInt(WITH_CATEGORY_ID, id)
    }

    fun withUserName(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_USER_NAME, true)
        arguments.putBoolean(REQUIRED_USER_NAME, required)
    }

    fun withPhone(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_PHONE, true)
        arguments.putBoolean(REQUIRED_PHONE, required)
    }

    fun withBugName(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_BUG_NAME, true)
        arguments.putBoolean(REQUIRED_BUG_NAME, required)
    }

    fun withBugDescription(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_BUG_DESCRIPTION, true)
        arguments.putBoolean(REQUIRED_BUG_DESCRIPTION, required)
    }

    fun withPhoto(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_PHOTO, true)
        arguments.putBoolean(REQUIRED_PHOTO, required)
    }

    fun withLocation(required: Boolean = true) = apply {
        arguments.putBoolean(WITH_LOCATION, true)
        arguments.putBoolean(REQUIRED_LOCATION, required)
    }

    fun withEmail(required: Boolean = true) = apply{
        arguments.putBoolean(WITH_EMAIL, true)
        arguments.putBoolean(REQUIRED_EMAIL, required)
    }

    /**
     * Has no required flag; only WITH_SENDING_EMAIL is written.
     */
    fun withSendingEmail() = apply{
        arguments.putBoolean(WITH_SENDING_EMAIL, true)
    }

    /**
     * Can be called repeatedly. Each call returns a new Bundle copied from the current arguments,
     * so later builder calls do not show in bundles already built.
     */
    fun build(): Bundle {
        arguments.putString(URL, url)
        return Bundle(arguments)
    }

    /**
     * Keys for the stored values. Apart from URL and WITH_RULES, a key has an entry only if its
     * setter was called.
     */
    companion object {
        const val URL = "URL"
        const val WITH_RULES = "WITH_RULES"
        const val WITH_CATEGORY = "WITH_CATEGORY"
        const val WITH_CATEGORY_ID = "WITH_CATEGORY_ID"
        const val WITH_USER_NAME = "WITH_USER_NAME"
        const val WITH_PHONE = "WITH_PHONE"
        const val WITH_BUG_NAME = "WITH_BUG_NAME"
        const val WITH_BUG_DESCRIPTION = "WITH_BUG_DESCRIPTION"
        const val WITH_PHOTO = "WITH_PHOTO"
        const val WITH_LOCATION = "WITH_LOCATION"
        const val WITH_EMAIL = "WITH_EMAIL"
        const val WITH_SENDING_EMAIL = "WITH_SENDING_EMAIL"

        const val REQUIRED_CATEGORY = "REQUIRED_CATEGORY"
        const val REQUIRED_USER_NAME = "REQUIRED_USER_NAME"
        const val REQUIRED_PHONE = "REQUIRED_PHONE"
        const val REQUIRED_BUG_NAME = "REQUIRED_BUG_NAME"
        const val REQUIRED_BUG_DESCRIPTION = "REQUIRED_BUG_DESCRIPTION"
        const val REQUIRED_PHOTO = "REQUIRED_PHOTO"
        const val REQUIRED_LOCATION = "REQUIRED_LOCATION"
        const val REQUIRED_EMAIL = "REQUIRED_EMAIL"

    }
}
