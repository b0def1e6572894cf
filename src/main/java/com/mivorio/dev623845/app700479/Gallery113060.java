/*
 * Shows a grid of photo thumbnails from the app's assets, opens a detail screen on tap, and offers
 * a long-press menu to set a photo as wallpaper or to share it. onCreate sizes square cells from
 * the display, builds the grid and its adapter, and registers a receiver for wallpaper-change
 * broadcasts, which onDestroy unregisters. Each view holder passes taps to openPhotoDetail and
 * builds a context menu whose item id is the adapter position, which onContextItemSelected reads
 * back. A wallpaper request may first ask for storage permission and resume in
 * onRequestPermissionsResult through pendingPosition. The wallpaperPending flag connects a direct
 * WallpaperManager call to the receiver's success toast.
 */
package com.mivorio.dev623845.app700479;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery113060 extends MivorioActivity implements OnPhotoClickListener {

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme is not yet resolved; onCreate fills it from ThemeHelper only while it
     * still holds -1.
     */
    int themeId = -1;

    private int spareIndex = -1;

    /**
     * Set to true just before WallpaperManager.setStream so that the ACTION_WALLPAPER_CHANGED
     * broadcast that follows finds it. It is cleared by WallpaperReceiver or when an IOException
     * occurs, so the success toast appears only after a direct set from this screen.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Holds 2 while storage permission is requested for a wallpaper. The rationale dialog passes
     * it as the request code, and case 2 of onRequestPermissionsResult matches it.
     */
    int permissionRequestCode;
    /**
     * Adapter position whose photo is applied after permission is granted. It must be set before
     * any permission request starts.
     */
    private int pendingPosition;

    /**
     * Side of each square cell in pixels, computed in onCreate and passed to the adapter for every
     * view holder.
     */
    private int itemSize = 0;

    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    /**
     * Static because the nested static view holder reads it to decide which menu entries to add;
     * it is evaluated once, when the class loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AdHelper adHelper = new AdHelper();

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final boolean isAdSupported() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTrackingName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery113060_activity_title);
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void setupAds() {
        super.setupAds();

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps a position to an asset path by indexing the photo_files array, and returns "" for an
     * empty entry. The adapter builds thumbnails from a separate array, photo_index_files, so both
     * arrays must list the same photos in the same order. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photos[] = getResources().getStringArray(R.array.Gallery113060_photo_files);

        if (photos[position] != "") {
            return "Gallery113060/gallery_700479_623845_113060/" + photos[position];
        }

        return "";
    }

    /**
     * Has two routes. The first copies the asset to public storage, finds or creates its
     * media-store row, and offers an ACTION_ATTACH_DATA chooser. The else route streams the asset
     * straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            String imagePath = getPhotoPath(position);

            if (imagePath == "") {
                return;
            }

            Uri imageUri = copyAssetToGallery(position, wallpaperEnabled);
            File f = new File(imageUri.getPath());
            String assetPath = f.getAbsolutePath();

            Uri fileUri = null;
            // Looks for an existing row for this file. If one has _ID 42, the Uri becomes
            // EXTERNAL_CONTENT_URI with "/42" appended, so no duplicate row is inserted.
            Cursor cur = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Images.Media._ID
                    },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] {
                            assetPath
                    }, null);
            if (cur != null && cur.moveToFirst()) {
                int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, assetPath);
                fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cur != null) {
                cur.close();
            }

            if (fileUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                intent.setDataAndType(fileUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Lets the app picked in the chooser open the content Uri even though it does not
                // hold storage permission for it.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    this.startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When nothing can handle the chooser, the helper's fallback is tried first.
                    // Only without one is the asset written directly through WallpaperManager.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.launchFallback(this);
                        return;
                    }
                    try {
                        if (imagePath == "") {
                            return;
                        }

                        try {
                            // Must be set before setStream, because the change broadcast can
                            // arrive while or right after the stream is applied.
                            wallpaperPending = true;
                            InputStream imageStream = getResources().getAssets().open(imagePath);
                            WallpaperManager mgr = WallpaperManager.getInstance(this);
                            try {
                                mgr.setStream(imageStream);
                            } finally {
                                imageStream.close();
                            }
                            return;
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException npe) {
                        return;
                    }
                }
            } else {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        } else {
            String imagePath = getPhotoPath(position);
            try {
                if (imagePath == "") {
                    return;
                }

                // Same direct path as the fallback above. The flag is raised first and lowered
                // again if the asset cannot be opened or written.
                wallpaperPending = true;
                InputStream imageStream = getResources().getAssets().open(imagePath);
                WallpaperManager mgr = WallpaperManager.getInstance(this);
                try {
                    mgr.setStream(imageStream);
                } finally {
                    imageStream.close();
                }
            } catch (IOException ioe) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {

        String imagePath = getPhotoPath(position);

        if (imagePath != "") {
            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null) {
                String filename = imageUri.getLastPathSegment();
                // Takes the extension from the last dot onward, so "sea.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));
                if (isWallpaper) {
                    if ((filename == null) || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if ((filename == null) || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File appDir;

                // API 8 introduced getExternalStoragePublicDirectory. Older builds assemble the
                // same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Wallpaper");
                } else {
                    appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Wallpaper");
                }

                if (!appDir.exists()) {
                    appDir.mkdirs();
                }

                String path = appDir.getAbsolutePath();

                if (path != null) {
                    path = uniqueFileUri(path, filename, extension);
                }

                Uri result = null;
                File fImage = null;

                if (path != null) {
                    result = Uri.parse(path);
                    if (result != null) {
                        fImage = new File(result.getPath());
                    }
                }

                if (fImage != null) {
                    try {
                        // openFd works only on assets stored uncompressed. For other assets it
                        // throws an IOException, which is caught here; the Uri is still returned,
                        // but no file, whole or partial, stands behind it.
                        AssetFileDescriptor fdImage = getResources().getAssets().openFd(imagePath);
                        copyStream(fdImage, fImage);
                        // Asks the media scanner to index the new file so that galleries list it
                        // and the media store can give it a row.
                        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScan);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partial copy left by a failed write.
                        fImage.delete();
                    }
                }
                return result;
            }
        }
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position given in onCreateContextMenu. The group id
        // selects the action: 1 for wallpaper, 3 for share. RecyclerView.NO_POSITION names no
        // photo, so the item is passed to super.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Records the request code and position before the permission check, so both
                    // are ready wherever the flow resumes.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // When Android advises an explanation, a dialog is shown first. Only its
                        // OK button requests permission, and Cancel just closes it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String text = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery113060.this,
                                                    new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    }, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(text)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(
                                    this, new String[] {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                    2);
                        }
                        // Returns without setting the wallpaper. onRequestPermissionsResult
                        // applies it later if the user grants permission.
                        return true;
                    }

                    // Permission is already held, so the wallpaper is applied at once.
                    setAsWallpaper(pendingPosition);
                }
                return true;
            // Group 2 is consumed without any action.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String path = getPhotoPath(position);

                        if (path != "") {

                            // Builds a content Uri whose path is the asset path. A photo "a.jpg"
                            // gives the provider authority followed by
                            // "/Gallery113060/gallery_700479_623845_113060/a.jpg".
                            Uri imageUri = Uri.parse("content://com.mivorio.dev623845.app700479.provider.FileAssetProvider/" + path);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // An empty asset path leaves no intent, so nothing is started but the
                            // menu item still counts as handled.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }

                    return true;
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the screen is set up and paired with unregisterReceiver in onDestroy.
        // Without the pairing the receiver would leak with the activity.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter screen side, then rounds the column count up and
            // shrinks cells to fill the width. At 1000x1920: min(333, 640) = 333, 1000 / 333 = 3,
            // but 1000 / 333.0 ≈ 3.003 is greater than 3, so there are 4 columns of 1000 / 4 = 250
            // px. At 1080x1920: 360 px cells give exactly 3 columns. At 1920x1080: 360 px cells
            // give 5.33, rounded up to 6 columns of 320 px.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemSize;
            if (spanCount < (((double) display.getWidth() / itemSize))) {
                spanCount += 1;
            }

            itemSize = display.getWidth() / spanCount;

            // Cell sizes do not depend on content, so RecyclerView can skip re-measuring itself
            // when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Receives the final cell size, which every view holder applies to its thumbnail.
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // The 4.0F spacing is added only to the grid layout; the list gets none.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Case 2 matches the code used for the wallpaper permission. A grant applies the wallpaper for
     * pendingPosition. A denial, or an empty result from a cancelled request, does nothing. Any
     * other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }

                // other 'case' lines to check for other
                // permissions this app might request
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    public final void openPhotoDetail(int position) {
        // The detail screen is looked up by class name at run time. If the class cannot be loaded,
        // the ClassNotFoundException is swallowed and the tap does nothing.
        String activityName = "com.mivorio.dev623845.app700479.Gallery113060_Content";
        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing detail screen in the task instead of stacking a new one
            // on every tap.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail screen reads the position from the "index_position" extra.
            intent.putExtra("index_position", position);

            Navigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is true, then clears the flag. Wallpaper
     * changes made by other apps, or through the chooser, produce no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and thumbnail paths come from the photo_index_files array. Each row is one square
     * thumbnail whose taps and long-presses go back to the activity through the listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        Resources resources;

        int photoArrayId = R.array.Gallery113060_photo_index_files;

        String[] photoFiles;

        private int itemWidth;

        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoArrayId);

            this.itemWidth = itemSize;

            this.clickListener = clickListener;
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            if (itemHolder != null) {
                if (itemHolder.thumbnail != null) {
                    // The path is built the same way as in getPhotoPath, but from the index array,
                    // so entry n here must show the same photo as entry n of photo_files.
                    String imgPath = "Gallery113060/gallery_700479_623845_113060/" + photoFiles[position];
                    final ImageLoadTask imageTask = new ImageLoadTask(itemHolder.thumbnail, imgPath);
                    // The tag records which path this recycled view is waiting for. It is set
                    // before the cache is asked.
                    itemHolder.thumbnail.setTag(imgPath);
                    BitmapDrawable imageDrawable = imageCache.loadDrawable(imgPath, imageTask);
                    // A drawable returned at once is shown and the tag cleared. On a null return
                    // the tag stays, the view keeps its previous image, and the ImageLoadTask
                    // built for this view and path is handed to the cache.
                    if (imageDrawable != null) {
                        itemHolder.thumbnail.setImageDrawable(imageDrawable);
                        itemHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the view to the parent itself.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layout, itemWidth, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private OnPhotoClickListener clickHandler;

            public PhotoViewHolder(View layout, int itemWidth, OnPhotoClickListener onClickListener) {
                super(layout);

                clickHandler = onClickListener;
                layout.setOnClickListener(this);

                // The long-press menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    layout.setOnCreateContextMenuListener(this);
                }

                thumbnail = layout.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the cell size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            public final void onClick(View v) {
                if (clickHandler != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION during layout changes.
                    // The value is passed on to openPhotoDetail unchanged.
                    int position = getAdapterPosition();
                    clickHandler.openPhotoDetail(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id. onContextItemSelected sends NO_POSITION
                // to super, and group ids 1 and 3 select the action there.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }

    private static String uniqueFileUri(String path, String filename, String extension) {
        String appendedName = filename + extension;
        int loop = 0;

        File file = new File(path, appendedName);

        while (file.exists()) {
            loop += 1;
            appendedName = filename + loop + extension;
            file = new File(path, appendedName);
        }
        return "file://" + path + File.separator + appendedName;
    }

    /**
     * Copies the asset in 8192-byte chunks through buffered streams until read returns -1. Errors
     * are logged and rethrown so that copyAssetToGallery can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor source, File targetFile) throws IOException {

        InputStream in = null;

        OutputStream out = null;

        try {

            byte[] buffer = new byte[8192];

            int read;

            in = new BufferedInputStream(source.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((read = in.read(buffer)) != -1) {

                out.write(buffer, 0, read);

            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;

        } finally {

            // The input is closed before the output, and closing the output flushes the last
            // buffered bytes. An IOException raised while closing replaces any earlier one.
            try {

                if (in != null) {

                    in.close();

                }

                if (out != null) {

                    out.close();

                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
