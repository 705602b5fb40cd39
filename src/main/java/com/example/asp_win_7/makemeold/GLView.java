package com.example.asp_win_7.makemeold;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.asp_win_7.makemeold.blazar.Model;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface of the effects screen: each frame is drawn by the model, touches go to the model.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /** Context handed to the model; set by EffectsFragment before initRenderer. */
    public static Context context;

    private Model model;
    private int width;
    private int height;

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(Model model) {
        this.model = model;
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The model sets up the engine on its first render call.
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The model is null when the effects screen failed to build it.
        if (model != null) {
            model.render(context, gl, width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (model != null) {
            model.handleAction(context, event, getWidth(), getHeight());
        }
        return true;
    }
}
