/*
 * Stand-in for MPAndroidChart's Entry (one point of a chart, with data of the caller's), which no
 * registry here serves.
 */
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float, val data: Any? = null)
