/*
 * Lets the user browse virtual library folders loaded from DBHandler and choose one as a
 * destination. A single tap marks a folder, a double tap opens it, back climbs one level, and the
 * new-folder button creates a folder in the level on screen. Move hands the marked folder to
 * FolderListItemSelected and closes. parentFolderItem (the level shown, null meaning the root),
 * selectedFolderItem and selectedPosition are shared by the gesture listener, the click handler
 * and the adapter. Each navigation clears the selection and swaps the adapter's list through
 * setFoldersList.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.FolderListItemSelected;
import com.obroria.playerxtreme.presentation.interfaces.LibraryFolderAdded;

import java.util.List;

/**
 * <h1>{@link MoveItemsDialog}</h1>
 * <p>
 * <code>Move Item(s) Dialog</code> is a custom {@link DialogFragment} for browsing the virtual
 * library folders and picking the folder to move items into.
 * </p>
 */

public class MoveItemsDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Set in onAttach; the row holder builds its GestureDetector with it.
     */
    Context context = null;
    /**
     * The Move target, set only by a single tap and cleared by every double tap or back press.
     */
    LibraryFolder selectedFolderItem = null;
    /**
     * Folder whose children are listed; null means the root level, titled "Library", whose folders
     * carry parent ID -1.
     */
    LibraryFolder parentFolderItem = null;
    private RelativeLayout folderListContainer = null;
    private ListView lvFoldersList = null;
    private List<LibraryFolder> foldersList = null;
    private FoldersListAdapter foldersListAdapter = null;
    /**
     * Index of the highlighted row, -1 for none; the adapter compares each position against it.
     */
    private int selectedPosition = -1;
    TextView folderName;
    ImageView btnMove, btnCancel, btnNewFolder, btnBack;
    private FolderListItemSelected listCallBack;

    /**
     * Single tap selects a folder, double tap opens it.
     */
    class ListGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * One instance per bound row, holding that row's folder and index for the tap callbacks.
         */
        int position = -1;
        LibraryFolder selectedFolder = null;

        public ListGestureDetector(LibraryFolder item, int index){
            this.selectedFolder = item;
            this.position = index;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the touch listener claim the gesture, so later
            // events keep arriving and taps and double taps can be detected.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e){
            // Opening a folder makes it the current level, clears any selection, loads its
            // children and shows back, since there is now a level to return to.
            btnBack.setVisibility(View.VISIBLE);
            parentFolderItem = selectedFolder;
            selectedFolderItem = null;
            selectedPosition = -1;
            List<LibraryFolder> foldersList = DBHandler.getInstance().getAllContainedVirtualFolders(selectedFolder.getId());
            folderName.setText(selectedFolder.getTitle());
            setFoldersList(foldersList);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
            // Fires only once the double-tap window has passed, so a double tap never also
            // selects; notifyDataSetChanged redraws rows against the new selectedPosition.
            selectedPosition = position;
            selectedFolderItem = selectedFolder;
            foldersListAdapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Creates a new {@link MoveItemsDialog}
     *
     * @param foldersList  folders to show first
     * @param listCallback {@link FolderListItemSelected}
     * @return the new dialog
     */
    public static MoveItemsDialog newInstance(List<LibraryFolder> foldersList,
                                              FolderListItemSelected listCallback) {
        // No arguments Bundle is set, so nothing here survives recreation.
        MoveItemsDialog fragment = new MoveItemsDialog();
        // Kept only in fields, like the callback, so both are lost if the fragment is recreated;
        // onCreate then closes the recreated dialog.
        fragment.foldersList = foldersList;
        fragment.listCallBack = listCallback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // with this we show the dialog without a frame
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
        // Recreated by the system (e.g. rotation): the folders and the items to move are gone, so
        // there is nothing to move into and the dialog closes.
        if (listCallBack == null) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listCallBack != null) {
            listCallBack.onFolderListClosed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_available_folders_list, container, false);

        folderListContainer = (RelativeLayout) view.findViewById(R.id.rlt_folders_container);
        lvFoldersList = (ListView) view.findViewById(R.id.lv_folders);
        folderName = (TextView) view.findViewById(R.id.dialog_title);

        btnMove = (ImageView) view.findViewById(R.id.btn_move);
        btnMove.setOnClickListener(this);
        btnCancel = (ImageView) view.findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(this);
        btnNewFolder = (ImageView) view.findViewById(R.id.btn_new_folder);
        btnNewFolder.setOnClickListener(this);

        btnBack = (ImageView) view.findViewById(R.id.btn_back_dialog);
        btnBack.setOnClickListener(this);

        // Uses getActivity() as the adapter context, while the gesture detectors use the field set
        // in onAttach.
        foldersListAdapter = new FoldersListAdapter(
                this.getActivity(), R.layout.layout_folders_list_item, this.foldersList);
        lvFoldersList.setAdapter(foldersListAdapter);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fullscreen Holo theme with a black window background at alpha 200 of 255. Back and
        // outside taps both cancel, and they also end in onDismiss.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(),
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(200);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                getDialog().dismiss();
                break;
            case R.id.btn_back_dialog:
                // Clearing the selection first keeps Move from targeting a folder in the level
                // being left.
                selectedFolderItem = null;
                selectedPosition = -1;
                if (parentFolderItem != null) {
                    // A parent ID of -1 marks a root-level folder, so back returns to the root
                    // list and hides the back button.
                    if (parentFolderItem.getVirtualParentID() == -1L) {
                        parentFolderItem = null;
                        folderName.setText("Library");
                        setFoldersList(DBHandler.getInstance().getAllContainedVirtualFolders(-1L));
                        btnBack.setVisibility(View.INVISIBLE);
                    } else {
                        parentFolderItem = DBHandler.getInstance().getVirtualParent(parentFolderItem.getVirtualParentID());
                        List<LibraryFolder> foldersList = DBHandler.getInstance().getAllContainedVirtualFolders(parentFolderItem.getId());
                        setFoldersList(foldersList);
                        folderName.setText(parentFolderItem.getTitle());
                    }
                }
                break;
            case R.id.btn_new_folder:
                // The new folder goes into the level on screen, taking parentFolderItem's ID or -1
                // at the root. It is saved, then appended to the adapter's current list, which is
                // the list object passed in or loaded from DBHandler.
                AddFolderDialog addFolderDialog = AddFolderDialog.getInstance(null, new LibraryFolderAdded() {
                    @Override
                    public void onFolderAdded(Item item) {
                        if (parentFolderItem == null) {
                            item.setVirtualParentID(-1L);
                        } else {
                            item.setVirtualParentID(parentFolderItem.getId());
                        }
                        item.save();
                        foldersListAdapter.getFolderList().add((LibraryFolder) item);
                        notifyAdapter();
                    }
                });
                // The cast means this button works only while the dialog is hosted by
                // FileManagerActivity.
                addFolderDialog.show(((FileManagerActivity) getActivity()).getSupportFragmentManager(), "AddFolderDialog");
                break;
            case R.id.btn_move:
                // Move does nothing until a folder has been chosen with a single tap. listCallBack
                // is not null here, since a dialog without it closes in onCreate.
                if(selectedFolderItem != null){
                    listCallBack.onFolderListItemSelected(selectedFolderItem);
                    getDialog().dismiss();
                }
                break;
        }
    }

    /**
     * The adapter exists only after onCreateView, so calls made earlier are ignored here.
     */
    public void notifyAdapter(){
        if(foldersListAdapter != null){
            foldersListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run, since the adapter is used without a null check; callers
     * reset the selection themselves because a position from the old list means nothing in the new
     * one.
     */
    public void setFoldersList(List<LibraryFolder> newFoldersList){
        this.foldersListAdapter.setFolderList(newFoldersList);
        notifyAdapter();
    }

    /**
     * Holds its own list, replaced wholesale by setFolderList, and leaves ArrayAdapter's internal
     * list empty.
     */
    private class FoldersListAdapter extends ArrayAdapter {

        private Context context = null;
        private LayoutInflater inflater = null;
        private List<LibraryFolder> folderList = null;

        public FoldersListAdapter(Context context, int resource, List<LibraryFolder> objects) {
            super(context, resource);
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.folderList = objects;

        }

        public List<LibraryFolder> getFolderList(){
            return folderList;
        }

        public void setFolderList(List<LibraryFolder> folderList){
            this.folderList = folderList;
        }

        @Override
        public int getCount() {
            return folderList == null ? 0 : folderList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = inflater.inflate(R.layout.layout_folders_list_item, null);
            // The selected row gets a light gray background and the others a fully transparent
            // one, so exactly one row, or none at -1, stands out.
            if(position == selectedPosition){
                view.setBackgroundColor(Color.parseColor("#edeeef"));
            } else {
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            FolderItemViewHolder folderItemViewHolder = new FolderItemViewHolder(view);
            folderItemViewHolder.setContent(folderList.get(position), position);
            return view;
        }
    }

    private class FolderItemViewHolder {

        private TextView tvTitle = null;
        private View root = null;

        FolderItemViewHolder(View view) {

            root = view;
            tvTitle = (TextView) root.findViewById(R.id.tv_folder_title);
        }

        public void setContent(final LibraryFolder libraryFolder, final int position) {
            // Each bind gives the row a new detector tied to this folder and position, replacing
            // the row's previous touch listener.
            final GestureDetector gestureDetector = new GestureDetector(context, new ListGestureDetector(libraryFolder, position));
            View.OnTouchListener gestureListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            };
            root.setOnTouchListener(gestureListener);
            tvTitle.setText(libraryFolder.getTitle());
            root.setTag(position);
        }
    }
}
