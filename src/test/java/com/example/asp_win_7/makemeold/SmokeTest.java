package com.example.asp_win_7.makemeold;

import static org.junit.Assert.*;

import com.example.asp_win_7.makemeold.datamanager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void effectsScreenDrawsThePhoto() {
        MainActivity2 activity = TestSupport.openEffectsScreen().get();
        TestSupport.drawFrames(activity, 2);
        assertTrue(new File(DataManager.getWorkingImagePath(), "face.png").exists());
        assertTrue(new File(DataManager.getWorkingImagePath(), "FaceCoordinates.txt").exists());
    }
}
