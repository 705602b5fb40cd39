/*
 * Gets a source photo for the aging editor and passes it to MainActivity2 through the shared
 * static bitmap in Utilities. onCreate does one of three things: it forwards a load_image launch
 * straight to MainActivity2, opens PhotoGalleryFolderActivity, or starts a camera app once camera
 * and storage permissions are in place. Camera results are decoded, turned upright by EXIF and
 * squared. Gallery results are first scaled down to fit 612x816 and saved as a JPEG, then cropped
 * in UCrop, and the crop output is squared. Successful photo paths end in addNextFragment, which
 * stores the bitmap and finishes this activity.
 */
package com.example.asp_win_7.makemeold.newphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.asp_win_7.makemeold.ALAppController;
import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.MainActivity2;
import com.example.asp_win_7.makemeold.Utilities;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.effectpicker.EffectView;
import com.example.asp_win_7.makemeold.helper.ByteImageToSquareBitmapConverter;
import com.example.asp_win_7.makemeold.home.BaseActivity;
import com.example.asp_win_7.makemeold.model.Constant;
import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.activity.ThirdSplashActivity;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ly.appt.SoundEffects;

/**
 * Gets a photo from the camera, or from the gallery through a crop step, and hands it to
 * MainActivity2. When started with load_image, it passes the saved work on to MainActivity2. The
 * static fields share state across instances.
 */
public class NewPhotoActivity extends BaseActivity implements ProductInterstitialFragment.OnFragmentInteractionListener  {

    /**
     * Intent extra keys. onCreate and onWindowFocusChanged test the same literal strings directly,
     * so a change to a key must be made there too.
     */
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_SHARE = "share_image";
    public static final String EXTRA_KEY_STORE = "show_store";
    private static final String TAG = "NewPhotoActivity";
    /**
     * Holds the most recently created instance, set in onCreate, so code without a reference can
     * reach it.
     */
    public static Activity activity;
    public static Uri cropAAuri;
    /**
     * Shared effects fragment. Here it is created only on a load_image launch or set through
     * setEffectsFragment. onBackPressed and onWindowFocusChanged check it for null, but the size,
     * IAP and purchase helpers use it without checking.
     */
    public static EffectsFragment mEffectsFragment;
    /**
     * Face data for the current photo. It is restored from the saved bundle in onCreate and read
     * and written through getCurrentFaceVectors and setCurrentFaceVectors.
     */
    public static FaceVectors mFaceVectors;
    public static boolean mIsMale;
    public static ProgressBar progressBar;
    /**
     * Cleared at the end of every onCreate.
     */
    public static boolean shouldGoHome;
    /**
     * Absolute path of the temp file the camera writes to. createImageFile sets it and the camera
     * result handler clears it after decoding, so a later camera result with no fresh file is
     * skipped.
     */
    String mCurrentPhotoPath;
    private Effect mEffect;
    private EffectView mEffectView;
    File photoFile;
    /**
     * Plain file path returned by the gallery picker. compressImage decodes and reads EXIF from
     * this path rather than from its Uri argument.
     */
    String result;
    Uri uri;
    /**
     * Stays true until the first window focus while a fragment is present, so the store scroll or
     * effect selection in onWindowFocusChanged happens at most once per instance.
     */
    boolean didJustLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds any content.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activity = this;

