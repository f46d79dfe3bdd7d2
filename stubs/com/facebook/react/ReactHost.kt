/*
 * Stand-in for React Native's ReactHost with Expo's module registry: it creates the packages'
 * modules, lets a caller standing for JavaScript call their functions and hear their events, and
 * tears them down.
 */
package com.facebook.react

import android.content.Context
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

class ReactHost internal constructor(
  private val context: Context,
  private val packages: List<ReactPackage>,
) {
  private val lock = Any()
  private var modules: Map<Module, ModuleDefinitionData>? = null
  private val listeners = mutableMapOf<Pair<String, String>, MutableList<(Map<String, Any?>) -> Unit>>()

  /** Creates each package's modules, once, each with an AppContext on the app's context. */
  fun start() {
    synchronized(lock) {
      if (modules != null) return
      modules = packages.flatMap { it.createModules() }.associateWith { module ->
        module.appContext = AppContext(context, this)
        module.definition()
      }
    }
  }

  /** Calls a module's function as JavaScript does: numbers arrive as Double. */
  fun call(module: String, function: String, vararg args: Any?): Any? {
    val definition = synchronized(lock) { modules?.values?.firstOrNull { it.name == module } }
      ?: throw IllegalStateException("no module $module")
    val body = definition.functions[function]
      ?: throw IllegalArgumentException("no function $module.$function")
    return body(args.toList())
  }

  fun addListener(module: String, event: String, listener: (Map<String, Any?>) -> Unit) {
    synchronized(lock) { listeners.getOrPut(module to event) { mutableListOf() } += listener }
  }

  internal fun emit(module: Module, event: String, body: Map<String, Any?>) {
    val heard = synchronized(lock) {
      val definition = modules?.get(module) ?: return
      if (event !in definition.events) return
      listeners[definition.name to event].orEmpty().toList()
    }
    heard.forEach { it(body) }
  }

  /** Runs each module's OnDestroy; the modules then lose their React context. */
  fun destroy() {
    synchronized(lock) { modules.orEmpty() }.forEach { (module, definition) ->
      definition.onDestroy?.invoke()
      module.appContext.reactContext = null
    }
  }
}
