/*
 * Lists the nicknames of ImService's contacts and hands the tapped contact back to the caller with
 * RESULT_OK, then finishes.
 */
package com.veldania.priritor.im.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.im.services.ImService;

import java.util.ArrayList;
import java.util.List;

/** The contacts to pick a card from: the one tapped comes back as KEY_GET_CARD_ID. */
public class ContactsListActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Contact> contacts = ImService.getInstance().getContacts();
        // Names are added in the contacts' order, so a list position maps straight back to its
        // Contact.
        List<String> names = new ArrayList<String>();
        for (Contact c : contacts) {
            names.add(c.getNick_name());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onContactPicked(contacts.get(position));
            }
        });
        setContentView(list);
    }

    /** The tapped contact comes back to the caller as KEY_GET_CARD_ID. */
    protected void onContactPicked(Contact contact) {
        setResult(RESULT_OK, new Intent().putExtra("KEY_GET_CARD_ID", contact));
        finish();
    }
}
