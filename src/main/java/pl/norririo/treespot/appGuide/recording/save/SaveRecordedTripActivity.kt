/*
 * Shows the save fragment in the activity's content view and passes on the intent extras as its
 * arguments.
 */
package pl.norririo.treespot.appGuide.recording.save

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts [SaveRecordedTripFragment], handing it the intent's extras (the route's item_id).
 */
class SaveRecordedTripActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SaveRecordedTripFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
