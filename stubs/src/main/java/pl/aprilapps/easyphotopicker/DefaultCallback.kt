/*
 * Stand-in for EasyImage's DefaultCallback (what the picker calls back with), which no registry
 * here serves.
 */
package pl.aprilapps.easyphotopicker

import java.io.File

abstract class DefaultCallback {
    open fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) = Unit

    abstract fun onImagePicked(imageFile: File?, source: EasyImage.ImageSource, type: Int)
}
