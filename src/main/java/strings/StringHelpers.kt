@file:JvmName("StringHelpers")

package strings

fun isBlank(text: CharSequence): Boolean = text.isBlank()

fun trim(text: CharSequence): CharSequence = text.trim()
