package app.core

open class TextUtils2 : TextUtilsBase() {
    companion object {
        // Returns the text without its first n characters.
        @JvmStatic
        fun takeLast(text: String, n: Int): String {
            val length: Int
            if (n >= 0) {
                // Clamping makes n past the length return an empty string instead of throwing.
                length = n.coerceAtMost(text.length)
                val substring = text.substring(length)
                return substring
            }
            // Negative counts are rejected rather than clamped to zero.
            val requestedCharacterCountisnegative = "Requested character count " + n + " is less than zero."
            throw IllegalArgumentException(requestedCharacterCountisnegative.toString())

        }

    }

}
