/*
 * Edits one profile field of the user, either nickname, sex or phone as chosen by the "type"
 * extra, and saves it with an EditUserInfo request. init reads the type, the current value and a
 * UserBean from the extras and puts the value in the editor. Saving sends all three fields, the
 * edited one from the input and the other two from the bean, and writes the new value into the
 * bean before the request. On success handleMessage returns type, new text and bean to the caller
 * and finishes.
 */
package com.bribetia.vv3c.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.AppUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 用户——>个人资料——>编辑页面
 *
 */

public class UserEditAct extends BaseActivity {

    /**
     * Current value of the field being edited, shown in the editor and compared on save; it is not
     * the screen title.
     */
    private String title;
    /**
     * 1 is nickname, 2 is sex and 3 is phone, matching the titles set in init.
     */
    private int type;
    private EditText editText;
    private UserBean userBean;

    @Override
    public int getContentView() {
        return R.layout.edittext_item;
    }

    @Override
    public void init(Bundle arg0) {
        Bundle b = getIntent().getExtras();
        // Without extras init stops after the toast, so no field or editor text is loaded.
        if (b == null) {
            showToast("无法编辑!");
            return;
        }
        type = b.getInt("type");
        title = b.getString("title");
        userBean = (UserBean) b.getSerializable("userBean");
        if (TextUtils.isEmpty(title)) {

        }
        if (type == 1) {
            setTitle("昵称");
        } else if (type == 3) {
            setTitle("手机号");
        } else if (type == 2) {
            setTitle("性别");
        }
        editText = (EditText) findViewById(R.id.editText);
        editText.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, "保存"), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            String editContent = editText.getText().toString();
            if (TextUtils.isEmpty(editContent) || editContent.equals(title)) { //当输入没有修改或者输入为空就不向服务器发送数据了
                showToast("保存修改成功!");
                finish();
                return true;
            }
            AsyncHttp task = new AsyncHttp(this);
            SessionUtil su = SessionUtil.getInstance(mContext);
            RequestParams par = new RequestParams();
            par.put("op", "EditUserInfo");
            par.put("userid", su.getUserid());
            if (type == 1) {
                par.put("nickname", editContent);
                par.put("phone", userBean.getPhone());
                par.put("sex", userBean.getSex());
                // The bean is changed before the reply, so on success it already holds the new
                // value returned to the caller.
                userBean.setNickname(editContent);
            } else if (type == 3) {
                par.put("phone", editContent);
                par.put("nickname", userBean.getNickname());
                par.put("sex", userBean.getSex());
                userBean.setPhone(editContent);
            } else if (type == 2) {
                // Sex is typed as "男" or "女" and sent as "1" or "2"; any other text shows a toast
                // and sends nothing.
                if ("男".equals(editContent)) {
                    par.put("sex", "1");
                    userBean.setSex("1");
                } else if ("女".equals(editContent)) {
                    par.put("sex", "2");
                    userBean.setSex("2");
                } else {
                    showToast("您输入的性别可能存在,请输入正确性别!");
                    return true;
                }
                par.put("nickname", userBean.getNickname());
                par.put("phone", userBean.getPhone());
            }
            task.setRequestParams(par);
            task.execute();
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void handleMessage(int what, Object obj) {
        Result res = (Result) obj;
        // Only status 0 closes the screen; the caller receives result code 100 with the type, the
        // typed text and the updated bean.
        if (res.status == 0) {
            showToast("保存修改成功!");
            Intent it = new Intent();
            it.putExtra("type", type);
            it.putExtra("content", editText.getText().toString());
            it.putExtra("userBean", userBean);
            setResult(100, it);
            finish();
        }

    }

    @Override
    public void finish() {
        // Closing the keyboard here covers every exit, including the unchanged-input path and a
        // successful save.
        AppUtils.closeKeybord(editText, mContext);
        super.finish();
    }
}
