package app.core

import java.util.Collections

/** Create a set with only one element holding the value. */
fun <T> T.singletonSet(): Set<T> = Collections.singleton(this)
