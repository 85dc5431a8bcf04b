package com.valravia.apk.base;

import android.app.Fragment;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {
}
