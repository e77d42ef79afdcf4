package pl.norririo.library.mvvm.architecture.error

import kotlinx.coroutines.CancellationException

/**
 * A request's outcome: either a failure that is already known (null when it succeeded), or a
 * [throwableFunction] that runs when a handler is given. A failure that [handled] says was dealt
 * with reaches no handler.
 */
class OngoingRequest(
    private val failure: Throwable?,
    private val handled: Boolean
) {
    private var throwableFunction: (suspend () -> Unit)? = null

    constructor(throwableFunction: suspend () -> Unit) : this(null, false) {
        this.throwableFunction = throwableFunction
    }

    private suspend fun run(): Throwable? {
        val function = throwableFunction ?: return failure.takeUnless { handled }
        return try {
            function()
            null
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            throwable
        }
    }

    /**
     * Hands the failure, if any, to [block]; the request is then handled.
     */
    suspend fun catch(block: (Throwable) -> Unit): OngoingRequest {
        val failure = run()
        failure?.let(block)
        return OngoingRequest(failure, true)
    }

    /**
     * As [catch], with the failure as a [RequestFailure].
     */
    suspend fun catch_(block: (RequestFailure) -> Unit): OngoingRequest =
        catch { block(it as? RequestFailure ?: RequestFailure(it)) }
}
