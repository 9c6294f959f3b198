/*
 * Runs the launch screen and decides where the app goes next: the first-launch guide pager, a
 * login carried in the intent, auto-login for an already signed-in user, or the login screen.
 * `goToNextPage` drives this. It runs once permissions are granted in `onPostCreate`. It runs
 * again when the guide is left (start button or left swipe on the last page) and after an intent
 * login finishes. `launchTime`, set in `onCreate`, feeds `getRemainingDelay`, so each delayed
 * navigation still keeps the screen up for 800 ms from launch. The `is_frist_login` flag in
 * `app_config` storage decides whether the guide is shown.
 */
package com.cybezo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.api.AuthApi;
import com.cybezo.api.SsoApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.router.RouterManager;
import com.cybezo.splash.SplashFragment;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.optiondialog.OptionSystemConfig;
import com.cybezo.widget.view.CybezoFragmentPagerAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashPageActivity extends BaseActivity {
    /**
     * Views looked up in `onCreate`; the guide toggles their visibility, and `pager` stays null if
     * `onCreate` finishes early.
     */
    ViewPager pager;
    View operateArea;
    View pointerLayout;
    View startButton;


    /**
     * Set in `onCreate` and read only by `getRemainingDelay`.
     */
    private long launchTime;

    /**
     * One indicator image per guide page, in page order, filled in `onCreate`.
     */
    private ImageView[] dots = null;

    /**
     * Leaves exactly one dot disabled, the one at `selectedIndex`; an index outside 0..3 enables
     * all four.
     */
    private void updateIndicator(int selectedIndex) {
        for (int i = 0; i < dots.length; i++) {
            if (i == selectedIndex) {
                dots[i].setEnabled(false);
            } else {
                dots[i].setEnabled(true);
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first that returns true takes over. The guide wins
     * on a first launch. The intent login comes before auto-login so its extra is consumed first.
     * Only when none applies does the login screen open, after the remaining delay, passing the
     * original intent along.
     */
    final void goToNextPage() {
        CybezoApplication.getInstance().initDeferredComponents();
        if (showFirstLaunchGuide()) {
            return;
        }

        if (loginWithThirdParty()) {
            return;
        }

        if (tryAutoLogin()) {
            return;
        }

        postDelayed2(new Runnable() {
            public void run() {
                CybezoRedirector.openLoginWithIntent(SplashPageActivity.this, getIntent());
                supportFinishAfterTransition();
            }
        }, getRemainingDelay());
    }

    /**
     * Returns true as soon as the login is started, not when it ends. The network work runs on the
     * io scheduler, and `doFinally` calls `goToNextPage` again on the main thread. Because the
     * extra is removed first, that second pass skips this method and reaches `tryAutoLogin`, which
     * sees the stored token if login succeeded.
     */
    private boolean loginWithThirdParty() {
        final Serializable serializableExtra = getIntent().getSerializableExtra("third_login_response");
        if (serializableExtra == null || !(serializableExtra instanceof DataTypes.AutoLoginResponse)) {
            return false;
        }
        // Removing the extra is what stops the re-entry from `doFinally` from starting the same
        // login again.
        getIntent().removeExtra("third_login_response");
        // The dialog cannot be cancelled by the user; it is dismissed only in `doFinally`, after
        // success or error.
        LoadingBuilder.builder().setContent("\u6b63\u5728\u767b\u5f55").setCancelable(false).setCanceledOnTouchOutside(false).build().show(getSupportFragmentManager());
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(ObservableEmitter<Boolean> emit) throws Exception {
                try {
                    DataTypes.AutoLoginResponse autoLoginResponse = (DataTypes.AutoLoginResponse) serializableExtra;
                    // Exchanges the intent's `authKey` and `clientId`, together with the app's
                    // `apiKey`, for a login response; the call is synchronous on the io thread.
                    DataTypes.LoginResponse normal_loginModel = NetEngine.request(AuthApi.openApiLogin(NetworkManager.apiKey, autoLoginResponse.authKey, autoLoginResponse.clientId)).execute();
                    //判断登录的结果
                    if (normal_loginModel != null) {
                        // If the same token is already in use, it returns before clearing
                        // anything; `finally` still completes the stream, so navigation continues.
                        if (NetworkManager.isLoggedIn()) {
                            //避免已经登录的用户再次登录
                            if (NetworkManager.getAuthToken().equals(normal_loginModel.auth_token)) {
                                return;
                            } else {
                                // A different account is signed in: its session is logged out
                                // first, and a failure there is only printed, so the switch goes
                                // on.
                                try {
                                    NetEngine.request(SsoApi.logout()).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //切换账号的时候，清除缓存的图片
                        ImageLoaderHelper.clearCache();
                        ((CybezoApplication) asBaseActivity().getApplication()).clearUserData();

                        //保存access_token
                        NetworkManager.setAuthToken(normal_loginModel.auth_token);
                        // Persists the access token, refresh token and expiry so later launches
                        // count as logged in.
                        SettingProvider.setAuthToken(normal_loginModel.auth_token, normal_loginModel.refresh_token, normal_loginModel.expires_at);
                        // Loads the new account, caches it, seeds the unread message count and
                        // remembers the phone or email used for login.
                        UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).execute();
                        AppDataCache.setUserInfo(userInfo);
                        MessageUnReadManager.getInstance().setUnreadCount(userInfo.getUnread_message_count());
                        StorageProvider.get("app_config").putString("login", userInfo.isLoginByPhone() ? userInfo.getPhone() : userInfo.getEmail());

                    }
                } catch (Exception e) {
                    // Any failure reaches the observer as an error, and `doFinally` still runs, so
                    // the user is never left on the loading dialog.
                    emit.onError(e);
                } finally {
                    emit.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Runs on the main thread after either completion or error.
                    public void run() throws Exception {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        SplashPageActivity.this.goToNextPage();
                    }
                })
                .subscribe(new SimpleObserver());
        return true;
    }

    //保证启动页至少显示800毫秒
    private long getRemainingDelay() {
        // Example: launched 300 ms ago gives 800 - 300 = 500 ms; launched 1000 ms ago gives -200,
        // clamped to 0.
        long delay = 800L - (System.currentTimeMillis() - launchTime);
        return delay > 0 ? delay : 0;
    }

    /**
     * Applies only with a stored token plus either the keep-login setting or a running main
     * activity. A pending router intent is launched and the screen finishes at once, without the
     * delay. Otherwise the original intent goes to `handleExternalIntent` after the remaining
     * delay.
     */
    private boolean tryAutoLogin() {
        if (NetworkManager.isLoggedIn() && (SettingProvider.isKeepLoginInState() || AppStateManager.isMainActivityRunning())) {
            if (RouterManager.launchPendingIntent(this)) {
                supportFinishAfterTransition();
            } else {
                postDelayed2(new Runnable() {
                    public void run() {
                        CybezoRedirector.handleExternalIntent(SplashPageActivity.this, getIntent());
                        supportFinishAfterTransition();
                        // Called right after finishing, so the slide animation replaces the
                        // default exit transition.
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }, getRemainingDelay());
            }
            return true;
        }

        return false;
    }

    private boolean showFirstLaunchGuide() {
        // Defaults to true, so a fresh install shows the guide; only the start button and the
        // last-page swipe set it to false.
        boolean is_first_login = StorageProvider.get("app_config").getBoolean("is_frist_login", true);
        if (is_first_login) {
            //显示引导页
            this.postDelayed2(new Runnable() {
                public void run() {
                    setupViewPager();
                    pager.setVisibility(View.VISIBLE);
                    operateArea.setVisibility(View.VISIBLE);
                    pointerLayout.setVisibility(View.VISIBLE);
                    // The start button appears only on the last page; `onPageSelected` switches
                    // it.
                    startButton.setVisibility(View.GONE);
                    updateIndicator(0);
                }
            }, getRemainingDelay());
            return true;
        } else {
            return false;
        }
    }


    @Override
    public String getPageName() {
        return SplashPageActivity.class.toString();
    }

    /**
     * Four guide pages; `titles` and `icons` are parallel lists, and position `i` uses entry `i`
     * of each.
     */
    class MyPageAdapter extends CybezoFragmentPagerAdapter {

        List<String> titles = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        final SplashPageActivity activity;

        public MyPageAdapter(SplashPageActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            titles.add(activity.getString(R.string.splash_work_simple));
            titles.add(activity.getString(R.string.splash_check_files));
            titles.add(activity.getString(R.string.splash_opt_message));
            titles.add(activity.getString(R.string.splash_mobile_work));
            icons.add(R.drawable.splash_1);
            icons.add(R.drawable.splash_2);
            icons.add(R.drawable.splash_3);
            icons.add(R.drawable.splash_4);
        }

        @Override
        public Fragment getItem(int position) {
            SplashFragment fragment = new SplashFragment();
            // The last flag is true only for position 3, the final page.
            fragment.setArguments(SplashFragment.createArguments(titles.get(position), icons.get(position), position == titles.size() - 1));
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from `titles`, so `icons` must keep the same length or `getItem`
            // fails.
            return titles.size();
        }
    }

    public void setupViewPager() {
        MyPageAdapter adapter = new MyPageAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onPageChangeListener);
        // The 200 ms wait lets the adapter attach page 0's fragment so it can be found by tag.
        // `onPageSelected` does not fire for the initial page, so this loads its image.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // The tag must be built the same way the adapter tags its fragments, from the
                // pager id and position.
                Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentByTag(CybezoFragmentPagerAdapter.makeFragmentName(pager.getId(), 0));
                if (fragment instanceof SplashFragment) {
                    ((SplashFragment) fragment).loadImage();
                }
            }
        }, 200);
    }

    final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            updateIndicator(index);
            // Page 3 is hard-coded as the last page; it must change with the adapter's count.
            if (index == 3) {
                pointerLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            } else {
                pointerLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
            // Images load only when a page is selected, not when its fragment is created.
            Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentByTag(CybezoFragmentPagerAdapter.makeFragmentName(pager.getId(), index));
            if (fragment instanceof SplashFragment) {
                ((SplashFragment) fragment).loadImage();
            }
        }

    };

    /**
     * X position of the latest down event on the last page, compared on the matching up event.
     */
    private float touchDownX = 0;

    //在最后一页向左滑动时进入登录
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // The null check covers touches when `onCreate` returned before the views were looked up.
        if (pager!=null&&pager.getCurrentItem() == 3) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: down at x=700, up at x=450 gives -250 < -200, so login opens. A 150
                    // px left move does not. Returning true consumes the up event.
                    if (ev.getX() - touchDownX < -200) {
                        AppDebug.debug(getPageName(), "=======================>>>> goto login");
                        // Same flag write as the start button, so `showFirstLaunchGuide` returns
                        // false on the next pass.
                        StorageProvider.get("app_config").putBoolean("is_frist_login", false);
                        goToNextPage();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start while this task already exists below it finishes at once, before any
        // view or timer is set up.
        if (!isTaskRoot() && "android.intent.action.MAIN".equals(getIntent().getAction())) {
            finish();
            return;
        }

        launchTime = System.currentTimeMillis();
        setContentView(R.layout.splaspageh_v2);
        pager = (ViewPager) findViewById(R.id.pager);
        operateArea = findViewById(R.id.operate_area);
        pointerLayout = findViewById(R.id.lin_pointer);
        startButton = findViewById(R.id.start_button);

        BaseActivity activity = asBaseActivity();
        OptionSystemConfig config = new OptionSystemConfig(activity);

        // The 40 dp bottom margin is applied only when the area's layout params are `FrameLayout`
        // params; other params are left alone.
        if (config.needsBottomOffset()) {
            ViewGroup.LayoutParams lp = operateArea.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).bottomMargin = SystemHelper.dipToPx(getContext(), 40);
                operateArea.requestLayout();
            }
        }
        dots = new ImageView[]{
                (ImageView) findViewById(R.id.splash_1),
                (ImageView) findViewById(R.id.splash_2),
                (ImageView) findViewById(R.id.splash_3),
                (ImageView) findViewById(R.id.splash_4)};
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is written before navigating so `goToNextPage` skips the guide this
                // time.
                StorageProvider.get("app_config").putBoolean("is_frist_login", false);
                goToNextPage();
            }
        });

    }

@Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Navigation starts only when permissions are granted; on denial the splash stays as it
        // is.
        SystemPermissionHelper.requestPermissions(this, new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted){
                    SplashPageActivity.this.goToNextPage();
                }
            }
        });
    }
}
