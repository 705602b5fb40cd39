/*
 * Base class for one photo-effect screen. It drives a native face renderer, reached through the
 * engine's GL2JNILib, and keeps the screen's state. UI-side calls such as takeSnapshot, saveVideo
 * and saveImageToGallery only show a dialog and set a flag. render(), called once per frame on the
 * GL thread, then consumes the flag after faceDraw and posts dialog, toast and view work back
 * through the shared handler. Working data goes to a workingImage directory on external storage:
 * the effect file, FaceCoordinates.txt and the face textures. Subclasses fill in the empty hooks
 * (writeFiles, getVideoSoundPath, updateEffectsHorizontalScrollView, handleRevealActions) to
 * supply their own files and UI.
 */
package com.example.asp_win_7.makemeold.blazar;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;
import com.example.asp_win_7.makemeold.ALAppController;
import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.MainActivity2;
import com.example.asp_win_7.makemeold.datamanager.DataManager;
import com.example.asp_win_7.makemeold.helper.GLSnapshotHelper;
import com.example.asp_win_7.makemeold.model.Effect;
import com.example.asp_win_7.makemeold.model.FaceVectors;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.example.asp_win_7.makemeold.newphoto.NewPhotoActivity;
import com.example.asp_win_7.makemeold.newphoto.ProductInterstitialFragment;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

abstract public class Model {

    protected static final String TAG = "BlazarModel";

    /**
     * Static, so every Model instance shares one handler. Handler() binds to the looper of the
     * thread that first loads this class, which is why code running from render() on the GL thread
     * can safely post UI work through it.
     */
    public static final Handler handler = new Handler(); /* Used for executing code on UI thread of this model */

    public boolean didEdit = false;

    /**
     * When set, render() takes the reinitialise path on the next frame (initRenderer, then
     * writeFiles). setLoaded() clears it so a face loaded from disk skips that path.
     */
    protected boolean shouldResetEvent = true;   /* indicates it's a first startup view, or a newly selected image */
    public boolean shouldUpdateFace = true;
    /**
     * Read and cleared by handlePostRenderingActions, which then starts the native full-moon
     * transformation and its UI sequence.
     */
    public boolean shouldStartFullmoon = false;
    public boolean shouldExitEditMode = false;
    /**
     * render() acts on this only once renderCount is above 30, so the share menu opens a number of
     * frames after the request rather than on the first frame.
     */
    public boolean shouldLaunchShareMenu = false;
    /**
     * File name of the last JPEG written by exportSnapshot, or null after a failed write.
     * saveImageToGallery(GL10, ...) refuses to register anything while it is null.
     */
    public String currentJpegName;
    /**
     * Timestamped .mp4 name set by exportVideo just before the encode starts.
     */
    public String currentVideoName = null;

    /**
     * True from the moment render() starts exportVideo until the posted UI runnable has registered
     * the file and dismissed the dialog.
     */
    public boolean isSavingVideo = false;

    /**
     * Must be non-null by the time onFragmentInteraction runs, because that method removes it from
     * the fragment manager.
     */
    protected ProductInterstitialFragment productInterstitialFragment;
    public boolean isShowingProductInterstitial = false;


    /**
     * Static and overwritten by each constructor, so all instances use the most recent context.
     * Many methods cast it to MainActivity2, so it must be that activity.
     */
    protected static Context mContext        = null;
    protected Engine engine                  = null;
    protected String imageDirPath            = null;
    protected Effect effect                  = null;
    /**
     * Milliseconds. exportVideo hands it to ffmpeg's -itsoffset in seconds, so 2000 becomes 2.0.
     */
    protected int currentAudioDelay          = 2000;
    /**
     * Selects the sound through getVideoSoundPath and is also passed to ffmpegPipe.
     */
    protected int currentVideoAction         = 0;
    /**
     * Delay and length in milliseconds, passed to ffmpegPipe. setCurrentVideoParameters resets
     * both to 2000 and 6000 before every export.
     */
    protected int currentVideoDelay          = 2000;
    protected int currentVideoLength         = 6000;
    /**
     * Set to true by render() whenever it has just run either renderer setup path.
     */
    protected boolean shouldDoAction         = false;
    /**
     * The effect bought when the user confirms in the product interstitial; see
     * onFragmentInteraction.
     */
    protected Effect purchasingEffect;
    private int screenWidth;
    private int screenHeight;
    public ProgressDialog progressDialog     = null;
    protected boolean doFilesExist           = false;
    protected boolean isLoadingFace          = false;
    /**
     * Starts true, so render() only takes the setUpRenderer path after something sets this to
     * false.
     */
    protected boolean isSetUp                = true;
    protected boolean isMale                 = true;
    /**
     * setEffect, setEffectNoSave and resetSnapshot set this, and setLoaded clears it.
     */
    protected boolean mInitSnapshot          = false;
    protected boolean mHasTakenSnapshot      = false;
    /**
     * Request flag consumed by render(). mTakeSnapshotForShare only chooses how exportSnapshot
     * reads the pixels.
     */
    protected boolean mTakeSnapshot          = false;
    protected boolean mTakeSnapshotForShare  = false;
    protected boolean mSaveVideo             = false;
    protected static final int SNAPSHOT_DELAY = 2000;

