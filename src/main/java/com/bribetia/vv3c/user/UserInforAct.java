/*
 * Shows a user's profile (avatar, nickname, sex, phone, points) and sends taps to editor screens,
 * logout, password change and the address list. The profile bean comes from the launching intent
 * or from saved state. Edits come back through onActivityResult with request code 100, which
 * replaces the bean, updates the matching field and broadcasts "onRefresh_user". An avatar change
 * runs as a chain: a camera or gallery pick, then a crop into temp_avator.jpg, then task(), which
 * uploads that file and stores the returned message as the logo. The fields filePath, imgFile and
 * outFile carry state between these steps.
 */
package com.bribetia.vv3c.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.FileUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.ImageUtils;
import com.android.lib.utils.IntentUtil;
import com.android.lib.utils.PhotoUtil;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.net.UpdLoadHttp;
import com.bribetia.vv3c.user.address.AddressListAct;
import com.bribetia.vv3c.user.login.UserLoginAct;
import com.bribetia.vv3c.user.login.UserPwdAct;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;

import java.io.File;
import java.util.HashMap;

public class UserInforAct extends BaseActivity implements View.OnClickListener
{
    private ImageView imgAvator;
    private TextView evNK, evSex, evPhone, evJifen, evModify, evAdres;
    private Button quitBtn;
    /**
     * Profile shown here and handed to each editor. It may be null, in which case updateContent
     * leaves the fields untouched.
     */
    private UserBean userbean;
    private View nickNameView, sexView, jifenView, phoneView, modifyPwdView,
            addressView;
    /**
     * Cropped avatar decoded for display. It is recycled in onDestroy, and only when a crop has
     * set it.
     */
    private Bitmap bitmapHeader = null;

    @Override
    public int getContentView()
    {
        return R.layout.user_infor_view;
    }

