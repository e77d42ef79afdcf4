/*
 * Koin module with one singleton AppNavigationFactory, bound to that interface, which wraps any
 * given Context in an OutsideActivityAppNav.
 */
package pl.norririo.treespot.nadlesnictwogdansk

import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav.OutsideActivityAppNav

object AppModule {
    operator fun invoke(): Module = module {

        single {
            object : AppNavigationFactory {
                /**
                 * Only the factory is a singleton; every call builds a new navigation object for
                 * the given context.
                 */
                override fun fromContext(context: Context): AppNavigation {
                    return OutsideActivityAppNav(context)
                }
            }
        } bind AppNavigationFactory::class
    }
}
