/*
 * Mutable settings with defaults for the terminal, the operator, the session and the scan mode.
 */
package com.caldeza.endpointfree.model

data class AppSettings(
    var terminalNumber: String  = "T001",
    var userName: String        = "",
    var userId: String          = "",
    var countFunctionName: String = "Stock Take",
    var sessionTitle: String    = "",
    var scanOrderMode: String   = "BARCODE_ONLY",
    var recordLocation: Boolean = false
)
