/*
 * Shows the activity_gender_setup layout; besides inflating it after BaseActivity's onCreate, the
 * activity has no logic of its own.
 */
package com.dallalin.bookreader.core.index.activity;

import android.os.Bundle;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.core.base.BaseActivity;

public class GenderSetupActivity extends BaseActivity{

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gender_setup);
    }
}
