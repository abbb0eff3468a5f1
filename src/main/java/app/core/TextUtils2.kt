package app.core

open class TextUtils2 : TextUtilsBase() {
    companion object {
        // Returns the last n characters of the text.
        @JvmStatic
        fun takeLast(text: String, n: Int): String {
            val length: Int
            if (n >= 0) {
                // Clamping makes n past the length return the whole text instead of throwing.
                length = n.coerceAtMost(text.length)
                val substring = text.substring(text.length - length)
                return substring
            }
            // Negative counts are rejected rather than clamped to zero.
            val requestedCharacterCountisnegative = "Requested character count " + n + " is less than zero."
            throw IllegalArgumentException(requestedCharacterCountisnegative.toString())

        }

    }

}
