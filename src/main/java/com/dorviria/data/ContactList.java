/*
 * Holds a typed list of contact details and turns a chosen one into an Android intent. Callers add
 * items with addItem, then call buildLabels so that labels lines up index for index with items.
 * They pass that same index to performAction, which dials, emails, opens a web page or runs a map
 * query according to the item's type.
 */
package com.dorviria.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactList {
    public static final int CONTACT_PHONE = 0;
    public static final int CONTACT_EMAIL = 1;
    public static final int CONTACT_WEBPAGE = 2;
    public static final int CONTACT_MAP = 3;
    public List<ContactItem> items = new ArrayList<ContactItem>();
    public String labels[];

    /**
     * Silently ignores types outside CONTACT_PHONE to CONTACT_MAP and labels or values that are
     * null or blank. Stored text is trimmed, so " 555 " becomes "555".
     */
    public void addItem(int type, String label, String value) {
        if (type < CONTACT_PHONE || type > CONTACT_MAP) return;
        if (label == null || label.length() == 0 || value == null || value.length() == 0 || label.trim().length() == 0 || value.trim().length() == 0)
            return;

        ContactItem item = new ContactItem();
        item.type = type;
        item.label = label.trim();
        item.value = value.trim();
        items.add(item);
    }

    /**
     * Rebuilds labels from scratch, so items added after this call are missing from labels until
     * it is called again.
     */
    public void buildLabels() {
        int size = items.size();
        labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = items.get(i).label;
        }
    }

    /**
     * ctx must be an Activity, because each branch casts it before startActivity. An index outside
     * items throws from List.get.
     */
    public void performAction(Context ctx, int index) {
        ContactItem item = items.get(index);
        Uri uri;
        Intent intent;
        switch (item.type) {
            case CONTACT_EMAIL:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { item.value });
                emailIntent.setType("message/rfc822");
                ((Activity) ctx).startActivity(emailIntent);
                break;
            case CONTACT_WEBPAGE:
                String webpage = "";
                if (item.value.startsWith("http://") || item.value.startsWith("https://")) {
                    webpage = item.value;
                } else {
                    webpage = "http://" + item.value;
                }
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse(webpage);
                intent.setData(uri);
                ((Activity) ctx).startActivity(intent);
                break;
            case CONTACT_MAP:
                // Spaces become '+' in the geo query, e.g. "a b c" gives "geo:0,0?q=a+b+c"; other
                // reserved characters such as '#' or '&' are percent-encoded.
                String query = Uri.encode(item.value, " ").replace(" ", "+");
                String geoMode = "geo:0,0?q=";
                String geo = geoMode + query;
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse(geo);
                intent.setData(uri);
                ((Activity) ctx).startActivity(intent);
                break;
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            case CONTACT_PHONE:
                String phonePrefix = "tel:";
                String phone = phonePrefix + item.value;
                intent = new Intent(Intent.ACTION_DIAL);
                uri = Uri.parse(phone);
                intent.setData(uri);
                ((Activity) ctx).startActivity(intent);
                break;
        }
    }
}
