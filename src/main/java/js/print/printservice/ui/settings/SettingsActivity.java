/*
 * Shows a preference fragment built from pref_settings as the whole content of the activity.
 */
package js.print.printservice.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import js.print.printservice.xml.R;

/**
 * Print density, buzzer and cash drawers, stored as the strings PrintJobTask reads: print_density,
 * print_alarm, print_cashbox1 and print_cashbox2 ("0" none, "1" before the pages, "2" after them).
 */
public final class SettingsActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Only on a fresh start: after recreation the fragment manager has already restored the
      // fragment, so another is not created over it.
      if (savedInstanceState == null) {
         this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
      }
   }

   public static final class SettingsFragment extends PreferenceFragmentCompat {
      @Override
      public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         this.setPreferencesFromResource(R.xml.pref_settings, rootKey);
      }
   }
}
