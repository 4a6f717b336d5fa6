/*
 * Exposes the toolbar resource id as a constant for view lookups.
 */
package js.print.printservice;

import js.print.printservice.xml.R;

/**
 * Ids of views that screens look up through their view cache.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
}
