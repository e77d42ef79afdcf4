package pl.norririo.library.state

/**
 * The state of a screen's response, as a screen is forced into it.
 */
interface ResponseState