        // After the process is recreated, the static bitmap and face vectors are empty, so they
        // are read back from the bundle when the keys are there.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bitmap")) {
                Utilities.mBitmap = savedInstanceState.getParcelable("bitmap");
            }
            if (savedInstanceState.containsKey("coordinates")) {
                mFaceVectors = (FaceVectors) savedInstanceState.getParcelable("coordinates");
            }
        }

        // A load_image launch skips photo capture. A fresh EffectsFragment goes into the static
        // field before MainActivity2 starts, and share_image makes that fragment open the share
        // menu.
        if (getIntent().hasExtra("load_image")) {
            mEffectsFragment = new EffectsFragment();
            if (getIntent().hasExtra("share_image")) {
                mEffectsFragment.shouldLaunchShareMenu = true;
            }
            // MainActivity2 hosts the fragment with the same extras; its result goes to this
            // activity's caller.
            startActivity(new Intent(this, MainActivity2.class).putExtras(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();

        }
        else if (ALAppController.shouldLaunchDeviceCamera()) {
            // When the device-camera path is active, the gallery flag takes precedence. Without
            // it, this branch and the outer else chain both end up launching the camera.
            if (ALAppController.shouldLaunchPhotoGallery) {
                galleryClicked();
            } else if (Build.VERSION.SDK_INT < 23) {
                dispatchTakePictureIntent();
            } else if (shouldAskCameraPermission()) {
                askCameraPermission();
            } else {
                dispatchTakePictureIntent();
            }
        }else if (Build.VERSION.SDK_INT < 23) {
            // Runtime permissions exist only from API 23, so older versions launch the camera
            // straight away.
            dispatchTakePictureIntent();
        } else if (shouldAskCameraPermission()) {
            askCameraPermission();
        } else {
            dispatchTakePictureIntent();
        }
        // Runs on every path, even after finish() in the load_image branch, because finish only
        // schedules the close.
        shouldGoHome = false;

    }

    public boolean shouldAskCameraPermission() {
        // Returns true when any one of the three is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    public void askCameraPermission() {
        // Request code 99 is the one onRequestPermissionsResult matches. The answer arrives
        // asynchronously, so the camera is launched from there, not here.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 99);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. Only the first two grants, camera and write storage,
        // are checked. If they are refused, nothing more happens and the activity stays open with
        // no photo.
        if (requestCode != 99) {
        }
        else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            // Called once write access is granted, before the camera is launched.
            DataManager.mkdirsForUserData();

            if (ALAppController.shouldLaunchDeviceCamera()) {
                dispatchTakePictureIntent();
            } else {
                dispatchTakePictureIntent();
            }
        }
    }

    public void galleryClicked() {
        // Request code 2. The picker returns a file path in its result extra, which
        // onActivityResult turns into a Uri and sends to cropping.
        startActivityForResult(new Intent(this, PhotoGalleryFolderActivity.class), 2);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture. In that case nothing is
        // launched.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // The output file is created before the launch. The camera app fills it through
                // the content Uri built below.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // A FileProvider content Uri is needed because file Uris can't be shared with
                // other apps from API 24. The authority is the package name plus .provider.
                Uri photoURI = FileProvider.getUriForFile(this, ApptlyApplication.context().getPackageName() + ".provider", photoFile);
                Context context = ApptlyApplication.context();
                // Every camera app that can handle the intent gets write access to the output URI.
                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(info.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The camera writes the full image to that file, so the result intent's data is
                // never read.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 is routed to sendToEyesAndMouthView in onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique suffix to the timestamped prefix, so two captures in the
        // same second still get distinct names.
        File image = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Kept so the camera result handler knows which file to decode and later delete.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void sendToEyesAndMouthView() {

        // This first decode reads only the dimensions and allocates no pixels.
        BitmapFactory.Options imageSizeOptions = new BitmapFactory.Options();
        imageSizeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, imageSizeOptions);
        // The scale is the smaller count of whole 1024-pixel spans. For example, 4000x3000 gives
        // min(3, 2) = 2 and decodes at 2000x1500. An image under 1024 on either side gives 0,
        // which BitmapFactory treats as 1. The decoder rounds other values down to a power of two.
        int scale = Math.min(imageSizeOptions.outWidth / 1024, imageSizeOptions.outHeight / 1024);
        imageSizeOptions.inJustDecodeBounds = false;
        imageSizeOptions.inSampleSize = scale;

        try {
            // Rotation reads the file's EXIF, so it must run before the file is deleted below. For
            // example, a ROTATE_90 tag turns a 2000x1500 decode into 1500x2000.
            Bitmap photo = rotateImageIfRequired(BitmapFactory.decodeFile(mCurrentPhotoPath, imageSizeOptions), mCurrentPhotoPath);
            if (photo == null) {
                Log.d(TAG , "ERROR: bitmap is null");
                return;
            }
            // Once decoded, the capture file is no longer needed.
            new File(mCurrentPhotoPath).delete();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value, so the converter gets the rotated
            // pixels exactly, as encoded bytes.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // Both outputs come from the same bytes. The first becomes the current image, and the
            // ARGB_8888 copy is kept in Utilities.mBitmap_tmp.
            Bitmap squareBitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0.0f, byteArray);
            Utilities.mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888(0.0f, byteArray);
            addNextFragment(squareBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException comes from reading EXIF. In that case the delete above is never
            // reached, so the capture file stays on disk.
            showMessage("Failed to get image.");
        }
    }

    private void addNextFragment(final Bitmap photo) {

        // setCurrentBitmap recycles the bitmap stored before, so nothing may still be drawing the
        // old one.
        setCurrentBitmap(photo);
        Intent intent = new Intent(this, MainActivity2.class);
        // The intent carries no extras. The photo reaches the next screen only through the static
        // bitmap.
        startActivity(intent);
        // Nothing is left to show here once MainActivity2 has the photo.
        finish();
    }

    /**
     * Only the three pure rotations are handled.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, String photoPath) throws IOException {
        ExifInterface ei = new ExifInterface(photoPath);
        // Mirrored orientations and the normal one fall through unchanged.
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_180:
            return rotateImage(img, 180);
        case ExifInterface.ORIENTATION_ROTATE_90:
            return rotateImage(img, 90);
        case ExifInterface.ORIENTATION_ROTATE_270:
            return rotateImage(img, 270);
        default:
            return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int deg) {
        Matrix matrix = new Matrix();
        matrix.postRotate(deg);
        // A rotation by a non-zero angle makes createBitmap return a new bitmap. Recycling the
        // source frees its memory, so callers must not use img afterwards.
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    public static void setEffectsFragment( EffectsFragment effectsFragment ) {
        mEffectsFragment = effectsFragment;
    }

    public void prepareWolfifyTransformation() {
        // INVISIBLE keeps the layout space, unlike GONE.
        findViewById(R.id.effects_scroll_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses prepareWolfifyTransformation by showing both views again.
     */
    public void finishWolfifyTransformation() {
        findViewById(R.id.effects_scroll_view).setVisibility(View.VISIBLE);
        findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
    }

    public boolean onCreateOptionsMenu( Menu menu ) {
        // Only below API 14 does the menu get an empty item that is always shown. Returning true
        // shows the menu either way.
        if (Build.VERSION.SDK_INT < 14) { menu.add("").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); }
        return true;
    }

    public void onSaveInstanceState( Bundle savedInstanceState ) {
        super.onSaveInstanceState(savedInstanceState);
        if (Utilities.mBitmap != null && !Utilities.mBitmap.isRecycled()) {
            savedInstanceState.putParcelable("bitmap", Utilities.mBitmap);
            savedInstanceState.putSerializable("coordinates", mFaceVectors);
            savedInstanceState.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the camera, 2 the gallery, 10001 a purchase, and UCrop's crop request.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                // A cancelled or failed capture clears ThirdSplashActivity's scroll flag, returns
                // RESULT_CANCELED to the caller and closes.
                ThirdSplashActivity.shouldScrollToTop = false;
                setResult(RESULT_CANCELED, new Intent());
                finish();
            } else if (mCurrentPhotoPath != null) {
                // The path is cleared after use, so a repeated result is ignored.
                sendToEyesAndMouthView();
                mCurrentPhotoPath = null;
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // From API 23 the returned path is wrapped in a FileProvider Uri. getUriForFile
                // throws for a path outside the provider's configured roots, and the catch then
                // parses the path as a Uri instead.
                result = data.getStringExtra("result");
                File uriFile = new File(result);
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", uriFile);
                    } else {
                        uri = Uri.fromFile(uriFile);
                    }
                } catch (Exception e) {
                    uri = Uri.parse(result);
                }
                Log.e(TAG, "onClick: " + uri);
                ALAppController.isImageCaptured = false;

                Constant.cropuri=uri;
                cropImage(uri);
            } else if (ALAppController.shouldLaunchDeviceCamera() && ALAppController.shouldLaunchPhotoGallery) {
                // A cancelled gallery pick closes this activity only when it was opened straight
                // into the gallery. Otherwise the activity stays open.
                ThirdSplashActivity.shouldScrollToTop = false;
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } else if (requestCode == 10001) {
            // A successful purchase unlocks mEffect if one is set, and adds consumables either
            // way. A FreeEffectException is only logged.
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "purchase success");
                if (this.mEffect != null) {
                    try {
                        mEffectsFragment.getModel().unlockEffect(this.mEffect);
                    } catch (FreeEffectException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "No item to unlock");
                }
                mEffectsFragment.getModel().addConsumables();
            }
            // Runs whatever the purchase result was.
            mEffectsFragment.enableShowingIAP();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // UCrop returns the cropped file's Uri inside the result intent.
                handleUCropResult(data);
            } else {
                setResultCancelled();
            }
        }
    }

    private void handleUCropResult(Intent data) {
        if (data == null) {
            setResultCancelled();
            return;
        }
        setResultOk(UCrop.getOutput(data));
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void setResultOk(Uri uri) {
        // If reading fails, bytes stays the empty array, and that array is what the converter
        // receives.
        byte[] bytes = new byte[0];
        try {
            bytes = ByteImageToSquareBitmapConverter.readBytesFromInputStream(getContentResolver().openInputStream(uri));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Bitmap photo = ByteImageToSquareBitmapConverter.scaleAndCropBytes(bytes);
        Log.e(TAG, "setResultOk: " + photo);
        try {
            // A failure building the ARGB_8888 copy is ignored and leaves mBitmap_tmp as it was.
            Utilities.mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_SelectedImage_ARGB8888(bytes);
        } catch (Exception e) {
        }
        addNextFragment(photo);
    }

    private void cropImage(Uri uri) {
        // UCrop crops the compressed copy, not the picked file. compressImage falls back to the
        // original path if it can't write.
        String compressedPath = compressImage(uri);
        Uri sourceUri;
        File uriFile = new File(compressedPath);
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                sourceUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", uriFile);
            } else {
                sourceUri = Uri.fromFile(uriFile);
            }
        } catch (Exception e) {
            sourceUri = Uri.parse(compressedPath);
        }
        // The crop output goes into the app cache directory under the source's display name. A
        // FileProvider query reports the file's own name, for example the millisecond-stamped JPEG
        // name from getFilename.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), queryName(getContentResolver(), sourceUri)));
        Log.e(TAG, "cropImage: " + destinationUri);
        UCrop.Options options = new UCrop.Options();
        // Quality 80 matches the JPEG quality compressImage writes. The three colors theme UCrop's
        // toolbar, status bar and active controls.
        options.setCompressionQuality(80);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.themecolor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.themecolor));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.themecolor));
        // start(this) uses UCrop.REQUEST_CROP, which onActivityResult sends to handleUCropResult
        // or setResultCancelled.
        UCrop.of(sourceUri, destinationUri).withOptions(options).start(this);
    }

    /**
     * Scales the picked image to fit inside 612x816 while keeping its aspect ratio, applies its
     * EXIF rotation, saves it as a JPEG and returns that file's path.
     */
    public String compressImage(Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, so scaledBitmap holds no pixels until the real decode.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(this.result, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio;
        try {
            imgRatio = ((float) actualWidth) / actualHeight;
        } catch (Exception e) {
            imgRatio = actualWidth;
        }
        float maxRatio = maxWidth / maxHeight;
        // Images within both limits keep their size. For example, 4000x3000 has ratio 1.333, above
        // 0.75, so width is capped: 612/4000 = 0.153, height 459, giving 612x459. 1000x2000 has
        // ratio 0.5, so height is capped at 816 and width becomes 408. 3000x4000 matches 0.75
        // exactly and becomes 612x816.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (actualWidth * imgRatio);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (actualHeight * imgRatio);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        // inPurgeable and inInputShareable are ignored from API 21. inTempStorage gives the
        // decoder a 16 KB scratch buffer.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        try {
            scaledBitmap = BitmapFactory.decodeFile(this.result, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            // A blank target bitmap of exactly the computed size, which the sampled decode is
            // drawn into.
            bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // After the real decode, outWidth and outHeight hold the decoded size, so these factors
        // map it onto the target. For example, a 1000x750 decode into 612x459 gives 0.612 on both
        // axes. The image is centred on the target's middle and scaled about that same point, so
        // it fills the target.
        float scaleX = ((float) actualWidth) / options.outWidth;
        float scaleY = ((float) actualHeight) / options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, middleX, middleY);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        // Bitmap filtering gives smoother scaling.
        canvas.drawBitmap(scaledBitmap, middleX - scaledBitmap.getWidth() / 2, middleY - scaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // An undefined orientation leaves the image unrotated.
            int orientation = new ExifInterface(this.result).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Rotation runs after scaling, so a quarter turn swaps the output sides: 612x816
            // becomes 816x612.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing could be written, so the original photo is cropped instead.
            filename = this.result;
        }
        // On success this is the new JPEG under MyFolder/Images.
        return filename;
    }

    public String getFilename() {
        // Creates MyFolder/Images on shared external storage on first use. Each call returns a new
        // name stamped with the current millisecond.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises it until the
     * sampled pixel count is no more than twice the requested area. For example, 4000x3000 asked
     * for 612x459: both ratios round to 7, and 12,000,000 / 49 ≈ 244,898 is under 2 × 280,908 =
     * 561,816, so 7 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // The sample size applies to both sides, so the pixel count falls by its square.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Supplies the file name for UCrop's destination in the cache directory.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        // A file Uri or a bare path has no provider to ask: its last segment is the name.
        if (returnCursor == null) {
            return uri.getLastPathSegment();
        }
        // The name is read from the first row of the provider's result.
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Back is handled in steps. An open detail strip closes first. Next, edit mode is cancelled
     * and exited. Then the fragment handles back itself. The activity finishes with
     * RESULT_CANCELED only when there is no fragment.
     */
    public void onBackPressed() {
        if (mEffectsFragment != null) {
            if (EffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
                mEffectsFragment.getModel().closeDetailView();
                return;
            } else if (findViewById(R.id.edit_control_view) != null && findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
                mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
                mEffectsFragment.getModel().exitEditMode();
                return;
            }
        }
        // The interstitial flag is raised before the fragment takes the back press, and lowered
        // again when there is no fragment.
        ALAppController.shouldShowInterstitial = true;
        if (mEffectsFragment != null) {
            mEffectsFragment.goBack();
            return;
        } else {
            ALAppController.shouldShowInterstitial = false;
        }
        ThirdSplashActivity.shouldScrollToTop = false;
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
        // Sound stops whenever the activity is no longer visible.
        SoundEffects.stopSound();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With show_store in the intent, the first focus scrolls to the store. Otherwise it
        // selects the current effect.
        if (mEffectsFragment != null && this.didJustLoad && hasFocus) {
            this.didJustLoad = false;
            if (getIntent().hasExtra("show_store")) {
                mEffectsFragment.getModel().scrollToStore();
            } else {
                mEffectsFragment.getModel().setSelectedEffect();
            }
        }
    }

    public static void setCurrentFaceVectors( FaceVectors faceVectors) {
        mFaceVectors = faceVectors;
    }

    public static FaceVectors getCurrentFaceVectors() { return mFaceVectors; }

    /**
     * The old bitmap is recycled before it is replaced, so passing the bitmap already stored would
     * leave a recycled bitmap as current. Any exception is swallowed.
     */
    public static void setCurrentBitmap(Bitmap bitmap) {
        try {
            if (Utilities.mBitmap != null) {
                Utilities.mBitmap.recycle();
            }
            Utilities.mBitmap = bitmap;
        } catch (Exception e) {
        }
    }

    public static Bitmap getCurrentBitmap() { return Utilities.mBitmap; }

    public static void setIsMale(boolean isMale) {
        mIsMale = isMale;
    }

    public static boolean isMale() {
        return mIsMale;
    }

    /**
     * Must be called after the layout holding progressbarLoadFace is set. Until then, show and
     * hide do nothing.
     */
    public void createProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressbarLoadFace);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * These read the fragment's placeholder size, which is 0 before layout. Both require
     * mEffectsFragment to be set.
     */
    public int getEffectViewWidth() {
        return mEffectsFragment.mPlaceHolder.getWidth();
    }

    public static int getEffectViewHeight() {
        return mEffectsFragment.mPlaceHolder.getHeight();
    }

    /**
     * Fragment callbacks are forwarded to the effects model.
     */
    public void onFragmentInteraction(int tag) {
        mEffectsFragment.getModel().onFragmentInteraction(tag);
    }

    public static void purchaseEffect(Effect effect) {
        mEffectsFragment.purchaseEffect(effect);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
