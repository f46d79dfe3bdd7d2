/*
 * Stand-in for React Native's ReleaseLevel: the level of the features React Native turns on.
 */
package com.facebook.react.common

enum class ReleaseLevel {
  STABLE,
}
