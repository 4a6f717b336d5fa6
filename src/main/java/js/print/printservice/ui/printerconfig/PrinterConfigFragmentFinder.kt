/*
 * Finds the PrinterConfigFragment in the activity's content container; the cast fails if that
 * container holds anything else.
 */
package js.print.printservice.ui.printerconfig

import js.print.printservice.xml.R

internal class PrinterConfigFragmentFinder(private val activity: PrinterConfigActivity) : () -> PrinterConfigFragment {
    override fun invoke(): PrinterConfigFragment {
        return activity.supportFragmentManager.findFragmentById(R.id.content) as PrinterConfigFragment
    }

}
