/*
 * Shows one of two order fragments in the order_fragment container and switches between them from
 * two tab labels, shouhuo_order and fahuo_order. initView builds both fragments once, adds only
 * shouhuoFragment at start, and keeps both in fields so later replace calls reuse the same
 * instances. onClick finishes the screen for top_ibtn; for a tab it moves the underline, recolors
 * both labels, swaps their top icons and commits a replace. The bottom menu llOrderMenu is shown
 * only when the stored user type equals "B".
 */
package com.lornetor.oto.tob.usercenter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.fragment.FahuoFragment;
import com.lornetor.oto.tob.fragment.ShouhuoFragment;
import com.lornetor.oto.tob.model.DataSaveModel;

public class ManageOrder extends BaseActivity implements View.OnClickListener {

    private TextView shouhuo_order;
    private TextView fahuo_order;
    private View shouhuo_line;
    private View fahuo_line;
    /**
     * Assigned in initView and used by every tab click, so onClick must not run before initView.
     */
    private FragmentManager fragmentManager;
    /**
     * Both fragments are created once in initView, so switching tabs swaps these same two
     * instances instead of building new ones.
     */
    private ShouhuoFragment shouhuoFragment;
    private FahuoFragment fahuoFragment;
    private LinearLayout ll_bottom;


    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void startAction (Context context){
        Intent intent = new Intent(context, ManageOrder.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; initView depends on it because every view it looks up comes
        // from this layout.
        setContentView(R.layout.send_order_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("我的订单");
        iv_back.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
        shouhuo_order = (TextView)findViewById(R.id.shouhuo_order);
        fahuo_order = (TextView)findViewById(R.id.fahuo_order);
        shouhuo_line =  findViewById(R.id.shouhuo_line);
        fahuo_line =  findViewById(R.id.fahuo_line);
        ll_bottom = (LinearLayout)findViewById(R.id.llOrderMenu);
        // A null or empty user type hides the menu the same way as any value other than "B". For
        // example, "A" and "" both give GONE.
        String userType = DataSaveModel.getUserType(ManageOrder.this);
        if (!TextUtils.isEmpty(userType)){
            if (userType.equals("B")){
                ll_bottom.setVisibility(View.VISIBLE);
            }else{
                ll_bottom.setVisibility(View.GONE);
            }
        }else{
            ll_bottom.setVisibility(View.GONE);
        }
        shouhuo_order.setOnClickListener(this);
        fahuo_order.setOnClickListener(this);
        // Only shouhuoFragment is added at start, matching the shouhuo tab as the first selection.
        // fahuoFragment first enters the container through replace in onClick.
        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        shouhuoFragment = new ShouhuoFragment();
        fahuoFragment = new FahuoFragment();
        fragmentTransaction.add(R.id.order_fragment,shouhuoFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_ibtn:
                finish();
                break;

            case R.id.shouhuo_order:
                  // The unselected underline is made INVISIBLE rather than GONE, so it keeps its
                  // space and the tab row does not shift.
                  fahuo_line.setVisibility(View.INVISIBLE);
                  shouhuo_line.setVisibility(View.VISIBLE);
                  shouhuo_order.setTextColor(getResources().getColor(R.color.watermelon_red));
                  fahuo_order.setTextColor(getResources().getColor(R.color.black));

                 //动态设置图标
                Drawable top_s = getResources().getDrawable(R.drawable.fahuo_weixuanzhong);
                // setCompoundDrawables draws nothing without bounds, so each icon is sized to its
                // minimum width and height before being placed above its label.
                top_s.setBounds(0,0,top_s.getMinimumWidth(),top_s.getMinimumHeight());
                fahuo_order.setCompoundDrawables(null,top_s,null,null);

                Drawable top = getResources().getDrawable(R.drawable.shouhuo_xuanzhong);
                top.setBounds(0,0,top.getMinimumWidth(),top.getMinimumHeight());
                shouhuo_order.setCompoundDrawables(null,top,null,null);

                // replace removes whatever fragment is in order_fragment and puts this tab's
                // fragment there.
                FragmentTransaction shouTransaction = fragmentManager.beginTransaction();
                shouTransaction.replace(R.id.order_fragment,shouhuoFragment);
                shouTransaction.commit();
                break;

            case R.id.fahuo_order:
                // This branch mirrors the shouhuo case with the selected and unselected styles
                // swapped.
                fahuo_line.setVisibility(View.VISIBLE);
                shouhuo_line.setVisibility(View.INVISIBLE);
                shouhuo_order.setTextColor(getResources().getColor(R.color.black));

                Drawable top_shouhuo = getResources().getDrawable(R.drawable.shouhuo_weixuanzhong);
                top_shouhuo.setBounds(0,0,top_shouhuo.getMinimumWidth(),top_shouhuo.getMinimumHeight());
                shouhuo_order.setCompoundDrawables(null,top_shouhuo,null,null);
                
                fahuo_order.setTextColor(getResources().getColor(R.color.watermelon_red));
                Drawable top_fa = getResources().getDrawable(R.drawable.fahuo_xuanzhong);
                top_fa.setBounds(0,0,top_fa.getMinimumWidth(),top_fa.getMinimumHeight());
                fahuo_order.setCompoundDrawables(null,top_fa,null,null);
                
                FragmentTransaction faTransaction = fragmentManager.beginTransaction();
                faTransaction.replace(R.id.order_fragment,fahuoFragment);
                faTransaction.commit();
                break;

        }
    }
}
