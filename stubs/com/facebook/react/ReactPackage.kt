/*
 * Stand-in for React Native's ReactPackage: hands the host the modules that it brings.
 */
package com.facebook.react

import expo.modules.kotlin.modules.Module

fun interface ReactPackage {
  fun createModules(): List<Module>
}
