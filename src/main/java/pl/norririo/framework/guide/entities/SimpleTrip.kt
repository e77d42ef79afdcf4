/*
 * A trip cut down to its id and name, as SimpleTripConverter reads it.
 */
package pl.norririo.framework.guide.entities

class SimpleTrip(val id: Int, val name: String)
