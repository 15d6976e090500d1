/*
 * Inflates activity_main as its whole screen and adds no state, listeners or further setup of its
 * own.
 */
package com.brirozo.riyazussalihin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirozo.kuranikerim.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
