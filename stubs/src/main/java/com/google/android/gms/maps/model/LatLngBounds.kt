/*
 * Stand-in for the Google Maps SDK's LatLngBounds (a rectangle of latitudes and longitudes; a
 * southwest longitude east of the northeast one wraps across the 180th meridian), which no registry
 * here serves.
 */
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Unlike the SDK, which throws for a southwest latitude north of the northeast one, this
 * constructor accepts any corners.
 */
data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) : Parcelable {

    private val wraps get() = southwest.longitude > northeast.longitude

    val center: LatLng
        get() {
            val longitude = (southwest.longitude + northeast.longitude + if (wraps) 360 else 0) / 2
            return LatLng(
                (southwest.latitude + northeast.latitude) / 2,
                if (longitude > 180) longitude - 360 else longitude
            )
        }

    fun contains(point: LatLng): Boolean {
        val longitude = point.longitude
        val inLongitude = if (wraps) longitude >= southwest.longitude || longitude <= northeast.longitude
        else longitude in southwest.longitude..northeast.longitude
        return inLongitude && point.latitude in southwest.latitude..northeast.latitude
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        southwest.writeToParcel(dest, flags)
        northeast.writeToParcel(dest, flags)
    }

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        /**
         * Plain longitude minimum and maximum: never wraps across the 180th meridian as the SDK
         * builder can.
         */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(
                LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
            )
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLngBounds> {
            override fun createFromParcel(source: Parcel) =
                LatLngBounds(LatLng.CREATOR.createFromParcel(source), LatLng.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<LatLngBounds>(size)
        }
    }
}
