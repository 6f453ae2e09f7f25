/*
 * Shows the signed-in user's profile page, with avatar, nickname and app version, and turns each
 * row tap into navigation. `onCreateView` binds the views in `initView`, then `setListener`
 * attaches click handlers and fills in the profile and version. The update-check row asks for
 * storage permission first and resumes in `onRequestPermissionsResult`. The shop row builds a deep
 * link for whichever shopping app is found, and falls back to a web address. Profile data is
 * re-read from the home SDK each time the fragment is shown again.
 */
package com.cymedex.smartaquariumpro;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.user.MessageActivity;
import com.cymedex.smartaquariumpro.user.PersonCenterActivity;
import com.cymedex.smartaquariumpro.user.QuestionActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SafeActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.GlideCircleTransformUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.File;

public class MyFragment extends Fragment {

    private RelativeLayout questionRl;
    private RelativeLayout personRl;
    private ImageView userAvatarIv;
    private RelativeLayout jyTaoBaoRl;
    private RelativeLayout helperRl;
    private RelativeLayout msgRl;
    private TextView nickNameTv;
    /**
     * Holds the last user fetched by `getUserInfo`; it is overwritten on every call and never read
     * directly elsewhere.
     */
    private User user;
    private RelativeLayout passwordRl;
    private RelativeLayout checkRl;
    private TextView versionTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my, container, false);
        // `initView` must run before `setListener`, since every handler and `setAvatar`
        // dereference the view fields it assigns.
        initView(v);
        setListener();

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again it is not recreated, so the avatar and nickname are
        // refreshed here and pick up changes made on other screens.
        if (!hidden) {
            setAvatar();
        }
    }

    private void setListener() {

        // Each handler casts the host to `MainActivity`, so this fragment only works inside that
        // activity; another host throws `ClassCastException` on tap.
        questionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).readyGo(QuestionActivity.class);
            }
        });

        personRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).readyGo(PersonCenterActivity.class);
            }
        });

        // Fills the avatar and nickname for the first time while the view is being created; later
        // refreshes come from `onHiddenChanged`.
        setAvatar();

        jyTaoBaoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only a shop id with no seller id, so `openTaobao` builds its link from
                // the shop id parameter.
                openTaobao(getActivity(), "101803308", null, 1);
            }
        });

        helperRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen receives a title and a page address in the bundle under the keys
                // `question` and `url`.
                Bundle bundle = new Bundle();
                bundle.putString("question", "常见问题");
                bundle.putString("url", "http://web.example/configHelper.html");
                ((MainActivity)getActivity()).readyGo(QuestionHelperActivity.class, bundle);

            }
        });

        msgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).readyGo(MessageActivity.class);
            }
        });

        passwordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).readyGo(SafeActivity.class);
            }
        });

        checkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check needs write access to external storage; without it a permission
                // dialog is shown and the check continues in `onRequestPermissionsResult`.
                int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                } else {
                    CheckUpdate checkUpdate = new CheckUpdate(getActivity(), null);
                    checkUpdate.requestAppInfo();
                }
            }
        });

        // The version text comes from ValueUtils.versionName and is set once when the view is
        // created.
        versionTv.setText(ValueUtils.versionName(getActivity()));
    }

    /**
     * Only request code 11, the code used by the update row, is handled; any other code returns
     * without calling `super`.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 这里的requestCode就是申请时设置的requestCode
        // 和startActivityForResult里的requestCode用法类似
        if (requestCode == 11) {
            try {
                // Only the first result is read because exactly one permission was requested; an
                // empty array throws inside the `try` and is just printed, so no update check
                // runs.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ((MainActivity)getActivity()).showToast("请先打开存储权限");
                } else {
                    CheckUpdate checkUpdate = new CheckUpdate(getActivity(), null);
                    checkUpdate.requestAppInfo();
                }
                // Reached only for code 11 and only when nothing above threw.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initView(View v) {
        questionRl = v.findViewById(R.id.question_rl);
        personRl = v.findViewById(R.id.person_rl);
        userAvatarIv = v.findViewById(R.id.avatar_iv);
        jyTaoBaoRl = v.findViewById(R.id.jy_taobao_rl);
        helperRl = v.findViewById(R.id.helper_rl);
        msgRl = v.findViewById(R.id.msg_rl);
        nickNameTv = v.findViewById(R.id.nick_name_tv);
        passwordRl = v.findViewById(R.id.password_rl);
        checkRl = v.findViewById(R.id.check_rl);
        versionTv = v.findViewById(R.id.version_tv);
        // When `Constants.blueCrane` is set, the shop row is removed from the layout entirely, not
        // merely made invisible.
        if (Constants.blueCrane) {
            // 隐藏淘宝入口
            jyTaoBaoRl.setVisibility(View.GONE);
        }
    }

    private void setAvatar() {
        // Loads the head picture through Glide with a circular crop, cross-fading it into the
        // avatar view.
        Glide.with(this).load(getUserInfo().getHeadPic())
                .transform(new BitmapTransformation[]{new GlideCircleTransformUtils(getActivity())}).crossFade().into(userAvatarIv);
        String nickName = getUserInfo().getNickName();
        // A null or empty nickname is replaced with a fixed placeholder text, so the label is
        // never blank.
        if (TextUtils.isEmpty(nickName))
            nickName = "未设置";
        nickNameTv.setText(nickName);
    }

    private User getUserInfo() {
        // Asks the SDK for the current user on every call instead of reusing the cached field, so
        // edits are seen at once.
        user = TuyaHomeSdk.getUserInstance().getUser();
        return user;
    }

    private void openTaobao(ComponentCallbacks caller, String shopId, String sellerId, int sourceType) {

        // `TextUtils.isEmpty` already treats null as empty; if both ids are missing the method
        // returns without launching anything.
        boolean shopNull = shopId == null || TextUtils.isEmpty(shopId);
        boolean sellerNull = sellerId == null || TextUtils.isEmpty(sellerId);
        if (shopNull && sellerNull) {
            return;
        }
        Context context = null;
        if (caller instanceof Activity) {
            context = (Activity)caller;
        } else if (caller instanceof Fragment) {
            context = ((Fragment) caller).getContext();
        } else if (caller instanceof android.app.Fragment) {
            context = ((android.app.Fragment) caller).getActivity();
        }

        // Candidates are tried in order: the first shopping app, then the second, and finally the
        // browser link, which is used if neither package directory is found.
        if (checkPackage("com.tmall.wireless")) {
            Intent shopIntent = new Intent();
            shopIntent.setAction(Intent.ACTION_VIEW);
            String deeplink = "tmall://page.tm/shop?";
            // The shop id wins over the seller id. For the call from the shop row, `shopId` is
            // "101803308" and the seller id is null, so `shopId=101803308` is appended.
            if (!shopNull) {
                deeplink = deeplink + "shopId=" + shopId;
            } else if (!sellerNull) {
                deeplink = deeplink + "sellerId=" + sellerId;
            }
            shopIntent.setData(Uri.parse(deeplink));
            startActivity(shopIntent);
            // Returning here stops the second app or the browser from also being launched.
            return;
        }
        if (checkPackage("com.taobao.taobao")) {
            Intent shopIntent = new Intent();
            shopIntent.setAction(Intent.ACTION_VIEW);
            // This app and the web fallback use the parameter names `shop_id` and `user_id`, not
            // the `shopId` and `sellerId` used in the first link.
            String deeplink = "taobao://shop.m.taobao.com/shop/shop_index.htm?";
            if (!shopNull) {
                deeplink = deeplink + "shop_id=" + shopId;
            } else if (!sellerNull) {
                deeplink = deeplink + "user_id=" + sellerId;
            }
            shopIntent.setData(Uri.parse(deeplink));
            startActivity(shopIntent);
        } else {
            String deeplink = "https://shop.m.taobao.com/shop/shop_index.htm?";
            if (!shopNull) {
                deeplink = deeplink + "shop_id=" + shopId;
            } else if (!sellerNull) {
                deeplink = deeplink + "user_id=" + sellerId;
            }

            Uri uri = Uri.parse(deeplink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private boolean checkPackage(String packageName) {
        boolean result = false;
        // Detects an installed package by whether a directory with that package name exists under
        // /data/data, without asking the package manager.
        File appDir = new File("/data/data/" + packageName);
        if (appDir.exists()) {
            result = true;
        }
        return result;
    }
}
