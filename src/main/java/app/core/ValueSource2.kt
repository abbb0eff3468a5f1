/*
 * Adds no members; names w42 for non-null types.
 */
package app.core

import app.core.w42

interface ValueSource2<T : Any> : w42<T>
