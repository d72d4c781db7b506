package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.NavItem;

import java.util.List;

/**
 * This class is an adapters class used for to populate navigation items.
 * Item views can be a header textview, a separator, a footer listitem or a navigation item;
 * currently only the header and the navigation items are used.
 * This class also implements onClickListener.
 */

public class NavigationListAdapter extends ArrayAdapter implements View.OnClickListener {

    // view types used, currently used are used two types.
    private static final int VIEW_TYPE_NAV_ITEM = 0;
    /**
     * Only VIEW_TYPE_NAV_ITEM and VIEW_TYPE_NAV_HEADER_ITEM are ever returned by getItemViewType,
     * so the separator and footer branches below are not reached.
     */
    private static final int VIEW_TYPE_SEPRATOR = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_NAV_HEADER_ITEM = 3;
    /**
     * Must stay at least one more than the largest view type constant (3), since ListView uses the
     * type as an index into its recycler.
     */
    private static final int VIEW_TYPE_COUNT = 4;

    //object for used for setting navigation data into list viewholders.
    List<NavItem> navItems = null;
    //context of parent activity.
    private Context context = null;
    //inflating object used to inflate the layout.
    private LayoutInflater inflater = null;
    //currently selected position.
    private int selectedPosition = 0;

    /**
     * Constructor.
     *
     * @param context  context of activity
     * @param resource layout resource id
     * @param objects  objects to popularted in items
     */
    public NavigationListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unchecked cast: every element is read as a NavItem, so a list of any other type fails
        // with ClassCastException at bind time.
        navItems = (List<NavItem>) objects;
    }

    @Override
    public int getCount() {
        // Overrides the superclass count so that a null list shows as empty instead of throwing.
        return navItems != null ? navItems.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled convertView always comes from the same view type, so inflation is needed
            // only when none is supplied.
            if (getItemViewType(position) == VIEW_TYPE_NAV_ITEM) {
                row = inflater.inflate(R.layout.layout_nav_menu_item, null);
            } else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
                row = inflater.inflate(R.layout.layout_menu_list_footer, null);
            } else if (getItemViewType(position) == VIEW_TYPE_NAV_HEADER_ITEM) {
                row = inflater.inflate(R.layout.layout_nav_item_header, null);
            } else {
                row = inflater.inflate(R.layout.layout_navigation_seprator, null);
            }
        }

        if (getItemViewType(position) == VIEW_TYPE_NAV_ITEM) {
            // A new holder is built on every bind because no holder is stored in the row's tag.
            NavItemViewHolder navItemViewHolder = new NavItemViewHolder(row);
            // Selection is compared by position, so selectedPosition must be updated when items
            // are inserted or removed.
            navItemViewHolder.setContent(navItems.get(position), position == selectedPosition ? true : false);
            row.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else if (getItemViewType(position) == VIEW_TYPE_FOOTER || getItemViewType(position) == VIEW_TYPE_SEPRATOR) {
            disableListItem(row);
            row.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else if (getItemViewType(position) == VIEW_TYPE_NAV_HEADER_ITEM) {
            TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
            tvTitle.setText(navItems.get(position).getTitleText());

        }
        return row;
    }

    /**
     * Disable list item.
     * This method disables listitems on fr specific views types.
     *
     * @param row parent for which views needs to be hidden
     */
    public void disableListItem(View row) {
        row.setEnabled(false);
        row.setOnClickListener(null);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the item at that index contains; every other
        // position is a navigation item.
        return position == 0 ? VIEW_TYPE_NAV_HEADER_ITEM : VIEW_TYPE_NAV_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public void onClick(View v) {
        // Clicks are received here but nothing is done with the id.
        int id = v.getId();

    }

    /**
     * Get selected position.
     *
     * @return selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Set selected position.
     *
     * @param selectedPosition selected position
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Class implementation for holding all the views to be populated in the navigation list item.
     */
    private class NavItemViewHolder {
        private TextView tvTitle = null;
        private ImageView ivIcon = null;

        /**
         * Constuctor
         *
         * @param view view of the listitem.
         */
        public NavItemViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }

        /**
         * Set content to views.
         *
         * @param navItem navigation data
         * @param isSelectedState boolean indicating if item is selected
         */
        public void setContent(NavItem navItem, boolean isSelectedState) {
            tvTitle.setText(navItem.getTitleText());

            // An icon id of -1 clears the icon, so a recycled row does not keep the image of its
            // previous item.
            if (navItem.getIconResID() != -1) {
                ivIcon.setImageResource(navItem.getIconResID());
            } else {
                ivIcon.setImageDrawable(null);
            }

            // Both branches apply the same colour, so selection currently has no visible effect on
            // the title.
            if (isSelectedState) {
                tvTitle.setTextColor(Color.parseColor("#3a3a3a"));
            } else {
                tvTitle.setTextColor(Color.parseColor("#3a3a3a"));
            }
        }
    }
}
