/*
 * Describes one mounted storage volume built from two splitter fields, a label and a mount point.
 * updateState then probes that directory to set name, availability, size and writability. A volume
 * lying under Environment2's primary storage with an equal size counts as the primary itself and
 * is marked unavailable. Directory getters build paths under the mount point through the base
 * class, and getState maps the two flags onto Environment media state strings.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elvaro.ncaltfuelfinder.Device;
import com.elvaro.ncaltfuelfinder.Environment2;
import com.elvaro.ncaltfuelfinder.Size;

import java.io.File;

public final class MountedVolume extends Device {
    private boolean writeable;
    private String label;
    private String name;
    private boolean available;

    /**
     * The splitter must yield at least two fields, label then mount point; Environment2.mPrimary
     * must already be set, since updateState reads it whenever the directory is readable.
     */
    public MountedVolume(TextUtils.SimpleStringSplitter spl) {
        label = spl.next().trim();
        this.mMountPoint = spl.next().trim();
        updateState();
    }

    @Override
    public final boolean isAvailable() {
        return available;
    }

    @Override
    public final boolean isWriteable() {
        return writeable;
    }

    @Override
    protected final void updateState() {
        final File dir = new File(mMountPoint);
        name = dir.getName();
        // The name is the last path segment, e.g. /mnt/sdcard2 gives sdcard2.
        available = dir.isDirectory() && dir.canRead();
        if (available) {
            mSize = Size.getSpace(dir);
            writeable = dir.canWrite();
            // a volume below the primary storage with the same size is the primary itself
            if (mMountPoint.startsWith(
                    Environment2.mPrimary.mMountPoint)
                    && mSize.equals(Environment2.mPrimary.mSize)) {
                writeable = available = false;
            }
        } else {
            writeable = false;
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        name = str;
    }

    @Override
    public final boolean isRemovable() {
        return true;
    }

    @Override
    public final File getCacheDir(Context ctx) {
        return getFilesDirLow(ctx, "/cache");
    }

    @Override
    public final File getFilesDir(Context ctx) {
        return getFilesDirLow(ctx, "/files");
    }

    @Override
    public final File getFilesDir(Context ctx, String tag) {
        return getFilesDirLow(ctx, tag);
    }

    @Override
    public final File getPublicDirectory(String dirName) {
        // A leading slash is added when absent, so "DCIM" on a volume at /mnt/ext yields
        // /mnt/ext/DCIM.
        if (dirName != null && !dirName.startsWith("/"))
            dirName = "/" + dirName;
        return new File(getMountPoint() + dirName);
    }

    @Override
    public final String getState() {
        // Readable and writable gives MEDIA_MOUNTED, readable only gives MEDIA_MOUNTED_READ_ONLY,
        // unavailable gives MEDIA_REMOVED.
        return available ? writeable ? Environment.MEDIA_MOUNTED
                : Environment.MEDIA_MOUNTED_READ_ONLY : Environment.MEDIA_REMOVED;
    }
}
