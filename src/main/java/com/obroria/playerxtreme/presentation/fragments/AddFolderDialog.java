/*
 * Dialog that either adds a new virtual library folder or renames an existing library item,
 * depending on whether an item was supplied. That item picks the dialog title and the prefilled
 * text, and it decides which branch saveFolder takes. Each save is first checked against the
 * database for a duplicate name. On success the dialog notifies an optional listener and dismisses
 * itself. Any rejected or empty name leaves the dialog open.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.interfaces.LibraryFolderAdded;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AddFolderDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddFolderDialog";
    private static final String ITEM_ARG = "item";
    private Activity mActivity;
    private LibraryFolderAdded libraryFolderAdded = null;
    private Item item = null;

    EditText mFolderName;
    TextInputLayout mFolderNameInput;
    Button mSave, mCancel;

    /**
     * The item also goes into the arguments, so a dialog recreated by the system still renames it;
     * the listener lives only in a field, so such a dialog, like one from the no-argument
     * getInstance, has none.
     */
    public static AddFolderDialog getInstance(Item item, LibraryFolderAdded libraryFolderAdded) {
        AddFolderDialog f = new AddFolderDialog();
        f.libraryFolderAdded = libraryFolderAdded;
        f.item = item;
        Bundle args = new Bundle();
        args.putSerializable(ITEM_ARG, item);
        f.setArguments(args);
        return f;
    }

    public static AddFolderDialog getInstance() {
        return new AddFolderDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the two-argument getInstance sets arguments. Dialogs from the other factory
            // keep item null and stay in add mode.
            item = (Item) getArguments().getSerializable(ITEM_ARG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(),R.style.DialogThemeDark);
        if(item != null) {
            dialog.setTitle(R.string.folder_rename_title);
        } else {
            dialog.setTitle(R.string.folder_add_title);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept for the duplicate-name Toasts and is cleared again in onDetach.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_add_folder_dialog, container, false);
        mFolderNameInput = (TextInputLayout) v.findViewById(R.id.folder_name);
        mFolderName = mFolderNameInput.getEditText();
        if(item != null) {
            // With no library name yet, the last path segment is shown, URL-decoded, so a path
            // ending in "My%20Clips" offers "My Clips"; one that does not decode, such as
            // "100%.mp4", is shown as it is.
            if(item.getLibraryName().equals("")){
                String title = CodeUtils.getFileNameFromPath(item.getPath());
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                mFolderName.setText(title);
            } else {
                mFolderName.setText(item.getLibraryName());
            }
        } else {
            // In add mode the field starts empty.
            mFolderName.setText("");
        }
        mSave = (Button) v.findViewById(R.id.folder_save);
        mCancel = (Button) v.findViewById(R.id.folder_cancel);
        mSave.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void saveFolder() {
        // The name is trimmed, so a name of only spaces counts as empty and the click does
        // nothing.
        String folderName = mFolderName.getText().toString().trim();
        if(!folderName.isEmpty()) {
            if(item == null) {
                // A duplicate name is refused with a Toast, and the early return keeps the dialog
                // open for editing.
                if(DBHandler.getInstance().LibraryFolderExists(folderName)) {
                    Toast.makeText(mActivity, "Folder Already Exists in Library", Toast.LENGTH_LONG).show();
                    return;
                }
                // New folders exist only in the library, under a virtual path: "Clips" is stored
                // with the path "virtual/Clips".
                LibraryFolder libraryFolder = new LibraryFolder(folderName, "virtual/" + folderName);
                libraryFolder.save();
                // A dialog without a listener (no-argument getInstance, or recreated by the system)
                // only saves; the library reloads on its next resume.
                if (libraryFolderAdded != null) libraryFolderAdded.onFolderAdded(libraryFolder);
            } else {
                // A media file only gets a new library name, checked against existing media file
                // names rather than folder names.
                if(item instanceof MediaFile) {
                    if(DBHandler.getInstance().LibraryMediaFileExists(folderName)) {
                        Toast.makeText(mActivity, "File Already Exists in Library", Toast.LENGTH_LONG).show();
                        return;
                    }
                    item.setLibraryName(folderName);
                    item.save();
                } else {
                    if(DBHandler.getInstance().LibraryFolderExists(folderName)) {
                        Toast.makeText(mActivity, "Folder Already Exists in Library", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Folders get both a new title and a new library name.
                    item.setTitle(folderName);
                    item.setLibraryName(folderName);
                    // Only virtual folders have their path rebuilt, so renaming "virtual/Old" to
                    // "New" gives "virtual/New". Real folders keep their disk path.
                    if(item.getPath().startsWith("virtual")) {
                        item.setPath("virtual/" + folderName);
                    }
                    item.save();
                }
                if (libraryFolderAdded != null) libraryFolderAdded.onFolderAdded(item);
            }
            // The dialog is dismissed only after a save succeeds. Every duplicate check returns
            // before this point.
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_save:
                saveFolder();
                break;
            case R.id.folder_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
