/*
 * Compares two characters, optionally ignoring case.
 */
package app.core

open class StringsIgnoreCase : StringsBase() {

  companion object {
    @JvmStatic
    fun charsEqual(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
      if (c1 == c2) return true
      if (!ignoreCase) return false

      val upperA = Character.toUpperCase(c1)
      val upperB = Character.toUpperCase(c2)
      // Some characters match only after both upper-casing and lower-casing, so the second
      // comparison catches the pairs that upper case alone misses.
      return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB)
    }
  }
}
