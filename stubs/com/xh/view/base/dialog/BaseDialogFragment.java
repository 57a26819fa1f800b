// Stand-in for the maker's view SDK (not served by any registry): a DialogFragment that inflates getViewLayoutId() and places its window by a GravityEnum.
package com.xh.view.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.xh.view.base.dialog.gravity.GravityEnum;

public abstract class BaseDialogFragment extends DialogFragment {
    private GravityEnum gravity = GravityEnum.Center;

    public abstract int getViewLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) dialog.getWindow().setGravity(gravity.gravity);
    }

    public BaseDialogFragment applyGravityStyle(GravityEnum gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
