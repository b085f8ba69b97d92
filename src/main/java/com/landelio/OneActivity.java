/*
 * Shows a screen built from the activity_one layout, with no further behaviour of its own.
 */
package com.landelio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import quiz.LayoutIds;

public class OneActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_one);
  }
}
