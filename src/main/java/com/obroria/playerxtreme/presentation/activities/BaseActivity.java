package com.obroria.playerxtreme.presentation.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the browsing activities: action bar title, the floating add button and the current
 * top-level fragment. Subclasses set addButton after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until a subclass assigns it; the show, hide and listener methods throw a
     * NullPointerException before that.
     */
    protected View addButton = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setActionBarTitle(String title) {
        // Without an action bar the title is simply not set.
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }

    public void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }

    public void hideAddButton() {
        addButton.setVisibility(View.GONE);
    }

    public void setonAddButtonClickListener(View.OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    /**
     * The fragment the user sees: the top overlay of the back stack, else the top-level screen.
     */
    public abstract AbstractFragment getAbstractFragment();
}
