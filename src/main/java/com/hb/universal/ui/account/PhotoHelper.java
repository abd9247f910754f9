/*
 * Shows a bottom dialog, built in code, with camera, gallery and cancel buttons, and starts the
 * matching activity for a result; onClick tells the buttons apart by the stored button references.
 * The camera writes to a fixed file shared through a FileProvider, and the crop writes to a second
 * fixed file in the same external directory. Both names are fixed, so each new photo or crop
 * overwrites the last one. deleteCameraImage and deleteHeadCache remove the two files.
 */
package com.hb.universal.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hb.oe.R;
import com.hb.universal.util.DialogUtils;

import java.io.File;

/**
 * Head image picking for the profile screen. The bottom dialog offers the camera or the gallery;
 * the activity gets the result as request 0 (gallery) or 1 (camera, written to getFileTmp()),
 * hands the image to startPhotoZoom, and reads the square crop (request 2) from getTmpHeadImage().
 */
public class PhotoHelper implements View.OnClickListener {

	private Activity activity;
	/**
	 * Null until showSelectPhotoDialog runs, which is why hideSelectPhotoDialog checks it.
	 */
	private Dialog selectDialog;
	/**
	 * The cancel button is not kept, so onClick treats any view other than these two buttons as
	 * cancel.
	 */
	private Button cameraButton;
	private Button galleryButton;

	public PhotoHelper(Activity activity) {
		this.activity = activity;
	}

	public void showSelectPhotoDialog() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// Each call builds a new layout and dialog and replaces the stored buttons and dialog, so
		// only the latest dialog's buttons start the camera or the gallery.
		cameraButton = addButton(layout, "拍照");
		galleryButton = addButton(layout, "从相册选择");
		addButton(layout, activity.getString(R.string.cancel));
		selectDialog = DialogUtils.createDialog(activity, layout, R.style.transparentFrameWindowStyle,
				R.style.select_photo_dialog_animstyle);
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void hideSelectPhotoDialog() {
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
	}

	/**
	 * The dialog stays up while the camera or gallery runs; the activity hides it on the result.
	 */
	@Override
	public void onClick(View view) {
		if (view == cameraButton) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera gets a content uri from the FileProvider whose authority is the package
			// name plus ".fileprovider"; getUriForFile throws if no such provider covers the file.
			// With EXTRA_OUTPUT set, the photo is written to that file rather than returned in the
			// result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
					activity.getPackageName() + ".fileprovider", getFileTmp()));
			// The write grant lets the camera app store the photo at the content uri.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startForResult(activity, intent, 1);
		} else if (view == galleryButton) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			// ACTION_PICK over the external images table returns the chosen image's content uri in
			// the result data.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startForResult(activity, intent, 0);
		} else {
			// Cancel only closes the dialog; no activity is started.
			hideSelectPhotoDialog();
		}
	}

	/**
	 * Crops the image to a 200x200 square written to getTmpHeadImage(), as request 2. source is 1
	 * for a gallery image, whose content uri the crop screen is allowed to read, and 0 for the
	 * camera's file.
	 */
	public void startPhotoZoom(Activity activity, Uri uri, int source) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Any source value other than 1 gets no read grant.
		if (source == 1) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop is a 1:1 aspect at 200 by 200 pixels, scaled to fit; with return-data set to
		// false, the image goes to the output file instead of the result intent.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTmpHeadImage()));
		startForResult(activity, intent, 2);
	}

	private void startForResult(Activity activity, Intent intent, int requestCode) {
		try {
			// When no app handles the intent, a toast is shown instead and no result arrives for
			// that request code.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未找到可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** The camera's photo. */
	public File getFileTmp() {
		return headFile("camera_tmp.jpg");
	}

	/** The cropped head image. */
	public File getTmpHeadImage() {
		return headFile("head_tmp.jpg");
	}

	private File headFile(String name) {
		// Both files live in "hb/oe/head" under the external storage root; mkdirs creates any
		// missing parent directories as well.
		File dir = new File(Environment.getExternalStorageDirectory(), "hb/oe/head");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public void deleteHeadCache() {
		// File.delete just returns false when the file is absent, so calling this with no cached
		// file does nothing.
		getTmpHeadImage().delete();
	}

	public void deleteCameraImage() {
		getFileTmp().delete();
	}
}
