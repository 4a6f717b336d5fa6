/*
 * Shows the advanced print options layout. The activity adds no behavior beyond inflating that
 * layout in onCreate.
 */
package js.print.printservice.ui.advsettings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import js.print.printservice.xml.R;

public final class AdvancedPrintOptionsActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_advanced_print_options);
   }
}
