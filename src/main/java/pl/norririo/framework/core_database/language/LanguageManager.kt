package pl.norririo.framework.core_database.language

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale

/**
 * Applies the current language to the activity's resources when created.
 */
class LanguageManager(activity: AppCompatActivity) {

    init {
        val resources = activity.resources
        resources.configuration.setLocale(currentLocale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    companion object {
        private val mutableData = MutableLiveData(Locale.getDefault())

        /** The language in use; a new value means the screens are to be rebuilt in it. */
        val data: LiveData<Locale> = mutableData

        val currentLocale: Locale get() = data.value ?: Locale.getDefault()
    }
}
