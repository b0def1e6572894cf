/*
 * Shows a swipeable pager of photos stored in the app's assets, listed by parallel string arrays
 * of file names, titles and captions. The adapter builds one viewer fragment per page and keeps a
 * weak reference to each by position, so the captions toggle can reach pages that are still alive.
 * From the options or context menu the user can share the current photo or set it as wallpaper.
 * Sharing copies the asset into private storage and sends it through a file provider URI. Setting
 * a wallpaper first checks the external-storage write permission, copies the asset into a Pictures
 * subfolder, finds or adds its MediaStore row and offers an attach-data chooser, with
 * WallpaperManager as a direct route. A receiver registered in onCreate and unregistered in
 * onDestroy confirms wallpaper changes started here, and caption visibility survives recreation
 * under the saved-state key "CaptionState".
 */
package com.mivorio.dev623845.app700479;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113060_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Created in onCreate; applyCaptionState and the captions toggle both read through it, so
	 * neither may run before onCreate.
	 */
	PhotoPagerAdapter pagerAdapter;

	int selectedIndex = -1;
	PhotoViewPager pager;
	/**
	 * Set to 2 by ensureWriteAccess before the rationale dialog reads it;
	 * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
	 */
	private int permissionRequestCode;
	private boolean restorePosition = true;
	/**
	 * Fixed when the activity is constructed; it gates the context-menu entry, the options item
	 * and setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or once the receiver has
	 * shown its toast, so wallpaper changes made by other apps show no message.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Only a starting value; onCreate replaces it with the saved state or captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Fetched in onCreate and handed to every fragment that getItem builds, so pages can only be
	 * created after onCreate.
	 */
	private ImageCache imageCache = null;

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and toasts success only while a set started by this
	 * activity is pending.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Positions outside 0..count-1 are ignored, which lets onPageScrolled pass position + 1 on the
	 * last page. instantiateItem returns the fragment already held for that position or builds one
	 * through getItem.
	 */
	private void applyCaptionState(int position, boolean visible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(visible, animate);
			}
		}
	}

	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getTrackingName() {
		return "Photo";
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak so the map never keeps a destroyed fragment alive; entries are cleared but never
		 * removed, so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the file-name array alone; the title and caption arrays
			// must be at least as long, or getItem indexes past their end.
			return getResources().getStringArray(R.array.Gallery113060_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery113060_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery113060_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery113060_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Example: the entry "a.jpg" gives
					// "Gallery113060/gallery_700479_623845_113060/a.jpg", relative to the assets
					// root. getPhotoPath builds the same string, so the two must change together.
					String path = "Gallery113060" + "/gallery_700479_623845_113060" + "/" + photoFiles[position];
					return PhotoViewerFragment.newInstance(path, photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment saved for this position or a new one from
			// getItem.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;
				WeakReference<Fragment> prevReference = pageReferences.get(position);
				if (prevReference != null) {
					// The old reference is cleared before it is replaced, so it cannot go on
					// reaching an earlier fragment for the same page.
					prevReference.clear();
				}
				pageReferences.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The entry stays with a cleared reference, and the captions loop in
			// onOptionsItemSelected then skips that page.
			WeakReference<Fragment> prevReference = pageReferences.get(position);
			if (prevReference != null) {
				prevReference.clear();
			}
		}
	}

	/**
	 * Returns null when sharing is off, the path is empty or the copy fails. The copy is named
	 * from the current time in milliseconds plus the asset's extension, so for "a.png" at time t
	 * the file is "t.png" in getFilesDir().
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			String path = getPhotoPath(position);
			if (path != "") {
				Uri attachmentUri = null;
				// lastIndexOf takes the last dot, so "a.b.png" yields ".png"; the dot is kept.
				String extension = path.substring(path.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + extension;
				File outFile = new File(getFilesDir(), fileName);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(path);
					byte[] buffer = new byte[1024];
					fos = new FileOutputStream(outFile);
					int read;
					// Copies in 1024-byte chunks until read returns 0 or -1.
					while ((read = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, read);
					}
					// Closed here so the file is complete before its URI is handed out; the
					// finally block closes both streams again on every path.
					fos.close();
					is.close();
					// The authority is the package name plus ".provider" and must match the
					// authority of the file provider that serves getFilesDir().
					attachmentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);
					// Without this grant the receiving app cannot open the content URI.
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
					return sendIntent;
				}
				catch(Exception e) {
					// Nothing to share if the asset can't be copied.
					e.printStackTrace();
				}
				finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					}
					catch(IOException closex) {
						closex.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the send intent in a chooser titled share_using, and returns null whenever
	 * createShareIntent does.
	 */
	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent sendIntent = createShareIntent(position);
			if (sendIntent != null) {
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Returns "" for a position outside the array; every caller checks for "" before using the
	 * path.
	 */
	private String getPhotoPath(int position) {
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery113060_photo_files);
		String path = "";
		if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
			path = "Gallery113060" + "/gallery_700479_623845_113060" + "/" + photoFiles[position];
		}
		return path;
	}

	/**
	 * Streams the asset through 8192-byte buffered streams. IO errors are logged and rethrown, so
	 * the caller decides what to do with the partial target file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File target) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		}
		catch(IOException ioex) {
			ioex.printStackTrace();
			throw ioex;
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
			catch(IOException closex) {
				closex.printStackTrace();
				throw closex;
			}
		}
	}

	private static String uniqueFileUri(String outputDir, String baseName, String extension) {
		String finalFileName = baseName + extension;
		File outputFile = new File(outputDir, finalFileName);
		int version = 0;
		while (outputFile.exists()) {
			version++;
			finalFileName = baseName + version + extension;
			outputFile = new File(outputDir, finalFileName);
		}
		return "file://" + outputDir + File.separator + finalFileName;
	}

	/**
	 * Copies the photo into a subfolder of the public Pictures directory, which needs write access
	 * to external storage. resultUri is set before the copy, so it is returned even when the copy
	 * throws; the partial file is then deleted, so no file stands behind it.
	 */
	private Uri copyAssetToPictures(int position, boolean isWallpaper) {
		Uri resultUri = null;
		File outputFile = null;
		String path = getPhotoPath(position);
		if (path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String baseName;
				String extension;
				String fileName = assetUri.getLastPathSegment();
				extension = fileName.substring(fileName.lastIndexOf("."));
				// setAsWallpaper passes wallpaperEnabled here, which is true whenever it reaches
				// this call.
				if (isWallpaper) {
					// Wallpaper copies share the base name, so repeated sets give wallpaper.png,
					// wallpaper1.png and so on.
					baseName = "wallpaper";
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else {
					baseName = "image";
					if (fileName != null && !"".equals(fileName)) {
						baseName = fileName;
					}
					else {
						extension = ".jpg";
					}
				}
				File outputDir;
				// getExternalStoragePublicDirectory exists from API 8; older builds assemble the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Wallpaper");
				}
				else {
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Wallpaper");
				}
				if (!outputDir.exists()) {
					// Creates any missing parent folders; the copy below fails into the catch if
					// the folder still does not exist.
					outputDir.mkdirs();
				}
				String outputDirPath = outputDir.getAbsolutePath();
				if (outputDirPath != null) {
					String outputFileString = uniqueFileUri(outputDirPath, baseName, extension);
					if (outputFileString != null) {
						// The file URI is parsed back to a plain path to get the File the copy
						// writes to.
						resultUri = Uri.parse(outputFileString);
						if (resultUri != null) {
							outputFile = new File(resultUri.getPath());
						}
					}
				}
				if (outputFile != null) {
					try {
						// openFd on the asset path gives the descriptor that copyAssetToFile reads
						// from.
						copyAssetToFile(getResources().getAssets().openFd(path), outputFile);
						// Asks the media scanner to index the new file. The scan runs
						// asynchronously, so setAsWallpaper may not find a row yet and then
						// inserts one itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
					}
					catch(IOException ioex) {
						ioex.printStackTrace();
						// Removes the partial file after a failed copy.
						outputFile.delete();
					}
				}
			}
		}
		return resultUri;
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// Before Gingerbread the wallpaper is set directly, unless a chooser is preferred.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				if (wallpaperEnabled) {
					String path = getPhotoPath(position);
					if (path != "") {
						Uri wallpaperUri = copyAssetToPictures(position, wallpaperEnabled);
						InputStream is = null;
						File wallpaperFile = new File(wallpaperUri.getPath());
						String wallpaperPath = wallpaperFile.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						// Looks up the copied file's MediaStore row by its absolute path in the
						// DATA column.
						String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
						Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, selection, new String[] { wallpaperPath }, null);
						if (c != null && c.moveToFirst()) {
							int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
							// Example: row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
							wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}
						else if (wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, wallpaperPath);
							// No row exists yet but the file does, so a row pointing at the file
							// is inserted and its URI is used instead.
							wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						else {
							wallpaperUri = null;
						}
						if (c != null) {
							c.close();
						}
						if (wallpaperUri != null) {
							// ACTION_ATTACH_DATA lets the user pick any app that accepts an image,
							// such as a wallpaper setter; the read and write grants let that app
							// open the MediaStore URI.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							}
							catch(ActivityNotFoundException anfe) {
								// No activity takes the image, so use the fallback or set the wallpaper directly.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.launchFallback(this);
								}
								else {
									try {
										String photoPath = getPhotoPath(position);
										if (photoPath != "") {
											try {
												// Set before setStream, because the
												// wallpaper-changed broadcast can arrive as soon as
												// the stream is applied.
												wallpaperSetPending = true;
												is = getResources().getAssets().open(photoPath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												try {
													manager.setStream(is);
												}
												finally {
													is.close();
												}
											}
											catch (IOException iex) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch(NullPointerException npe) {
										// Ignored; the wallpaper is left unchanged.
									}
								}
							}
						}
						else {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			else {
				// Older path: the asset stream goes straight to WallpaperManager, with no copy and
				// no MediaStore row.
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(photoPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(is);
						}
						finally {
							is.close();
						}
					}
					catch (IOException iex) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int position = pager.getCurrentItem();
		if (position != -1) {
			// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
			// consumed without any action.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// The wallpaper is set only after the permission check passes, either
						// right away or from onRequestPermissionsResult.
						ensureWriteAccess();
					}
					result = true;
					break;
				case 2:
					result = true;
					break;
				case 3:
					if (shareEnabled) {
						Intent shareActionIntent = createShareChooser(position);
						if (shareActionIntent != null) {
							startActivity(shareActionIntent);
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();

		// A saved state with no key falls back to visible captions.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels; at density 2.0 this gives a 32px gap between pages.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			// A missing extra or -1 leaves the pager on page 0; otherwise it jumps there without
			// animation.
			int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
			if (selectedIndex != -1) {
				pager.setCurrentItem(selectedIndex, false);
			}
		}

		// Assign the actual layout to the ad container.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe the page at position and its right neighbour are both on screen, so both
		// get the current caption state.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.pendingItem = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read before super, so the value is already set when the restored fragments are
			// attached.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Has three outcomes: show a rationale dialog that requests on OK, request right away, or set
	 * the wallpaper at once if the permission is already held.
	 */
	private void ensureWriteAccess() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// True after an earlier denial, so the user is told why before the system prompt
			// appears.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery113060_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
			}
			else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else {
			int position = pager.getCurrentItem();
			setAsWallpaper(position);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 2) {
			// Empty results mean the request was interrupted; then nothing happens and the user
			// must choose the action again.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				int position = pager.getCurrentItem();
				setAsWallpaper(position);
			}
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group ids here are the values onContextItemSelected switches on.
			menu.add(1,0,0,R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		MenuItem item;
		if (menu != null) {
			// Disabled features are removed from the inflated menu; share is added in code and
			// always shown in the action bar.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The same key is read in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean supportsSwipeNavigation() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean shouldShowAds() {
		return adHelper.isEnabled(this, "none");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.share:
				Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				ensureWriteAccess();
				return true;
			case R.id.captions:
				// Toggles the shared flag first, so pages that getItem builds later start in the
				// new state.
				captionsVisible = !captionsVisible;
				final int currentItem = pager.getCurrentItem();
				applyCaptionState(currentItem, captionsVisible, true);
				// Reaches every live fragment through its weak reference; the current page was
				// already set with animation, so it is skipped to avoid a second, unanimated call.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					PhotoViewerFragment fragment = null;
					WeakReference<Fragment> weakReference = pagerAdapter.pageReferences.get(i);
					if (weakReference != null) {
						Fragment f = weakReference.get();
						if (f instanceof PhotoViewerFragment) {
							fragment = (PhotoViewerFragment)f;
						}
					}
					if (fragment != null) {
						if (i != currentItem) {
							fragment.setCaptionsVisible(captionsVisible, false);
						}
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Replaces the unpinned detail styles with their pinned variants.
	 */
	@Override
	protected int getThemeStyle() {
		// Maps the two unpinned detail styles to their pinned versions; pinned styles and any
		// other style come back unchanged.
		int baseID = super.getThemeStyle();
		int styleID = baseID;
		if (baseID == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			styleID = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (baseID == R.style.DetailOverrides_UnpinnedNoImage) {
			styleID = R.style.DetailOverrides_PinnedNoImage;
		}
		else if (baseID == R.style.DetailOverrides_PinnedWithBackgroundImage) {
			styleID = baseID;
		}
		else if (baseID == R.style.DetailOverrides_PinnedNoImage) {
			styleID = baseID;
		}
		return styleID;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery113060_activity_title);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void setupAds() {
		super.setupAds();
		// Assign the actual layout to the ad container.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
}
