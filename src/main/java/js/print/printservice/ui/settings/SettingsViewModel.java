package js.print.printservice.ui.settings;

import androidx.lifecycle.ViewModel;

/**
 * The settings screen keeps its values in the default shared preferences, so its view model holds
 * nothing.
 */
public final class SettingsViewModel extends ViewModel {
}
