/*
 * Shared base that stores the Context and a LayoutInflater made from it, leaving getCount and
 * getView to subclasses.
 */
package com.norsalor.common.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: keeps the Context and an inflater. Each adapter keeps its Handler
 * itself.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context, Handler handler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // Always null, so a subclass that needs getItem must override it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }
}
