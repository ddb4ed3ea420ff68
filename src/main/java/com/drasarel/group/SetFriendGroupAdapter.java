package com.drasarel.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each group as a checkbox. A row is checked when its GroupBean reports isExist, and the
 * list handed to the listener holds the groups whose flag is set.
 */
public class SetFriendGroupAdapter extends BaseAdapter {
    
    private List<GroupBean> allGroups;
    private List<GroupBean> allSelectedGroups;
    private LayoutInflater inflater;
    private OnSelectedGroupListener listener;
    private Context context;

    interface OnSelectedGroupListener {

        public void setOnSelectedGroupListener(List<GroupBean> allGroups);

    }

    public SetFriendGroupAdapter(Context context, List<GroupBean> allGroups,
            OnSelectedGroupListener listener) {
        this.context = context;
        this.allGroups = allGroups;
        this.listener = listener;
        // Seeded from the groups already flagged as existing and handed on at once, so saving with
        // no change keeps them; each change then reports them with it. A null group list leaves it
        // empty.
        allSelectedGroups = new ArrayList<GroupBean>();
        inflater = LayoutInflater.from(context);
        if (null != allGroups) {
            for (final GroupBean groupBean : allGroups) {
                if (groupBean.isExist()) {
                    allSelectedGroups.add(groupBean);
                }
            }
        }
        listener.setOnSelectedGroupListener(allSelectedGroups);
    }

    @Override
    public int getCount() {
        return null == allGroups ? 0 : allGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read only through allGroups by position; this always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_setfriendgroups, null);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.friend_checkName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GroupBean groupBean = allGroups.get(position);
        holder.checkBox.setText(groupBean.getName());
        // A reused row still carries the listener of the group it showed before: drop it first,
        // so showing this group's state does not count as a change to that one.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(groupBean.isExist());
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The stored flag is flipped rather than copied from isChecked. The
                        // selection list then follows the new flag.
                        groupBean.setExist(!(groupBean.isExist()));
                        if (groupBean.isExist()) {
                            allSelectedGroups.add(groupBean);
                        } else {
                            allSelectedGroups.remove(groupBean);
                        }
                        // The whole selection is sent after each change, not only the changed
                        // group.
                        listener.setOnSelectedGroupListener(allSelectedGroups);
                    }
                });
        return convertView;
    }

    class Holder {
        CheckBox checkBox;
    }

}
