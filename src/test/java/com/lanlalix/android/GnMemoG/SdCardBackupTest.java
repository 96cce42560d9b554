package com.lanlalix.android.GnMemoG;

import static com.lanlalix.android.GnMemoG.BackupTest.head;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.widget.RadioButton;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SD card backup and restore from the backup screen. The test plays the system's part: a second
 * storage volume and the folder picker's documents provider over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdCardBackupTest.SecondVolumeContext.class, SdCardBackupTest.NewerQueryForm.class})
public class SdCardBackupTest {

    private static final String AUTHORITY = "com.lanlalix.android.GnMemoG.test.sdcard";

    /** Root folder of the SD card volume. */
    static File sdCard;

    private Context ctx;
    private MemoGManager mgr;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        mgr = new MemoGManager(ctx);
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
        sdCard = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        // Free space on the phone and on the card (backups refuse to run with 500 MB or less).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(sdCard, 1 << 20, 1 << 20, 1 << 20);

        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(SdCardDocuments.class).create(info);
    }

    @Test
    public void sdCardChosenThroughThePickerBacksUpAndRestoresMemosAndPhotos() throws Exception {
        long milk = BackupTest.save(mgr, "Buy milk", null);
        BackupTest.save(mgr, "Call Anna", null);
        Activity list = AppHost.launch();
        File photo = BackupTest.writePhoto("1700000000000.jpg");
        BackupTest.save(mgr, "Beach", "1700000000000.jpg;0");

        // Settings → backup: choose the SD card; the app explains, then opens the folder picker.
        Activity screen = AppHost.start(new Intent(ctx, SetBackupActivity.class));
        screen.findViewById(R.id.set_backup_sdcard_layer).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(1009, picker.requestCode);
        assertFalse(explain.isShowing());

        // The user picks the card's root folder.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, SdCardDocuments.ROOT);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals(tree.toString(), PreferenceManager.getStringValue(ctx, "KEY_STR_SDCARD_URI", ""));
        assertEquals(tree, ctx.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(1, PreferenceManager.getIntegerValue(ctx, "KEY_INT_BACKUP_MODE", -1));
        String sdPath = new File(sdCard, "MemoG").getPath();
        assertTrue(AppHost.texts(screen.findViewById(R.id.set_backup_sdcard_layer)).contains(sdPath));

        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.idle(2000);

        File backupDb = new File(sdPath, "notepad.db");
        assertTrue(backupDb.length() > 0);
        assertFalse("the backup is encrypted", head(backupDb).startsWith("SQLite format 3"));
        assertTrue(new File(sdPath + "/" + Configuration.backupFolder, photo.getName()).length() > 0);
        assertFalse(new File(Configuration.getPackageDir(), "temp.db").exists());

        BackupTest.changeAfterBackup(mgr, milk, photo);

        screen.findViewById(R.id.set_restore_btn).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertTrue("the SD row is offered", restore.findViewById(R.id.rl_sdcard).isEnabled());
        restore.findViewById(R.id.rl_sdcard).performClick();
        AppHost.waitFor(screen::isFinishing);
        AppHost.idle(2000);

        BackupTest.assertRestored(list, photo);
    }

    @Test
    public void withPhotosSwitchedOffTheSdCardBackupDropsItsOldPhotos() throws Exception {
        AppHost.launch();
        File photo = BackupTest.writePhoto("1700000000000.jpg");
        BackupTest.save(mgr, "Beach", "1700000000000.jpg;0");
        Activity screen = AppHost.start(new Intent(ctx, SetBackupActivity.class));
        screen.findViewById(R.id.set_backup_sdcard_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, SdCardDocuments.ROOT))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.idle(2000);
        File backupPhoto = new File(sdCard, "MemoG/" + Configuration.backupFolder + "/" + photo.getName());
        assertTrue(backupPhoto.exists());

        screen.findViewById(R.id.set_backup_photo_layer).performClick();
        PreferenceManager.setStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "");
        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.idle(2000);

        assertFalse(backupPhoto.exists());
        assertTrue("the phone's own photo stays", photo.exists());
    }

    @Test
    public void cancellingThePickerKeepsThePhoneAsTheBackupPlace() throws Exception {
        Activity screen = AppHost.start(new Intent(ctx, SetBackupActivity.class));
        screen.findViewById(R.id.set_backup_sdcard_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertEquals(ctx.getString(R.string.memo_sdcard_error_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getStringValue(ctx, "KEY_STR_SDCARD_URI", ""));
        assertFalse(((RadioButton) screen.findViewById(R.id.set_backup_sdcard_radio)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.set_backup_inner_radio)).isChecked());
    }

    // -----------------------------------------------------------------------------------------

    /** The device's storage volumes: the primary one, then the SD card (Robolectric gives one). */
    @Implements(className = "android.app.ContextImpl")
    public static class SecondVolumeContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File app = new File(sdCard, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            return new File[]{getExternalFilesDir(type), app};
        }
    }

    /**
     * Robolectric's resolver hands a query to the provider in the older form, which
     * DocumentsProvider refuses (final); the system's transport uses the newer form.
     */
    @Implements(DocumentsProvider.class)
    public static class NewerQueryForm {
        @RealObject
        private DocumentsProvider real;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return real.query(uri, projection, (Bundle) null, null);
        }
    }

    /**
     * The system's documents provider for the SD card, as the folder picker hands it out: document
     * ids are "sd" for the card's root and "sd/dir/name" below it.
     */
    public static class SdCardDocuments extends DocumentsProvider {
        static final String ROOT = "sd";
        private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
            addRow(c, documentId);
            return c;
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
            for (String name : file(parentId).list()) {
                addRow(c, parentId + "/" + name);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
                throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
            File f = new File(file(parentId), displayName);
            try {
                if (Document.MIME_TYPE_DIR.equals(mimeType) ? !f.mkdir() : !f.createNewFile()) {
                    throw new FileNotFoundException(f.getPath());
                }
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return parentId + "/" + displayName;
        }

        @Override
        public void deleteDocument(String documentId) {
            file(documentId).delete();
        }

        /** Renames in place, as the system's provider does; the document gets the new name's id. */
        @Override
        public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
            File f = file(documentId);
            File renamed = new File(f.getParentFile(), displayName);
            if (renamed.exists() || !f.renameTo(renamed)) {
                throw new FileNotFoundException(renamed.getPath());
            }
            return documentId.substring(0, documentId.lastIndexOf('/') + 1) + displayName;
        }

        @Override
        public boolean isChildDocument(String parentId, String documentId) {
            return documentId.startsWith(parentId + "/");
        }

        private static File file(String documentId) {
            return documentId.equals(ROOT) ? sdCard : new File(sdCard, documentId.substring(ROOT.length() + 1));
        }

        private static void addRow(MatrixCursor c, String documentId) {
            File f = file(documentId);
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                    .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                            | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE));
        }
    }
}
