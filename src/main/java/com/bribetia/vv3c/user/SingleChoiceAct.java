/*
 * Activity screen for editing a user's sex with two radio buttons and a Save menu item. init reads
 * a serialized UserBean from the intent extras, records its current code in oldSex and preselects
 * the matching button; the radio group listener then writes the user's pick into newSex. Save
 * sends an EditUserInfo request with the new sex, nickname and phone when the pick differs from
 * the stored code, and otherwise just closes. handleMessage takes the request Result and, on
 * status 0, returns the updated bean to the caller.
 */
package com.bribetia.vv3c.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

public class SingleChoiceAct extends BaseActivity {
    private RadioButton rbtnMan, rbtnWoman;
    private UserBean userBean;
    /**
     * oldSex holds the code loaded from the bean and newSex the code picked on screen, "1" for
     * rbtnMan and "2" for rbtnWoman; newSex stays empty until the user changes the selection.
     */
    private String oldSex = "";
    private String newSex = "";

    @Override
    public int getContentView() {
        return R.layout.singlechoice_item;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle b = getIntent().getExtras();
        // Without extras there is no bean to edit, so init returns before any view is bound or
        // listener attached.
        if (b == null) {
            showToast("无法编辑!");
            return;
        }
        userBean = (UserBean) b.getSerializable("userBean");

        setTitle("性别");
        if (userBean != null) {
            oldSex = userBean.getSex();
        }

        rbtnMan = (RadioButton) findViewById(R.id.rbtnMan);
        rbtnWoman = (RadioButton) findViewById(R.id.rbtnWoman);

        // The radio is preselected before the listener is attached below, so this does not fill
        // newSex; saving later needs an actual tap.
        if ("1".equals(userBean.getSex())) {
            rbtnMan.setChecked(true);
        } else if ("2".equals(userBean.getSex())) {
            rbtnWoman.setChecked(true);
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rbtnMan) {
                            newSex = "1";
                        } else if (checkedId == R.id.rbtnWoman) {
                            newSex = "2";
                        }
                    }
                });
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            showProgressDialog("请稍等...");
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "保存"),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS
                        | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            // Only save when a sex was chosen and it differs from the stored one
            if (!TextUtils.isEmpty(newSex)
                    && (TextUtils.isEmpty(oldSex) || !(oldSex.equals(newSex)))) {
                // Example: oldSex "1", the user taps rbtnWoman, newSex becomes "2" and this
                // request is sent; tapping back to rbtnMan gives newSex "1", equal to oldSex, so
                // the else branch closes the screen instead.
                AsyncHttp task = new AsyncHttp(this);
                SessionUtil su = SessionUtil.getInstance(mContext);
                RequestParams par = new RequestParams();
                par.put("op", "EditUserInfo");
                par.put("userid", su.getUserid());
                par.put("sex", newSex);

                // The bean is updated before the reply arrives, so this same object, with nickname
                // and phone unchanged, is what handleMessage hands back to the caller.
                userBean.setSex(newSex);
                par.put("nickname", userBean.getNickname());
                par.put("phone", userBean.getPhone());

                task.setRequestParams(par);
                task.execute();
            } else {
                finish();
            }

        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void handleMessage(int what, Object obj) {
        Result res = (Result) obj;
        // Only status 0 closes the screen with a result; any other status leaves it open with no
        // message.
        if (res.status == 0) {
            showToast("保存修改成功!");
            Intent it = new Intent();
            it.putExtra("type", 2);
            // Any newSex other than "1" gets the second label; newSex is never empty here because
            // a request is only sent once it is set.
            if ("1".equals(newSex)) {
                it.putExtra("content", "男");
            } else {
                it.putExtra("content", "女");
            }
            it.putExtra("userBean", userBean);
            // The caller receives result code 100 carrying type 2, the label text and the updated
            // bean.
            setResult(100, it);
            finish();
        }
    }
}
