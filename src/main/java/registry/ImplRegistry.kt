/*
 * Keeps one factory per type in a concurrent map; factoryOf never returns null.
 */
package registry

import java.util.concurrent.ConcurrentHashMap

/**
 * Implementations registered for a type, each made by a factory from constructor-style arguments.
 * A type with nothing registered gets a factory that creates null, so the caller keeps its default.
 */
object ImplRegistry {
    fun interface Factory {
        fun create(args: Array<Any?>): Any?
    }

    private val factories = ConcurrentHashMap<Class<*>, Factory>()

    fun register(type: Class<*>, factory: Factory) {
        // A second registration for the same type replaces the first.
        factories[type] = factory
    }

    /**
     * The fallback is made per call and not stored.
     */
    fun factoryOf(type: Class<*>): Factory = factories[type] ?: Factory { null }
}
