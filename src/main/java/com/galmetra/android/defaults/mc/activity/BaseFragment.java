/*
 * Support-library Fragment subclass that adds no members or behaviour of its own.
 */
package com.galmetra.android.defaults.mc.activity;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
