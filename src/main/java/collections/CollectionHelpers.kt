@file:JvmName("CollectionHelpers")

package collections

/** The size where it is known, else 10: a capacity guess for a list built from the items. */
fun sizeOrDefault(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
