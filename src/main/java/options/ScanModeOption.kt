package options

/** One scan order mode: the key stored in the settings and the label the spinner shows. */
class ScanModeOption(@JvmField val key: String, @JvmField val label: String)
