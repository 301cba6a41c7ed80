/*
 * Base support Fragment adding only a protected TAG string that subclasses may overwrite.
 */
package telderia.com.infobidding.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 基础fragment
 */
public class SuperFragment extends Fragment
{
	protected String TAG = "SuperFragment";
}
