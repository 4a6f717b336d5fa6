/*
 * Shows a title-less dialog that lists the USB devices the system UsbManager reports as attached,
 * and passes the tapped device to a registered listener before closing. onCreateView inflates the
 * layout, connects the RecyclerView to the inner adapter and fills it once. The refresh icon and
 * the static reloadDeviceList fill it again. Each row's holder keeps the device it was last bound
 * to, and its click listener reports that device. Set the callback before a row is tapped;
 * otherwise the dialog just closes.
 */
package js.print.printservice.ui.printerconfig

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import js.print.printservice.App
import js.print.printservice.xml.R
import java.util.ArrayList

class UsbDeviceChooserFragment : DialogFragment() {
    lateinit var loadingIndicator: ProgressBar

    private val adapter : UsbDeviceAdapter = UsbDeviceAdapter()
    /**
     * Fetched from the application context when the fragment is constructed, so it is usable
     * before the fragment is attached.
     */
    private val usbManager = App.getContext().getSystemService(Context.USB_SERVICE) as UsbManager
    private var callback: OnDeviceSelectedListener? = null
    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val  v = inflater.inflate(R.layout.layout_usb_choose, container, false)
        initViews(v)
        return v
    }

    private fun initViews(v: View) {
        loadingIndicator = v.findViewById<ProgressBar>(R.id.loading)

        val rv = v.findViewById<View>(R.id.usb_devices) as RecyclerView
        rv.layoutManager = LinearLayoutManager(v.context)
        rv.addItemDecoration(DividerItemDecoration(v.context, DividerItemDecoration.VERTICAL))
        rv.adapter = adapter

        (v.findViewById<View>(R.id.refresh) as ImageView).setOnClickListener { loadDeviceList() }

        loadDeviceList()
    }

    private fun loadDeviceList() {
        loadingIndicator.visibility = View.VISIBLE

        // Clearing and notifying first removes old rows even when no device is attached now, so
        // the list can end up empty.
        adapter.devices.clear()
        adapter.notifyDataSetChanged()

        // Running position for each insertion notice, so the notices match list order. For
        // example, two devices produce notices for positions 0 and 1.
        var i = 0

        for (device in usbManager.getDeviceList().values) {
            adapter.devices.add(device)
            adapter.notifyItemInserted(i++)
        }

        loadingIndicator.visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (null != viewCache) viewCache!!.clear()
    }

    inner class UsbDeviceAdapter : RecyclerView.Adapter<UsbDeviceChooserFragment.DeviceViewHolder>() {

        val devices: MutableList<UsbDevice> = ArrayList<UsbDevice>()

        override fun getItemCount(): Int {
            return devices.size
        }

        override fun onBindViewHolder(holder: UsbDeviceChooserFragment.DeviceViewHolder, position: Int) {
            holder.bind(devices[position])
        }


        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): UsbDeviceChooserFragment.DeviceViewHolder {
            // All rows share one layout with name and address text views, so the view type i is
            // not used.
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_bluetooth_device, viewGroup, false)
            return DeviceViewHolder(v)
        }

    }

    inner class DeviceViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        @JvmField val fragment = this@UsbDeviceChooserFragment
        private val nameView = itemView.findViewById<TextView>(R.id.name)
        private val addressView = itemView.findViewById<TextView>(R.id.address)

        /**
         * Set in bind before a row is shown, so the click listener reads the device most recently
         * bound to this row.
         */
        lateinit var device: UsbDevice

        init {
            rootView.setOnClickListener(ConfirmClickListener())
        }

        fun bind(device: UsbDevice) {
            this.device= device
            nameView.setText(device.deviceName)
            // Shows product id and vendor id joined by "&". For example, product 8 and vendor 1155
            // show as "8&1155".
            addressView.setText("${device.productId}&${device.vendorId}")
        }

        private inner class ConfirmClickListener : View.OnClickListener {
            /**
             * The dialog is dismissed whether or not a listener was registered, so a tap with no
             * callback just closes it.
             */
            override fun onClick(v: View?) {
                val listener = getCallback()
                if (null != listener) {
                    listener.onDeviceSelected(device)
                }
                this@UsbDeviceChooserFragment.dismiss()
            }
        }
    }

    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: UsbDevice)
    }

    fun setCallback(callback: OnDeviceSelectedListener) {
        this.callback = callback
    }

    fun getCallback(): OnDeviceSelectedListener? {
        return callback
    }

    companion object {
        /**
         * Lets Java callers refresh the private list. It needs the view already created, since
         * loadingIndicator is lateinit and is set only in initViews.
         */
        @JvmStatic
        fun reloadDeviceList(fragment: UsbDeviceChooserFragment) = fragment.loadDeviceList()
    }
}
