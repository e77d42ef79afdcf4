/*
 * Pairs the result of a navigation step with the commands ahead of the user.
 */
package pl.norririo.library.navigationEngine.navigation

import pl.norririo.library.navigationEngine.command.CommandsAheadOfUser
import pl.norririo.library.navigationEngine.state.NavigationResult

data class NavigationMessage(
    val result: NavigationResult,
    val commands: CommandsAheadOfUser
)
