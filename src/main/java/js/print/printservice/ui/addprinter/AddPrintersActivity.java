/*
 * Screen that lists the printers held by PrinterManager, shows which one is selected, and attaches
 * edit, delete and row-click listeners to each row and a listener to a test button. onCreate
 * inflates the layout and wires the toolbar menu, list and button before checking runtime
 * permissions; the add action is enabled only once all permissions are held. The adapter copies
 * the view model's printer list once and then follows PrinterManager callbacks to insert, remove
 * or refresh rows; it is registered in setupViews and unregistered in onDestroy. The view model
 * and adapter are created lazily on first access.
 */
package js.print.printservice.ui.addprinter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import js.print.printservice.ViewIds;
import js.print.printservice.job.Printer;
import js.print.printservice.job.PrinterManager;
import js.print.printservice.ui.printerconfig.PrinterConfigActivity;
import js.print.printservice.ui.settings.SettingsActivity;
import js.print.printservice.xml.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public final class AddPrintersActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, EasyPermissions.PermissionCallbacks {
    private boolean debug;
    private final String tag = "AddPrintersActivity";
    private final String adapterTag = "PrinterAdapter";
    /**
     * Passed to EasyPermissions with each request; the grant and denial callbacks receive it but
     * do not branch on it.
     */
    private final int permissionRequestCode = 99;
    private final Lazy viewModelLazy;
    /**
     * The adapter's constructor reads the view model, so the first adapter access also creates the
     * view model if it does not exist yet.
     */
    private final Lazy adapterLazy;
    private Printer selectedPrinter;
    private final String[] permissions;
    private HashMap viewCache;
    /**
     * Assigned in setupViews; updateSelectedState dereferences it, so it must not run before
     * onCreate has called setupViews.
     */
    public TextView selectedState;

    /**
     * Needs the toolbar menu inflated by setupViews, since it looks up action_add. When
     * permissions are missing, the outcome of the request comes back through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied, and both of these
     * call this method again to re-evaluate. Arrays.copyOf only supplies a fresh varargs array.
     */
    private final void checkPermissions() {
        if (EasyPermissions.hasPermissions(this, Arrays.copyOf(permissions, permissions.length))) {
            Toolbar toolbar = (Toolbar) this.findCachedView(ViewIds.toolbar);
            MenuItem addItem = toolbar.getMenu().findItem(R.id.action_add);
            addItem.setEnabled(true);
        } else {
            Toolbar toolbar = (Toolbar) this.findCachedView(ViewIds.toolbar);
            MenuItem addItem = toolbar.getMenu().findItem(R.id.action_add);
            addItem.setEnabled(false);
            String rationale = this.getString(R.string.permissions);
            EasyPermissions.requestPermissions(this, rationale, this.permissionRequestCode, Arrays.copyOf(permissions, permissions.length));
        }

    }

    /**
     * Must run before checkPermissions: the toolbar menu containing action_add is inflated here,
     * and the adapter is attached to the list before it is registered with PrinterManager.
     */
    private final void setupViews() {
        ImageView logo = (ImageView) this.findViewById(R.id.logo);
        logo.setAlpha(0.3F);
        ((Toolbar) this.findCachedView(ViewIds.toolbar)).setTitle(R.string.printer_manager);
        ((Toolbar) findCachedView(ViewIds.toolbar)).inflateMenu(R.menu.printer_manager_menu);
        ((Toolbar) findCachedView(ViewIds.toolbar)).setOnMenuItemClickListener(this);
        RecyclerView printerList = (RecyclerView) this.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        printerList.setLayoutManager(layoutManager);
        printerList.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));

        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // Without change animations, notifyItemChanged and notifyDataSetChanged redraw rows in
        // place instead of cross-fading them.
        itemAnimator.setSupportsChangeAnimations(false);
        printerList.setItemAnimator(itemAnimator);
        printerList.setAdapter(this.getPrinterAdapter());

        // Keeps the rows in step with PrinterManager add, remove and update events; undone with
        // removeListener in onDestroy.
        this.getViewModel().getPrinterManager().addListener(this.getPrinterAdapter());
        View selectedView = this.findViewById(R.id.selected);
        this.selectedState = (TextView) selectedView;
        ((ImageButton) this.findViewById(R.id.test_printer)).setOnClickListener(new TestPrintClickListener(this));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a denial is permanent, the system will not ask again, so the user is sent to the
        // app's settings screen; returning from it reaches onActivityResult. After an ordinary
        // denial, checkPermissions asks again straight away.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            this.checkPermissions();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        this.checkPermissions();
    }

    public final Printer getSelectedPrinter() {
        return this.selectedPrinter;
    }

    public final void setSelectedPrinter(Printer printer) {
        this.selectedPrinter = printer;
    }

    public final AddPrinterViewModel getViewModel() {
        Lazy lazy = this.viewModelLazy;
        KProperty property = delegates[0];
        return (AddPrinterViewModel) lazy.getValue();
    }

    public final AddPrintersActivity.PrinterAdapter getPrinterAdapter() {
        Lazy lazy = this.adapterLazy;
        KProperty property = delegates[1];
        return (AddPrintersActivity.PrinterAdapter) lazy.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_printers);
        this.setupViews();
        this.checkPermissions();
    }

    /**
     * action_add opens PrinterConfigActivity and action_settings opens SettingsActivity, both
     * reporting the click as handled; any other item returns false as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        Intent intent;
        if (itemId != R.id.action_add) {
            if (itemId != R.id.action_settings) {
                return false;
            }
            intent = new Intent(this, SettingsActivity.class);
        } else {
            intent = new Intent(this, PrinterConfigActivity.class);
        }
        this.startActivity(intent);
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the app settings screen opened for denied permissions
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            this.checkPermissions();
        }

    }


    @Override
    protected void onDestroy() {
        // The adapter stops listening before teardown; afterwards the Disposable last passed to
        // setDisposable is disposed if one is held and still active.
        this.getViewModel().getPrinterManager().removeListener(this.getPrinterAdapter());
        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            current = this.disposable;
            if (current != null) {
                current.dispose();
            }
        }


        super.onDestroy();
    }

    private Disposable disposable;

    /**
     * Setting a new Disposable does not dispose the one it replaces; only the last one set is
     * disposed in onDestroy.
     */
    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Shows the selected printer's name, or the literal text "null" when no printer is selected.
     */
    public final void updateSelectedState() {
        if (selectedPrinter == null) {
            TextView stateView = this.selectedState;
            stateView.setText("null");
        } else {
            TextView stateView = this.selectedState;
            stateView.setText(selectedPrinter.getName());
        }

    }

    /**
     * The cache is created on first use and maps a view id to the View found for it. A lookup that
     * finds nothing stores null, which reads the same as a miss, so that id is searched again on
     * the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }



    /**
     * Property metadata for the two lazy delegates: index 0 is the view model and index 1 the
     * adapter, matching getViewModel and getPrinterAdapter.
     */
    static final KProperty[] delegates;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl viewModelProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AddPrintersActivity.class), "mViewModel",
                "getMViewModel()Ljs/print/printservice/ui/addprinter/AddPrinterViewModel;");
        Reflection.property1(viewModelProperty);
        properties[0] = viewModelProperty;
        PropertyReference1Impl adapterProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AddPrintersActivity.class), "printerAdapter",
                "getPrinterAdapter()Ljs/print/printservice/ui/addprinter/AddPrintersActivity$PrinterAdapter;");
        Reflection.property1(adapterProperty);
        properties[1] = adapterProperty;
        delegates = properties;
    }

    protected final boolean isDebug() {
        return this.debug;
    }

    public AddPrintersActivity() {
        super();
        Function0 parameters = f.a.b.c.c_2.a();
        this.viewModelLazy = LazyKt.lazy(new AddPrinterKoinViewModelProvider(this, "", null, parameters));
        this.adapterLazy = LazyKt.lazy(new PrinterAdapterInitializer(this));
        // All five are requested together in checkPermissions, and the add action stays disabled
        // until every one is granted.
        this.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    /**
     * Holds one row's views and the Printer last bound to it. The three listeners are created once
     * per holder and receive the holder, not a printer, while item changes each time the holder is
     * rebound to another position.
     */
    public final class PrinterViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView typeView;
        private final TextView addressView;
        private final TextView mediaView;
        private final View editButton;
        private final View deleteButton;
        private Printer item;
        final AddPrintersActivity activity = AddPrintersActivity.this;

        public final void bind(Printer item) {
            this.item = item;
            TextView textView = this.nameView;
            textView.setText(item.getName());
            textView = this.typeView;
            String typeName;
            switch (item.getAttributes().getType()) {
                case 0:
                    typeName = "Bluetooth";
                    break;
                case 1:
                    typeName = "Internet";
                    break;
                case 2:
                    typeName = "Usb";
                    break;
                default:
                    typeName = "Unknown";
            }

            textView.setText(typeName);
            textView = this.addressView;
            textView.setText(item.getAttributes().getAddress());
            textView = this.mediaView;
            textView.setText(item.getAttributes().getMediaName());
            View view = this.itemView;
            // The highlight compares this printer by equals with the activity's selection. Because
            // it is set only here, changing the selection restyles a row only after it is rebound,
            // for example through notifyPrinterChanged.
            view.setSelected(Intrinsics.areEqual(item, AddPrintersActivity.this.getSelectedPrinter()));
        }

        public PrinterViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            typeView = view.findViewById(R.id.type);
            addressView = view.findViewById(R.id.address);
            mediaView = view.findViewById(R.id.media);
            editButton = view.findViewById(R.id.edit);
            deleteButton = view.findViewById(R.id.delete);
            editButton.setOnClickListener(new PrinterConfigClickListener(this));
            deleteButton.setOnClickListener(new DeleteClickListener(this));
            view.setOnClickListener(new PrinterSelectClickListener(this));
        }


        public static final Printer getItem(PrinterViewHolder holder) {
            return holder.item;
        }
    }

    /**
     * Keeps its own mutable copy of the printers, taken at construction. After that the copy
     * changes only through the listener callbacks, and each callback also tells RecyclerView which
     * position changed.
     */
    public final class PrinterAdapter extends RecyclerView.Adapter<PrinterViewHolder> implements PrinterManager.PrinterListener {
        private final List<Printer> printers;

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            AddPrintersActivity activity = AddPrintersActivity.this;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_device, parent, false);
            return activity.new PrinterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position) {
            holder.bind(this.printers.get(position));
        }

        @Override
        public int getItemCount() {
            return this.printers.size();
        }

        @Override
        public void onPrinterAdded(Printer printer) {
            // The position is read before the add, so the printer goes at the end: with 3 rows it
            // lands at index 3 and notifyItemInserted(3) is sent. A printer already present is
            // appended again as a second row.
            int position = this.getItemCount();
            if (AddPrintersActivity.this.isDebug()) {
                String logTag = AddPrintersActivity.this.adapterTag;
                StringBuilder message = (new StringBuilder()).append("onPrinterAdd ");
                message = message.append(printer.getName()).append(" at ").append(position).append(", total size = ");
                String text = message.append(this.printers.size()).toString();
                Log.e(logTag, text);
            }

            this.printers.add(printer);
            this.notifyItemInserted(position);
        }

        @Override
        public void onPrinterRemoved(Printer printer) {
            // indexOf matches by equals. A printer not in the list gives -1 and is ignored;
            // removing by index keeps the notification position the same as the removed slot.
            int cursor = printers.indexOf(printer);
            if (AddPrintersActivity.this.isDebug()) {
                String logTag = AddPrintersActivity.this.adapterTag;
                String remove = "onPrinterRemove " + printer.getName() + " at " + cursor + ", total size = " + this.printers.size();
                Log.e(logTag, remove);
            }

            if (cursor >= 0) {
                printers.remove(cursor);
                notifyItemRemoved(cursor);
            }
        }

        @Override
        public void onPrinterUpdated(Printer printer) {
            int cursor = printers.indexOf(printer);
            String logTag;
            if (AddPrintersActivity.this.isDebug()) {
                logTag = AddPrintersActivity.this.adapterTag;
                String update = "onPrinterUpdate " + printer.getName() + " at " + cursor + ", total size = " + this.printers.size();
                Log.e(logTag, update);
            }

            // Copies media name, size, address and resolution onto the listed instance instead of
            // replacing it, so that row keeps the same Printer object. Name and type are not
            // copied, and notifyDataSetChanged redraws every row, not just this one.
            if (cursor >= 0) {
                printers.get(cursor).getAttributes().setMediaName(printer.getAttributes().getMediaName());
                printers.get(cursor).getAttributes().setMediaWidth(printer.getAttributes().getMediaWidth());
                printers.get(cursor).getAttributes().setMediaHeight(printer.getAttributes().getMediaHeight());
                printers.get(cursor).getAttributes().setAddress(printer.getAttributes().getAddress());
                printers.get(cursor).getAttributes().setResolutions(printer.getAttributes().getResolutions());
                this.notifyDataSetChanged();
            }
        }

        /**
         * Lets code outside the adapter redraw one row, such as after the selection changes so
         * that bind re-evaluates the highlight. Example: with rows [A, B, C], passing B stops the
         * scan at 1 and sends notifyItemChanged(1); a printer that is not found leaves the cursor
         * at -1 and nothing is sent.
         */
        public final void notifyPrinterChanged(Printer printer) {
            Iterator<Printer> iterator = this.printers.iterator();
            int cursor = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    cursor = -1;
                    break;
                }
                if (Intrinsics.areEqual(iterator.next(), printer)) {
                    break;
                }
                cursor++;
            }

            if (cursor >= 0) {
                this.notifyItemChanged(cursor);
            }

        }


        public PrinterAdapter() {
            super();
            // Copied once, so later changes reach this list only through the listener callbacks;
            // reading getViewModel here creates the view model if it was not yet created.
            this.printers = CollectionsKt.toMutableList(AddPrintersActivity.this.getViewModel().getPrinters());
        }

    }
}
