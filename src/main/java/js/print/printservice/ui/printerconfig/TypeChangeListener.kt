/*
 * Replaces the address whenever the printer type changes, so an address chosen for one connection
 * type is not kept. Type 1 gets a preset default, and the others are cleared.
 */
package js.print.printservice.ui.printerconfig

import androidx.preference.Preference

internal class TypeChangeListener(private val fragment: PrinterConfigFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        fragment.addressPreference.setText(
            when ((newValue as String).toInt()) {
                0 -> ""
                1 -> "192.168.0.0"
                2 -> ""
                else -> ""
            }
        )
        return true
    }
}
