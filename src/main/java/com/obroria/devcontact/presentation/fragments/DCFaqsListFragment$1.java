package com.obroria.devcontact.presentation.fragments;

/**
 * Has no members and is used by none of the code here.
 */
class DCFaqsListFragment$1 {
    DCFaqsListFragment$1() {
    }
}
