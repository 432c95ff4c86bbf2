/*
 * An immutable pair of a package name and its PackageInfo, kept together as one value.
 */
package app.pkg;

import android.content.pm.PackageInfo;

public class PackageEntry {
    public final String packageName;
    public final PackageInfo packageInfo;

    public PackageEntry(String packageName, PackageInfo packageInfo) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }
}
