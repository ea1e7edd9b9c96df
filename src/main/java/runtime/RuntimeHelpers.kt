@file:JvmName("RuntimeHelpers")

package runtime

fun <T> listOf(items: Array<T>): List<T> = kotlin.collections.listOf(*items)
