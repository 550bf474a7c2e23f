/*
 * Activity whose creation only runs the AppCompat base setup and sets no layout or other state.
 */
package com.selronex.daolib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
