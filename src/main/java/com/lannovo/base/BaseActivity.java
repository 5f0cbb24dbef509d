package com.lannovo.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The SDK screens' base: finds views by id.
 */
public class BaseActivity extends AppCompatActivity {

    public <T extends View> T $(int id) {
        return findViewById(id);
    }
}
