/*
 * Dialog that shows one list of options in one of two modes, chosen by the flag getInstance stores
 * in the arguments. Sort mode lists sortOptions through a SortByAdapter and hides the bottom
 * fields bar; field mode lists fieldOptions through an OptionsAdapter. The adapter also acts as
 * the item click listener, and in sort mode a choice calls back onSortItemSelected, which closes
 * the dialog. OK and Cancel both just dismiss it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.DrawableCustomization;
import com.obroria.playerxtreme.presentation.adapters.OptionsAdapter;
import com.obroria.playerxtreme.presentation.adapters.SortByAdapter;

public class OptionsDialogFragment extends DialogFragment implements View.OnClickListener, SortByAdapter.SortItemSelected {


    private static final String[] sortOptions = {"Title", "Status", "Played time", "Resolution", "Length",
            "Frame rate", "Location", "Size", "Date", "Type"};

    private static final String[] fieldOptions = {"Thumbnail", "Length", "Folder extension", "Played time"
            , "Resolution", "Frame rate", "Location", "Size", "Date"};

    private Context context = null;
    private LinearLayout llSoryByContainer = null;
    private LinearLayout llFieldsBottom = null;
    private OptionsAdapter optionsAdapter = null;
    private ListView lvSort = null;
    private TextView tvCancel = null;
    private TextView tvOk = null;
    private boolean showSortOptions = false;
    private TextView tvOptionsHeader = null;

    /**
     * The flag is stored in the arguments Bundle so it survives recreation of the fragment;
     * onCreate reads it back, so an instance made with no arguments fails there.
     */
    public static OptionsDialogFragment getInstance(boolean showSortOptions) {

        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean("showSortOptions", showSortOptions);

        optionsDialogFragment.setArguments(bundle);

        return optionsDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);

        showSortOptions = getArguments().getBoolean("showSortOptions");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_options_dialog, container, false);

        llFieldsBottom = (LinearLayout) view.findViewById(R.id.ll_fields_bottom);
        // The bottom fields bar is shown only in field mode.
        llFieldsBottom.setVisibility(showSortOptions ? View.GONE : View.VISIBLE);
        llSoryByContainer = (LinearLayout) view.findViewById(R.id.ll_sort);
        // The layout's background must be a GradientDrawable for this cast; it is recolored white
        // with a corner radius of 10.
        GradientDrawable bgShape = (GradientDrawable) llSoryByContainer.getBackground();
        DrawableCustomization.getInstance().setBackgroundColor(bgShape, Color.WHITE);
        DrawableCustomization.getInstance().setRadius(bgShape, 10.f);
        tvOptionsHeader = (TextView) view.findViewById(R.id.tv_opions_header);
        tvOptionsHeader.setText(getHeaderText());

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        if (showSortOptions) {
            // SortByAdapter receives this fragment as its SortItemSelected listener.
            optionsAdapter = new SortByAdapter(context, R.layout.layout_sort_item, sortOptions, this);
        } else {
            optionsAdapter = new OptionsAdapter(context, R.layout.layout_field_item, fieldOptions);
        }

        lvSort = (ListView) view.findViewById(R.id.lv_sort_by);
        lvSort.setAdapter(optionsAdapter);
        // The same adapter handles item clicks, so selection logic lives in the adapter rather
        // than here.
        lvSort.setOnItemClickListener(optionsAdapter);

        return view;
    }

    private String getHeaderText() {
        return showSortOptions ? "Sort by" : "Fields";
    }

    /**
     * Closes as soon as a sort item is picked, without waiting for OK.
     */
    @Override
    public void onSortItemSelected() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_ok has no statements of its own and falls through, so OK and Cancel both only
            // dismiss.
            case R.id.tv_ok:

            case R.id.tv_cancel:

                dismiss();
                break;
        }
    }


}
