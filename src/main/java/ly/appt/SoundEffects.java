package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import java.io.IOException;

public class SoundEffects {

    public static final int NUM_PLAYER = 200;
    /**
     * playerIndex must be in 0..199. Any other index throws ArrayIndexOutOfBoundsException.
     */
    static MediaPlayer[] mediaPlayer = new MediaPlayer[NUM_PLAYER];

    /**
     * Play Sound
     *
     * @param context      {@link Context} for playing the sound
     * @param resource     Resource ID for the sound {@see R.raw}
     * @param playerIndex  The playerIndex for the Media Player. Each resource can has its own playerIndex to play the sound.
     * @param loopMusic    Enable/disable the loop for the sound.
     */
    public static void playSound(Context context, int resource, int playerIndex, boolean loopMusic) {
        Uri myUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
        // The slot's previous player is released before a new one is made, so each index plays at
        // most one sound at a time.
        if(mediaPlayer[playerIndex]!=null){
            mediaPlayer[playerIndex].release();
            mediaPlayer[playerIndex] = null;
        }
        mediaPlayer[playerIndex] = new MediaPlayer();
        if(mediaPlayer[playerIndex] != null) {
            mediaPlayer[playerIndex].setLooping(loopMusic);
            try {
                mediaPlayer[playerIndex].setDataSource(context, myUri);
                mediaPlayer[playerIndex].prepare();
                mediaPlayer[playerIndex].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // On failure the player stays in its slot and is released on the next playSound
                // call for this index.
                mediaPlayer[playerIndex].stop();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer[playerIndex].stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer[playerIndex].stop();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer[playerIndex].stop();
            }
        }
    }

    /**
     * Stop all sounds in this system.
     */
    public static void stopSound(){
        // This only stops the players. It does not release them, and they keep their slots until
        // playSound reuses the index.
        for(int i=0 ; i<NUM_PLAYER; i++)
            SoundEffects.stopSound(i);
    }

    /**
     * Stop a specific sound.
     * @param playerIndex  The playerIndex for the Media Player. Each resource can has its own playerIndex to play the sound.
     */
    public static void stopSound(int playerIndex){
        if(mediaPlayer[playerIndex]==null)
            return;
        // Errors from stop, such as on a player that never prepared, are ignored.
        try {
            mediaPlayer[playerIndex].stop();
        } catch (Exception e) { }
    }

    private static Class<?> getModelImplementation( Context context ) throws Exception {
        // The class name comes from a string resource. create needs that class to extend
        // SoundEffects and have a public (Context) constructor, or the reflection exception
        // reaches the caller.
        return Class.forName( context.getResources().getString( R.string.soundeffect_implementation ) );
    }

    public static SoundEffects create( Context context ) throws Exception {
        return (SoundEffects) getModelImplementation( context ).getConstructor( Context.class ).newInstance( context );
    }

    /**
     * These do nothing here, so a subclass picked by create can override them.
     */
    public void playLaunchSound(){
    }

    public void stopLaunchSound(){
    }
}
