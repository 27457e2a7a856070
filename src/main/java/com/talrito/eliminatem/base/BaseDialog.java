package com.talrito.eliminatem.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * Sets getLayout() as the content, with no title, then finds the views, sets the listeners and
 * fills them.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        initView();
        setListener();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();
}
