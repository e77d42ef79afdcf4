/*
 * Adds nothing to AbsCloudView; subclasses still supply rows and duration.
 */
package library.admistad.pl.map_library.Cloud

import android.widget.FrameLayout

abstract class BaseCloudView<T>(container: FrameLayout) : AbsCloudView<T>(container)
