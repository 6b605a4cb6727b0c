package com.mellelio.ogledai;

import android.support.v4.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's fragments: a logger named after the fragment's class.
 */
public class LoggingFragment extends Fragment {

    public final Logger logger = LoggerFactory.getLogger(getClass());
}
