@file:JvmName("b0")

package com.bugsnag.android

import java.io.ByteArrayOutputStream
import java.io.PrintWriter

internal fun a(
    streamable: d1.a_2
): ByteArray {
    ByteArrayOutputStream().use {
        d1(PrintWriter(it).buffered()).use {
            streamable.toStream(it)
        }
        // Read only after the inner block has closed the writer around this stream.
        return it.toByteArray()
    }
}
