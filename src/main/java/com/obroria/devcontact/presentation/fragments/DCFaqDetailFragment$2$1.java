package com.obroria.devcontact.presentation.fragments;

/**
 * Dismisses whichever progress dialog the fragment holds at the moment it runs.
 */
class DCFaqDetailFragment$2$1 implements Runnable {
    final DCFaqDetailFragment$2 owner;

    DCFaqDetailFragment$2$1(DCFaqDetailFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.progressDialog.dismiss();
    }
}
