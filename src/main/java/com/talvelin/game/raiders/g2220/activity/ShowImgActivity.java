package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;

public class ShowImgActivity extends Activity {
}
