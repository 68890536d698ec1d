/*
 * Shows a list with one fixed placeholder line and shows a short toast with an item's text when
 * that item is tapped.
 */
package com.telbeza.buzz.voice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

public class CallNoteFragment extends ListFragment {String[] data =  {"Here Notes will be shown"};
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(requireActivity(),
                android.R.layout.simple_list_item_1,data ));
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes data directly, so with its single entry it is always 0.
        Toast.makeText(requireActivity().getApplicationContext(), data[position],
                Toast.LENGTH_SHORT).show();
    }
}
