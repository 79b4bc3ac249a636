/*
 * Shows a list of contacts with the contactname layout, one row per map. Each map gives "name" and
 * "ringtone" as the two visible texts, and "id" and "uri" as tags on those same text views, so
 * code that handles a row can read them back from its views.
 */
package com.dalveza.bhujmandir.ringtone.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.activity.ContactList;

import java.util.HashMap;
import java.util.List;

public class ContactAdepter extends ArrayAdapter<HashMap<String, String>> {

    private List<HashMap<String, String>> arraylist;
    private Context context;
    private long passId;
    private Uri passToneUri;
    private ContactList passParent;
    private String name;
    private int passIndex;

    public ContactAdepter(Context context, int textViewResourceId,
                          List<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.arraylist = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A row is inflated only when the list has none to recycle. A recycled row is rebound
        // below with this position's values.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.contactname, null);

        }

        TextView nameView = (TextView) v.findViewById(R.id.name);
        TextView ringtoneView = (TextView) v.findViewById(R.id.ringtone);

        // Values come from the map at this position of the list passed to the constructor, which
        // the adapter reads in place. A key missing from the map yields null.
        nameView.setTag(arraylist.get(position).get("id"));
        nameView.setText(arraylist.get(position).get("name"));

        ringtoneView.setText(arraylist.get(position).get("ringtone"));
        ringtoneView.setTag(arraylist.get(position).get("uri"));

        return v;
    }

    public void setToneUri(Uri toneUri) {
        this.passToneUri = toneUri;
    }

}
