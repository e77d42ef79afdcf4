package pl.norririo.library.mvvm.architecture.error

/**
 * The failure of a request, with what caused it.
 */
class RequestFailure(val throwable: Throwable) : Exception(throwable)
