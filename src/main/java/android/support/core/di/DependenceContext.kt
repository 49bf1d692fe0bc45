package android.support.core.di

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Looks up the objects the app is built from:
 * - [Context] (or the application's own class) is the [Application];
 * - a type returned by a [Provide] method of a module class is made by that method, once;
 * - a [ViewModel] subclass is built from its public constructor each time (the ViewModelProvider
 *   keeps it);
 * - an [Inject] class or a [Repository] is built from its public constructor, and kept when it is
 *   a Repository or `@Inject(singleton = true)`.
 * Constructor and provider parameters are looked up the same way. Anything else is null.
 */
class DependenceContext(private val application: Application, modules: Array<out KClass<*>>) {

    /**
     * The looked-up object; the same Bean is returned for a kept singleton.
     */
    class Bean(val instance: Any)

    private class Provider(val module: Any?, val method: Method)

    private val mSingletons = HashMap<Class<*>, Bean>()
    private val mProviders = ArrayList<Provider>()
    /**
     * Classes being built in the current lookup chain, for cycle detection.
     */
    private val mCreating = HashSet<Class<*>>()

    init {
        modules.forEach { module ->
            val instance = moduleInstance(module.java)
            module.java.methods
                .filter { it.isAnnotationPresent(Provide::class.java) }
                .forEach {
                    // Static provider methods are invoked with no receiver.
                    val owner = if (Modifier.isStatic(it.modifiers)) null else instance
                    mProviders.add(Provider(owner, it))
                }
        }
    }

    /**
     * lookup recurses through arguments; the lock is re-entrant, so the recursion on one thread
     * goes through.
     */
    @Synchronized
    fun lookup(clazz: Class<*>): Bean? {
        mSingletons[clazz]?.let { return it }
        // Matches Context, Application and the application's class; it wins over any provider of
        // those types.
        if (clazz.isInstance(application)) return Bean(application)

        // The first provider, in module order, whose return type is clazz or a subtype wins; its
        // result is kept.
        mProviders.firstOrNull { clazz.isAssignableFrom(it.method.returnType) }?.let { provider ->
            return keep(clazz, Bean(guard(clazz) {
                invoke { provider.method.invoke(provider.module, *arguments(provider.method.parameterTypes)) }
            }))
        }

        return when {
            // Not kept: each call builds a new one.
            ViewModel::class.java.isAssignableFrom(clazz) -> Bean(create(clazz))
            Repository::class.java.isAssignableFrom(clazz) -> keep(clazz, Bean(create(clazz)))
            clazz.isAnnotationPresent(Inject::class.java) -> {
                val bean = Bean(create(clazz))
                if (clazz.getAnnotation(Inject::class.java)!!.singleton) keep(clazz, bean) else bean
            }
            else -> null
        }
    }

    private fun keep(clazz: Class<*>, bean: Bean): Bean {
        mSingletons[clazz] = bean
        // Also kept under the concrete class, so a lookup by either type gets the same instance.
        mSingletons[bean.instance.javaClass] = bean
        return bean
    }

    private fun create(clazz: Class<*>): Any = guard(clazz) {
        val constructor = constructorOf(clazz)
        invoke { constructor.newInstance(*arguments(constructor.parameterTypes)) }
    }

    private fun constructorOf(clazz: Class<*>): Constructor<*> {
        if (Modifier.isAbstract(clazz.modifiers) || clazz.isInterface) {
            throw IllegalStateException("Cannot build abstract ${clazz.name}: provide it from a module")
        }
        // With several public constructors, the one with the most parameters is used.
        val constructors = clazz.constructors.filter { !it.isSynthetic }
        return constructors.maxByOrNull { it.parameterTypes.size }
            ?: throw IllegalStateException("${clazz.name} has no public constructor")
    }

    private fun arguments(types: Array<Class<*>>): Array<Any> = Array(types.size) {
        // Each parameter is looked up recursively; one missing fails the whole build.
        lookup(types[it])?.instance
            ?: throw IllegalStateException("Nothing provides ${types[it].name}")
    }

    private inline fun <T> guard(clazz: Class<*>, block: () -> T): T {
        // add fails when clazz is already being built further up, e.g. A needs B needs A.
        if (!mCreating.add(clazz)) throw IllegalStateException("Dependency cycle at ${clazz.name}")
        try {
            return block()
        } finally {
            // Removed even on failure, so a later lookup may try again.
            mCreating.remove(clazz)
        }
    }

    private inline fun <T> invoke(block: () -> T): T = try {
        block()
    } catch (e: InvocationTargetException) {
        // Callers see the constructor's or provider's own exception, not the reflection wrapper.
        throw e.targetException
    }

    private fun moduleInstance(clazz: Class<*>): Any? {
        val objectField = try {
            // A Kotlin object exposes its single instance in the static INSTANCE field.
            clazz.getField("INSTANCE")
        } catch (e: NoSuchFieldException) {
            null
        }
        if (objectField != null && Modifier.isStatic(objectField.modifiers)) return objectField.get(null)
        return clazz.constructors.firstOrNull { it.parameterTypes.isEmpty() }?.newInstance()
    }

    companion object {
        /**
         * Set by appModules; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var sInstance: DependenceContext
    }
}
