/*
 * One-shot global-layout listener: on the next layout after a page finishes, it hides the loading
 * dialog and then unregisters itself, so later layouts don't repeat it.
 */
package com.fentenix.sdk.main;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.fentenix.ui.widget.LoadingDialog;

class LayoutRemovalListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final WebPageClient outer;
    final ViewTreeObserver  observer;

    LayoutRemovalListener(WebPageClient outer, ViewTreeObserver observer){
        this.outer = outer;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        LoadingDialog.dismissDialog();
        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older devices need
        // the older method name.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            observer.removeGlobalOnLayoutListener(this);
        else
            observer.removeOnGlobalLayoutListener(this);
    }
}
