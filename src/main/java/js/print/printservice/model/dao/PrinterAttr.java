/*
 * Holds the stored settings of one printer, keyed by its name: a media name and size, a value kept
 * as resolutions, a type code and an address. The name and type are fixed at construction, while
 * the other fields change through setters. Text fields are checked for null in the constructor and
 * in every setter, so an instance never holds a null string. Identity follows the name alone,
 * which matches the table's primary key.
 */
package js.print.printservice.model.dao;

public final class PrinterAttr {

    private final String printerName;
    private String mediaName;
    private int mediaWidth;
    private int mediaHeight;
    private int resolutions;
    private final int type;
    private String address;

    public PrinterAttr(
            String name,
            String mediaName,
            int mediaWidth,
            int mediaHeight,
            int dpi,
            int type,
            String address
    ) {
        // These checks throw on null, so a row read back with a NULL text column fails here rather
        // than producing a partial record.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "name");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mediaName, "mediaName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(address, "address");
        this.printerName = name;
        this.mediaName = mediaName;
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
        // The dpi argument is stored as resolutions, the name that the table column and the
        // accessors use.
        this.resolutions = dpi;
        this.type = type;
        this.address = address;
    }

    public final void setAddress(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.address = value;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setResolutions(int value) {
        this.resolutions = value;
    }

    public final int getResolutions() {
        return this.resolutions;
    }

    public final void setMediaHeight(int value) {
        this.mediaHeight = value;
    }

    public final int getMediaHeight() {
        return this.mediaHeight;
    }

    public final void setMediaWidth(int value) {
        this.mediaWidth = value;
    }

    public final int getMediaWidth() {
        return this.mediaWidth;
    }

    public final void setMediaName(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mediaName = value;
    }

    public final String getMediaName() {
        return this.mediaName;
    }

    public final String getPrinterName() {
        return this.printerName;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Hashing only the name keeps hash-based collections consistent with equals, so two records
     * for one printer with different media collapse to one entry.
     */
    public int hashCode() {
        return this.printerName.hashCode();
    }

    // Equality is based on the printer name only.
    public boolean equals(Object other) {
        return other instanceof PrinterAttr && kotlin.jvm.internal.Intrinsics.areEqual((Object) ((PrinterAttr)other).printerName, (Object) this.printerName);
    }

    public String toString() {
        return "PrinterAttr(name=" + this.printerName + ", mediaName=" + this.mediaName + ", mediaWidth=" + this.mediaWidth + ", mediaHeight=" + this.mediaHeight + ", dpi=" + this.resolutions + ", type=" + this.type + ", address=" + this.address + ")";
    }
}
