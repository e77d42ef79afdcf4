/*
 * An ImageView button with three looks: idle, follow location and follow rotation (compass). Init
 * reads colours, drawables and a background-tint flag once from the UserLocationButton styled
 * attributes, with built-in fallbacks, and then shows the idle look. Each setter swaps the
 * drawable and the image tint. It changes the background tint only when modifyBackgroundTint is
 * true. setState maps a UserLocationButtonState to the matching setter.
 */
package pl.norririo.treespot.appGuide.location.locationButton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import pl.norririo.treespot.appGuide.R

class UserLocationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {

    private val normalBackgroundColor: Int
    private val normalTintColor: Int

    private val locationBackgroundColor: Int
    private val locationTintColor: Int

    private val compassBackgroundColor: Int
    private val compassTintColor: Int

    private val idleDrawable: Drawable
    private val compassDrawable: Drawable
    private val followLocationDrawable: Drawable

    /**
     * When false, the setters never touch backgroundTintList, so a background tint set elsewhere,
     * for example in XML, stays.
     */
    private val modifyBackgroundTint: Boolean

    init {
        // The typed array is recycled in finally, even if a fallback drawable lookup throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserLocationButton)
        try {
            // Each colour falls back to a fixed default when the attribute is absent. For example,
            // a missing buttonLocationTint gives Color.GREEN.
            normalBackgroundColor =
                typedArray.getColor(R.styleable.UserLocationButton_buttonNormalBackground, Color.WHITE)
            normalTintColor =
                typedArray.getColor(R.styleable.UserLocationButton_buttonNormalTint, Color.WHITE)

            locationBackgroundColor = typedArray.getColor(
                R.styleable.UserLocationButton_buttonLocationBackground,
                Color.GREEN
            )
            locationTintColor =
                typedArray.getColor(R.styleable.UserLocationButton_buttonLocationTint, Color.GREEN)

            compassBackgroundColor = typedArray.getColor(
                R.styleable.UserLocationButton_buttonCompassBackground,
                Color.YELLOW
            )
            compassTintColor =
                typedArray.getColor(R.styleable.UserLocationButton_buttonCompassTint, 0)

            // A missing attribute falls back to a bundled drawable; the !! throws if that resource
            // cannot be loaded.
            idleDrawable = typedArray.getDrawable(R.styleable.UserLocationButton_buttonImageSource)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_my_location)!!

            compassDrawable = typedArray.getDrawable(R.styleable.UserLocationButton_compassImageSource)
                ?: ContextCompat.getDrawable(context, R.drawable.compass_arrow)!!

            // Without its own attribute, the follow state reuses the idle image and differs only
            // in colours.
            followLocationDrawable = typedArray.getDrawable(R.styleable.UserLocationButton_followLocationImageSource)
                ?: idleDrawable

            modifyBackgroundTint = typedArray.getBoolean(R.styleable.UserLocationButton_modifyBackgroundTint, true)

            // Called last in the try, because setIdle reads the fields assigned above.
            setIdle()

        } finally {
            typedArray.recycle()
        }
    }


    fun setIdle() {
        if (modifyBackgroundTint) {
            backgroundTintList = ColorStateList.valueOf(normalBackgroundColor)
        }
        setImageDrawable(idleDrawable)

        imageTintList = ColorStateList.valueOf(normalTintColor)
    }

    fun setFollowLocation() {
        if (modifyBackgroundTint) {
            backgroundTintList = ColorStateList.valueOf(locationBackgroundColor)
        }
        setImageDrawable(followLocationDrawable)

        imageTintList = ColorStateList.valueOf(locationTintColor)
    }

    fun setFollowRotation() {
        if (modifyBackgroundTint) {
            backgroundTintList = ColorStateList.valueOf(compassBackgroundColor)
        }

        // compassTintColor default 0, it's transparent tint = use no tint
        if (compassTintColor == 0) {
            // The tint is cleared so that a tint left by an earlier state does not colour the
            // compass image.
            ImageViewCompat.setImageTintList(this, null)
            setImageDrawable(compassDrawable)
        } else {
            setImageDrawable(compassDrawable)
            imageTintList = ColorStateList.valueOf(compassTintColor)
        }
    }

    fun setState(buttonState: UserLocationButtonState) {
        when (buttonState) {
            UserLocationButtonState.IDLE -> setIdle()
            UserLocationButtonState.FOLLOW_LOCATION -> setFollowLocation()
            UserLocationButtonState.FOLLOW_ROTATION -> setFollowRotation()
            else -> Unit
        }
    }

}
