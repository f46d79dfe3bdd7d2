/*
 * Tuning constants for the speech player's writer loop, track buffer and start threshold.
 */
@file:JvmName("ViaSpeakPlayerKt")

package app.allavio.via.voice

// How long the writer waits for a piece before checking for drain.
internal const val IDLE_POLL_MS = 20L

// Back-off when the track buffer is full.
internal const val FULL_SLEEP_MS = 8L

// Track buffer length, in milliseconds of audio.
internal const val BUFFER_MS = 200

// Start threshold on API 31+, in milliseconds of audio.
internal const val START_MS = 80

/**
 * Tag for the player's Log warnings.
 */
internal const val TAG = "ViaSpeakPlayer"
