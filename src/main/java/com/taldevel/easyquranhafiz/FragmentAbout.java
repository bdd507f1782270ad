/*
 * Sets the host activity's title to "About" each time the view is created, and inflates the layout
 * without attaching it, since the fragment manager attaches it.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Says in a few lines what the app is.
 */
public class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("About");
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
