package com.obroria.devcontact.presentation.fragments;

import android.os.Build;
import android.view.WindowManager;

import com.obroria.devcontact.presentation.views.FullscreenListener;

/**
 * Puts the activity window into or out of fullscreen while web video plays fullscreen.
 */
class DCFaqDetailFragment$1 implements FullscreenListener {
    final DCFaqDetailFragment fragment;

    DCFaqDetailFragment$1(DCFaqDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFullscreenToggled(boolean enabled) {
        // 1024 = FLAG_FULLSCREEN, 128 = FLAG_KEEP_SCREEN_ON
        if(enabled) {
            WindowManager.LayoutParams attributes = fragment.activity.getWindow().getAttributes();
            attributes.flags |= 1024;
            attributes.flags |= 128;
            fragment.activity.getWindow().setAttributes(attributes);
            if(Build.VERSION.SDK_INT >= 14) {
                // A visibility value of 1 dims the system bars; 0 below restores them.
                fragment.activity.getWindow().getDecorView().setSystemUiVisibility(1);
            }
        } else {
            WindowManager.LayoutParams attributes = fragment.activity.getWindow().getAttributes();
            // -1025 is ~1024 and -129 is ~128, so each line clears exactly one of the flags set
            // above.
            attributes.flags &=  -1025;
            attributes.flags &=  -129;
            fragment.activity.getWindow().setAttributes(attributes);
            if(Build.VERSION.SDK_INT >= 14) {
                fragment.activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }

    }
}
