/*
 * Stand-in for React Native's ReactActivityDelegate: starts the application's ReactHost and sets
 * the content to a plain root view for the main component.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    ((ReactApplication) mActivity.getApplication()).getReactHost().start();
    // The root of the component; JavaScript would render into it.
    FrameLayout root = new FrameLayout(mActivity);
    root.setContentDescription(getMainComponentName());
    mActivity.setContentView(root);
  }
}
