/*
 * Runs a nearby-search screen: a WebView showing a fixed map page, a list filled from a "neary"
 * request, a search box, three recent-search slots and fixed category buttons. Every search path,
 * whether typed, recent or category, ends in setHistory. setHistory updates the three slots,
 * persisted in IApplication under "history1" to "history3", and opens NearbyDetailActivity with
 * the term as "name". The list request is sent in processLogic and its reply is handled in
 * onFinish.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.NearyAdapter;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyListView;

import java.util.List;

public class NearbyActivity extends BaseActivity {

    private EditText                editText;

    private TextView                history1_tv, history2_tv, history3_tv;
    private WebView                 nearWeb;

    private String                  history1, history2, history3;

    private List <NearyBean>        nearylt;
    private MyListView              lv;
    private NearyAdapter            nadapter;
    private TextView                title_name_tv;
    private MCResource              res;

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_nearyby"));
    }

    @Override
    protected void initView() {

        findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);

        editText = (EditText) findViewById(res.getViewId("nearedittext"));
        title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("附近");

        nearWeb = (WebView) findViewById(res.getViewId("nearWeb"));
        history1_tv = (TextView) findViewById(res.getViewId("history1"));
        history2_tv = (TextView) findViewById(res.getViewId("history2"));
        history3_tv = (TextView) findViewById(res.getViewId("history3"));
        lv = (MyListView) findViewById(res.getViewId("neary_lv"));
        getHistory();
        setHistoryTV();

    }

    //点击搜索之后的方法
    public void setHistory(String history) {

        // An empty history slot holds null and searches nothing.
        if (history == null) {
            return;
        }

        // Reloads the slots before comparing, so the check and the shift act on the stored values.
        getHistory();

        boolean notHistory1 = !history.equals(history1);
        boolean notHistory2 = !history.equals(history2);
        boolean notHistory3 = !history.equals(history3);

        // A term new to all three slots goes on top and the oldest falls off: with slots A, B, C,
        // a search for D gives D, A, B. A term already in any slot leaves the order unchanged, so
        // searching B keeps A, B, C, but the detail screen still opens.
        if (notHistory1 & notHistory2 & notHistory3) {

            history3 = history2;
            history2 = history1;
            history1 = history;

            //设置历史记录
            setHistoryTV();

            IApplication.getInstance().saveValue("history1", history1);
            IApplication.getInstance().saveValue("history2", history2);
            IApplication.getInstance().saveValue("history3", history3);
        }

        Intent intent = new Intent(this, NearbyDetailActivity.class);
        intent.putExtra("name", history);
        startActivity(intent);

    }

    private void setHistoryTV() {

        history1_tv.setText(history1);
        history2_tv.setText(history2);
        history3_tv.setText(history3);
    }

    private void getHistory() {

        history1 = IApplication.getInstance().getStrValue("history1");
        history2 = IApplication.getInstance().getStrValue("history2");
        history3 = IApplication.getInstance().getStrValue("history3");

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {

        // The fixed address is all ASCII, so Utf8URLencode returns it unchanged here.
        nearWeb.loadUrl(Utf8URLencode("http://map.baidu.com/mobile/webapp/index/index"));//设置需要显示的网页 
        // The client keeps link clicks inside this WebView, and JavaScript and DOM storage are
        // switched on for the map page.
        nearWeb.setWebViewClient(new HelloWebViewClient());
        nearWeb.getSettings().setJavaScriptEnabled(true);//设置WebView的一些相关属性(因为默认情况下是不加载JS代码的)  
        nearWeb.getSettings().setDomStorageEnabled(true);
        // The reply arrives in onFinish with thread name "neary".
        request = HttpFactory.getMainList(this, this, "neary", "neary");
        request.setDebug(true);
    }

    /**
     * Percent-encodes only characters above 255. Chars 0 to 255 are copied as they are, spaces and
     * reserved characters included, and every other char becomes its UTF-8 bytes written as
     * upper-case %XX.
     */
    public String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                byte[] bytes = new byte[0];
                try {
                    // If encoding fails, bytes stays empty and the character is dropped from the
                    // result.
                    bytes = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < bytes.length; j++) {
                    // Java bytes are signed, and adding 256 maps them to 0..255. For example, the
                    // first UTF-8 byte of U+4E2D is -28, which becomes 228 and prints as "%E4", so
                    // that char ends up as "%E4%B8%AD".
                    int k = bytes[j];
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this view.
            view.loadUrl(url);//设置覆盖方式加载网页,如果不设置或者返回false,系统会默认请浏览器处理该网页的访问  
            return true;
        }
    }

    /** 
     * 接管监听键盘的事件：按返回键回退，否则默认的会退出  
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyBackTrue = false;
        // Back steps through the WebView's page history first, and only when there is none does
        // the superclass handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && nearWeb.canGoBack()) {
            nearWeb.goBack();
            isKeyBackTrue = true;
        } else {
            isKeyBackTrue = super.onKeyDown(keyCode, event);
        }
        return isKeyBackTrue;
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);

        if (success) {
            // A reply of six characters or fewer counts as no list and leaves the current adapter
            // in place.
            if ("neary".equals(threadName) && respond.length() > 6) {

                nearylt = JSON.parseArray(respond, NearyBean.class);

                nadapter = new NearyAdapter(nearylt, this);
                lv.setAdapter(nadapter);

            }
        }
    }

    public void displayNearEditText(View v) {

        // Trimming means a box holding only spaces counts as empty and shows the prompt.
        String editStr = editText.getText().toString().trim();

        if (editStr.equals("")) {
            alertToast("请输入搜索内容");
            return;
        } else {
            setHistory(editStr);
        }

    }

    public void goBack(View v) {

        finish();

    }

    /**
     * history1..3 are filled by getHistory, which initView and setHistory call; an empty slot is
     * null.
     */
    public void displayHistory1(View v) {
        setHistory(history1);
    }

    public void displayHistory2(View v) {
        setHistory(history2);
    }

    public void displayHistory3(View v) {
        setHistory(history3);
    }

    public void displayNicefood(View v) {
        // Category buttons pass fixed terms, which go through setHistory like typed ones and so
        // also enter the recent slots.
        setHistory("餐饮");
    }

    public void displayEntertainment(View v) {
        setHistory("娱乐");
    }

    public void displayHotel(View v) {
        setHistory("酒店");
    }

    public void displayHousekeeping(View v) {
        setHistory("家政");
    }

    public void displayHomeDecoration(View v) {
        setHistory("家装");
    }

    public void displayLoveCar(View v) {
        setHistory("爱车");
    }

    public void displayTakeOut(View v) {
        setHistory("外卖");
    }

    public void displayGroup(View v) {
        setHistory("团购");

    }

}
