package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.AndroidDevices;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.interfaces.OnServerItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.viewholders.NetworkListViewHolder;

import java.util.List;

/**
 * This class is a listadapter responsible for populating the network items according some specific conditions.
 * These conditions are indicated by {@link NetworkFav} server scheme attribute as per given details.
 * By evaluating scheme attribute on each position we decide the layout to be populated and the corresponding click handlers behaviour to be set.
 * This class is extension of {@link android.support.v7.widget.RecyclerView.Adapter}
 */
public class NetworkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //list containing all the items to be populated and managed
    private List<NetworkFav> listNetworks = null;
    //context of the parent activity
    private Context context = null;
    //object of NetworkFragment, to be passed to children viewholders to get access of parents resources like context,activity,views etc
    NetworkFragment reference = null;
    //child fragment manager for managing internal fragment loaders and transactions etc
    FragmentManager childFragmentManager = null;
    //interface implementember for getting popupmenu listener implementation.
    OnServerItemPopupMenuAction popupAction = null;
    //progressbar object to show media discovability has started.
    private ProgressBar pbMediaDiscover = null;

    /**
     * Constructor to instaniate al the objects needed by this class
     *
     * @param listFavNetworks      complete list of network items to be populated
     * @param context              context of the parent activity.
     * @param childFragmentManager child fragment manager instance
     * @param fr                   NetworkFragment object reference
     * @param popupAction          Interface instance for poup menu item events.
     */
    public NetworkListAdapter(List<NetworkFav> listFavNetworks, Context context, FragmentManager childFragmentManager, NetworkFragment fr, OnServerItemPopupMenuAction popupAction) {
        this.listNetworks = listFavNetworks;
        this.context = context;
        this.popupAction = popupAction;
        this.childFragmentManager = childFragmentManager;
        this.reference = fr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder holder = null;
        // check condition on view type to decide the layout

        if (viewType == 1) {
            //for header item , populate network header layout
            view = LayoutInflater.from(context).inflate(R.layout.layout_network_header, null);
            holder = new NetWorkHeaderViewHolder(view);
        } else if (viewType == 2) {
            //for wifi disabled cases , show wifi disable view
            view = LayoutInflater.from(context).inflate(R.layout.layout_wifi_disabled, null);
            holder = new wifiDisabledViewHolder(view);

        } else {
            //for normal server items , populate server items layout
            view = LayoutInflater.from(context).inflate(R.layout.layout_server_item, null);
            // Server rows get the fragment and popup callback so they can act on their own item.
            holder = new NetworkListViewHolder(view, context, reference, popupAction);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //pass the data to corresponding viewholder classes according to the instance of viewholder type
        if (holder instanceof NetworkListViewHolder) {
            ((NetworkListViewHolder) holder).setContent(listNetworks.get(position), position, childFragmentManager);
        } else if (holder instanceof NetWorkHeaderViewHolder) {
            ((NetWorkHeaderViewHolder) holder).setContent(listNetworks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list throws here; the constructor does not guard it.
        return listNetworks.size();
    }

    @Override
    public int getItemViewType(int position) {
        //detemine view type by finding if the scheme of that position's server item is header , wifi or something else.
        String scheme = listNetworks.get(position).getServerScheme();
        // The scheme decides the layout: "header" maps to 1 and "wifi" maps to 2; for example
        // "smb" or a null scheme maps to 3.
        return "header".equals(scheme) ? 1 : ("wifi".equals(scheme)) ? 2 : 3;
    }

    /**
     * Hide discovery indicator.
     */
    public void hideDiscoverIndicator() {
        // pbMediaDiscover is never assigned in this class, so both indicator methods are no-ops
        // unless it is set elsewhere.
        if (pbMediaDiscover != null) {
            Log.i("MediaDiscover", "hide");
            pbMediaDiscover.setVisibility(View.GONE);
        }
    }

    /**
     * Show discovery indicator.
     */
    public void showDiscoverIndicator() {
        if (pbMediaDiscover != null) {
            pbMediaDiscover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View holder class for wifi disabled layout.
     */
    class wifiDisabledViewHolder extends RecyclerView.ViewHolder {

        TextView tvWifiStatus = null;

        /**
         * Public constructor
         *
         * @param itemView item view to be populated
         */
        public wifiDisabledViewHolder(View itemView) {
            super(itemView);
            tvWifiStatus = (TextView) itemView.findViewById(R.id.tv_wifi_status);
            // A null family keeps the default typeface and only adds italics.
            tvWifiStatus.setTypeface(null, Typeface.ITALIC);
        }
    }

    class NetWorkHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle = null;
        private ProgressBar progressBar = null;
        private TextView wifiName = null;

        public NetWorkHeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_indicator);
            wifiName = (TextView) itemView.findViewById(R.id.tv_wifi_name);
        }


        /**
         * Set data to viewholder items.
         *
         * @param networkFav header item to be shown
         */
        public void setContent(NetworkFav networkFav) {
            this.tvTitle.setText(networkFav.getServerName());
            // Only the "Discovered" header shows the wifi name, with its surrounding quotes
            // stripped, for example "Home" becomes Home.
            if (networkFav.getServerName().equalsIgnoreCase("Discovered"))
                wifiName.setText(AndroidDevices.getSSID().replaceAll("\"", ""));
        }
    }
}
