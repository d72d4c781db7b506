package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.util.DeviceUtils;

/**
 * Common base of the SDK screens: keeps the host activity and receives view clicks.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected FragmentActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until attach, so subclasses may use it only from onAttach on.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Themes the navigation bar and its texts: the title in the body colour, buttons in the heading colour.
     */
    void themeNavbar(View view, int... textIds) {
        view.findViewById(R.id.rlt_navbar).setBackgroundColor(AppTheme.getInstance().getDividerColor());
        // The font file is looked up under assets/fonts by the theme's title font name.
        // createFromAsset throws when the file is missing.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + AppTheme.getInstance().getTitleFont());
        // Tablets get the title size and phones the body size.
        int size = DeviceUtils.isTablet(activity) ? AppTheme.getInstance().getTitleSize() : AppTheme.getInstance().getBodySize();
        for (int id : textIds) {
            // Each id must exist in the view. Button extends TextView, so button ids are accepted.
            TextView textView = (TextView) view.findViewById(id);
            textView.setTypeface(typeface);
            textView.setTextSize(size);
            textView.setTextColor(id == R.id.tv_title ? AppTheme.getInstance().getBodyTextColor() : AppTheme.getInstance().getHeadingColor());
        }
    }
}