    @Override
    public void init(Bundle savedInstanceState)
    {
        setTitle("个人资料");

        findViews();

        setTag(nickNameView, "昵称");
        setTag(sexView, "性别");
        setTag(phoneView, "手机号");
        setTag(jifenView, "积分");
        setTag(modifyPwdView, "密码修改");
        setTag(addressView, "我的地址管理");

        if (savedInstanceState != null)
        {
            userbean = (UserBean) savedInstanceState.getSerializable("user");
        }
        // Extras use the key "userbean", which differs from the saved-state key "user". Any extras
        // bundle overwrites the bean read above, and leaves it null if that key is absent.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            userbean = (UserBean) b.getSerializable("userbean");
        }
        updateContent();
    }

    private void updateContent()
    {
        if (userbean != null)
        {
            ImageLoaderUtil.getImageLoader(mContext).loader(userbean.getLogo(),
                    imgAvator);

            evNK.setText(userbean.getNickname());

            // Sex codes "0", "1" and "2" map to unknown, male and female. Any other value keeps
            // whatever text evSex already had.
            if ("0".equals(userbean.getSex()))
            {
                evSex.setText("未知");
            }
            else if ("1".equals(userbean.getSex()))
            {
                evSex.setText("男");
            }
            else if ("2".equals(userbean.getSex()))
            {
                evSex.setText("女");
            }

            evPhone.setText(userbean.getPhone());
            evJifen.setText(userbean.getScore());
            evNK.setText(userbean.getNickname());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("user", userbean);
        // filePath and imgFile are saved so that a camera result arriving after recreation still
        // finds its source file. outFile is not saved here, so a crop result after recreation
        // reaches the null check in onActivityResult and returns.
        outState.putString("filePath", filePath);
        outState.putSerializable("imgFile", imgFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after init, so the restored bean replaces the one chosen there. The views are
        // redrawn here.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            userbean = (UserBean) savedInstanceState.getSerializable("user");
            filePath = savedInstanceState.getString("filePath");
            imgFile = (File) savedInstanceState.getSerializable("imgFile");
        }
        updateContent();
    }

    private void findViews()
    {
        // Every row layout reuses the child ids tvContent and tvType, so each lookup is scoped to
        // its row view. TYPE_NULL keeps the content fields from opening a keyboard, which lets
        // taps reach onClick.
        imgAvator = (ImageView) findViewById(R.id.imgAvator);
        imgAvator.setOnClickListener(this);

        nickNameView = findViewById(R.id.nickNameView);
        evNK = (TextView) nickNameView.findViewById(R.id.tvContent);
        evNK.setInputType(InputType.TYPE_NULL);
        evNK.setOnClickListener(this);

        sexView = findViewById(R.id.sexView);
        evSex = (TextView) sexView.findViewById(R.id.tvContent);
        evSex.setInputType(InputType.TYPE_NULL);
        evSex.setOnClickListener(this);

        phoneView = findViewById(R.id.phoneView);
        evPhone = (TextView) phoneView.findViewById(R.id.tvContent);
        evPhone.setInputType(InputType.TYPE_NULL);
        evPhone.setOnClickListener(this);

        jifenView = findViewById(R.id.jifenView);
        evJifen = (TextView) jifenView.findViewById(R.id.tvContent);
        evJifen.setInputType(InputType.TYPE_NULL);
        evJifen.setOnClickListener(this);

        modifyPwdView = findViewById(R.id.modifyPwdView);
        evModify = (TextView) modifyPwdView.findViewById(R.id.tvContent);
        evModify.setInputType(InputType.TYPE_NULL);
        evModify.setText("");
        evModify.setFocusable(false);
        evModify.setOnClickListener(this);

        addressView = findViewById(R.id.addressView);
        evAdres = (TextView) addressView.findViewById(R.id.tvContent);
        evAdres.setInputType(InputType.TYPE_NULL);
        evAdres.setText("");
        evAdres.setFocusable(false);
        evAdres.setOnClickListener(this);

        quitBtn = (Button) findViewById(R.id.quitBtn);
        quitBtn.setOnClickListener(this);

        // Both the row and its content TextView get this listener, so onClick matches either one.
        nickNameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        jifenView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        modifyPwdView.setOnClickListener(this);

    }

    /**
     * Sets the row's label TextView (tvType), not View.setTag.
     */
    private void setTag(View v, String tag)
    {
        TextView tvTag = (TextView) v.findViewById(R.id.tvType);
        tvTag.setText(tag);
    }

    @Override
    public void onClick(View v)
    {
        // Rows are matched by id. Content TextViews are matched by identity, because they all
        // share the id tvContent.
        int id = v.getId();
        if (id == R.id.quitBtn)
        {
            DialogUtil.showDialog(mContext, "提示", "你确定要退出当前用户?",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The dialog closes on any button, but only the positive button logs
                            // out: it clears the session, opens login, broadcasts
                            // "action.quit_user" and finishes.
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                SessionUtil.getInstance(mContext).clearUser();
                                IntentUtil.startActivity(mContext,
                                        UserLoginAct.class);
                                LocalBroadcastManager.getInstance(mContext)
                                        .sendBroadcast(
                                                new Intent("action.quit_user"));
                                finish();
                            }
                        }
                    });
        }
        else if (id == R.id.imgAvator)
        {
            // The old avator.jpg is deleted so a fresh capture is not mixed up with a stale file.
            // The camera result comes back with takePhotoCode and reads imgFile; the gallery
            // result comes back with imageCode and carries a Uri.
            File file = FileUtils.getAppDir(mContext, File.separator + "vv3c");
            filePath = file.getAbsolutePath();
            imgFile = new File(filePath, "avator.jpg");
            if (imgFile.exists())
            {
                imgFile.delete();
            }
            PhotoUtil.getPhoto(this, takePhotoCode, imageCode, imgFile);
        }
        else if (id == R.id.nickNameView || v == evNK)
        {
            startEditUserInfor(type_nickName, evNK.getText().toString());
        }
        else if (id == R.id.sexView || v == evSex)
        {
            // The sex chooser uses the same request code 100 as startEditUserInfor, so its result
            // is handled by the same branch.
            Intent it = new Intent(this, SingleChoiceAct.class);
            it.putExtra("userBean", userbean);
            startActivityForResult(it, 100);
        }
        else if (id == R.id.phoneView || v == evPhone)
        {
            startEditUserInfor(type_phone, evPhone.getText().toString());
        }
        else if (id == R.id.jifenView)
        {
            // The points row has no action
        }
        else if (id == R.id.modifyPwdView || v.equals(evModify))
        {
            Intent it = new Intent(this, UserPwdAct.class);
            // The phone is added only when the bean exists and has a non-empty phone.
            it.putExtra("type", 2);
            if (userbean != null && !StringUtils.isEmpty(userbean.getPhone()))
            {
                it.putExtra("phone", userbean.getPhone());
            }
            startActivity(it);
        }
        else if (id == R.id.addressView || v.equals(evAdres))
        {
            Intent it = new Intent(this, AddressListAct.class);
            startActivity(it);
        }

    }

    /**
     * Type codes sent to UserEditAct and matched again in onActivityResult to pick which field to
     * update. In this class, type_sex is only matched there, never sent.
     */
    public static final int type_nickName = 1, type_sex = 2, type_phone = 3;

    public void startEditUserInfor(int type, String content)
    {
        Intent it = new Intent(this, UserEditAct.class);
        it.putExtra("type", type);
        // "title" carries the field's current text, not a heading.
        it.putExtra("title", content);
        it.putExtra("userBean", userbean);
        startActivityForResult(it, 100);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bitmapHeader != null)
        {
            bitmapHeader.recycle();
            System.gc();
        }
    }

    /**
     * Request codes for the camera, gallery and crop. They are kept distinct from 100, which is
     * used for the profile editors.
     */
    private static final int takePhotoCode = 40961, imageCode = 40962;
    private int cutCode = 40963;
    private File imgFile, outFile;
    private String filePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The editors reply with the custom result code 100, not RESULT_OK. The returned bean
        // replaces the local one, so later editors start from the updated values.
        if (requestCode == 100 && resultCode == 100 && data != null)
        {
            userbean = (UserBean) data.getSerializableExtra("userBean");
            int type = data.getIntExtra("type", 0);
            String content = data.getStringExtra("content");
            if (type == type_nickName)
            {
                evNK.setText(content);
            }
            else if (type == type_phone)
            {
                evPhone.setText(content);
            }
            else if (type == type_sex)
            {
                evSex.setText(content);
            }
            // The broadcast lets other screens listening for "onRefresh_user" reload the user.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("onRefresh_user"));
        }
        else if (requestCode == imageCode && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                Uri uri = data.getData();
                try
                {
                    // The previous crop output is removed so that, once the crop returns, the
                    // existence check in the cutCode branch refers to this crop.
                    outFile = new File(filePath, "temp_avator.jpg");
                    if (outFile.exists())
                    {
                        outFile.delete();
                    }
                    PhotoUtil.photoZoom(this, uri, Uri.fromFile(outFile),
                            cutCode, 320, 320, 320);
                } catch (Exception e)
                {
                    Log.e(e.getMessage(), e);
                }
            }
        }
        else if (requestCode == takePhotoCode && resultCode == RESULT_OK)
        {
            try
            {
                // The crop source is the file the camera wrote to imgFile. Unlike the gallery
                // branch, an existing temp file is not deleted first.
                outFile = new File(filePath, "temp_avator.jpg");
                PhotoUtil.photoZoom(this, Uri.fromFile(imgFile),
                        Uri.fromFile(outFile), cutCode, 320, 320, 320);
            } catch (Exception e)
            {
                Log.e(e.getMessage(), e);
            }
        }
        else if (requestCode == cutCode && resultCode == RESULT_OK)
        {
            try
            {
                // outFile is null when no pick in this instance set it, for example after
                // recreation. The result is then ignored.
                if (outFile == null
                        || !outFile.exists())
                {
                    return;
                }
                bitmapHeader = ImageUtils.getBitmapByPath(outFile
                        .getAbsolutePath());
                imgAvator.setImageBitmap(bitmapHeader);
                // The dialog stays up during the upload. After this point, only the upload
                // callback's showProgress(false) dismisses it; the catch below dismisses it on
                // failure.
                showProgressDialog("请稍等...");
                task();
            } catch (Exception e)
            {
                Log.e(e.getMessage(), e);
                dismissProgressDialog();
            }
        }
        // super is always called, whichever branch ran, including the early return above, since
        // that sits inside try.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void task()
    {
        // outFile is dereferenced without a null check. The only caller has already checked it. A
        // missing or empty file ends here without uploading and closes the dialog.
        if (!outFile.exists() || outFile.length() <= 0)
        {
            dismissProgressDialog();
            return;
        }
        UpdLoadHttp client = new UpdLoadHttp(new IHandlerCallBack()
        {
            @Override
            public Context getContext()
            {
                return mContext;
            }

            @Override
            public void showProgress(boolean isShow)
            {
                if (isShow)
                {
                    showProgressDialog("请稍等...");
                }
                else
                {
                    dismissProgressDialog();
                }
            }

            @Override
            public void handleMessage(int what, Object obj)
            {
                // Only what == 1 with a non-null Result is handled. Status 0 counts as success,
                // and the message is then stored as the bean's logo before refreshing listeners.
                if (what == 1 && obj != null)
                {
                    Result result = (Result) obj;
                    Log.d(result.getMessage());
                    if (result.status == 0)
                    {
                        if (userbean != null)
                        {
                            userbean.setLogo(result.getMessage());
                        }
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(new Intent("onRefresh_user"));
                    }
                }
            }

        }, 1);

        // Session uuid and userid identify the uploader. The file path is passed to execute
        // separately from the form fields.
        SessionUtil se = SessionUtil.getInstance(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "UploadLogo");
        params.put("uuid", se.getUuid());
        params.put("userid", se.getUserid());
        client.execute(params, outFile.getAbsolutePath());
    }

    /**
     * Empty: the upload uses its own anonymous callback, so these activity-level callbacks do
     * nothing here.
     */
    @Override
    public void showProgress(boolean isShow)
    {
    }

    @Override
    public void handleMessage(int what, Object obj)
    {
    }
}
