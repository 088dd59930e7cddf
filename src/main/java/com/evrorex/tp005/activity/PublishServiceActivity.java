/*
 * Collects a service listing, validates it, sends it through HttpFactory.SubmitService and then
 * shows a success or failure dialog chosen by the numeric reply. The service type is picked in
 * MyDialog from a list fetched by the "list" request. Picking an item sets catid, which submit
 * requires. The city is read from city_tv, which the static setCity can change. Each input has a
 * label view that MyTextWatcher hides while the input has text. Replies to both requests arrive in
 * onFinish and are told apart by thread name.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.MySearchAdapter;
import com.evrorex.tp005.bean.ClassBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MySearchDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishServiceActivity extends BaseActivity {

    private TextView             title_name_tv, type_tv, title_tv, name_tv,
                                 address_tv, tel_tv, parce_tv, mark_type_tv;
    /**
     * This field is static so that the static setCity can update it from outside this screen. It
     * points at the view of the most recently created instance, until that instance closes.
     */
    private static TextView      city_tv;
    private EditText             title_et, name_et, address_et, tel_et,
                                 price_et, notice_et;

    private String               titleStr, nameStr, addressStr, telStr,
                                 priceStr, noticeStr, city;
    private MCResource           res;
    /**
     * Starts empty, so the first chooseType fetches the types, and each "list" reply replaces the
     * list.
     */
    private List <ClassBean>     mList = new ArrayList <ClassBean>();

    private String               catid, userid, username;

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_publish_service"));

    }

    @Override
    protected void initView() {

        title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("发布服务");

        city_tv = (TextView) findViewById(res.getViewId("city_tv"));
        type_tv = (TextView) findViewById(res.getViewId("type_tv"));
        mark_type_tv = (TextView) findViewById(res.getViewId("mark_type_tv"));
        title_tv = (TextView) findViewById(res.getViewId("title_tv"));
        name_tv = (TextView) findViewById(res.getViewId("name_tv"));
        address_tv = (TextView) findViewById(res.getViewId("address_tv"));
        tel_tv = (TextView) findViewById(res.getViewId("tel_tv"));
        parce_tv = (TextView) findViewById(res.getViewId("parce_tv"));

        title_et = (EditText) findViewById(res.getViewId("title_et"));
        name_et = (EditText) findViewById(res.getViewId("name_et"));
        address_et = (EditText) findViewById(res.getViewId("address_et"));
        tel_et = (EditText) findViewById(res.getViewId("tel_et"));
        price_et = (EditText) findViewById(res.getViewId("price_et"));
        notice_et = (EditText) findViewById(res.getViewId("notice_et"));

    }

    @Override
    protected void setOnClickListener() {

        name_et.addTextChangedListener(new MyTextWatcher(name_tv));
        title_et.addTextChangedListener(new MyTextWatcher(title_tv));
        address_et.addTextChangedListener(new MyTextWatcher(address_tv));
        tel_et.addTextChangedListener(new MyTextWatcher(tel_tv));
        price_et.addTextChangedListener(new MyTextWatcher(parce_tv));

    }

    @Override
    protected void processLogic() {

    }

    public void goBack(View v) {

        finish();
    }

    public void chooseType(View v) {

        // Types are fetched once and then reused. After a first fetch the dialog is shown from
        // onFinish, not here.
        if (mList.size() > 0) {
            MyDialog dialog = new MyDialog(this, mList, type_tv);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } else {

            request = HttpFactory.getMainList(this, this, "select_fw_type",
                    "list");
            request.setDebug(true);
        }

    }

    public void goCity(View v) {

        Intent intent = new Intent(this, CityListActivity.class);
        startActivity(intent);
    }

    public static void setCity(String city) {
        // With no live instance the field is null and the call does nothing.
        if (city_tv != null) {
            city_tv.setText(city);
        }

    }

    @Override
    protected void onDestroy() {
        // Lets the closed screen's views go, unless a newer instance holds the field now.
        if (city_tv != null && city_tv.getContext() == this) {
            city_tv = null;
        }
        super.onDestroy();
    }

    public void cancel(View v) {

        finish();

    }

    public void submit(View v) {
        // replaceAll removes every space, not just those at the ends, so "138 0000 1111" is sent
        // as "13800001111". Title, name and notice lose inner spaces the same way.
        titleStr = title_et.getText().toString().trim().replaceAll(" ", "");
        nameStr = name_et.getText().toString().trim().replaceAll(" ", "");
        addressStr = address_et.getText().toString().trim().replaceAll(" ", "");
        telStr = tel_et.getText().toString().trim().replaceAll(" ", "");
        priceStr = price_et.getText().toString().trim().replaceAll(" ", "");
        noticeStr = notice_et.getText().toString().trim().replaceAll(" ", "");
        // The city is taken from the view and is not validated, so whatever the view shows is
        // sent.
        city = city_tv.getText().toString().trim().replaceAll(" ", "");

        // Checks run in a fixed order and stop at the first failure with its own toast. catid is
        // checked right after the title, and the notice is optional.
        if (TextUtils.isEmpty(titleStr)) {
            alertToast("请输入标题");
            return;
        } else if (TextUtils.isEmpty(catid)) {
            alertToast("请选择类型");
            return;
        } else if (TextUtils.isEmpty(nameStr)) {
            alertToast("请输入店铺名称或者联系人名称");
            return;
        } else if (TextUtils.isEmpty(addressStr)) {
            alertToast("请输入地址");
            return;
        } else if (TextUtils.isEmpty(telStr)) {
            alertToast("请输入联系电话");
            return;
        } else if (TextUtils.isEmpty(priceStr)) {
            alertToast("请输入最低服务价格");
            return;
        }

        // User id and name are read from IApplication storage at send time and are not checked
        // here.
        userid = IApplication.getInstance().getStrValue("userid");
        username = IApplication.getInstance().getStrValue("username");

        request = HttpFactory.SubmitService(this, this, username, userid,
                titleStr, catid, nameStr, city, addressStr, telStr, priceStr,
                noticeStr, "submit");
        request.setDebug(true);

    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);

        if (success) {

            if ("list".equals(threadName)) {

                // Reset before parsing, so a reply of six characters or fewer leaves an empty list
                // and the next chooseType asks again.
                mList = new ArrayList <ClassBean>();

                if (respond.length() > 6) {

                    mList = JSON.parseArray(respond, ClassBean.class);

                    // 显示列表
                    if (mList.size() > 0) {

                        MyDialog dialog = new MyDialog(this, mList, type_tv);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                    }

                } else {
                    alertToast("网络无数据,请重试");
                }

            } else if ("submit".equals(threadName)) {

                // The reply must be a plain integer: 1 shows the success dialog and 0 the failure
                // dialog. Any other number shows nothing, and a non-numeric reply makes parseInt
                // throw.
                switch (Integer.parseInt(respond)) {
                case 0:
                    dialogShow(false);
                    break;
                case 1:
                    dialogShow(true);
                    break;

                default:
                    break;
                }

            }

        }

    }

    private void dialogShow(boolean success) {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // Back cannot dismiss the dialog and the search key is swallowed, so it closes only
        // through its own buttons.
        dlg.setCancelable(false);
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The content is replaced after show, because the dialog builds its own layout when first
        // shown and would otherwise cover it.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(res.getLayoutId("dialog_main_exit"));

        TextView title = (TextView) window.findViewById(res
                .getViewId("title_tv"));
        title.setVisibility(View.VISIBLE);

        TextView content = (TextView) window.findViewById(res
                .getViewId("dialog_txt"));

        TextView ok = (TextView) window.findViewById(res
                .getViewId("dialog_btn"));

        LinearLayout cancel = (LinearLayout) window.findViewById(res
                .getViewId("cancel_lin"));

        if (success) {
            title.setText("恭喜!");
            content.setText("您的服务已成功发布!");
            ok.setText("去查看");
            // Opens the listing screen and closes both the dialog and this form, so back does not
            // return to the submitted form.
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivity(new Intent(PublishServiceActivity.this,
                            PublishServiceListActivity.class));
                    dlg.cancel();

                    finish();
                }
            });

        } else {
            title.setText("抱歉!");
            content.setText("未能成功发布服务!");
            ok.setText("去完善");
            // Only the dialog closes, leaving the form and its input in place for another try.
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.cancel();

                }
            });
        }
        // In both outcomes the cancel area closes the form as well as the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();

                finish();
            }
        });

    }

    /**
     * Pairs one input with its label view: the label shows while the input is empty and hides once
     * it holds any character, spaces included.
     */
    class MyTextWatcher implements TextWatcher {

        private TextView tv;

        public MyTextWatcher(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

    }

    /**
     * Lists the fetched types and writes the chosen one back to the form.
     */
    class MyDialog extends MySearchDialog {

        private Context            context;
        private List <ClassBean>   list;
        private TextView           tv;

        public MyDialog(Context context, List <ClassBean>  dataList, TextView but) {
            super(context, dataList);

            this.context = context;
            this.list = dataList;
            this.tv = but;
        }

        @Override
        protected void fillList() {

            // list_dialog is looked up in the dialog's own view, using the outer activity's res.
            ListView myListView = (ListView) findViewById(res
                    .getViewId("list_dialog"));
            MySearchAdapter adapter = new MySearchAdapter(context, list);
            myListView.setAdapter(adapter);

            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView <?> parent, View view,
                        int position, long id) {
                    // Choosing an item puts its name on tv, sets the outer catid that submit
                    // requires, hides mark_type_tv and closes the dialog.
                    ClassBean bean = list.get(position);

                    tv.setText(bean.getCatname());
                    catid = bean.getCatid();

                    mark_type_tv.setVisibility(View.GONE);

                    dismiss();
                }
            });

        }

    }

}
