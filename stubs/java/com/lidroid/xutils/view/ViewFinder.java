// Stand-in for xUtils' ViewFinder: looks views up by id in an activity or under a root view.
package com.lidroid.xutils.view;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    private View view;
    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        return activity != null ? activity.findViewById(id) : view.findViewById(id);
    }
}
