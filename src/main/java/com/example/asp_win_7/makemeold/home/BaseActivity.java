package com.example.asp_win_7.makemeold.home;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo screens (NewPhotoActivity, MainActivity2).
 */
public class BaseActivity extends AppCompatActivity {
}
