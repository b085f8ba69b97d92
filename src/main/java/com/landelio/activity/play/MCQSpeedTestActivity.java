package com.landelio.activity.play;

/**
 * Speed test: picks a sub-category of the category and starts the timed play test on it, as the
 * play-by-category screen does with the same extras ("cat_id", "is_play", "cat_property", "Title").
 */
public class MCQSpeedTestActivity extends MCQSelectCategoryActivity {
}
