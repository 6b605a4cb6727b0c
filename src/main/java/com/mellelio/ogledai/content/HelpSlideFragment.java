/*
 * A fragment that inflates the same help slide layout the pager adapter uses, leaving the
 * attaching to the framework. Its onViewCreated adds nothing beyond the superclass call.
 */
package com.mellelio.ogledai.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.R;

public class HelpSlideFragment extends LoggingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return getActivity().getLayoutInflater().
                inflate(R.layout.help_screen_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }
}
