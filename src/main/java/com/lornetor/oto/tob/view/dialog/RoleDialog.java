/*
 * Shows a cancelable list dialog of RoleModel entries and reports the picked entry through an
 * OnClickRole callback. The constructor builds the dialog and its ListView, then binds a
 * RoleAdapter that reads the roles field for each row's text. Tapping a row dismisses the dialog
 * and passes either the role id as a string or the role value, according to valueType. The class
 * never shows the dialog itself; getRoleDialog exposes it for that.
 */
package com.lornetor.oto.tob.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.RoleModel;

import java.util.List;

public class RoleDialog {

    public static Object RoleModel;

    private List<RoleModel> roles;

    private Dialog roleDialog;

    private LayoutInflater inflater;

    private ListView lv_roleList;

    private Context mContext;
    // 封装对象的值还是roleValue 值
    // 0: roleId ， 1：roleValue
    private int valueType = 0 ;

    /**
     * On a new instance roleDialog is still null, so both steps run; initDialog must come first
     * because initData and the adapter use the lv_roleList and inflater that it sets.
     */
    public RoleDialog(Context context , List<RoleModel> roles, OnClickRole onClickRole , int valueType){
        this.mContext = context;
        this.roles = roles;
        this.valueType = valueType;
        if (roleDialog == null) {
            initDialog();
            initData(onClickRole);
        }
    }

    private void initDialog(){
        roleDialog = new Dialog(mContext, R.style.Dialog);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.dialog_role_layout, null);
        lv_roleList = (ListView) contentView.findViewById(R.id.lv_roleList);
        roleDialog.setCanceledOnTouchOutside(true);
        roleDialog.setContentView(contentView);
    }


    private void initData(final OnClickRole onClickRole){
        RoleAdapter adapter = new RoleAdapter();
        lv_roleList.setAdapter(adapter);
        lv_roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any valueType other than 0 or 1 only dismisses and never calls the callback.
                // Example: valueType 0 with a role whose id is 7 passes "7".
                roleDialog.dismiss();
                if(valueType == 0 ){
                    onClickRole.selectRoleValue(roles.get(i).getRoleId()+"");
                }else if(1==valueType){
                    onClickRole.selectRoleValue(roles.get(i).getRoleValue());
                }
            }
        });
    }


    public interface  OnClickRole{
        void selectRoleValue(String roleValue);
    }

    /**
     * Reads the outer roles list on every call, so rows follow whatever list the field holds when
     * the ListView asks.
     */
    class RoleAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int i) {
            return roles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row brings its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_role_item,null);
                holder.tvRoleValue = (TextView) view.findViewById(R.id.tv_roleValue);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvRoleValue.setText(roles.get(i).getRoleValue());
            return view;
        }

        class ViewHolder{
            private TextView tvRoleValue;
        }
    }

    public List<RoleModel> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleModel> roles) {
        this.roles = roles;
    }

    public Dialog getRoleDialog() {
        return roleDialog;
    }

    public void setRoleDialog(Dialog roleDialog) {
        this.roleDialog = roleDialog;
    }
}
