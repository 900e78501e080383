/*
 * Binds a list of InviteProviderInfo records to rows of the my_invite_item layout, reusing
 * recycled rows through a ViewHolder kept in each row's tag. Each row shows the record's name,
 * nickname and formatted create time, plus a check-result label whose text and color depend on
 * whether the check result equals the certified label.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.InviteProviderInfo;
import com.lornetor.oto.tob.custom.RoundImageView;
import com.lornetor.oto.tob.model.DateModel;

import java.util.List;

public class InviteAdapter  extends BaseAdapter {

    /**
     * Only the reference is stored, so getCount and getView read the caller's list directly; the
     * caller must call notifyDataSetChanged after changing it, and a null list fails in getCount.
     */
    private List<InviteProviderInfo> mInvites;
    private LayoutInflater mInflater;
    private Context mContext;

    public InviteAdapter(Context context, List<InviteProviderInfo> channelInfos) {
        mInflater = LayoutInflater.from(context);
        mInvites = channelInfos;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return mInvites.size();
    }

    @Override
    public Object getItem(int position) {
        return mInvites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // With no recycled row, the layout is inflated once and its child views are cached in a
        // ViewHolder tag, so later binds of this row skip the findViewById lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.my_invite_item,
                    null);

            viewHolder.image = (RoundImageView) convertView
                    .findViewById(R.id.invite_image);
            viewHolder.isuthentication = (TextView) convertView
                    .findViewById(R.id.isuthentication_text);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.invite_storename_text);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.invite_time_text);
            viewHolder.userNick= (TextView) convertView
                    .findViewById(R.id.invite_usernick_text);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        InviteProviderInfo info = mInvites.get(position);

        viewHolder.name.setText(info.getName());
        viewHolder.userNick.setText(info.getNickName());

        // If formatting the create time throws, the text is cleared, so a recycled row does not keep
        // the time it showed before.
        try {

            viewHolder.time.setText(DateModel.getShowTime(info.getCreateTime()));

        } catch (Exception e) {
            viewHolder.time.setText("");
            e.printStackTrace();
        }

        // Only an exact match with the certified label keeps that text; any other value, including
        // an empty string, shows the other label. The check result must be non-null, since equals
        // is called on it.
        viewHolder.isuthentication.setText(info.getCheckResult().equals("已认证")?"已认证":"未认证");

        // The same comparison picks the color: text_corlor for the certified label and
        // home_main_color for every other value.
        int color = info.getCheckResult().equals("已认证")?mContext.getResources().getColor(R.color.text_corlor):
                mContext.getResources().getColor(R.color.home_main_color);
        viewHolder.isuthentication.setTextColor(color);

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row can be rebound directly.
     */
    class ViewHolder {
        RoundImageView image;
        TextView isuthentication;
        TextView name;
        TextView time;
        TextView userNick;
    }

}
