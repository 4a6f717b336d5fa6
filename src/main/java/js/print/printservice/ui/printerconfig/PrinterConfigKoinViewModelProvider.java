/*
 * A no-argument function that, when invoked, looks up a PrinterConfigViewModel for the stored
 * component, passing along the qualifier, scope and parameter supplier given at construction.
 * Nothing is looked up until invoke is called.
 */
package js.print.printservice.ui.printerconfig;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PrinterConfigKoinViewModelProvider extends Lambda implements Function0 {
   final ComponentCallbacks owner;
   final Function0 parameters;
   final String qualifier;
   final f.a.b.f.b_2 scope;

   public PrinterConfigKoinViewModelProvider(ComponentCallbacks owner, String qualifier, f.a.b.f.b_2 scope, Function0 parameters) {
      // The 0 is the function's arity, matching the no-argument invoke of Function0.
      super(0);
      this.owner = owner;
      this.qualifier = qualifier;
      this.scope = scope;
      this.parameters = parameters;
   }

   // Resolves the view model through Koin for the owning component.
   @Override
   public final Object invoke() {
      // A new object holding the qualifier, the Kotlin class of PrinterConfigViewModel, the scope
      // and the parameters is built on every call and handed to the lookup.
      return f.a.a.a.a.a_2.a(this.owner).a().a(new f.a.b.b.k(this.qualifier, Reflection.getOrCreateKotlinClass(PrinterConfigViewModel.class), this.scope, this.parameters));
   }
}
