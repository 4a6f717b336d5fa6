/*
 * Hosts the printer configuration screen. It sets the toolbar as the action bar with a close icon
 * for Up and inflates the add-printer menu. Every menu selection is handed to the
 * PrinterConfigFragment child, which is looked up lazily on first use and then reused.
 */
package js.print.printservice.ui.printerconfig;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import js.print.printservice.xml.R;

public final class PrinterConfigActivity extends AppCompatActivity {
   /**
    * Kotlin property metadata for the lazily delegated child property. Its single entry is built
    * once, in the static block.
    */
   static final KProperty[] delegatedProperties;
   /**
    * Evaluated on the first getChild call and cached from then on. Kotlin's default lazy is
    * synchronized, so concurrent first calls still compute it once.
    */
   private final Lazy childFragmentLazy = LazyKt.lazy(new PrinterConfigFragmentFinder(this));

   static {
      KProperty[] properties = new KProperty[1];
      PropertyReference1Impl childProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrinterConfigActivity.class), "child", "getChild()Ljs/print/printservice/ui/printerconfig/PrinterConfigFragment;");
      Reflection.property1(childProperty);
      properties[0] = childProperty;
      delegatedProperties = properties;
   }

   private final PrinterConfigFragment getChild() {
      Lazy lazy = this.childFragmentLazy;
      // The metadata entry is read, as the delegate pattern does, but only the lazy's value
      // decides the result.
      KProperty property = delegatedProperties[0];
      return (PrinterConfigFragment)lazy.getValue();
   }

   @Override
   public boolean onSupportNavigateUp() {
      // If super.onSupportNavigateUp() returns false the activity finishes. True is always returned.
      if(!super.onSupportNavigateUp()) {
         this.finish();
      }

      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_printer_config);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      if(actionBar == null) {
         // The toolbar was just set as the support action bar. A null here throws
         // NullPointerException instead of continuing without Up navigation.
         Intrinsics.throwNpe();
      }

      actionBar.setDisplayHomeAsUpEnabled(true);
      // Up is drawn as a close icon, and onSupportNavigateUp handles its press.
      actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation_close);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.printer_add_menu, menu);
      // Returning true lets the inflated menu be shown.
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      if(item != null) {
         // The child's answer is returned as is, so an item the child does not handle is reported
         // unhandled without reaching the superclass.
         handled = this.getChild().onOptionsItemSelected(item);
      } else {
         // A null item is reported as unhandled.
         handled = false;
      }

      return handled;
   }
}
