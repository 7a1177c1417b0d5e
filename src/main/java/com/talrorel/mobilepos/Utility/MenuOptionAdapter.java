package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.MenuOption;

import java.util.ArrayList;

/**
 * Spinner adapter that shows the description of each MenuOption; the layouts given must have a
 * TextView as their root (android.R.layout.simple_spinner_item and its drop down).
 */
public class MenuOptionAdapter extends ArrayAdapter<MenuOption> {

    public MenuOptionAdapter(Context context, int resource, ArrayList<MenuOption> options) {
        super(context, resource, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getDesc());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getDesc());
        return view;
    }
}
