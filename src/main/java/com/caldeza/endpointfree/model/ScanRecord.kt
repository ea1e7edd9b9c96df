/*
 * One scanned barcode row, written out as a CSV line by toCsvLine.
 */
package com.caldeza.endpointfree.model

data class ScanRecord(
    val barcode: String,
    var quantity:   Int    = 1,
    var totalCount: Int    = 1,
    var location:   String = "",
    val userName:   String = "",
    val userId:     String = "",
    val dateStamp:  String = "",
    val timeStamp:  String = ""
) {
    fun toCsvLine(): String {
        // Doubles inner quotes and wraps the value in quotes, so a"b becomes "a""b"; the two
        // counts stay unquoted.
        fun q(s: String): String = "\"${s.replace("\"", "\"\"")}\""
        return "${q(barcode)},$quantity,$totalCount,${q(location)},${q(userName)},${q(userId)},${q(dateStamp)},${q(timeStamp)}"
    }
}
