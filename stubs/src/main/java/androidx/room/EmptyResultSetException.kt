/*
 * Stand-in for room-rxjava2's EmptyResultSetException, which no registry here serves: a query for a
 * single row found none.
 */
package androidx.room

class EmptyResultSetException(message: String) : RuntimeException(message)
