/*
 * Shows a dialog listing Bluetooth devices: bonded devices appear at once, then discovery starts
 * and a broadcast receiver built with this fragment is registered for the discovery results.
 * DeviceAdapter holds the single device list, which startScan clears and refills. Each row's view
 * holder keeps its bound device, and tapping a row passes that device to the
 * OnDeviceSelectedListener and dismisses the dialog. The receiver is registered in
 * onActivityCreated and unregistered in onDestroyView, and the refresh icon restarts the scan.
 */
package js.print.printservice.ui.printerconfig

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import js.print.printservice.xml.R

class BluetoothChooseFragment : DialogFragment() {
    /**
     * Set in bindViews, so startScan, which reads it, may only run after onCreateView.
     */
    lateinit var loadingIndicator: ProgressBar
    /**
     * Built with a reference to this fragment; its registration with the activity lasts from
     * onActivityCreated to onDestroyView.
     */
    private val discoveryReceiver = BluetoothDiscoveryReceiver(this)
    var listener: OnDeviceSelectedListener? = null
    /**
     * Java callers see this as getDeviceAdapter; its devices list is what the RecyclerView rows
     * show.
     */
    @get:JvmName("getDeviceAdapter")
    val adapter = DeviceAdapter()

    private fun bindViews(root: View) {
        loadingIndicator = root.findViewById(R.id.loading)
        val devices = root.findViewById(R.id.bt_devices) as RecyclerView
        devices.layoutManager = LinearLayoutManager(root.context)
        devices.addItemDecoration(DividerItemDecoration(root.context, LinearLayout.VERTICAL))
        devices.adapter = adapter
        (root.findViewById(R.id.refresh) as ImageView).setOnClickListener(js.print.printservice.ui.printerconfig.StopDiscoveryClickListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Drops the dialog title before the content is inflated; the ?. call skips this when no
        // dialog exists.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.layout_bluetooth_choose, container, false)
        bindViews(view)
        return view
    }

    fun setOnDeviceSelectedListener(callback: OnDeviceSelectedListener) {
        this.listener = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listens for found devices, end of discovery and adapter state changes. The receiver is
        // unregistered in onDestroyView, so these two calls must stay paired.
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        activity?.registerReceiver(discoveryReceiver, filter)
        // Runs after onCreateView, so loadingIndicator is already bound here.
        startScan()
    }

    private fun startScan() {
        loadingIndicator.visibility = View.VISIBLE

        // Clearing first keeps repeated refreshes from listing bonded devices twice.
        adapter.devices.clear()
        adapter.notifyDataSetChanged()
        // This local shadows the DeviceAdapter property, which is why the list below is reached
        // through this.adapter.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // If Bluetooth is off, the user is only asked to enable it and no scan starts; with no
        // Bluetooth adapter at all, the list stays empty and the indicator stays visible.
        if (null != adapter && !adapter.isEnabled) {
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity?.startActivity(enableIntent)
        } else if (adapter != null) {
            this.adapter.devices.addAll(adapter.bondedDevices)
            this.adapter.notifyDataSetChanged()
            adapter.startDiscovery()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.unregisterReceiver(discoveryReceiver)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Stops any discovery still running so it does not continue after the dialog's view is
        // gone.
        adapter?.cancelDiscovery()
    }

    /**
     * Bound to the refresh icon; each click clears the list and starts a new scan.
     */
    private class StopDiscoveryClickListener(private val fragment: BluetoothChooseFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.startScan()
        }
    }

    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: BluetoothDevice)
    }

    /**
     * Reads the holder's device at click time, so a recycled holder reports the device it
     * currently shows.
     */
    private inner class SelectPrinterClickListener(private val holder: DeviceViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onDeviceSelected(holder.device)
            dismiss()
        }
    }

    inner class DeviceViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        @JvmField val fragment = this@BluetoothChooseFragment
        /**
         * Replaced on every bind as holders are recycled; reading it before the first bind throws.
         */
        lateinit var device: BluetoothDevice
            private set
        private val nameView: TextView = itemView.findViewById(R.id.name) as TextView
        private val addressView: TextView = itemView.findViewById(R.id.address) as TextView
        fun bind(item: BluetoothDevice) {
            device = item
            nameView.text = item.name
            addressView.text = item.address
        }

        init {
            rootView.setOnClickListener(SelectPrinterClickListener(this))
        }
    }

    inner class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {
        val devices = mutableListOf<BluetoothDevice>()

        override fun getItemCount(): Int {
            return devices.size
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            holder.bind(devices[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            return DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_bluetooth_device, parent, false))
        }
    }

    companion object {
        /**
         * Lets callers outside the class trigger a scan, since startScan is private.
         */
        @JvmStatic
        fun startScanForFragment(fragment: BluetoothChooseFragment) = fragment.startScan()
    }
}
