/*
 * Turns a streamable object into JSON bytes by writing it through a buffered JsonStream into an
 * in-memory byte buffer.
 */
@file:JvmName("b0")

package com.bugsnag.android

import java.io.ByteArrayOutputStream
import java.io.PrintWriter

internal fun a(
    streamable: JsonStream.Streamable
): ByteArray {
    ByteArrayOutputStream().use {
        JsonStream(PrintWriter(it).buffered()).use {
            streamable.toStream(it)
        }
        return it.toByteArray()
    }
}
