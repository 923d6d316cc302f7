package com.dorrenex.walkie.ui

/** Avatar initials: the first letter of the first two words, upper-cased ("Jean Dupont" → "JD",
 *  "marie" → "M"); a blank name gives "?". */
fun initialsOf(name: String): String {
    val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) return "?"
    return words.take(2).joinToString("") { it.take(1) }.uppercase()
}
