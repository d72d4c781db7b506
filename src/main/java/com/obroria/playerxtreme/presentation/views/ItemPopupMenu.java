/*
 * Manages one shared PopupMenu for list items through a single eager instance. A caller runs
 * initializePopupMenu with an anchor whose tag holds the item position, optionally calls the
 * visibility setters to show or hide entries, then calls showPopupMenu. Clicks go to one listener
 * that forwards the stored position to the registered OnItemPopupMenuAction. Because the menu,
 * position and callbacks live on the one instance, each initializePopupMenu call replaces the
 * previous menu and position for every caller.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.interfaces.OnItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.interfaces.OnServerItemPopupMenuAction;

public class ItemPopupMenu {
    private static ItemPopupMenu ourInstance = new ItemPopupMenu();
    private PopupMenu itemPopupMenu = null;
    private Context context = null;
    /**
     * Stays -1 until initializePopupMenu runs, then holds the tag of the latest anchor; a click
     * reports this value, so it always refers to the most recently anchored item.
     */
    private int position = -1;
    private OnItemPopupMenuAction onItemPopupMenuAction = null;
    private OnServerItemPopupMenuAction serverItemPopupMenuAction = null;
    public static ItemPopupMenu getInstance() {
        return ourInstance;
    }

    /**
     * Returns null until initializePopupMenu has run at least once.
     */
    public static PopupMenu getPopUpMenu() {
        return ourInstance.itemPopupMenu;
    }

    private ItemPopupMenu() {
    }

    public void initializePopupMenu(Context context, int menuId, View anchor, int showOnDirection) {
        if(context == null)
            this.context = context;

        // The anchor's tag must be an Integer: a null tag throws NullPointerException on unboxing
        // and any other type throws ClassCastException, before the menu is built.
        position = (Integer)anchor.getTag();
        itemPopupMenu = new PopupMenu(context, anchor);

        // The visibility setters find items by id, so they only have effect after this inflate has
        // added the resource's items.
        itemPopupMenu.inflate(menuId);
        // A new PopupMenu is built on each call, so the shared listener must be attached again
        // every time.
        itemPopupMenu.setOnMenuItemClickListener(onFolderMenuItemClickListener);
    }

    /**
     * Nothing changes unless the menu has both the delete and move-to-favorite items; for example
     * isNetworkFav false with isUpnp true leaves delete hidden, favorite shown and edit hidden.
     */
    public void setItemsVisibility(boolean isNetworkFav, boolean isUpnp)
    {
        if(itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            Menu menu = itemPopupMenu.getMenu();
            MenuItem itemFavorite = menu.findItem(R.id.action_move_favorite);
            MenuItem itemDelete = menu.findItem(R.id.action_delete_server);
            MenuItem itemEdit = menu.findItem(R.id.action_edit_server);
            if(itemDelete != null && itemFavorite != null) {
                if(isNetworkFav) {
                    itemDelete.setVisible(true);
                    itemFavorite.setVisible(false);
                    itemEdit.setVisible(true);
                } else {
                    itemDelete.setVisible(false);
                    itemFavorite.setVisible(true);
                    itemEdit.setVisible(true);
                }

                // Runs after the favorite branch, so the UPnP decision overrides the edit
                // visibility set there.
                if(!isUpnp) {
                    itemEdit.setVisible(true);
                } else {
                    itemEdit.setVisible(false);
                }
            }
        }
    }

    /**
     * Like the setters below, does nothing before initialization or when the inflated resource has
     * no such item, so calling it for any menu is harmless.
     */
    public void setRemoveFromLibraryVisibility(boolean isVisible) {
        if(itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            MenuItem itemRemoveFromLibrary = itemPopupMenu.getMenu().findItem(R.id.action_remove_from_library);
            if(itemRemoveFromLibrary != null) {
                itemRemoveFromLibrary.setVisible(isVisible);
            }
        }
    }

    public void setAddToLibraryVisibility(boolean isVisible) {
        if (itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            MenuItem itemAddToLibrary = itemPopupMenu.getMenu().findItem(R.id.action_add_to_library);
            if (itemAddToLibrary != null) {
                itemAddToLibrary.setVisible(isVisible);
            }
        }
    }

    public void setPlayAllVisibility(boolean isVisible) {
        if (itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            MenuItem itemPlayAll = itemPopupMenu.getMenu().findItem(R.id.action_play_all);
            if (itemPlayAll != null) {
                itemPlayAll.setVisible(isVisible);
            }
        }
    }

    public void setShareVisibility(boolean isVisible) {
        if (itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            MenuItem itemShare = itemPopupMenu.getMenu().findItem(R.id.action_share);
            if (itemShare != null) {
                itemShare.setVisible(isVisible);
            }
        }
    }

    public void setOpenFolderVisibility(boolean isVisible) {
        if(itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            MenuItem itemOpenFolder = itemPopupMenu.getMenu().findItem(R.id.action_open_folder);
            if(itemOpenFolder != null) {
                itemOpenFolder.setVisible(isVisible);
            }
        }
    }

    /**
     * Presets a folder entry: open folder is shown while share, play, open with and play all are
     * hidden; items not named here keep their current visibility, and a later per-item setter can
     * still change these.
     */
    public void setFolderPopupMenuItems() {
        if(itemPopupMenu != null && itemPopupMenu.getMenu() != null) {
            Menu menu = itemPopupMenu.getMenu();
            MenuItem item = menu.findItem(R.id.action_open_folder);
            if(item != null) {
                item.setVisible(true);
            }
            item = menu.findItem(R.id.action_share);
            if(item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.action_play);
            if(item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.action_open_with);
            if(item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.action_play_all);
            if(item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Must follow initializePopupMenu; before that itemPopupMenu is null and this throws
     * NullPointerException.
     */
    public void showPopupMenu() {
        itemPopupMenu.show();
    }

    private PopupMenu.OnMenuItemClickListener onFolderMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Each case forwards the stored position; with no callback registered the click is
            // ignored, and ids without a case fall to default and are ignored too.
            switch (item.getItemId()) {
                case R.id.action_play:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onPlay(position);
                    break;

                case R.id.action_play_all:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onPlayAll(position);
                    break;

                case R.id.action_open_with:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onOpenWith(position);
                    break;

                case R.id.action_open_folder:
                    Log.i("onMenuItemClick", "action_open_folder");
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onFolderOpen(position);
                    break;

                case R.id.action_share:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onShare(position);
                    break;

                case R.id.action_add_to_library:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onAddToLibrary(position);
                    break;

                case R.id.action_remove_from_library:
                    if(onItemPopupMenuAction != null)
                        onItemPopupMenuAction.onRemoveFromLibrary(position);
                    break;

                default:
                    break;
            }

            // Returning false reports the click as not consumed by this listener.
            return false;
        }
    };


    public OnItemPopupMenuAction getOnItemPopupMenuAction() {
        return onItemPopupMenuAction;
    }

    /**
     * Replaces any earlier callback; with one shared instance, the last caller to register
     * receives every click.
     */
    public void setOnItemPopupMenuAction(OnItemPopupMenuAction onItemPopupMenuAction) {
        this.onItemPopupMenuAction = onItemPopupMenuAction;
    }

    public OnServerItemPopupMenuAction getServerItemPopupMenuAction() {
        return serverItemPopupMenuAction;
    }

    /**
     * The last callback set replaces any earlier one; only the getter reads it back.
     */
    public void setServerItemPopupMenuAction(OnServerItemPopupMenuAction serverItemPopupMenuAction) {
        this.serverItemPopupMenuAction = serverItemPopupMenuAction;
    }
}
