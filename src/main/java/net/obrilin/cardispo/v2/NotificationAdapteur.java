/*
 * Binds a list of Notification entries to rows built from the list_result_item layout, one row per
 * entry, showing the entry's date in bold and its value as plain text. The list given to the
 * constructor is both handed to ArrayAdapter and kept in a field, and getView reads each row's
 * entry from that kept reference.
 */
package net.obrilin.cardispo.v2;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.entities.Notification;

public class NotificationAdapteur extends ArrayAdapter<Notification> {
    private ArrayList<Notification> notifications;
    private Context mContext;

    public NotificationAdapteur(Context context, ArrayList<Notification> notifications){
        super(context, R.layout.list_result_item, notifications);
        this.notifications = notifications;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // The cast requires the constructor's Context to be an Activity. A row is inflated
            // only when no recycled view is offered; otherwise the passed view is refilled.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_result_item,parent,false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.date);
        TextView notificationView = (TextView) convertView.findViewById(R.id.notificationData);

        Notification notificationItem = notifications.get(position);
        dateView.setText(Html.fromHtml("<b style='font-size:16px;color#B0C4DE;'>"+notificationItem.getDate()+"</b>"));
        notificationView.setText(notificationItem.getValue());

        return convertView;
    }
}
