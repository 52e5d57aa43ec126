/*
 * Click handler that the adapter attaches to each child row's check box; a click shows a long
 * toast using the adapter's context.
 */
package com.zennemex.altiumdemo;

import android.view.View;
import android.widget.Toast;

class ButtonPressListener implements View.OnClickListener
{
    final ExpandableFileAdapter adapter;

    ButtonPressListener(ExpandableFileAdapter owner)
    {
  	    adapter = owner;
    }

    @Override
    public void onClick(View v) {

        Toast.makeText(adapter.context, "button is pressed", Toast.LENGTH_LONG).show();
 }
}
