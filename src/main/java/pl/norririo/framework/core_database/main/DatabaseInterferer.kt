package pl.norririo.framework.core_database.main

import android.content.Context

object DatabaseInterferer {

    /**
     * The application context that the databases were opened with.
     */
    object Memory {
        internal lateinit var context: Context

        fun getContext(): Context = context
    }
}
