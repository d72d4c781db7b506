/*
 * Shows a list of PopupMenuItem rows as a title-less dialog pinned to the top-right of the window.
 * getInstance supplies the item list and callback, and onAttach supplies the Context that the
 * adapter and the PreferenceBL writes use. Each row view takes its item's id, and the row's click
 * handler switches on that id. The view action forwards to the callback and leaves the popup open;
 * each sort action stores its choice through PreferenceBL, updates the checked state of the
 * affected rows, refreshes the adapter, then calls onSortOptionsChanged and dismisses. The item
 * list is held by reference and changed in place, so the caller's list reflects the new checked
 * states.
 */
package com.obroria.playerxtreme.presentation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.DrawableCustomization;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.PopupMenuItem;
import com.obroria.playerxtreme.presentation.interfaces.PopupMenuItemInterface;

import java.util.List;

@SuppressLint("ValidFragment")
public class OptionMenuPopup extends DialogFragment {
    private Context        context       = null;
    private ListView       lvPopupMenu   = null;
    private List<PopupMenuItem> popupMenuItems = null;
    private ListPopupMenuAdapter adapter = null;
    private PopupMenuItemInterface popupMenuItemInterface=null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the context is set by the time the adapter is
        // built from it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupMenu);
    }

    /**
     * The raw List is assigned without a copy, so checked-state changes made by clicks land in the
     * caller's own list.
     */
    public static OptionMenuPopup getInstance(List popupMenuItems, PopupMenuItemInterface popupMenuItemInterface) {
        OptionMenuPopup instance = new OptionMenuPopup();
        instance.setPopupMenuItems(popupMenuItems);
        instance.setPopupMenuItemInterface(popupMenuItemInterface);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_custom_popup,null);
        // No items are handed to ArrayAdapter itself; the adapter overrides getCount and getView
        // to read popupMenuItems directly.
        adapter = new ListPopupMenuAdapter(context,R.layout.layout_custom_popup_menu_item);
        lvPopupMenu  = (ListView) view.findViewById(R.id.lv_popup_menu);
        lvPopupMenu.setAdapter(adapter);
        // The cast requires the list's background to be a GradientDrawable, otherwise it throws
        // ClassCastException before the view is returned.
        DrawableCustomization.getInstance().setRadius((GradientDrawable) lvPopupMenu.getBackground(), 5);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window attributes as a whole, so apart from the
        // top-right gravity the window takes the LayoutParams defaults.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        window.setAttributes(wlp);
        return dialog;
    }

    public List<PopupMenuItem> getPopupMenuItems() {
        return popupMenuItems;
    }

    public void setPopupMenuItems(List<PopupMenuItem> popupMenuItems) {
        this.popupMenuItems = popupMenuItems;
    }

    public PopupMenuItemInterface getPopupMenuItemInterface() {
        return popupMenuItemInterface;
    }

    public void setPopupMenuItemInterface(PopupMenuItemInterface popupMenuItemInterface) {
        this.popupMenuItemInterface = popupMenuItemInterface;
    }

    private class ListPopupMenuAdapter extends ArrayAdapter{
        private LayoutInflater inflater = null;

        public ListPopupMenuAdapter(Context context, int resource) {
            super(context, resource);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list yields an empty menu rather than an exception.
            return popupMenuItems!=null?popupMenuItems.size():0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view holder is made on every call, even for a reused view, so the views are
            // looked up again and the click listener is set again each time.
            View view = convertView==null?inflater.inflate(R.layout.layout_custom_popup_menu_item,null):convertView;
            PopupMenuItemVH popupMenuItemVH = new PopupMenuItemVH(view);
            popupMenuItemVH.setContent(popupMenuItems.get(position));
            // The id set here is what onClick switches on, and the position tag is how the
            // folder-first case finds its item.
            view.setId(popupMenuItems.get(position).getItemId());
            view.setTag(position);
            return view;
        }
    }

    private class PopupMenuItemVH implements View.OnClickListener{
        private TextView tvTitleText = null;
        private CheckBox checkBox = null;

        public PopupMenuItemVH(View view) {
            tvTitleText = (TextView) view.findViewById(R.id.tv_title);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_popup_menu);
            view.setOnClickListener(this);
        }

        public void setContent(PopupMenuItem popupMenuItem){
            tvTitleText.setText(popupMenuItem.getTitle());
            // Any value other than VISIBLE, GONE included, becomes INVISIBLE, so the checkbox
            // keeps its space in every row.
            if(popupMenuItem.getCheckBoxVisibility()==View.VISIBLE)
                checkBox.setVisibility(View.VISIBLE);
            else
                checkBox.setVisibility(View.INVISIBLE);
            checkBox.setChecked(popupMenuItem.isChecked());
            // With the checkbox neither focusable nor clickable, taps on it reach the row and go
            // to onClick.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
        }


        @Override
        public void onClick(View view) {
            // The view action returns early, so it neither calls onSortOptionsChanged nor
            // dismisses; every other id, including one not listed here, reaches both calls after
            // the switch.
            switch (view.getId()) {
                case R.id.action_view:
                    if(popupMenuItemInterface != null)
                        popupMenuItemInterface.onViewSelected();
                    return;
                case R.id.action_sort_name:
                    updateSortType("name");
                    break;
                case R.id.action_sort_date:
                    updateSortType("date");
                    break;
                case R.id.action_sort_size:
                    updateSortType("size");
                    break;
                case R.id.action_sort_folder_first:
                    // The tag holds the row position, so the same index picks the item to flip;
                    // for example an unchecked row becomes checked and true is stored as
                    // folder-first.
                    int pos = (int) view.getTag();
                    getPopupMenuItems().get(pos).setChecked(!popupMenuItems.get(pos).isChecked());
                    PreferenceBL.getInstance().setFolderFirst(context,getPopupMenuItems().get(pos).isChecked());
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.action_sort_folder_ascending:
                    updateSortAscending(true);
                    break;

                case R.id.action_sort_folder_descending:
                    updateSortAscending(false);
                    break;
            }
            popupMenuItemInterface.onSortOptionsChanged();
            dismiss();
        }
    }

    /**
     * The preference is written first, then only the name, date and size rows are updated, each
     * checked when its title equals the type ignoring case, so a row titled "Date" is checked for
     * "date" and the other two are cleared. A null list skips both steps.
     */
    private void updateSortType(String name) {
        if(popupMenuItems!=null) {
            PreferenceBL.getInstance().setSortType(context, name);
            for (PopupMenuItem item:popupMenuItems) {
                if(item.getItemId()==R.id.action_sort_name||item.getItemId()==R.id.action_sort_date||item.getItemId()==R.id.action_sort_size){
                    item.setChecked(name.equalsIgnoreCase(item.getTitle()));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the ascending and descending rows mutually exclusive. A null ascending would throw when
     * unboxed.
     */
    private void updateSortAscending(Boolean ascending) {
        if(popupMenuItems!=null) {
            PreferenceBL.getInstance().setAscending(context, ascending);
            // Only the two direction rows change; passing true checks the ascending row and clears
            // the descending one, and false does the reverse.
            for (PopupMenuItem item : popupMenuItems) {
                if (item.getItemId() == R.id.action_sort_folder_ascending) {
                    item.setChecked(ascending);
                }else if (item.getItemId() == R.id.action_sort_folder_descending) {
                    item.setChecked(!ascending);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
