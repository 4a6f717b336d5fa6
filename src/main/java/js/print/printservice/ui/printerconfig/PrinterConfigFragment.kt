/*
 * Edits one printer's settings on a preference screen and saves them through the view model.
 * onCreatePreferencesFix binds the preferences. When the launching intent carries a printer id, it
 * fills them from the stored printer and locks the name and type; otherwise it only sets a media
 * height default. The address preference opens a Bluetooth or USB chooser depending on the type,
 * and each onDeviceSelected callback writes the chosen device into the address. The apply action
 * checks the name and address, converts the values into a PrinterAttr, saves it and finishes the
 * activity.
 */
package js.print.printservice.ui.printerconfig

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.preference.DropDownPreference
import androidx.preference.Preference

import com.takisoft.preferencex.EditTextPreference
import com.takisoft.preferencex.PreferenceFragmentCompat

import js.print.printservice.model.dao.PrinterAttr
import js.print.printservice.xml.R

import kotlin.math.ceil

class PrinterConfigFragment : PreferenceFragmentCompat(), BluetoothChooseFragment.OnDeviceSelectedListener,
        UsbDeviceChooserFragment.OnDeviceSelectedListener {
    /**
     * Created on first use, which is either while an existing printer loads or at save time.
     */
    private val viewModel: PrinterConfigViewModel by lazy { PrinterConfigKoinViewModelProvider(this, "", null, f.a.b.c.c_2.a()).invoke() as PrinterConfigViewModel }
    lateinit var namePreference: EditTextPreference
    lateinit var mediaPreference: DropDownPreference
    lateinit var mediaHeightPreference: EditTextPreference
    lateinit var typePreference: DropDownPreference
    lateinit var dpiPreference: EditTextPreference
    lateinit var addressPreference: EditTextPreference
    /**
     * Null when a new printer is being created; otherwise it is the name passed to
     * getPrinterByName.
     */
    private var printerId: String? = null

    private fun saveConfig() {
        // The duplicate-name check applies only to new printers; when editing, the name field is
        // disabled and holds the stored name.
        val printerExist = printerId == null && namePreference.text != null && viewModel.hasPrinter(namePreference.text)
        // An empty name and a duplicate name show the same message, and nothing is saved.
        if (namePreference.text == null || namePreference.text.isEmpty() || printerExist) {
            Toast.makeText(context, R.string.need_printer_name, Toast.LENGTH_SHORT).show()
            return
        }
        if (addressPreference.text == null || addressPreference.text.isEmpty()) {
            Toast.makeText(context, R.string.need_printer_addr, Toast.LENGTH_SHORT).show()
            return
        }
        val mediaName = mediaPreference.entry.toString()
        // The dropdown value "0" maps to 1900 and "1" to 2810; any other index falls back to 1900.
        val mediaOri = when (mediaPreference.value.toInt()) {
            0 -> 1900
            1 -> 2810
            else -> 1900
        }

        //毫米 ÷ 25.4 × 1000 = 千分之一英寸
        val mediaHeight = ceil(mediaHeightPreference.text.toDouble() / 25.4 * 1000).toInt()
        // With the default height text "210", the line above gives 210 / 25.4 × 1000 = 8267.72,
        // rounded up to 8268; the height and dpi texts must parse as numbers.
        val type = typePreference.value.toInt()
        val attr = PrinterAttr(namePreference.text, mediaName, mediaOri, mediaHeight,
                dpiPreference.text.toInt(), type, addressPreference.text)
        viewModel.savePrinterAttributes(attr)

        // Reached only after both checks pass, so a rejected save leaves the screen open.
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDeviceSelected(device: BluetoothDevice) {
        // The Bluetooth address is stored as-is.
        addressPreference.setText(device.address)
    }

    override fun onDeviceSelected(device: UsbDevice) {
        // A USB device is stored as "productId&vendorId" in decimal, e.g. product 4660 and vendor
        // 1046 give "4660&1046".
        addressPreference.setText("${device.productId}&${device.vendorId}")
    }

    override fun onDisplayPreferenceDialog(preference: Preference?) {
        if (preference == addressPreference) {
            // Types 0 and 2 open a device chooser and return early. Type 1 and unknown types fall
            // through to super like any other preference.
            when (typePreference.value.toInt()) {
                0 -> {
                    val fragment = BluetoothChooseFragment()
                    fragment.setOnDeviceSelectedListener(this)
                    fragment.show(requireFragmentManager(), "BT")
                    return
                }
                1 -> {
                }
                2 -> {
                    val fragment = UsbDeviceChooserFragment()
                    fragment.setCallback(this)
                    fragment.show(requireFragmentManager(), "USB")
                    return
                }
            }
        }
        super.onDisplayPreferenceDialog(preference)
    }

    override fun onCreatePreferencesFix(bundle: Bundle?, rootKey: String?) {
        val currentActivity = requireActivity()
        // Absent for a new printer, which leaves printerId null.
        printerId = currentActivity.intent.getStringExtra("js.print.printservice.EXTRA_PRINTER_ID")
        addPreferencesFromResource(R.xml.pref_printer)
        namePreference = findPreference<EditTextPreference>("printerName")!!
        mediaPreference = findPreference<DropDownPreference>("media")!!
        mediaHeightPreference = findPreference<EditTextPreference>("media_height")!!
        typePreference = findPreference<DropDownPreference>("type")!!
        dpiPreference = findPreference<EditTextPreference>("dpi")!!
        addressPreference = findPreference<EditTextPreference>("address")!!
        // If no stored printer matches the id, the fields keep their resource defaults and, unlike
        // the new-printer branch, no media height default is written.
        if (printerId != null) {
            val printer = viewModel.getPrinterByName(printerId!!)
            printer?.let {
                namePreference.setEnabled(false)
                namePreference.setText(it.name)
                val stringArray = resources.getStringArray(R.array.media_entry)
                // Converts the stored media name back to its position in media_entry, so an
                // unknown name yields "-1".
                mediaPreference.setValue(stringArray.indexOf(it.attributes.mediaName).toString())
                typePreference.setEnabled(false)
                typePreference.setValue(it.attributes.type.toString())
                // Converts thousandths of an inch back to millimetres and truncates: 8268 gives
                // 210.0072, shown as 210, so the default round-trips.
                mediaHeightPreference.setText(((it.attributes.mediaHeight).toDouble() / 1000 * 25.4).toInt().toString())
                dpiPreference.setText(it.attributes.resolutions.toString())
                addressPreference.setText(it.attributes.address)
            }
        } else {
            mediaHeightPreference.setText("210")
        }
        typePreference.setOnPreferenceChangeListener(TypeChangeListener(this))
        // The dpi text is not persisted to shared preferences; it reaches storage only through
        // saveConfig.
        dpiPreference.setPersistent(false)
        mediaHeightPreference.setOnPreferenceChangeListener(LengthValidator(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other menu items return false so the host can handle them.
        when (item.itemId) {
            R.id.action_apply -> {
                saveConfig()
                return true
            }
            else -> return false
        }
    }
}
