package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context

/** The layout inflater of the framework's screens, for a context. */
class CoreInflater(val context: Context)
