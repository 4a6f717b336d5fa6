/*
 * Accepts a media height change only when its text parses to an integer from 80 to 350 inclusive;
 * other input, including non-numeric text read as 0, is rejected with a toast.
 */
package js.print.printservice.ui.printerconfig

import android.widget.Toast

import androidx.preference.Preference

import js.print.printservice.xml.R

internal class LengthValidator(private val fragment: PrinterConfigFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        val length = (newValue as String).toIntOrNull() ?: 0
        return if (length in 80..350) {
            true
        } else {
            Toast.makeText(fragment.context, R.string.invalid_len, Toast.LENGTH_SHORT).show()
            false
        }
    }
}
