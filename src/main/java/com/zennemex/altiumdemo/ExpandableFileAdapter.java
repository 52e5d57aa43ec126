/*
 * Adapter for an ExpandableListView whose data is a list of lists: each outer element is one
 * group, and each inner list holds that group's children as CharSequence values. Counts and item
 * lookups read straight from that structure, and ids are simply positions, which hasStableIds
 * reports as stable. Row views are inflated once and reused through convertView, and every bind
 * resets text, colour and a size scaled from the display height. Each child row also gets a fresh
 * ButtonPressListener on its check box.
 */
package com.zennemex.altiumdemo;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandableFileAdapter extends BaseExpandableListAdapter {

    /**
     * Package-visible so that ButtonPressListener can show toasts with it.
     */
    final Context context;
    /**
     * The caller's list is kept by reference. Every element must be an ArrayList, or the casts in
     * the child methods throw ClassCastException.
     */
    private final ArrayList groups;

    public ExpandableFileAdapter(Context _context, ArrayList list)
    {
        context = _context;
        groups = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        ArrayList child =  (ArrayList) groups.get(groupPosition);
        return child.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The id is only the position inside the group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent)
    {

        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.d259673a6, null);
        }
        TextView t1 = (TextView)v.findViewById(R.id.d7dc26f0f);
        ArrayList child =  (ArrayList) groups.get(groupPosition);
        // The cast requires the inner lists to hold strings or other CharSequence values.
        CharSequence newfile = (CharSequence) child.get(childPosition);
        t1.setText(newfile);
      t1.setTextColor(0xAA222222);
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      int scr = display.getHeight();
      // Text size is a fraction of display height, in sp here and in px for group headers. A
      // 1920 px tall display gives 128 for rows and 160 for group headers.
      t1.setTextSize(scr / 15);
      CheckBox checkBox = (CheckBox)v.findViewById(R.id.c362617b7);
      // A new listener is set on every bind, which replaces the one left from the view's earlier
      // use.
      checkBox.setOnClickListener(new ButtonPressListener(this));
      return v;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        ArrayList child = (ArrayList) groups.get(groupPosition);
        return child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.d55636cf9, null);
        }
        TextView textView = (TextView)v.findViewById(R.id.e652f174d);
        // Header text comes from the position number, not from the group's data.
        textView.setText("Group "+Integer.toString(groupPosition));
        // A fixed left padding of 70 px, presumably to make room for the expand indicator.
        textView.setPadding(70, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int scr = display.getHeight();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scr / 12);
        // The height matches the pixel text size, one twelfth of the display height.
        textView.setHeight(scr / 12);
        // The alpha byte is zero, so the background is fully transparent.
        textView.setBackgroundColor(0x00AAAAAA);

        // Expanded headers use a brighter blue than collapsed ones, with the same partial alpha.
        if(isExpanded)
            textView.setTextColor(0xAA7777FF);
        else
         textView.setTextColor(0xAA7777BB); // AARRGGBB ARGB
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
