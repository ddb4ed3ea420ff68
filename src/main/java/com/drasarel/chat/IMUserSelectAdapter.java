/*
 * Supplies the rows of a contact picker from a list of IMUserBase kept sorted by catalog. Each row
 * view is inflated once and then reused, so getView sets every part of it again for the item it
 * now shows. A letter header appears only where the catalog differs from the row before. With
 * multiSelect, the tick box writes into the item's checked flag, so the caller reads the picks
 * back from the same list it passed in.
 */
package com.drasarel.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * Rows of the contact picker (list sorted by catalog): avatar and name, the catalog letter over
 * the first row of each letter, and a tick box when several may be picked (multiSelect).
 */
public class IMUserSelectAdapter extends BaseAdapter {

    private Context context;
    private List<IMUserBase> datas;
    private boolean multiSelect;

    public IMUserSelectAdapter(Context context, List<IMUserBase> datas, boolean multiSelect) {
        this.context = context;
        this.datas = datas;
        this.multiSelect = multiSelect;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public IMUserBase getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_user_select, parent, false);
        }
        final IMUserBase item = datas.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog_user_select);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar_user_select);
        TextView name = (TextView) convertView.findViewById(R.id.name_user_select);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.check_user_select);

        // This relies on the list being sorted by catalog. For catalogs A, A, B, only positions 0
        // and 2 get a header. getCatalog never returns null, so equals is safe here.
        boolean first = position == 0 || !datas.get(position - 1).getCatalog().equals(item.getCatalog());
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(item.getCatalog());
        name.setText(item.getName());
        if (item.getAvatarUrl() != null && item.getAvatarUrl().length() > 0) {
            BaseApplication.sImageLoader.displayImage(item.getAvatarUrl(), avatar, DisplayImageConfig.userLoginItemImageOptions);
        } else {
            // A reused row may still show another person's avatar, so the default must be set
            // explicitly.
            avatar.setImageResource(R.drawable.default_head);
        }
        check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // A reused box still carries the previous row's listener, and setChecked would fire it and
        // tick that other item.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isChecked());
        check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        return convertView;
    }
}
