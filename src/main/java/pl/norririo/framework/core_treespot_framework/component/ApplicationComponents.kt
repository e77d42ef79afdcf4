package pl.norririo.framework.core_treespot_framework.component

/**
 * The components the app is made of, registered before the application starts; each counts once.
 */
object ApplicationComponents {
    private val components = linkedSetOf<ApplicationComponent>()

    fun register(vararg component: ApplicationComponent) {
        components += component
    }

    /** The registered components, in the order they came. */
    fun closeRegistration(): List<ApplicationComponent> = components.toList()
}