    static final String FATS_NAME = "/fats";
    static final String UFAT_NAME = "/Ufat";
    static final String WIG2_NAME = "/wig2";
    static final String FATB_NAME = "/fatb";
    static final String FACE_NAME = "/face";

    /**
     * The engine is created before resetCrossEffects runs, because that method talks to the
     * engine's native library.
     */
    protected Model(Context context, String imagePath) {
        mContext = context;
        Log.e(TAG, "Model: " + imagePath);
        imageDirPath = imagePath;
        engine = new Engine(DataManager.getBlazarPath());

        resetCrossEffects();
    }


    /**
     * Resets the native library for a new face without setting a viewport or calling loadmodify;
     * the renderer paths below add those. All ten cross-effect slots are set to -1 and the frame
     * counter goes back to zero.
     */
    public void initializeCreate(Bitmap image) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();

        gl2jniLib.initJNI();
        gl2jniLib.setDeviceParam(0);
        gl2jniLib.initACP();
        gl2jniLib.setCurrFace(1);

        for(int i = 0; i < mCrossEffects.crossEffects.length; i++){
            mCrossEffects.crossEffects[i] = -1;
        }

        renderCount = 0;
    }

    public boolean hasTakenSnapshot () {
        return mHasTakenSnapshot;
    }

    /**
     * The worker thread only posts to the handler, so the dialog is always built on the UI thread.
     * Any earlier dialog is dismissed first, so at most one is referenced. The dialog is then made
     * non-cancelable, so the back key cannot close it; only dismissProgressDialog can.
     */
    public void showProgressDialog(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Model.handler.post(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();

                        progressDialog = ProgressDialog.show(mContext, "", message, true, true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });

            }
        }).start();
    }

    /**
     * Sets the field back to null, so repeated calls do nothing. A failure during dismiss (for
     * example when the window is already gone) is printed and swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();

                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean mSaveImageToGallery = false;

    /**
     * Only makes the request. The MediaStore insert and the dismissal of the dialog happen inside
     * render() on the next frame.
     */
    public void saveImageToGallery () {
        showProgressDialog(ApptlyApplication.context().getString(R.string.saving_image_to_gallery));
        mSaveImageToGallery = true;
    }

    /**
     * The capture happens on the next render() frame, which then sets mHasTakenSnapshot and
     * dismisses the dialog. Until then hasTakenSnapshot() returns false.
     */
    public void takeSnapshot() {
        showProgressDialog(ApptlyApplication.context().getResources().getString(R.string.please_wait));

        mHasTakenSnapshot = false;
        mTakeSnapshotForShare = false;
        mTakeSnapshot = true;
    }


    /**
     * Same as takeSnapshot, except that exportSnapshot reads the frame through the overridable
     * getPixels instead of calling GLSnapshotHelper directly.
     */
    public void takeSnapshotForShare() {
        showProgressDialog(ApptlyApplication.context().getResources().getString(R.string.please_wait));

        mHasTakenSnapshot = false;
        mTakeSnapshotForShare = true;
        mTakeSnapshot = true;
    }

    /**
     * Sound and native events are stopped before the flag is set, so the animation restarts
     * cleanly when render() later calls exportVideo on the GL thread.
     */
    public void saveVideo(){
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();
        showProgressDialog(ApptlyApplication.context().getString(R.string.saving_video_to_gallery));
        mSaveVideo = true;
    }

    /**
     * Restores the effect and the gender flag together from the "effect" file that saveEffect
     * writes into the same workingImage directory.
     */
    public void readEffectFile(){
        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
        String newPath = file.toString();
        EffectFile effectFile = EffectFile.read(newPath + "/effect");
        effect = effectFile.effect;
        isMale = effectFile.isMale;
    }

    /**
     * Persists the effect with the current isMale value, so a later readEffectFile gets back the
     * same pair.
     */
    public void saveEffect(final Effect effect){
        this.effect = effect;
        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
        EffectFile effectFile = new EffectFile(effect, isMale);
        String newPath = file.toString();
        effectFile.writeFile(newPath + "/effect");
    }

    /**
     * After saving, resets the snapshot flags exactly as resetSnapshot does, so the next capture
     * reflects the new effect.
     */
    public void setEffect(final Effect effect){
        saveEffect(effect);

        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    /**
     * Same flag reset as setEffect, but the effect field and the effect file are left untouched.
     */
    public void setEffectNoSave(){
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    public Effect getEffect(){
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public Engine getEngine() {
        return engine;
    }

    public void resetSnapshot() {
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    public void onViewCreated () {
        //To be overridden
    }

    /**
     * Hook called by render() on the reinitialise path, right after initRenderer.
     */
    public void writeFiles() {
        //To be overridden
    }

    /**
     * Does nothing when faceImg is null. Otherwise it writes the face coordinates, copies the
     * bitmap's ARGB pixels row by row into one int array, and hands them with the engine's mesh
     * and texture paths to faceInitializeRaw, then issues the fat request. A 480x640 image gives a
     * 307200-entry array with a stride of 480.
     */
    public void writeFiles(Bitmap faceImg, FaceVectors vectors) {
        if(faceImg != null) {
            File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
            String filePath = file.toString();

            Log.e(TAG, "writeFiles: " + filePath);

            // Written first, so that the FaceCoordinates.txt path handed to faceInitializeRaw
            // below already has this face's data. The height of the image is passed along with the
            // vectors.
            FaceVectorsFile faceVectorsFile = FaceVectorsFile.CreateFromFaceVectors(vectors, faceImg.getHeight());
            faceVectorsFile.writeFile(file.getAbsolutePath() + "/FaceCoordinates.txt");

            //Get pixel values
            int width = faceImg.getWidth();
            int height = faceImg.getHeight();

            int[] pixels = new int[width * height];
            faceImg.getPixels(pixels, 0, faceImg.getWidth(), 0, 0, faceImg.getWidth(), faceImg.getHeight());

            GL2JNILib glLib = engine.getGl2jniLib();

            int success;
            String fatb_ext = "/fatb.png";
            String fats_ext = "/fats.png";
            String ufat_ext = "/Ufat.png";
            String wig2_ext = "/wig2.png";
            String face_ext = "/face.png";
            //Initialize face + image from pixel values in workingImage
            success = glLib.faceInitializeRaw(engine.getFace_meshpath(), engine.getFatb_mesh_path(),
                    engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(),
                    file.toString() + fatb_ext, file.toString() + fats_ext, file.toString() + ufat_ext, file.toString() + wig2_ext,
                    file.toString() + face_ext, engine.getTeeth2_texture_path(), file.toString() + "/FaceCoordinates.txt",
                    pixels, width, height);

            // A return of 0 is only logged; makeFatReq still runs.
            if(success == 0){
                Log.e(TAG, "Error in Creating Face");
            }

            //Make fat request in logic library.
            glLib.makeFatReq();
        }
    }

    /**
     * The native library writes its current points to the same FaceCoordinates.txt that writeFiles
     * and setUpRenderer pass to it.
     */
    public void saveFeaturePoints(){
        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
        engine.getGl2jniLib().saveFeaturePoints(file.toString() + "/FaceCoordinates.txt");
    }

    /**
     * Used on the reinitialise path in render(). It sets the viewport, reinitialises the native
     * state, loads the modify file and starts animation. setEffect(effect) then rewrites the
     * effect file and resets the snapshot flags.
     */
    public void initRenderer(int width, int height) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;

        gl2jniLib.setViewport(width, height);
        gl2jniLib.initJNI();
        gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2jniLib.setDeviceParam(0);
        gl2jniLib.initACP();
        gl2jniLib.setCurrFace(1);
        gl2jniLib.initAnimate(1);

        setEffect(effect);
    }


    /**
     * Same native setup as initRenderer, but the face is then built from texture files already on
     * disk instead of from raw pixels.
     */
    public void setUpRenderer(int width, int height) {
        GL2JNILib gl2jniLib = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;

        int success;
        gl2jniLib.setViewport(width, height);
        gl2jniLib.initJNI();
        gl2jniLib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2jniLib.setDeviceParam(0);
        gl2jniLib.initACP();
        gl2jniLib.setCurrFace(1);
        gl2jniLib.initAnimate(1);

        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold/workingImage");
        String fatb_ext = "/fatb.png";
        String fats_ext = "/fats.png";
        String ufat_ext = "/Ufat.png";
        String wig2_ext = "/wig2.png";
        String face_ext = "/face.png";
        File face_png = new File(file.toString() + face_ext);
        // Only face.png is checked; if it is missing, all five names switch to .tga together, so
        // fatb.png becomes fatb.tga and so on. The face texture itself is taken from imageDirPath,
        // while the other four come from workingImage.
        if(!face_png.exists()) {
            fatb_ext = "/fatb.tga";
            fats_ext = "/fats.tga";
            ufat_ext = "/Ufat.tga";
            wig2_ext = "/wig2.tga";
            face_ext = "/face.tga";
        }
        //Initialize face from the existing texture files
        success = gl2jniLib.faceInitialize(engine.getFace_meshpath(), engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(),
                file.toString() + fatb_ext, file.toString() + fats_ext, file.toString() + ufat_ext, file.toString() + wig2_ext,
                imageDirPath + face_ext, engine.getTeeth2_texture_path(), file.toString() + "/FaceCoordinates.txt");
        // A return of 0 is only logged, and rendering carries on.
        if(success == 0){
            Log.e(TAG, "Error in initializing existing face");
        }
    }

    public void updateEffectsHorizontalScrollView() throws FreeEffectException {
        //To be overridden
    }

    public void updateEffectViews(int i){
    }

    public boolean didChangeEffect(){
        return false;
    }

    /**
     * Marks a face that was loaded from existing files. The snapshot counts as already taken, and
     * the next render() frame will not reinitialise or call writeFiles.
     */
    public void setLoaded(){
        doFilesExist = true;
        mInitSnapshot = false;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }

    public void closeDetailView() {
    }

    public void scrollToStore() {
    }

    public void addConsumables() {
    }

    public void showEffectDemo(Effect effect) {
    }

    public void setSelectedEffect() {
    }

    /**
     * Called each frame on the GL thread. The order is: reveal hook, then at most one setup
     * branch, then faceDraw, then any pending capture, then the post-render actions. Captures read
     * the framebuffer after faceDraw, so they contain the face just drawn.
     */
    public void render(Context context, GL10 gl10, int width, int height) {
        handleRevealActions();

        // The setUpRenderer path takes priority over the reset path, and it also clears
        // shouldResetEvent, so a single frame never runs both.
        if (!isSetUp) {
            isSetUp = true;
            shouldResetEvent = false;

            setUpRenderer(width, height);
            shouldDoAction = true;
        }

        else if(shouldResetEvent){
            shouldResetEvent = false;
            isSetUp = true;
            initRenderer(width, height);
            writeFiles();
            shouldDoAction = true;

            // Touch input is turned back on from the UI thread once the face has been rebuilt.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity2)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        GL2JNILib glLib = engine.getGl2jniLib();
        glLib.faceDraw(width, height);

        if (isSetUp) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // The capture area is the display width by the effect drawer's height. exportSnapshot
            // centres it horizontally using these two values.
            int w = metrics.widthPixels;
            int effectDrawerHeight = NewPhotoActivity.getEffectViewHeight();
            // A snapshot wins over a video request in the same frame; the video waits for a later
            // frame. The gallery insert below runs independently.
            if (mTakeSnapshot) {
                exportSnapshot(gl10, w, effectDrawerHeight);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ((MainActivity2)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
            else if (mSaveVideo) {
                mSaveVideo = false;
                isSavingVideo = true;
                exportVideo(w, effectDrawerHeight);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Registers the JPEG written by the last exportSnapshot. It writes no new pixels, so a
            // snapshot should come first.
            if (mSaveImageToGallery) {
                mSaveImageToGallery = false;
                saveImageToGallery(gl10, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            // renderCount wraps at 100, so this is true while the counter is between 31 and 99.
            if (shouldLaunchShareMenu && renderCount > 30){
                shouldLaunchShareMenu = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPhotoActivity.mEffectsFragment.shouldLaunchShareMenu = false;
                        NewPhotoActivity.mEffectsFragment.shareButtonClick();
                    }
                });
            }

            renderCount++;
            renderCount %= 100;
        }

        handlePostRenderingActions();
    }

    int renderCount = 0;

    /**
     * Output width is fixed at 512 and the height keeps the capture's aspect ratio. Example:
     * 720x1000 gives int(512/720*1000) = 711, which is odd, so it becomes 710.
     */
    public void exportVideo(int screenWidth, int screenHeight){
        //ffmpeg refuses to accept an odd-valued height parameter.
        int h = (int) (512.0f / screenWidth * screenHeight);
        if(h % 2 != 0) h--;
        // The name has one-second resolution, so two exports in the same second share a file,
        // which ffmpeg's -y then overwrites.
        String videoName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".mp4";
        currentVideoName = videoName;
        String dirPath = DataManager.getExportPath() + "/Make Me Old_Video";
        String fullPath = dirPath + "/" + videoName;
        File dir = new File(dirPath);
        dir.mkdirs();
        setCurrentVideoParameters(currentVideoAction);
        // One argument per line. Audio is delayed by currentAudioDelay. Video arrives on stdin
        // ("-") as raw RGBA frames of 512xh at 20 fps; vflip turns the bottom-up GL rows upright,
        // and the output is encoded as yuv420p with AAC audio.
        String command = "ffmpeg\n"
                        + "-y\n"
                        + "-itsoffset\n"
                        + currentAudioDelay / 1000.0f + "\n"
                        + "-i\n"
                        + getVideoSoundPath(currentVideoAction) + "\n"
                        + "-r\n"
                        + 20 + "\n"
                        + "-f\n"
                        + "rawvideo\n"
                        + "-pix_fmt\n"
                        + "rgba\n"
                        + "-s\n"
                        + "512x" + h + "\n"
                        + "-i\n"
                        + "-\n"
                        + "-preset\n"
                        + "ultrafast\n"
                        + "-vf\n"
                        + "vflip\n"
                        + "-pix_fmt\n"
                        + "yuv420p\n"
                        + "-c:a\n"
                        + "aac\n"
                        + "-strict\n"
                        + "experimental\n"
                        + "-async\n"
                        + "1\n"
                        + fullPath;
        // Frame size, video action, length, delay and a rate of 20 are passed; the 20 matches the
        // -r value in the command.
        engine.getGl2jniLib().ffmpegPipe(command, 512, h, currentVideoAction, currentVideoLength, currentVideoDelay, 20);
        // Gallery registration, dismissing the dialog and clearing isSavingVideo all run together
        // on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                exportToGallery(fullPath);
                dismissProgressDialog();
                isSavingVideo = false;
            }
        });
    }

    /**
     * Registers a video file with MediaStore and asks the media scanner to index it. Null is
     * returned only when the application context is missing; every other path inserts a row,
     * falling back to a 6000 ms duration when the real one cannot be read.
     */
    public Uri exportToGallery(String path) {
        Context context = ApptlyApplication.context();
        if (context == null) {
            Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_LONG).show();
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(path);
        try {
            FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
            try {
                retriever.setDataSource(inputStream.getFD());
                inputStream.close();
                String timeString = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Used when the retriever reports no duration key.
                long duration = 6000; /* in milliseconds */
                if (timeString != null) {
                    duration = Long.parseLong(timeString);
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, path);
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DURATION, duration);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                retriever.release();
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
                inputStream.close();
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = 6000; /* in milliseconds */
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, path);
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DURATION, duration);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                retriever.release();
                return uri;
            }
        } catch(Exception e){
            e.printStackTrace();
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = 6000; /* in milliseconds */
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            return uri;
        }
    }


    public String getVideoSoundPath(int action){
        //To be overridden
        return "";
    }

    /**
     * Resets length and delay to 6000 and 2000 ms whatever the action is; subclasses can override
     * this per action.
     */
    public void setCurrentVideoParameters(int videoAction) {
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
    }

    /**
     * Full moon: a toast and prepareWolfifyTransformation are posted to the UI thread. That
     * runnable starts a thread that polls checkWolfifyFullMoonFinished every 500 ms and then posts
     * finishWolfifyTransformation. startWolfifyFullMoon itself is called right away on the render
     * thread.
     */
    public void handlePostRenderingActions() {
        if (shouldStartFullmoon) {
            shouldStartFullmoon = false;

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast t = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER,0,0);
                                t.show();

                                ((MainActivity2)mContext).prepareWolfifyTransformation();

                                new Thread() {
                                    @Override
                                    public void run() {

                                        while(!engine.getGl2jniLib().checkWolfifyFullMoonFinished()) {
                                            try {
                                                Thread.sleep(500);
                                                Log.e(TAG, "Waiting to finish transformation");
                                            } catch (Exception e) {
                                                //Do nothing
                                            }
                                        }

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(mContext != null) {
                                                    ((MainActivity2)mContext).finishWolfifyTransformation();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                            }
                        });

                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            engine.getGl2jniLib().startWolfifyFullMoon();
        }
        // Set by hideProgressBar's posted runnable, so the bar is actually hidden after the next
        // rendered frame. A pending shouldExitEditMode is handled here too, and touch input is
        // enabled again.
        if(isLoadingFace){
            isLoadingFace = false;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity2)mContext).hideProgressBar();
                                if(shouldExitEditMode){
                                    shouldExitEditMode = false;
                                    exitEditMode();
                                }
                                ((MainActivity2)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        });

                    }
                }).start();
            } catch (Exception e) {
                //Do nothing
            }
        }
    }


    /**
     * Called at the start of every render() frame, before any setup.
     */
    public void handleRevealActions() {

    }

    public void handleActionDown() {
        //Do nothing
    }

    public void handleActionUp() {
        //Do nothing
    }

    /**
     * Example: a tap at (270, 300) in a 1080x1200 view gives x = 0.25 and y = 1 - 0.25 = 0.75.
     */
    public void handleAction(Context context, MotionEvent event, float width, float height) {
        // Normalized touch coordinates, with y pointing up
        float x = event.getX() / width;
        float y = 1.0f - event.getY() / height;
        // getAction() carries pointer-index bits for multi-touch events, so only single-pointer
        // down, up and move reach the native library; every other action is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                engine.getGl2jniLib().handleActionDown(x, y);
                handleActionDown();
                break;
            case MotionEvent.ACTION_UP:
                engine.getGl2jniLib().handleActionUp(x, y);
                handleActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                engine.getGl2jniLib().handleActionMove(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a MediaStore image row pointing at the existing JPEG under the export path's "Make
     * Me Old" folder. It returns false when no JPEG name is known or when the insert throws.
     */
    public boolean saveImageToGallery(GL10 gl, int width, int height) {
        String exportPath = DataManager.getExportPath();
        if (currentJpegName == null) {
            Log.e(TAG, "error: currentJpegName is null");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, exportPath + "/Make Me Old/" + currentJpegName);
        try {
            ApptlyApplication.context().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "error: failed to insert URI");
            return false;
        }
    }

    /**
     * Reads a width x height block from the framebuffer, writes it as a JPEG at quality 50 under a
     * timestamped name, and returns the full path. On failure it returns null and clears
     * currentJpegName. The share flag is consumed by the first capture that sees it.
     */
    public String exportSnapshot(GL10 gl, int width, int height) {
        // Example: width 1080 and height 1200 give x = 60.
        int x = (height - width) / 2;
        Bitmap bitmap;
        if (mTakeSnapshotForShare) {
            mTakeSnapshotForShare = false;
            bitmap = getPixels(x, 0, width, height, gl);
        } else {
            bitmap = GLSnapshotHelper.savePixels(x, 0, width, height, gl);
        }
        String dirPath = DataManager.getExportPath() + "/Make Me Old/";
        Log.e(TAG, "exportSnapshot: " + dirPath);
        currentJpegName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".jpg";
        String jpegName = currentJpegName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, jpegName);
        // A file from the same second is replaced, not appended to.
        if (file.exists()) {
            file.delete();
        }
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            return dirPath + jpegName;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            currentJpegName = null;
            return null;
        }
    }

    /**
     * Overridable read used only for share captures.
     */
    public Bitmap getPixels(int x, int y, int width, int height, GL10 gl) {
        return GLSnapshotHelper.savePixels(x, y, width, height, gl);
    }

    public void showProgressBar(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity2)mContext).showProgressBar();
                    }
                });

            }
        }).start();
    }

    /**
     * Waits 100 ms on a worker thread, then sets isLoadingFace on the UI thread.
     * handlePostRenderingActions does the actual hiding after the next frame.
     */
    public void hideProgressBar(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch(Exception e){}

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingFace = true;
                    }
                });
            }
        }).start();
    }


    /**
     * Ten int slots; initializeCreate fills them all with -1.
     */
    public static class CrossEffects implements Serializable {
        public int[] crossEffects = new int[10];
    };

    public void postAmazonBuy(String SKU) {
    }

    /**
     * Writes true under the effect's SKU and then refreshes the effect list. If getSKU throws, the
     * empty string is used, and it is still written as a key after the log line.
     */
    public void unlockEffect(Effect effect) throws FreeEffectException {
        String sku;
        try {
            sku = effect.getSKU();
        } catch (FreeEffectException e) {
            e.printStackTrace();
            sku = "";
        }
        if (sku.equals("")) {
            Log.e("Model", "sku is null!");
        }
        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        editor.putBoolean(sku, true);
        editor.commit();
        updateEffectsHorizontalScrollView();
    }

    /**
     * Hides sharing and the effect tab and shows the edit controls. If the mix list is visible,
     * that is remembered and both lists are hidden, so exitEditMode can bring it back.
     */
    public void prepareEditMode(){
        ((MainActivity2)mContext).findViewById(R.id.shareButton).setVisibility(View.INVISIBLE);
        ((MainActivity2)mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
        ((MainActivity2)mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
        if(((MainActivity2)mContext).findViewById(R.id.mix_scrolls).getVisibility() == View.VISIBLE){
            wasShowingMixTab = true;
            ((MainActivity2)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
            ((MainActivity2)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        }
        engine.getGl2jniLib().enterToEditMode();
    }

    /**
     * Set by prepareEditMode and cleared by exitEditMode when it restores the mix list.
     */
    boolean wasShowingMixTab = false;

    public boolean didEditEnough(){
        return engine.getGl2jniLib().didEditEnough();
    }

    /**
     * Reverses prepareEditMode, skipping any view that cannot be found. It does not call into the
     * native library.
     */
    public void exitEditMode(){
        ImageView shareButton = ((MainActivity2)mContext).findViewById(R.id.shareButton);
        if(shareButton != null) shareButton.setVisibility(View.VISIBLE);
        View editControlView = ((MainActivity2)mContext).findViewById(R.id.edit_control_view);
        if(editControlView != null) editControlView.setVisibility(View.INVISIBLE);
        View effectTab = ((MainActivity2)mContext).findViewById(R.id.effect_tab);
        if(effectTab != null) effectTab.setVisibility(View.VISIBLE);
        if(wasShowingMixTab){
            wasShowingMixTab = false;
            View effectScrolls = ((MainActivity2)mContext).findViewById(R.id.effect_scrolls);
            if(effectScrolls != null) effectScrolls.setVisibility(View.GONE);
            View mixScrolls = ((MainActivity2)mContext).findViewById(R.id.mix_scrolls);
            if(mixScrolls != null) mixScrolls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the normal UI, discards the native edit result and flags that an interstitial
     * should be shown.
     */
    public void prepareToGoBackToScrollView(){
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
        ALAppController.shouldShowInterstitial = true;
    }


    /**
     * The fragment is removed whatever was tapped, and a purchase starts only for the yes button.
     */
    public void onFragmentInteraction(int id) {
        ((MainActivity2)mContext).getFragmentManager().beginTransaction().remove(productInterstitialFragment).commit();
        isShowingProductInterstitial = false;
        if(id == R.id.yesbutton) {
            NewPhotoActivity.purchaseEffect(purchasingEffect);
        }
    }

    /**
     * Exactly one of the three lists is left visible. A FreeEffectException from the refresh is
     * printed, not rethrown.
     */
    public void effectRadioButtonTapped() {
        ((MainActivity2)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
        ((MainActivity2)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        ((MainActivity2)mContext).findViewById(R.id.video_scrolls).setVisibility(View.GONE);
        try {
            updateEffectsHorizontalScrollView();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the mix list only, then refreshes it the same way as the effect tab.
     */
    public void crossEffectRadioButtonTapped() {
        ((MainActivity2)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
        ((MainActivity2)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
        ((MainActivity2)mContext).findViewById(R.id.video_scrolls).setVisibility(View.GONE);
        try {
            updateEffectsHorizontalScrollView();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the video list only, then refreshes it the same way as the effect tab.
     */
    public void videoEffectRadioButtonTapped() {
        ((MainActivity2)mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
        ((MainActivity2)mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        ((MainActivity2)mContext).findViewById(R.id.video_scrolls).setVisibility(View.VISIBLE);
        try {
            updateEffectsHorizontalScrollView();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    /*-------------------------------------------------------------CROSS EFFECTS-------------------------------------------------------------*/
    public void resetCrossEffects(){
        // Clears all 24 flags below and switches off the twelve native cross effects. The
        // constructor runs this, so engine must already exist when it does.
        GL2JNILib gl2jniLib = engine.getGl2jniLib();

        bSantaOn=false;
        bRobotOn=false;
        bSketchOn=false;
        bVampireOn=false;
        bWolfOn=false;
        bZombieOn=false;
        bBrowOn=false;
        bBeardOn=false;
        bStacheOn=false;
        bBaldOn=false;
        bOldOn=false;
        bFatOn=false;
        bSantaOnOrg=false;
        bRobotOnOrg=false;
        bSketchOnOrg=false;
        bVampireOnOrg=false;
        bWolfOnOrg=false;
        bZombieOnOrg=false;
        bBrowOnOrg=false;
        bBeardOnOrg=false;
        bStacheOnOrg=false;
        bBaldOnOrg=false;
        bOldOnOrg=false;
        bFatOnOrg=false;
        gl2jniLib.setCrossEffect(2, false);
        gl2jniLib.setCrossEffect(0, false);
        gl2jniLib.setCrossEffect(1, false);
        gl2jniLib.setCrossEffect(6, false);
        gl2jniLib.setCrossEffect(4, false);
        gl2jniLib.setCrossEffect(13, false);
        gl2jniLib.setCrossEffect(10, false);
        gl2jniLib.setCrossEffect(5, false);
        gl2jniLib.setCrossEffect(15, false);
        gl2jniLib.setCrossEffect(8, false);
        gl2jniLib.setCrossEffect(3, false);
        gl2jniLib.setCrossEffect(14, false);
    }
    /*-------------------------------------------------------------MIX EFFECTS-------------------------------------------------------------*/
    public boolean bSantaOn;
    /**
     * Each effect has a current flag and a matching ...Org flag; resetCrossEffects clears both
     * sets.
     */
    public boolean bRobotOn;
    public boolean bSketchOn;
    public boolean bVampireOn;
    public boolean bWolfOn;
    public boolean bZombieOn;
    public boolean bBrowOn;
    public boolean bBeardOn;
    public boolean bStacheOn;
    public boolean bBaldOn;
    public boolean bOldOn;
    public boolean bFatOn;
    public boolean bSantaOnOrg;
    public boolean bRobotOnOrg;
    public boolean bSketchOnOrg;
    public boolean bVampireOnOrg;
    public boolean bWolfOnOrg;
    public boolean bZombieOnOrg;
    public boolean bBrowOnOrg;
    public boolean bBeardOnOrg;
    public boolean bStacheOnOrg;
    public boolean bBaldOnOrg;
    public boolean bOldOnOrg;
    public boolean bFatOnOrg;

    /**
     * Field initializers run before the constructor body, so this array exists before
     * initializeCreate writes to it.
     */
    protected CrossEffects mCrossEffects = new CrossEffects();
}
