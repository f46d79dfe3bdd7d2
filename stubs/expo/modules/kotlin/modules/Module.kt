/*
 * Stand-in for Expo's Module and ModuleDefinition: a module describes itself with the builder
 * (Name, Events, Function, OnDestroy), and the host calls what it recorded.
 */
@file:Suppress("FunctionName")

package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  /** Set by the host when it creates the module. */
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>) = appContext.host.emit(this, name, body)
}

class ModuleDefinitionData internal constructor(
  val name: String,
  val events: Set<String>,
  val functions: Map<String, (List<Any?>) -> Any?>,
  val onDestroy: (() -> Unit)?,
)

class ModuleDefinitionBuilder internal constructor() {
  private var name = ""
  private val events = mutableSetOf<String>()
  private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
  private var onDestroy: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  // Not generic, so that a lambda without parameters picks this one.
  fun Function(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  @Suppress("UNCHECKED_CAST")
  fun <P0> Function(name: String, body: (P0) -> Any?) {
    functions[name] = { args -> body(args[0] as P0) }
  }

  internal fun build() = ModuleDefinitionData(name, events, functions, onDestroy)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
