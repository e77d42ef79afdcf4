package pl.norririo.library.navigationEngine.math.angle

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * The angle at middle between the directions to first and last, in degrees from 0 to 360:
 * 180 is straight on, 90 and 270 are square turns.
 */
fun angleBetween(first: LatLngAlt, middle: LatLngAlt, last: LatLngAlt): Double =
    (middle.angleToPoint(first) - middle.angleToPoint(last) + 360.0) % 360.0
